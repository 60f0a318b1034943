/*
 * Checks the theme screen under Robolectric, and that the main screen picks up what it sets. The
 * first test sets two styles directly on the ThemeManager singleton and compares the colours of a
 * freshly built MainActivity. The second test drives the screen: it clicks a style row, chooses a
 * colour background in the chooser activity and accepts. It then writes a small PNG, reopens the
 * screen and adds that picture as the background. The helpers fit a paused main looper: posted
 * work runs only when idle() drains it, and RecyclerView rows exist only after an explicit measure
 * and layout.
 */
package com.media.music.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.media.music.Host;
import com.media.music.R;
import com.media.music.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.theme.CustomTheme;
import app.theme.StyleItem;
import app.theme.Theme;
import app.theme.ThemeManager;

/**
 * The theme screen as the settings open it: a style, a colour background and the user's own
 * picture are chosen, applied, kept, and the main screen is rebuilt with them.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeChoiceTest {

    /**
     * Runs the tasks now due on the main looper, such as work posted by click handlers and
     * ButterKnife's re-enabling of taps after each click.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Wraps the interrupt in an AssertionError so callers need no throws clause, which the
     * Consumer passed to chooseBackground could not declare.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Walks the tree depth first, adding a parent before its children, so index 0 is the first
     * match in layout order and the last index is the deepest, rightmost match.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /**
     * Forces a 1000 by 1600 px measure and layout so the adapter binds rows and getChildAt returns
     * them. Child indices count the rows on screen from the top, so they equal adapter positions
     * only while the list is unscrolled.
     */
    private static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 1600);
        return rv;
    }

    private static int accent(Resources.Theme theme) {
        return colour(theme, R.attr.home_accent_color);
    }

    /**
     * resolveRefs is true, so a colour given by reference resolves to its ARGB int in data. The
     * boolean result is ignored, so an attribute the theme lacks leaves the fresh TypedValue's
     * data at 0.
     */
    private static int colour(Resources.Theme theme, int attr) {
        TypedValue value = new TypedValue();
        theme.resolveAttribute(attr, value, true);
        return value.data;
    }

    /** The main screen built with the saved style: its tab bar, accent and mini player colours. */
    private static List<Integer> mainScreenColours() {
        // setup() takes MainActivity through create, start and resume to visible, so the activity
        // theme is built from whatever style ThemeManager holds at that moment.
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        Resources.Theme theme = mainScreen.get().getTheme();
        // The order is fixed: toolbar, accent, mini player. The second test reads index 1 as the
        // accent.
        List<Integer> colours = java.util.Arrays.asList(colour(theme, R.attr.toolbar_bg_color), accent(theme),
                colour(theme, R.attr.home_bottom_player_bg_color));
        // Closed again, so that it takes no events of later tests.
        mainScreen.pause().stop().destroy();
        return colours;
    }

    /** Opens the background chooser from the theme screen, lets pick run on it, returns its result. */
    private static void chooseBackground(ChangeThemeActNew screen, java.util.function.Consumer<ChangeThemeActivity> pick) {
        // The click makes the screen call startActivityForResult. Robolectric records that request
        // instead of launching anything, so the chooser is built here from the recorded intent.
        screen.findViewById(R.id.tv_change_picture).performClick();
        idle();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        ChangeThemeActivity chooser = Robolectric.buildActivity(ChangeThemeActivity.class, request.intent)
                .setup().get();
        pick.accept(chooser);
        // The chooser's last Button in tree order is the one clicked to close it with a result.
        List<Button> buttons = find(chooser.getWindow().getDecorView(), Button.class, new ArrayList<>());
        buttons.get(buttons.size() - 1).performClick();
        ShadowActivity done = shadowOf(chooser);
        // Robolectric does not pass a result between activities built separately, so the chooser's
        // result code and intent are handed to the screen's onActivityResult by hand.
        screen.onActivityResult(request.requestCode, done.getResultCode(), done.getResultIntent());
        idle();
    }

    @Before
    public void openTheTapGuard() {
        // A test that ends before the main looper ran leaves ButterKnife's tap guard shut.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @Test
    public void twoStylesGiveTheMainScreenTwoLooks() {
        Host.musicService();
        // Style 0 and style 2 must differ in every one of the three colours; a single shared value
        // fails the loop below.
        ThemeManager.getInstance().setStyle((StyleItem) ThemeManager.getInstance().getPrimaryStyles().get(0));
        List<Integer> first = mainScreenColours();
        ThemeManager.getInstance().setStyle((StyleItem) ThemeManager.getInstance().getPrimaryStyles().get(2));
        List<Integer> other = mainScreenColours();
        for (int i = 0; i < first.size(); i++) {
            assertNotEquals(first.get(i), other.get(i));
        }
    }

    @Test
    public void chosenStyleAndBackgroundsApplyAndPersist() throws Exception {
        Host.musicService();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChangeThemeActNew.class);
        ChangeThemeActNew screen = Robolectric.buildActivity(ChangeThemeActNew.class, open).setup().get();

        // A style and a colour background.
        laidOut(screen.findViewById(R.id.rv_themes)).getChildAt(3).performClick();
        StyleItem style = (StyleItem) ThemeManager.getInstance().getPrimaryStyles().get(3);
        // Index 2 of getThemes is expected to be the third row of the chooser's first
        // RecyclerView, clicked below.
        Theme colour = (Theme) ThemeManager.getInstance().getThemes().get(2);
        chooseBackground(screen, chooser -> {
            laidOut(find(chooser.getWindow().getDecorView(), RecyclerView.class, new ArrayList<>()).get(0))
                    .getChildAt(2).performClick();
            // The chooser already reports the clicked colour before its closing button is pressed.
            assertEquals(colour.name, ((Theme) chooser.currentTheme()).name);
        });
        // After the result is relayed, the screen holds the choice. ThemeManager is only expected
        // to change once accept is clicked.
        assertEquals(colour.name, ((Theme) screen.selectedBackground).name);
        screen.findViewById(R.id.ll_bt_accept).performClick();
        idle();
        assertTrue(screen.isFinishing());
        assertEquals(style.styleId, ThemeManager.getInstance().getSelectedStyle().styleId);
        assertEquals(colour.name, ((Theme) ThemeManager.getInstance().getSelectedBackground()).name);

        // The main screen is built with the style.
        Resources.Theme expected = RuntimeEnvironment.getApplication().getResources().newTheme();
        expected.applyStyle(style.styleRes, true);
        assertEquals(accent(expected), (int) mainScreenColours().get(1));

        // The user's own picture: an empty slot asks for an image, which becomes the background.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A second screen instance is built with the same intent, because the first one finished
        // on accept.
        ChangeThemeActNew again = Robolectric.buildActivity(ChangeThemeActNew.class, open).setup().get();
        chooseBackground(again, chooser -> {
            RecyclerView pictures = laidOut(find(chooser.getWindow().getDecorView(),
                    RecyclerView.class, new ArrayList<>()).get(1));
            // The last adapter position is taken as the empty slot. Using it as a child index
            // assumes every row fits in the 1600 px layout.
            int slot = pictures.getAdapter().getItemCount() - 1;
            pictures.getChildAt(slot).findViewById(R.id.ivAddIcon).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
            // The add icon starts its own pick-for-result, which is answered here with RESULT_OK
            // and a file Uri pointing at the PNG.
            chooser.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
            // Polls at most 200 times, 10 ms apart plus a looper drain, about 2 s in all. If no
            // CustomTheme appears, the loop ends quietly and the assertions below fail instead.
            for (int i = 0; i < 200 && !(chooser.currentTheme() instanceof CustomTheme); i++) {
                sleep(10);
                idle();
            }
        });
        // No idle follows this click, so the assertions expect accept to store the custom theme
        // before performClick returns.
        again.findViewById(R.id.ll_bt_accept).performClick();
        CustomTheme own = ThemeManager.getInstance().getSelectedCustomTheme();
        assertNotNull(own);
        assertTrue(new File(own.getLocalImagePath()).length() > 0);
        assertTrue(ThemeManager.getInstance().getSelectedBackground() instanceof CustomTheme);
    }
}
