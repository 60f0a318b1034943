/*
 * Opens EqualizerActivity over the MusicService from Host and checks that the screen's controls
 * reach the audio effects on the service's audio session. It covers the enable switch, presets, a
 * band slider, the bass and virtualizer knobs and the reverb choice. The two shadows listed in the
 * Config stand in for the platform's effect layer and report fixed device parameters. The effect
 * helper finds the effect the app created for the session, touch sends single-pointer events, and
 * idle drains the main looper. The other tests check a declined confirmation, a missing player and
 * a slider laid out away from its column's left edge.
 */
package com.media.music.ui.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.media.music.Host;
import com.media.music.R;
import com.media.music.pservices.MusicService;

import android.os.Parcel;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowPopupMenu;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.equalizer.ApiCheck;

/**
 * The equalizer screen as the player's menu opens it, over the effects of the playing session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EqualizerScreenTest.DeviceEffect.class, EqualizerScreenTest.DeviceEqualizer.class})
public class EqualizerScreenTest {

    /**
     * The device's audio effects. Robolectric's effect shadow stops at API 29 (its native_setup
     * has the old form); this takes the API 35 form and gives the parameters a device reports:
     * five bands of -15..+15 dB, two presets, bass boost and virtualizer strength supported.
     */
    @Implements(AudioEffect.class)
    public static class DeviceEffect extends ShadowAudioEffect {
        /**
         * The shadowed effect itself, so getDefaultParameter can tell an Equalizer apart from the
         * other effects.
         */
        @RealObject AudioEffect effect;

        /**
         * Matches the longer native_setup signature and passes type, uuid, priority, session, id
         * and desc on to the base shadow. Device type, device address, source and probe are
         * dropped, and null is given for the base's last argument.
         */
        @Implementation
        protected int native_setup(Object self, String type, String uuid, int priority, int session,
                int deviceType, String deviceAddress, int[] id, Object[] desc, Parcel source, boolean probe) {
            return super.native_setup(self, type, uuid, priority, session, id, desc, null);
        }

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
            ByteBuffer value = ByteBuffer.allocate(32).order(ByteOrder.nativeOrder());
            // The first int of the key is the parameter id; for per-band or per-preset queries the
            // second int, at offset 4, is the index.
            int param = key.order(ByteOrder.nativeOrder()).getInt(0);
            if (!(effect instanceof Equalizer)) {
                // Effects other than the equalizer answer only parameter 0, with 1. The class
                // comment reads this as strength supported for bass boost and virtualizer.
                return param == 0 ? Optional.of(value.putInt(1).flip()) : Optional.empty();
            }
            switch (param) {
                // Following Equalizer's parameter ids: 0 is the band count (5), 1 the level range
                // in millibels (-1500..1500, that is ±15 dB), and 3 a band's centre frequency. 7
                // is the preset count and 8 a preset's name.
                case 0: return Optional.of(value.putShort((short) 5).flip());
                case 1: return Optional.of(value.putShort((short) -1500).putShort((short) 1500).flip());
                // 60000 shifted by twice the band index: band 0 is 60000, band 1 is 240000, up to
                // band 4 at 15360000, in the platform's milliHertz.
                case 3: return Optional.of(value.putInt(60000 << (2 * key.getInt(4))).flip());
                case 7: return Optional.of(value.putShort((short) 2).flip());
                // Preset 0 is named Rock and any other Jazz, each ending with a zero byte.
                case 8: return Optional.of(value.put((key.getInt(4) == 0 ? "Rock" : "Jazz").getBytes()).put((byte) 0).flip());
                default: return Optional.empty();
            }
        }
    }

    // A shadow registered for Equalizer itself, with the same behaviour as DeviceEffect.
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends DeviceEffect {
    }

    // Returns the first effect of the given type that the app created on the session, or null if
    // there is none.
    private static <T extends AudioEffect> T effect(Class<T> type, int session) {
        for (AudioEffect e : ShadowAudioEffect.getAudioEffects()) {
            if (type.isInstance(e) && shadowOf(e).getAudioSession() == session) {
                return type.cast(e);
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void equalizerSettingsReachThePlayingSession() {
        MusicService service = Host.musicService();
        // setup takes the activity through create, start and resume.
        EqualizerActivity eq = Robolectric.buildActivity(EqualizerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EqualizerActivity.class)).setup().get();
        idle();
        View effects = eq.findViewById(R.id.fl_effect_area);
        // The effects area stays hidden while the equalizer is off.
        assertEquals(View.GONE, effects.getVisibility());

        // Enable: the confirmation's positive button switches the effects on.
        ((SwitchCompat) eq.findViewById(R.id.equalizer_switch)).setChecked(true);
        // Checking the switch only asks first; nothing is enabled until the dialog's positive
        // button is pressed.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ApiCheck.isEqualizerEnabled(eq));
        assertEquals(View.VISIBLE, effects.getVisibility());
        // The session is read after enabling and used to find the effects created on it.
        int session = service.getAudioSessionId();
        Equalizer equalizer = effect(Equalizer.class, session);
        assertNotNull("the playing session has an equalizer", equalizer);
        assertTrue(equalizer.getEnabled());
        ViewGroup bands = eq.findViewById(R.id.ll_band_container);
        assertTrue(bands.getChildCount() > 0);

        // Choose the first built-in preset from the popup.
        eq.findViewById(R.id.rl_preset).performClick();
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.rv);
        // The popup's list is measured and laid out by hand so its rows are created and getChildAt
        // can return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);
        TextView builtIn = (TextView) list.getChildAt(1);
        String presetName = builtIn.getText().toString();
        builtIn.performClick();
        assertEquals(presetName, ((TextView) eq.findViewById(R.id.tv_preset_name)).getText().toString());
        // Choosing the first built-in preset saves id 0.
        assertEquals(0, ApiCheck.getSavedPresetId(eq));

        // Drag the first band up: the session's band follows and the preset becomes "Custom".
        EqualizerSeekBar bar = (EqualizerSeekBar) ((ViewGroup) bands.getChildAt(0)).getChildAt(0);
        // The bar is sized 80×400 so getCurrentCoordinate gives a thumb position in those bounds.
        bar.measure(View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 80, 400);
        int[] thumb = bar.getCurrentCoordinate();
        touch(bar, MotionEvent.ACTION_DOWN, thumb[0], thumb[1]);
        // Moving 100 px up raises the level; the asserts below expect a positive band level.
        touch(bar, MotionEvent.ACTION_MOVE, thumb[0], thumb[1] - 100);
        touch(bar, MotionEvent.ACTION_UP, thumb[0], thumb[1] - 100);
        // The session's band 0 level must match the bar's progress to within 1.
        assertEquals(bar.getProgress(), equalizer.getBandLevel((short) 0), 1);
        assertTrue(equalizer.getBandLevel((short) 0) > 0);
        assertEquals("Custom", ((TextView) eq.findViewById(R.id.tv_preset_name)).getText().toString());

        // Save it as a user preset, then delete it again.
        eq.findViewById(R.id.iv_edit).performClick();
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) save.findViewById(R.id.et_preset_name)).setText("Mine");
        save.findViewById(R.id.tv_save).performClick();
        assertEquals("Mine", ((TextView) eq.findViewById(R.id.tv_preset_name)).getText().toString());
        int mine = ApiCheck.getSavedPresetId(eq);
        // A saved user preset gets an id below -1.
        assertTrue(mine < -1);
        assertEquals(View.VISIBLE, eq.findViewById(R.id.iv_del_preset).getVisibility());
        eq.findViewById(R.id.iv_del_preset).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After the delete is confirmed, none of the player's presets is named Mine.
        for (app.equalizer.EqualizerPreset p : service.getCurrentPlayerApi().getPresets()) {
            assertFalse("Mine".equals(p.getName()));
        }

        // Turn the bass knob to its top: the bass boost of the session gets the strength.
        AnalogController bass = eq.findViewById(R.id.bass_controller);
        bass.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bass.layout(0, 0, 200, 200);
        // A touch at the top centre of the 200×200 knob sets it to its top value, 10.
        touch(bass, MotionEvent.ACTION_DOWN, 100, 0);
        assertEquals(10, bass.getProgress());
        // Progress 10 becomes strength 526 in the player, and the session's BassBoost reports the
        // same rounded strength.
        assertEquals(526, service.getCurrentPlayerApi().getBassStrength());
        BassBoost boost = effect(BassBoost.class, session);
        assertEquals(526, boost.getRoundedStrength());
        AnalogController virt = eq.findViewById(R.id.virt_controller);
        // Only laid out, not measured. A touch at the right middle, (200, 100), yields virtualizer
        // strength 789.
        virt.layout(0, 0, 200, 200);
        touch(virt, MotionEvent.ACTION_DOWN, 200, 100);
        assertEquals(789, service.getCurrentPlayerApi().getVirtualizerStrength());

        // Reverb: the menu's reverb item opens the choice; "plate" reaches the preset reverb.
        eq.findViewById(R.id.menu_btn).performClick();
        ShadowPopupMenu menu = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        // The menu item's click listener is invoked directly with the reverb item, in place of a
        // tap on the popup.
        menu.getOnMenuItemClickListener().onMenuItemClick(
                ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menu_reverb));
        AlertDialog reverb = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioGroup) reverb.findViewById(R.id.rg_reverb)).check(R.id.rb_reverb_plate);
        reverb.findViewById(R.id.btn_reverb_apply).performClick();
        // The apply button sets PRESET_PLATE on the session's PresetReverb.
        assertEquals(PresetReverb.PRESET_PLATE, effect(PresetReverb.class, session).getPreset());
    }

    @Test
    public void effectsStayOffWhenDeclinedOrWithoutAPlayer() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), EqualizerActivity.class);
        // Declining the confirmation unticks the switch and leaves the effects off.
        Host.musicService();
        EqualizerActivity eq = Robolectric.buildActivity(EqualizerActivity.class, open).setup().get();
        SwitchCompat toggle = eq.findViewById(R.id.equalizer_switch);
        toggle.setChecked(true);
        // The negative button declines, which must untick the switch again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(toggle.isChecked());
        assertFalse(ApiCheck.isEqualizerEnabled(eq));
        assertEquals(View.GONE, eq.findViewById(R.id.fl_effect_area).getVisibility());

        // Switched on but with no player service: the screen says so and shows no controls.
        ApiCheck.setEqualizerEnabled(eq, true);
        app.player.MusicPlayer.service = null;
        // Only create runs, which is enough for the switch state, the hidden effects and the
        // dialog to be checked.
        EqualizerActivity alone = Robolectric.buildActivity(EqualizerActivity.class, open).create().get();
        assertTrue(((SwitchCompat) alone.findViewById(R.id.equalizer_switch)).isChecked());
        assertEquals(View.GONE, alone.findViewById(R.id.fl_effect_area).getVisibility());
        // The dialog showing is the screen's notice that there is no player.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aBandSliderAwayFromItsColumnEdgeCanBeDragged() {
        Host.musicService();
        EqualizerActivity eq = Robolectric.buildActivity(EqualizerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EqualizerActivity.class)).setup().get();
        idle();
        ((SwitchCompat) eq.findViewById(R.id.equalizer_switch)).setChecked(true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The effects exist only after the positive button has been pressed.
        Equalizer equalizer = effect(Equalizer.class, Host.musicService().getAudioSessionId());
        ViewGroup bands = eq.findViewById(R.id.ll_band_container);
        EqualizerSeekBar bar = (EqualizerSeekBar) ((ViewGroup) bands.getChildAt(0)).getChildAt(0);
        bar.measure(View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // Centred under a wider frequency label, the slider sits 200 px into its column.
        bar.layout(200, 0, 280, 400);
        // The level before the drag is kept so the test can require an increase without knowing
        // the starting value.
        int before = equalizer.getBandLevel((short) 0);
        int[] thumb = bar.getCurrentCoordinate();
        touch(bar, MotionEvent.ACTION_DOWN, thumb[0], thumb[1]);
        touch(bar, MotionEvent.ACTION_MOVE, thumb[0], thumb[1] - 100);
        touch(bar, MotionEvent.ACTION_UP, thumb[0], thumb[1] - 100);
        // The drag starts at getCurrentCoordinate's thumb point with the bar's left edge at 200.
        // The level must still rise, so the coordinate and the touch handling agree when the bar
        // is offset in its column.
        assertTrue(equalizer.getBandLevel((short) 0) > before);
    }
}
