/*
 * Holds a drawable resource ID as a compile-time constant.
 */
package app.resources;

import com.media.music.R;

public abstract class ResourceIds {

    public static final int drawableRes = R.drawable.drawable_res_id;
}
