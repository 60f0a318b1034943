/*
 * On creation, sends MusicService an intent with action ".pause" through startService, ignores any
 * exception, and finishes immediately.
 */
package com.media.music.ui.custom;

import android.content.Intent;
import android.os.Bundle;

import com.media.music.pservices.MusicService;
import com.media.music.ui.base.BaseActivity;

public class BindServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent n = new Intent(getApplicationContext(), MusicService.class);
            n.setAction(".pause");
            startService(n);
        } catch (Exception e) {
        }
        finish();
    }
}
