// Stand-in for the Send Anywhere SDK's key handling (the SDK and its transfer servers can't be
// had): a received transfer key is logged and nothing is downloaded.
package com.media.music.helper;

import android.content.Context;
import android.util.Log;

public class TransferKeyHandler {

    private final Context context;

    public TransferKeyHandler(Context context) {
        this.context = context;
    }

    /** Would start receiving the files shared under this key; the stand-in only logs it. */
    public void handleKey(String key) {
        Log.i("TransferKeyHandler", "Send Anywhere is not available; key ignored: " + key);
    }
}
