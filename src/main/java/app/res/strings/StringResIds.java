/*
 * Exposes one string resource id from R as a public constant.
 */
package app.res.strings;

import com.media.music.R;

public abstract class StringResIds {

    public static final int stringResId = R.string.string_res_id;
}
