/*
 * Starts the main screen with one song, plays it, and follows the play button's drawable as the
 * service changes state. The service is driven directly, first with a toggle-pause intent through
 * onStartCommand and then with onDestroy, after which the application starts ServiceStopInformAct.
 * That notice is built from the started intent, shows its message and finishes when its recreate
 * button is clicked.
 */
package app.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.media.music.Host;
import com.media.music.R;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.main.MainScreenMedia;
import com.media.music.ui.main.ServiceStopInformAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The playback service's broadcasts reach the main screen; its end opens the "service stopped" notice. */
@RunWith(RobolectricTestRunner.class)
public class BaseMusicActivityTest {

    @Test
    public void serviceBroadcastsUpdateTheScreenAndItsEndOpensTheNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = MainScreenMedia.startWithSongs(null, "Morning Tune").get();
        MainScreenMedia.click(((RecyclerView) activity.findViewById(R.id.rvSongs)).getChildAt(0));
        // Lets the service's broadcast reach the screen before the drawable is read.
        MainScreenMedia.run(1000);
        ImageView play = activity.findViewById(R.id.iv_playing_play);
        // While a song plays, the button shows the pause icon.
        assertEquals(R.drawable.ic_pause_min, shadowOf(play.getDrawable()).getCreatedFromResId());

        // The notification's pause button: the service pauses and broadcasts the new state.
        Host.musicService().onStartCommand(new Intent(".togglepause").setPackage(app.getPackageName()), 0, 9);
        MainScreenMedia.run(1000);
        assertEquals(R.drawable.ic_play_min, shadowOf(play.getDrawable()).getCreatedFromResId());

        Host.musicService().onDestroy();
        MainScreenMedia.run(500);
        // The notice is read from the application's shadow, not the activity's, because the
        // application started it.
        Intent notice = shadowOf(app).getNextStartedActivity();
        assertEquals(ServiceStopInformAct.class.getName(), notice.getComponent().getClassName());
        ServiceStopInformAct stopped = Robolectric.buildActivity(ServiceStopInformAct.class, notice).setup().get();
        // The notice's window must show the service_stopped_message text.
        assertTrue(MainScreenMedia.texts(stopped.getWindow().getDecorView()).contains(app.getString(R.string.service_stopped_message)));
        MainScreenMedia.click(stopped.findViewById(R.id.recreate));
        assertTrue(stopped.isFinishing());
    }
}
