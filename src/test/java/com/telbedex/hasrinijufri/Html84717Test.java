/*
 * Robolectric tests for the launcher screen Html84717. The helpers start activities the way
 * Android would, either from an intent's component or from the launcher entry, and idle the main
 * looper so posted work has run before any assertion; LinkHandlingTest and
 * DetachingRecyclerViewTest reuse them. The tests cover the title and first page, the action bar
 * and analytics, the ad banner, the refresh item, back-key history, the web chrome callbacks,
 * permission results, and the state restored after recreation.
 */
package com.telbedex.hasrinijufri;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbedex.hasrinijufri.stubs.Analytics;
import com.telbedex.hasrinijufri.stubs.BannerAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class Html84717Test {

    /** Starts the activity an intent names, as Android does. */
    static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        // This throws NullPointerException for an intent without a component, and asSubclass
        // throws ClassCastException when the class is not an Activity.
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the screen is fully
        // showing when it returns.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        // Anything posted to the main looper during setup has run before the caller looks at the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The app as the launcher starts it: the manifest's MAIN/LAUNCHER activity. */
    static ActivityController<? extends Activity> launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the MAIN/LAUNCHER activity; a null result would make
        // start throw.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    static Html84717 launched() throws Exception {
        // The cast fails if the launcher activity is not Html84717.
        return (Html84717) launch().get();
    }

    @Test
    public void launchShowsTitleAndLoadsFirstPage() throws Exception {
        Html84717 activity = launched();

        // On launch the bar must read HTML Archive and the WebView must point at the packaged
        // index.html.
        assertEquals("HTML Archive", activity.getSupportActionBar().getTitle());
        assertEquals("file:///android_asset/Html84717/index.html", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void frameFollowsTheScreensSettings() throws Exception {
        Html84717 activity = launched();

        ActionBar actionBar = activity.getSupportActionBar();
        assertTrue(actionBar.isShowing());
        // The up arrow flag must match whatever the screen reports, true or false, since
        // AndromoActivity.onCreate sets it from isParentReachable.
        assertEquals(activity.isParentReachable(), (actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // SCREEN_VIEWS is a static list that keeps growing across tests in the same run, so only
        // its last entry, {type, title}, is checked.
        assertArrayEquals(new String[] {"HTML Archive", "HTML Archive"}, Analytics.SCREEN_VIEWS.get(Analytics.SCREEN_VIEWS.size() - 1));

        // Up with no parent screen closes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adBannerShowsInContentAdLayout() throws Exception {
        Html84717 activity = launched();

        // Exactly one child: a second banner added to the layout would make the count 2.
        LinearLayout ads = activity.findViewById(R.id.contentAdLayout);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof BannerAdView);
        assertEquals("Ad", ((TextView) ads.getChildAt(0)).getText().toString());
    }

    @Test
    public void refreshShowsProgressWhileLoadingAndReloads() throws Exception {
        Html84717 activity = launched();
        ShadowWebView web = shadowOf(activity.webView);
        WebViewClient client = web.getWebViewClient();

        // The client's callbacks are called directly, because Robolectric's WebView performs no
        // page load of its own.
        client.onPageStarted(activity.webView, "file:///android_asset/Html84717/index.html", null);
        // While a page loads, the refresh item's action view is a ProgressBar; onPageFinished sets
        // it back to null.
        assertTrue(activity.refreshItem.getActionView() instanceof ProgressBar);
        client.onPageFinished(activity.webView, "file:///android_asset/Html84717/index.html");
        assertNull(activity.refreshItem.getActionView());

        // The count is compared before and after, so reloads made earlier do not matter;
        // clickMenuItem returns whether the screen handled the item.
        int reloads = web.getReloadInvocations();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
        assertEquals(reloads + 1, web.getReloadInvocations());
    }

    @Test
    public void backWalksHistoryThenLeaves() throws Exception {
        Html84717 activity = launched();
        ShadowWebView web = shadowOf(activity.webView);
        // With two entries the WebView can go back exactly once.
        web.pushEntryToHistory("file:///android_asset/Html84717/index.html");
        web.pushEntryToHistory("file:///android_asset/Html84717/second.html");

        pressBack(activity);
        // The first back goes back in the WebView history instead of closing the screen.
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        pressBack(activity);
        // On the second back only one entry is left, so goBack is not called again and the screen
        // finishes instead.
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    /**
     * Both key down and key up are sent, because Activity acts on back at key up; idling then runs
     * anything the press posted.
     */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records the permission result that reaches it through the activity. */
    public static class PermissionFragment extends Fragment {
        /**
         * Null until a result arrives.
         */
        int[] results;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            results = grantResults;
        }
    }

    @Test
    public void sitePermissionsQuotaAndPermissionResults() throws Exception {
        Html84717 activity = launched();
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();

        final Boolean[] allowed = {null};
        // The geolocation prompt is answered at once with allow set to false.
        chrome.onGeolocationPermissionsShowPrompt("https://example.org/", (origin, allow, retain) -> allowed[0] = allow);
        assertEquals(Boolean.FALSE, allowed[0]);

        final long[] quota = {0};
        // The arguments are url, database id, current quota 0, estimated size 5242880 and total
        // quota 0; the screen must answer with a new quota of 10485760 bytes.
        chrome.onExceededDatabaseQuota("https://example.org/", "db", 0, 5242880, 0, newQuota -> quota[0] = newQuota);
        assertEquals(10485760, quota[0]);

        // With no location request pending, a result goes on to the superclass, which hands it
        // to the fragment that asked.
        PermissionFragment fragment = new PermissionFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "asker").commitNow();
        String[] camera = {Manifest.permission.CAMERA};
        // The support FragmentActivity folds the fragment's index into the request code, so the
        // code actually used is read back from the shadow instead of being taken as 1.
        fragment.requestPermissions(camera, 1);
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        // Calling this directly plays the system's reply to that request.
        activity.onRequestPermissionsResult(requestCode, camera, new int[] {PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(new int[] {PackageManager.PERMISSION_GRANTED}, fragment.results);
    }

    @Test
    public void lifecyclePausesResumesAndRestoresState() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        Html84717 activity = (Html84717) controller.get();
        // The screen's onResume must reach its WebView; pause is checked after controller.pause().
        assertTrue(shadowOf(activity.webView).wasOnResumeCalled());
        // Adding a tagged fragment here checks that fragment state also survives recreation.
        activity.getSupportFragmentManager().beginTransaction().add(new PermissionFragment(), "asker").commitNow();
        controller.pause();
        assertTrue(shadowOf(activity.webView).wasOnPauseCalled());

        // Pushed while paused, so the state saved during recreation holds second.html as the
        // current page.
        shadowOf(activity.webView).pushEntryToHistory("file:///android_asset/Html84717/second.html");
        // recreate() saves instance state, destroys this instance and builds a new one from the
        // saved bundle.
        controller.recreate();

        Html84717 recreated = (Html84717) controller.get();
        // The new WebView must hold restored history with second.html current, not a fresh load of
        // index.html.
        assertNotNull(recreated.webView.copyBackForwardList().getCurrentItem());
        assertEquals("file:///android_asset/Html84717/second.html", recreated.webView.getUrl());
        assertNotNull(recreated.getSupportFragmentManager().findFragmentByTag("asker"));
    }
}
