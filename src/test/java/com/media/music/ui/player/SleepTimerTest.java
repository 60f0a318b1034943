/*
 * Exercises the sleep timer dialog opened from the queue page: presets, the running countdown,
 * turning the timer off, a custom minute count, and custom input that must be refused. Each dialog
 * is opened afresh, and the timer's state is read back from MusicPlayer rather than from the
 * dialog.
 */
package com.media.music.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.media.music.R;
import com.media.music.ui.player.fragments.playing.PlayingListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.player.MusicPlayer;

/** The sleep timer dialog, opened from the timer button of the player's queue page. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {

    /**
     * Finds the dialog fragment by its "Timer Dialog" tag after the click and returns its window's
     * decor view, so findViewById reaches the dialog's own controls.
     */
    private static View openTimer(PlayerActivity activity, View page) {
        PlayerScreenTest.clickIn(page, R.id.ib_player_timer);
        DialogFragment timer = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Timer Dialog");
        return timer.getDialog().getWindow().getDecorView();
    }

    private static long minutesLeft() {
        // Rounds the remaining milliseconds up to whole minutes, so a timer just started at 30
        // minutes still reads 30: 1,799,000 ms gives (1,799,000 + 59,999) / 60,000 = 30; zero
        // stays 0.
        return (MusicPlayer.getSleepTimerRemaining() + 59_999) / 60_000;
    }

    @Test
    public void presetCustomCountdownAndOff() throws Exception {
        PlayingQueue.play("November", "Oscar");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        intent.putExtra("EXTRA_QUEUE_PAGE_KEY", 0);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        PlayingQueue.idle();
        View page = PlayerScreenTest.page(activity, PlayingListFragment.class);

        PlayerScreenTest.clickIn(openTimer(activity, page), R.id.tv_30);
        assertEquals(30, minutesLeft());

        View dialog = openTimer(activity, page);
        // With a timer running, the dialog shows its off row and a countdown just under 30
        // minutes, hence the "29:" prefix.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_turn).getVisibility());
        String countdown = PlayerScreenTest.text(dialog, R.id.tv_count_down);
        assertTrue(countdown, countdown.startsWith("29:"));
        PlayerScreenTest.clickIn(dialog, R.id.rl_turn);
        // The off row clears the timer, and a dialog opened with no timer hides that row.
        assertEquals(0, MusicPlayer.getSleepTimerRemaining());

        dialog = openTimer(activity, page);
        assertEquals(View.GONE, dialog.findViewById(R.id.rl_turn).getVisibility());
        PlayerScreenTest.clickIn(dialog, R.id.tv_custom);
        ((EditText) dialog.findViewById(R.id.input)).setText("20");
        PlayerScreenTest.clickIn(dialog, R.id.tv_apply);
        assertEquals(20, minutesLeft());
        // Three presets applied in a row: each replaces the last, so only the 60-minute one is
        // left.
        for (int id : new int[]{R.id.tv_15, R.id.tv_45, R.id.tv_60}) {
            PlayerScreenTest.clickIn(openTimer(activity, page), id);
        }
        assertEquals(60, minutesLeft());
    }

    @Test
    public void customMinutesThatAreNotPositiveSetNothing() throws Exception {
        PlayingQueue.play("Papa");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        intent.putExtra("EXTRA_QUEUE_PAGE_KEY", 0);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        PlayingQueue.idle();
        View page = PlayerScreenTest.page(activity, PlayingListFragment.class);
        // Zero, a negative number, text that is not a number and an empty box are each applied in
        // turn; none may start a timer.
        for (String minutes : new String[]{"0", "-5", "abc", ""}) {
            View dialog = openTimer(activity, page);
            PlayerScreenTest.clickIn(dialog, R.id.tv_custom);
            ((EditText) dialog.findViewById(R.id.input)).setText(minutes);
            PlayerScreenTest.clickIn(dialog, R.id.tv_apply);
            assertEquals("'" + minutes + "' sets no timer", 0, MusicPlayer.getSleepTimerRemaining());
        }
    }
}
