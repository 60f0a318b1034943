/*
 * Shows a full-screen lock screen as windows added through WindowManager. It hosts a
 * LockScreenView with playback controls, an ads container, a clock and a swipe-to-unlock area.
 * onCreate inflates the layout, binds views and adds the overlay windows, stopping at once if that
 * fails; after 250 ms it adds the LockScreenView and loads ads, and it registers a receiver that
 * refreshes the clock every minute. A full swipe, or a call from the view to onUnlock, stops the
 * service; onDestroy then releases the view, unregisters the receiver and removes both windows. On
 * Android O and later the service runs in the foreground with an ongoing notification.
 */
package com.media.music.ui.lockscreen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.hanks.htextview.rainbow.RainbowTextView;
import com.media.music.AppConfig;
import com.media.music.R;
import com.media.music.ui.settings.AlphabetSettings;
import com.media.music.utils.AdPlacement;
import com.media.music.utils.AdsUtils;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;
import com.utility.UtilsLib;

public class LockScreenService extends Service implements UnlockListener {
    private WindowManager windowManager;

    private TextView timeText;
    private TextView timeUnitText;
    private TextView dateText;
    private FrameLayout musicContainer, adsContainer;

    private TimeTickReceiver timeTickReceiver;

    private View lockScreenLayout;
    private View touchOverlay;

    private LockScreenView lockScreenView;

    private SwipeLayout swipeLayout;
    private RelativeLayout mainLayout;
    private RainbowTextView slideHintText;
    private ImageView backgroundBlur;

