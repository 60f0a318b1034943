/*
 * Builds ReceiverService with Robolectric and calls onHandleWork directly, once with key_extra
 * "123456" and once with no extras. It then reads the log lines under the tag TransferKeyHandler.
 * Exactly one line, ending in the key, must appear, so an intent without the key must log nothing.
 */
package com.media.music.utils.sendanywheresdk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** A Send Anywhere key that reaches ReceiverService is handed to the transfer handler. */
@RunWith(RobolectricTestRunner.class)
public class ReceivedKeyTest {

    @Test
    public void receivedKeyGoesToTheTransferHandler() {
        ReceiverService service = Robolectric.buildService(ReceiverService.class).create().get();
        service.onHandleWork(new Intent().putExtra("key_extra", "123456"));
        service.onHandleWork(new Intent());
        List<String> handled = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TransferKeyHandler")) {
            handled.add(item.msg);
        }
        assertEquals(1, handled.size());
        assertEquals(true, handled.get(0).endsWith("123456"));
    }
}
