/*
 * Shows a live preview of a widget's blurred background and lets the user set the overlay opacity
 * and rounded corners before saving them for one widget. onCreate reads the widget id from the
 * intent, inflates the subclass's preview layout and builds a gradient overlay from the current
 * theme. It then renders a blurred bitmap from the blur settings. The seek bar and checkbox change
 * the shared overlayDrawable, overlayAlpha and roundCorners, then re-render the preview the same
 * way. OK makes sure the music service is bound, calls onServiceReady, stores a WidgetBlur and
 * returns RESULT_OK with the widget id. Subclasses supply the layout, the blur settings and the
 * service hook.
 */
package com.media.music.pservices.appwidgets;

import app.analytics.AnalyticsLogger;
import app.analytics.BitmapSizing;
import app.media.MusicActions;
import app.player.MusicPlayer;
import app.theme.Theme;
import app.theme.ThemeManager;

import app.widget.WidgetBlurStore;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.activity.OnBackPressedCallback;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.media.music.R;
import com.media.music.data.models.WidgetBlur;
import com.media.music.ui.base.BaseActivity;
import com.utility.UtilsLib;

public abstract class DialogBlurActivity extends BaseActivity {
  @BindView(R.id.flPrev_container) FrameLayout flPrevContainer;
  @BindView(R.id.ckbEnable_Round) CheckBox ckEnableRound;
  @BindView(R.id.sbOverlay) SeekBar sbOverlay;
  /**
   * Keeps INVALID_APPWIDGET_ID when the intent has no extras or no id, and is saved with that
   * value as it is.
   */
  protected int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
  protected Context context;
  private ImageView previewImage;
  /**
   * Opacity as a fraction from 0 to 1, scaled by 255 into the drawable's alpha. For example, 0.5
   * gives round(127.5) = 128.
   */
  private float overlayAlpha = 1;
  /**
   * Created in onCreate and then changed in place by both the slider and the checkbox, so both
   * handlers need onCreate to have run.
   */
  private GradientDrawable overlayDrawable;
  private boolean roundCorners = false;

  @Override protected void onCreate(Bundle savedIntstance) {
    super.onCreate(savedIntstance);
    setContentView(R.layout.activity_blur);
    // Back presses are swallowed while this dialog is shown
    getOnBackPressedDispatcher().addCallback(this,
        new OnBackPressedCallback(true) {
          @Override public void handleOnBackPressed() {
          }
        });
    context = this;
    ButterKnife.bind(this);
    // Must follow the bind on the line above, because the checkbox field is null until then. The
    // box starts unchecked to match roundCorners = false.
    ckEnableRound.setChecked(roundCorners);
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }
    // The progress of 50 out of 100 matches overlayAlpha 0.5. The listener is attached only later,
    // so this setProgress triggers no re-render.
    sbOverlay.setMax(100);
    sbOverlay.setProgress(50);
    overlayAlpha = 0.5f;
    flPrevContainer.removeAllViews();
    // Inflated without attaching, then added with match-parent params so the preview fills the
    // container.
    View v = LayoutInflater.from(this).inflate(getPreviewLayoutRes(), flPrevContainer, false);
    flPrevContainer.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    // Empty view on top of the preview that consumes its clicks
    View mask_view = new View(this);

    // Added after the preview, so in the FrameLayout it sits on top and its click listener takes
    // taps meant for the preview.
    flPrevContainer.addView(mask_view);

    mask_view.setOnClickListener(DialogBlurActivity::onPreviewClick);
    View vImgAlbum = v.findViewById(R.id.img_album_off);
    previewImage = v.findViewById(R.id.img_album);
    View content = v.findViewById(R.id.content);

    vImgAlbum.setVisibility(View.GONE);
    content.setVisibility(View.VISIBLE);
    // Falls back to the default theme whenever the selected theme is not a Theme instance,
    // including null.
    Object obj = ThemeManager.getInstance().getSelectedTheme();
    Theme theme;
    if (obj instanceof Theme) {
      theme = (Theme) obj;
    } else {
      theme = ThemeManager.getDefaultTheme();
    }
    overlayDrawable = MusicActions.createGradientDrawable(context, theme.startColor, theme.endColor);
    if (roundCorners) {
      // Index 2 of the blur settings is a corner radius in dp, converted to pixels here.
      overlayDrawable.setCornerRadius(UtilsLib.convertDPtoPixel(context, getBlurSettings()[2]));
    } else {
      overlayDrawable.setCornerRadius(0);
    }

    overlayDrawable.setAlpha(Math.round(overlayAlpha * 255));
    previewImage.setImageBitmap(
        BitmapSizing.createBlurBitmap(this, getBlurSettings()[0], getBlurSettings()[1], overlayDrawable));

    sbOverlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A progress of 75 gives 0.75, which becomes an alpha of round(191.25) = 191.
        overlayAlpha = progress / 100F;
        overlayDrawable.setAlpha(Math.round(overlayAlpha * 255));
        previewImage.setImageBitmap(
            BitmapSizing.createBlurBitmap(DialogBlurActivity.this, getBlurSettings()[0],getBlurSettings()[1], overlayDrawable));
      }

      @Override public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
  }

  private static void onPreviewClick(View view) {

  }

  /**
   * Reapplies the radius and the current alpha, then rebuilds the blurred preview so it shows the
   * new corner choice.
   */
  @OnCheckedChanged(R.id.ckbEnable_Round) public void onCheckedChanged(CompoundButton view, boolean check) {
    roundCorners = check;
    if (roundCorners) {
      overlayDrawable.setCornerRadius(UtilsLib.convertDPtoPixel(context, getBlurSettings()[2]));
    } else {
      overlayDrawable.setCornerRadius(0);
    }
    overlayDrawable.setAlpha(Math.round(overlayAlpha * 255));
    previewImage.setImageBitmap(
        BitmapSizing.createBlurBitmap(this, getBlurSettings()[0], getBlurSettings()[1], overlayDrawable));
  }

  @OnClick(R.id.btnOk) public void onClickOk() {
    // Without a bound service, this records analytics fields and binds. onServiceReady then runs
    // only from onServiceConnected.
    if (MusicPlayer.service == null) {
      AnalyticsLogger.sourceCallStartService = "Dlgbluractivity btn ok";
      AnalyticsLogger.screenName="Dlgbluractivity";
      AnalyticsLogger.startTime=System.currentTimeMillis();
      ServiceConnection serviceConnection = new ServiceConnection() {
        @Override public void onServiceConnected(ComponentName className, IBinder service) {
          onServiceReady();
        }

        @Override public void onServiceDisconnected(ComponentName componentName) {

        }
      };

      MusicPlayer.bindService(this, serviceConnection);
    } else {
      onServiceReady();
    }
    // Runs right after the bind request without waiting for the connection, so the activity can
    // finish before onServiceReady is called.
    saveWidgetBlur();
  }

  /**
   * Must return at least three values: indexes 0 and 1 go to createBlurBitmap, and index 2 is the
   * corner radius in dp.
   */
  protected abstract int[] getBlurSettings();

  public void saveWidgetBlur() {
    // Stores the widget id with the chosen opacity fraction and rounding flag.
    WidgetBlurStore.getInstance().save(this, new WidgetBlur(appWidgetId, overlayAlpha, roundCorners));
    Intent result = new Intent();
    // The result carries the update action and the widget id so the caller knows which widget to
    // refresh.
    result.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    setResult(RESULT_OK, result);
    finish();
  }

  protected abstract int getPreviewLayoutRes();

  protected abstract void onServiceReady();
}