    private Context serviceContext;
    private final Handler handler = new Handler();
    /**
     * Colors cycled by the slide-to-unlock hint; they are applied once in setupSwipe.
     */
    private int[] rainbowColors = {
            Color.parseColor("#FFFFFF"),
            Color.parseColor("#a4e8e8e0"),
            Color.parseColor("#7d7d7d")
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The context returned by AlphabetSettings.wrapContext becomes this service's base context, so
     * every resource lookup made by the service goes through it.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(AlphabetSettings.wrapContext(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AlphabetSettings.wrapContext(this);
        serviceContext = LockScreenService.this;
        // The views are created and bound before the permission check, so the fields onDestroy
        // touches are already set even when the service stops right away.
        touchOverlay = new View(serviceContext);
        windowManager = (WindowManager) serviceContext.getSystemService(WINDOW_SERVICE);
        lockScreenLayout = LayoutInflater.from(serviceContext).inflate(R.layout.layout_lock_screen, null);

        bindViews();
        // On failure the service stops before the delayed view setup and the clock receiver are
        // created. onDestroy then finds lockScreenView and timeTickReceiver still null and skips
        // them.
        if (!canShowOverlay()) {
            DebugLog.loge("\n----\nSTOP WHEN FALSE CHECK PERMISSION\n-----");
            stopSelf();
            return;
        }
        // Versions 11 to 13 only dim the system bars; 14 and later get the combined flag value
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            lockScreenLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Immersive sticky full screen with hidden navigation
            lockScreenLayout.setSystemUiVisibility(5890);
        }

        // The LockScreenView is built 250 ms later and placed in musicContainer. LockScreenView
        // then waits another 500 ms before it binds to playback.
        handler.postDelayed(() -> {
            lockScreenView = new LockScreenView(serviceContext, LockScreenService.this);
            musicContainer.addView(lockScreenView);
            loadAds();
        }, 250);

        timeTickReceiver = new TimeTickReceiver();
        // ACTION_TIME_TICK arrives once a minute and only to receivers registered in code, so it
        // is registered here.
        serviceContext.registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    public void onDestroy() {
        DebugLog.loge("Lock screen service destroy");
        handler.removeCallbacksAndMessages(null);
        // Teardown order: release the view (which unbinds playback and its own receiver),
        // unregister the clock receiver, then remove both windows.
        if (lockScreenView != null) {
            lockScreenView.release();
        }
        if (timeTickReceiver != null) {
            serviceContext.unregisterReceiver(timeTickReceiver);
        }
        // removeView throws for a view that was never added, for example when addOverlayViews
        // failed part way. Each removal therefore has its own try, and failures are ignored.
        try {
            if (lockScreenLayout != null && windowManager != null) {
                windowManager.removeView(lockScreenLayout);
            }
        } catch (Exception e) {
        }
        try {
            if (touchOverlay != null && windowManager != null) {
                windowManager.removeView(touchOverlay);
            }
        } catch (Exception e) {
        }

        // Drops the foreground notification, which onStartCommand starts only on O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only O and later reach startForegroundNotification, which uses the notification channel
        // API from that version. START_STICKY asks the system to recreate the service after it is
        // killed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        }
        return Service.START_STICKY;
    }

    @Override
    public void onUnlock() {
        DebugLog.loge("onUnlock");
        // If AdPlacement.lockScreenAd holds an ad, it is destroyed and the shared field is
        // cleared, so a later lock screen starts without it. stopSelf then leads to onDestroy.
        com.google.android.gms.ads.AdView lockScreenAd = AdPlacement.lockScreenAd;
        if (lockScreenAd != null) {
            lockScreenAd.destroy();
            AdPlacement.lockScreenAd = null;
        }
        stopSelf();
    }

    private void bindViews() {
        musicContainer = lockScreenLayout.findViewById(R.id.fr_music_lock_screen);
        adsContainer = lockScreenLayout.findViewById(R.id.fr_ads_lock_screen);
        mainLayout = lockScreenLayout.findViewById(R.id.rl_main_lock_screen);
        swipeLayout = lockScreenLayout.findViewById(R.id.view_swipe_lock_screen);
        backgroundBlur = lockScreenLayout.findViewById(R.id.iv_background_blur_lock_screen);
        slideHintText = lockScreenLayout.findViewById(R.id.tv_slide_right_to_unlock);
        timeText = lockScreenLayout.findViewById(R.id.tv_time);
        timeUnitText = lockScreenLayout.findViewById(R.id.tv_time_unit);
        dateText = lockScreenLayout.findViewById(R.id.tv_date);

        // setupSwipe and updateTime need the views found above, so they run last.
        setupSwipe();
        updateTime();

        // Setting a listener, even an empty one, makes musicContainer clickable, so taps on it are
        // consumed there instead of passing to views beneath.
        musicContainer.setOnClickListener(v -> {
        });
    }

    private void loadAds() {
        AdsUtils.showLockScreenAds(this);
    }

    /**
     * Before Android M there is no runtime overlay permission, so the views are added directly.
     * From M on they are added only when RuntimePermissions reports the permission. Returns false
     * when the permission is missing or adding fails.
     */
    private boolean canShowOverlay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasPermission = RuntimePermissions.checkOverlayPermission(serviceContext);
            if (hasPermission) {
                return addOverlayViews();
            } else {
                return false;
            }
        } else {
            return addOverlayViews();
        }
    }

    private void setupSwipe() {
        // Only a left drag that pulls out the bottom view is enabled; the right, top and bottom
        // edges are turned off.
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left,
                swipeLayout.findViewById(R.id.iv_bottom_swipe_layout));
        swipeLayout.setRightSwipeEnabled(false);
        swipeLayout.setTopSwipeEnabled(false);
        swipeLayout.setBottomSwipeEnabled(false);

