/*
 * Wires a popup of shuffle and repeat choices to MusicPlayer, and wraps fragment replace
 * transactions. setupSortPopup reads the current modes to check the matching radio buttons; then
 * each radio button and its text row dismiss the popup and set one mode. replaceFragment skips all
 * work once state is saved, and either records a back-stack entry or clears the stack first.
 * setupPopup, showPopupWindow and the five-argument addFragment only pass through.
 */
package app.media;

import app.player.MusicPlayer;

import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.media.music.R;

/**
 * Utility helpers for popup windows and fragment transactions.
 */
public abstract class SortPopupHelper {

    /**
     * Sets up radio button listeners for the popup window.
     * Each row (text + radio button) dismisses the popup and selects the same mode.
     */
    public static void setupSortPopup(final PopupWindow popupWindowSort, View sortPopup) {
        final android.widget.RadioButton radioOn = (android.widget.RadioButton) sortPopup.findViewById(R.id.radioOn);
        final android.widget.RadioButton radioOff = (android.widget.RadioButton) sortPopup.findViewById(R.id.radioOff);

        // Shuffle mode 1 checks radioOff and any other value checks radioOn, matching the clicks
        // below: radioOn sets 0 and radioOff sets 1.
        int shuffle = MusicPlayer.getShuffleMode();
        if (shuffle == 1) {
            radioOn.setChecked(false);
            radioOff.setChecked(true);
        } else {
            radioOn.setChecked(true);
            radioOff.setChecked(false);
        }

        radioOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed before the mode changes, on every row.
                popupWindowSort.dismiss();
                MusicPlayer.setShuffleMode(0);
            }
        });

        // The textView_title row acts like radioOn and sets shuffle mode 0.
        sortPopup.findViewById(R.id.textView_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowSort.dismiss();
                MusicPlayer.setShuffleMode(0);
            }
        });

        radioOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindowSort.dismiss();
                MusicPlayer.setShuffleMode(1);
            }
        });

        // The textView_artists row acts like radioOff and sets shuffle mode 1.
        sortPopup.findViewById(R.id.textView_artists).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowSort.dismiss();
                MusicPlayer.setShuffleMode(1);
            }
        });

        android.widget.RadioButton repeat_all = (android.widget.RadioButton) sortPopup.findViewById(R.id.repeat_all);
        android.widget.RadioButton repeat_one = (android.widget.RadioButton) sortPopup.findViewById(R.id.repeat_one);
        android.widget.RadioButton repeat_none = (android.widget.RadioButton) sortPopup.findViewById(R.id.repeat_none);
        android.widget.RadioButton radio_shuffle = (android.widget.RadioButton) sortPopup.findViewById(R.id.radio_shuffle);

        // Mapping: 0 repeat_none, 1 radio_shuffle, 2 repeat_one, 3 repeat_all; all four buttons
        // are set so exactly one is checked, and any other value leaves the layout's defaults.
        int repeatMode = MusicPlayer.getRepeatMode();
        if (repeatMode == 0) {
            repeat_all.setChecked(false);
            repeat_one.setChecked(false);
            repeat_none.setChecked(true);
            radio_shuffle.setChecked(false);
        } else if (repeatMode == 1) {
            repeat_all.setChecked(false);
            repeat_one.setChecked(false);
            repeat_none.setChecked(false);
            radio_shuffle.setChecked(true);
        } else if (repeatMode == 2) {
            repeat_all.setChecked(false);
            repeat_one.setChecked(true);
            repeat_none.setChecked(false);
            radio_shuffle.setChecked(false);
        } else if (repeatMode == 3) {
            repeat_all.setChecked(true);
            repeat_one.setChecked(false);
            repeat_none.setChecked(false);
            radio_shuffle.setChecked(false);
        }

        // Each radio button and its text row set the same value as the mapping above, so the two
        // stay in step.
        repeat_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindowSort.dismiss();
                MusicPlayer.setRepeatMode(3);
            }
        });
        sortPopup.findViewById(R.id.textView_repeat_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowSort.dismiss();
                MusicPlayer.setRepeatMode(3);
            }
        });
        repeat_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindowSort.dismiss();
                MusicPlayer.setRepeatMode(2);
            }
        });
        sortPopup.findViewById(R.id.textView_repeat_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowSort.dismiss();
                MusicPlayer.setRepeatMode(2);
            }
        });
        repeat_none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindowSort.dismiss();
                MusicPlayer.setRepeatMode(0);
            }
        });
        sortPopup.findViewById(R.id.textView_repeat_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowSort.dismiss();
                MusicPlayer.setRepeatMode(0);
            }
        });
        radio_shuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindowSort.dismiss();
                MusicPlayer.setRepeatMode(1);
            }
        });
        sortPopup.findViewById(R.id.textView_repeat_shuffle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowSort.dismiss();
                MusicPlayer.setRepeatMode(1);
            }
        });
    }

    /**
     * Safe fragment transaction — replaces fragment in container with back stack support.
     * Does nothing once the fragment manager has saved its state.
     */
    public static void replaceFragment(Fragment fragment, boolean addToBackStack, String tag,
                                        FragmentManager fragmentManager, int containerId) {
        // commit() after state is saved throws IllegalStateException, so the call returns silently
        // and the fragment is not shown.
        if (fragmentManager.isStateSaved()) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(containerId, fragment, tag);
        // Without a back-stack entry the stack is cleared first, so the new fragment becomes the
        // root and Back leaves the screen.
        if (addToBackStack) {
            ft.addToBackStack(tag);
        } else {
            clearBackStack(fragmentManager);
        }
        ft.commit();
    }

    /**
     * Clears all fragments from the back stack.
     */
    public static void clearBackStack(FragmentManager fragmentManager) {
        // The count is read again on each pass while i rises, so with 4 entries only 2 are popped
        // (i=0 of 4, i=1 of 3, then i=2 is not below 2).
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
            fragmentManager.popBackStackImmediate();
        }
        // Any entries the loop left are popped, inclusive, by an asynchronous pop of the whole
        // stack.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public static void setupPopup(final PopupWindow popupWindowSort, View sortPopup) {
        setupSortPopup(popupWindowSort, sortPopup);
    }

    public static void showPopupWindow(final PopupWindow popupWindowSort, View sortPopup) {
        setupSortPopup(popupWindowSort, sortPopup);
    }

    /**
     * Performs a replace, not an add, with the same back-stack rules as replaceFragment.
     */
    public static void addFragment(Fragment fragment, boolean addToBackStack, String tag,
                                   FragmentManager fragmentManager, int containerId) {
        replaceFragment(fragment, addToBackStack, tag, fragmentManager, containerId);
    }

    /**
     * Puts the fragment in the container without touching the back stack. Does nothing once the
     * fragment manager has saved its state.
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        if (fragmentManager.isStateSaved()) {
            return;
        }
        // replace removes whatever fragments are already in containerId, and the transaction
        // carries no tag.
        fragmentManager.beginTransaction().replace(containerId, fragment).commit();
    }
}
