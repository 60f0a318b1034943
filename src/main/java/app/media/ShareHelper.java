/*
 * Launches external intents for the app's store page, a feedback email and a share chooser. Each
 * method swallows a failure to start an activity, so a call may do nothing visible. shareApp asks
 * createShareIntent for one intent per app-name fragment and builds a chooser from the intents
 * that matched an installed app.
 */
package app.media;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import com.media.music.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility for sharing the app via social media and email.
 */
public abstract class ShareHelper {

    /**
     * These are not final, so assigning them elsewhere changes what the email and share intents
     * carry.
     */
    public static String SUPPORT_EMAIL = "feedback@app.example";
    public static String SHARE_APP_NAME = "Music Player";
    public static String SHARE_STORE_URL = "http://play.google.com/store/apps/details?id=com.media.music.mp3.musicplayer";
    private static final String PACKAGE_NAME = "com.media.music.mp3.musicplayer";

    /** Opens Google Play store listing for this app. */
    public static void openStore(Context context) {
        // NEW_TASK lets a non-activity context start the intent.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Tries the store app's market scheme first and falls back to the web page when no app
            // handles it; a second failure is ignored.
            intent.setData(Uri.parse("market://details?id=" + PACKAGE_NAME));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE_NAME));
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

    /** Sends feedback email via SENDTO mailto. */
    public static void sendFeedbackEmail(Context context) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:" + SUPPORT_EMAIL));
        // The subject joins the app name, the feedback label and a fixed suffix, separated by
        // spaces.
        final String subject = context.getString(R.string.app_name_1) + " "
                + context.getString(R.string.feedback) + " 256.03";
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            // A missing mail app is ignored silently.
            context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.share_help)));
        } catch (android.content.ActivityNotFoundException ex) {
        }
    }

    /**
     * Shows a share chooser with social media/email options.
     */
    public static void shareApp(Context context) {
        if (context == null) return;

        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        String[] packageNames = {"facebook", "twitter", "plus", "line", "zalo", "gmail"};
        for (String pkg : packageNames) {
            Intent target = createShareIntent(context, pkg);
            if (target != null) {
                targetedShareIntents.add(target);
            }
        }

        // With no matching app installed no chooser is shown.
        if (targetedShareIntents.isEmpty()) return;

        try {
            // The first matched intent becomes the chooser's main target and the rest are offered
            // as initial intents; for example, if facebook and gmail match, facebook is the target
            // and gmail the extra.
            Intent intent = Intent.createChooser(targetedShareIntents.remove(0),
                    context.getString(R.string.share));

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));

            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns an intent pinned to the first resolved activity whose package or class name contains
     * destPacket, or null when none does.
     */
    private static Intent createShareIntent(Context context, String destPacket) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        if (destPacket.equals("gmail")) {
            shareIntent.setType("*/*");
        } else {
            shareIntent.setType("text/plain");
        }

        PackageManager packManager = context.getPackageManager();
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(shareIntent, 0);

        if (!resolvedInfoList.isEmpty()) {
            for (ResolveInfo resolveInfo : resolvedInfoList) {
                if (resolveInfo.activityInfo.packageName.toLowerCase().contains(destPacket)
                        || resolveInfo.activityInfo.name.toLowerCase().contains(destPacket)) {
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, SHARE_APP_NAME);
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, SHARE_STORE_URL);
                    // setPackage limits the intent to that app, so the chooser shows it and no
                    // other.
                    shareIntent.setPackage(resolveInfo.activityInfo.packageName);
                    return shareIntent;
                }
            }
        }
        return null;
    }
}
