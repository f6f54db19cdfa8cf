/*
 * Calls the launched screen's WebViewClient.shouldOverrideUrlLoading directly and checks what each
 * kind of link does. Ordinary web links stay in the WebView, and app links start a screen of this
 * app. Tel, sms, mail, map, market and video links start other apps, or show a toast when no app
 * can take them. A fresh screen is launched before each test, and started intents are read in
 * order from the ShadowActivity queue; downloads go through the WebView's DownloadListener.
 */
package com.telbedex.hasrinijufri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LinkHandlingTest {

    private Html84717 activity;
    private ShadowActivity screen;

    @Before
    public void launch() throws Exception {
        activity = Html84717Test.launched();
        screen = shadowOf(activity);
    }

    private boolean follow(String url) {
        // True means the screen handled the link itself; false lets the WebView load it.
        return shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, url);
    }

    private void assertStarted(String action, String uri) {
        // getNextStartedActivity removes the intent it returns, so each call reads the next one,
        // and null means nothing more was started.
        Intent intent = screen.getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    private void noAppTakesAnything() {
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for any intent
        // no registered activity resolves, which is how the no-app branches are reached.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @Test
    public void ordinaryLinksLoadInTheWebViewAndAboutBlankReloadsThem() {
        assertFalse(follow("https://example.org/page.html"));
        assertNull(screen.getNextStartedActivity());

        // about:blank repeats the previous link, so the web page from the line above is loaded
        // again.
        assertTrue(follow("about:blank"));
        assertEquals("https://example.org/page.html", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void appLinkOpensTheNamedScreenAtItsPage() throws Exception {
        // The host names the screen class Html84717, and the path /index.html becomes its
        // navigation page.
        assertTrue(follow("andromo://Html84717/index.html"));

        // The started intent is launched the way Android would, and the new screen must load that
        // path from its asset folder.
        Html84717 opened = (Html84717) Html84717Test.start(screen.getNextStartedActivity()).get();
        assertEquals("file:///android_asset/Html84717/index.html", shadowOf(opened.webView).getLastLoadedUrl());
    }

    @Test
    public void appLinkToMissingScreenShowsFailure() {
        // No screen class NoSuchScreen exists. The link still counts as handled, nothing is
        // started, and a toast shows failed_to_open_url filled with the full link.
        assertTrue(follow("andromo://NoSuchScreen/index.html"));

        assertNull(screen.getNextStartedActivity());
        assertEquals(activity.getString(R.string.failed_to_open_url, "andromo://NoSuchScreen/index.html"),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void telLinkDialsAndAboutBlankDialsAgain() {
        assertTrue(follow("tel://555-0100"));
        // The dial intent carries tel:555-0100, the same number without the two slashes.
        assertStarted(Intent.ACTION_DIAL, "tel:555-0100");

        assertTrue(follow("about:blank"));
        // about:blank after a dial link dials the same number again.
        assertStarted(Intent.ACTION_DIAL, "tel:555-0100");
    }

    @Test
    public void messagingMailMapMarketAndVideoLinksStartTheirApps() {
        // Each link is paired with the action its intent must carry, and the intent's data must be
        // the link unchanged; only smsto uses SENDTO.
        String[][] cases = {
                {"sms:555-0100", Intent.ACTION_VIEW},
                {"smsto:555-0100", Intent.ACTION_SENDTO},
                {"mailto:someone@example.org", Intent.ACTION_VIEW},
                {"geo:52.1,4.3", Intent.ACTION_VIEW},
                {"market://details?id=org.example", Intent.ACTION_VIEW},
                {"vnd.youtube:abc123", Intent.ACTION_VIEW},
        };
        for (String[] link : cases) {
            // The link doubles as the assertion message, so a failure names the case.
            assertTrue(link[0], follow(link[0]));
            assertStarted(link[1], link[0]);
        }
    }

    @Test
    public void linksWithNoAppShowTheirOwnMessage() {
        // From here on every start fails, so each link must fall back to its own toast.
        noAppTakesAnything();
        // sms and video links share the generic no_app_found_to_open_url message; the others each
        // have their own.
        Object[][] cases = {
                {"tel:555-0100", R.string.dialer_not_available},
                {"sms:555-0100", R.string.no_app_found_to_open_url},
                {"mailto:someone@example.org", R.string.no_email_clients_configured},
                {"geo:52.1,4.3", R.string.no_app_found_to_open_map_location},
                {"market://details?id=org.example", R.string.no_app_found_to_open_market_link},
                {"vnd.youtube:abc123", R.string.no_app_found_to_open_url},
        };
        for (Object[] link : cases) {
            assertTrue(follow((String) link[0]));
            assertEquals((String) link[0], activity.getString((Integer) link[1]), ShadowToast.getTextOfLatestToast());
            // The reset keeps the next case from passing by reading this case's toast.
            ShadowToast.reset();
        }
    }

    @Test
    public void downloadViewsByMimeTypeElseOpensTheUrl() {
        String url = "https://example.org/files/report.pdf";
        // The arguments are url, user agent, content disposition, mime type and content length.
        shadowOf(activity.webView).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 100);
        Intent download = screen.getNextStartedActivity();
        // The first attempt views the URL with the mime type set, so an app registered for PDFs
        // can take it.
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("application/pdf", download.getType());
        assertEquals(url, download.getDataString());

        // Only a browser is installed: no app takes the PDF, so the URL itself is opened.
        noAppTakesAnything();
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        // The browser's filter takes VIEW for https with the default category and no mime type, so
        // it matches the plain URL intent but not the typed one.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);

        shadowOf(activity.webView).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 100);
        // The intent read here is the fallback: the same URL with no type.
        Intent opened = screen.getNextStartedActivity();
        assertEquals(url, opened.getDataString());
        assertNull(opened.getType());
    }
}
