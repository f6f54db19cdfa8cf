/*
 * Builds and starts intents for links. A plain URL goes to whatever app views it. An app link
 * becomes an explicit intent for a screen in this package. An sms or smsto link becomes a
 * messaging intent. openAppLink checks the screen with PackageManager first, so a missing screen
 * gives false instead of an exception from startActivity.
 */
package com.telbedex.hasrinijufri;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class IntentUtils {

    /** The page an app link opens, read by the started screen's onCreate. */
    static final String NAVIGATION_PAGE = "com.telbedex.hasrinijufri.NAVIGATION_PAGE";

    private IntentUtils() {
    }

    /** Opens the URL in whatever app views it; ActivityNotFoundException reaches the caller. */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Starts the screen of this app that the link's host names, with the link's path as its
     * navigation page. False when the app has no such screen.
     */
    public static boolean openAppLink(Activity activity, Uri uri) {
        ComponentName screen = new ComponentName(activity, IntentUtils.class.getPackage().getName() + "." + uri.getHost());
        try {
            // The lookup throws NameNotFoundException when no activity of that name is registered;
            // the returned info itself is never used.
            activity.getPackageManager().getActivityInfo(screen, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // For the example above, the extra holds /index.html.
        activity.startActivity(new Intent().setComponent(screen).putExtra(NAVIGATION_PAGE, uri.getPath()));
        return true;
    }

    /** The messaging intent for an sms or smsto link. */
    public static Intent createIntent(Uri uri, String scheme) {
        // smsto gets ACTION_SENDTO and every other scheme ACTION_VIEW; the comparison is exact, so
        // SMSTO takes the VIEW branch.
        return new Intent("smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }
}