        slideHintText.setColors(rainbowColors);
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout swipeLayout) {

            }

            @Override
            public void onUpdate(SwipeLayout swipeLayout, int timeGone, int reason) {
                // Fades the main layout as the swipe moves, with alpha (500 - timeGone) / 500. For
                // example, timeGone 125 gives 0.75 and 500 gives 0.
                if (timeGone > 0) {
                    mainLayout.setAlpha((500 - timeGone) / 500F);
                }
            }

            @Override
            public void onHandRelease(SwipeLayout swipeLayout, float v, float v1) {

            }

            @Override
            public void onStartClose(SwipeLayout swipeLayout) {

            }

            // onOpen ends the lock screen through onUnlock, while onClose below restores full
            // opacity.
            @Override
            public void onOpen(SwipeLayout swipeLayout) {
                LockScreenService.this.onUnlock();
            }

            @Override
            public void onClose(SwipeLayout swipeLayout) {
                mainLayout.setAlpha(1);
            }
        });
    }

    private void startForegroundNotification() {
        // This Builder constructor takes a channel id and exists only from O. A channel with the
        // same id is created below before startForeground posts the notification.
        Notification.Builder builder = new Notification.Builder(this, "weather_lock_screen");
        int iconNotif;
        // Pro builds show a different status-bar icon.
        if (AppConfig.isPro) {
            iconNotif = R.drawable.ic_stt_pro;
        } else {
            iconNotif = R.drawable.icon_stt;
        }
        builder.setOngoing(true)
                .setContentTitle(getString(com.media.music.R.string.app_name))
                .setContentText(getString(R.string.create_own_slide_lock))
                .setSmallIcon(iconNotif)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setTicker("weather_lock_screen");

        NotificationChannel channel = new NotificationChannel("weather_lock_screen", "Lock Screen Service", NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("Lock Screen Service");

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
        startForeground(1111, builder.build());
    }

    public boolean addOverlayViews() {
        DebugLog.loge("displayOverdraw");
        try {
            int overLayType;
            // From O on, apps must use TYPE_APPLICATION_OVERLAY. Older versions use
            // TYPE_SYSTEM_OVERLAY for this touch window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                overLayType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                overLayType = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
            }

            // Zero width and height, together with NOT_FOCUSABLE and NOT_TOUCH_MODAL, mean this
            // window takes neither focus nor touches outside its empty bounds.
            final WindowManager.LayoutParams touchParams = new WindowManager.LayoutParams(
                    0,
                    0,
                    overLayType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT
            );

            windowManager.addView(touchOverlay, touchParams);

            // Before O, the full-screen lock window uses TYPE_SYSTEM_ALERT instead of the type
            // used for the touch window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                overLayType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                overLayType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }

            // Flags of 0 leave this window focusable and touch-modal, so unlike the touch window
            // it receives input.
            final WindowManager.LayoutParams lsParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    overLayType,
                    0,
                    PixelFormat.TRANSLUCENT
            );

            windowManager.addView(lockScreenLayout, lsParams);
            return true;
        } catch (Exception e) {
            DebugLog.loge(e);
            stopSelf();
        }
        return false;
    }

    public void updateTime() {
        if (dateText != null) {
            // The device time format chooses the clock style. If the formatted current time
            // contains a space, as "3:05 PM" does, the clock shows "03:05" from hh:mm and "PM"
            // from pattern a. Otherwise it shows 24-hour HH:mm and hides the unit.
            if (DateFormat.getTimeFormat(getApplicationContext()).format(System.currentTimeMillis())
                    .trim().contains(" ")) {
                this.timeText.setText(UtilsLib
                        .getDateTime(System.currentTimeMillis(), "hh:mm"));
                this.timeUnitText.setText(UtilsLib
                        .getDateTime(System.currentTimeMillis(), "a"));
                this.timeUnitText.setVisibility(View.VISIBLE);
            } else {
                this.timeText.setText(UtilsLib
                        .getDateTime(System.currentTimeMillis(), "HH:mm"));
                this.timeUnitText.setVisibility(View.GONE);
            }

            // Shows the full weekday, the full month name and a two-digit day.
            this.dateText.setText(UtilsLib.getDateTime(System.currentTimeMillis(),
                    "EEEE, MMMM dd"));
        }
    }

    /**
     * Runs on each minute tick; code-registered receivers without a handler run on the main
     * thread, so views can be updated here.
     */
    private class TimeTickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
        }
    }
}
