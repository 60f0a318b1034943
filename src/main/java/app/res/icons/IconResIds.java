/*
 * Exposes one drawable resource id from R as a public constant.
 */
package app.res.icons;

import com.media.music.R;

public abstract class IconResIds {
    public static final int iconResId = R.drawable.icon_res_id;
}
