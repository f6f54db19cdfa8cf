/*
 * Hosts a WebView screen that shows bundled HTML pages and routes links by scheme. onCreate
 * configures the WebView, picks the first page from an intent extra, saved state or a string
 * resource, and loads ads. UrlClient decides for each link whether the WebView loads it or another
 * app opens it, recording lastUrl so a later about:blank load can replay or reload it. UrlClient
 * and onCreateOptionsMenu share the loading flag and refreshItem to show a progress spinner while
 * pages load. ChromeClient asks for location permission, parking the WebView callback until
 * onRequestPermissionsResult answers it under request code 1.
 */
package com.telbedex.hasrinijufri;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telbedex.hasrinijufri.ads.AdConfig;

import java.lang.reflect.InvocationTargetException;

public class Html84717 extends AndromoActivity {

    // Instance Data
    WebView webView;
    MenuItem refreshItem;
    /**
     * -1 marks the window color as not yet looked up; onCreate fills it from ColorHelper only
     * while it still holds -1.
     */
    int windowColor = -1;
    /**
     * Both location permissions are requested together under request code 1, which
     * onRequestPermissionsResult matches.
     */
    private static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private int pendingRequest = -1;

    // Checks the activity style
    private static StyleChecker themeChecker = new StyleChecker();

    /**
     * When true, handleUrl sends each non-local link to another app instead of the WebView, and
     * sms links skip their own branch and take that external path.
     */
    private boolean externalMode = false;
    /**
     * Set while a page loads, so a menu inflated mid-load can still show the progress spinner.
     */
    private boolean loading = false;
    /**
     * Gates both the WebView geolocation setting in onCreate and the permission flow in
     * ChromeClient; while false, every site's location request is refused.
     */
    private boolean geolocationEnabled = false;
    /**
     * Drives all of the zoom and viewport settings in onCreate at once.
     */
    private boolean zoomEnabled = true;
    /**
     * These hold the WebView's geolocation callback and origin between the permission request and
     * onRequestPermissionsResult, which clears them after answering.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Initialize common activity functionality
        super.onCreate(savedInstanceState);

        if (windowColor == -1) {
            windowColor = ColorHelper.getWindowColor(this);
        }

        // Configure the toolbar
        setToolbarTitle(R.string.Html84717_activity_title);

        // This is used by asynchronous work in the WebView
        CookieSyncManager.createInstance(this);

        // Load WebView and settings
        webView = findViewById(R.id.webView1);
        // ChromeClient answers geolocation prompts and database quota requests; UrlClient decides
        // link routing and tracks load progress.
        webView.setWebChromeClient(new ChromeClient());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new UrlClient());
        webView.getSettings().setJavaScriptEnabled(true);

        // Additional configuration options
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Database storage lives under the app's private data directory, built from the package
        // name.
        webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        // Only supported in Lollipop (API 21) and above
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets secure pages load some mixed content, and third-party
            // cookies are accepted for this WebView only.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        // Only supported API of 8 and above
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
            // setPluginState is only called above ECLAIR_MR1.
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // Whether zoom is enabled
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // Cater for downloads
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent downloadIntent = new Intent(Intent.ACTION_VIEW);
                downloadIntent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    Html84717.this.startActivity(downloadIntent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    IntentUtils.openUrl(webView.getContext(), url);
                }
            }
        });

        // Get navigation page from intent that created this activity
        String navigationPage = "";
        // getStringExtra yields null when the extra is absent, which the check below treats like
        // an empty page.
        Intent currentIntent = getIntent();
        if (currentIntent != null) {
            navigationPage = currentIntent.getStringExtra("com.telbedex.hasrinijufri.NAVIGATION_PAGE");
        }

        // Determine whether to force a navigation page, if saved instance state exists load last state
        if (navigationPage != null && !(navigationPage.equals(""))) {
            String initialPage = "file:///android_asset/Html84717" + navigationPage;
            webView.loadUrl(initialPage);
        } else if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(getString(R.string.Html84717_webview_content));
        }

        // Load Advertisements
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAds(this, contentAdLayout, AdConfig.DEFAULT);
    }

    @Override
    protected void setContentView() {
        // The views onCreate looks up, webView1 and contentAdLayout, come from this layout.
        setContentView(R.layout.webview_main);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html84717_activity_title);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The parent is reachable only when the style check for "material" passes.
        return themeChecker.check(this, "material");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView's back/forward history so onCreate can restore it when no navigation
        // extra overrides it.
        webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    // Calls a no-argument WebView method by name, ignoring it if unavailable
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                // getMethod only finds public methods; any lookup or invocation failure is
                // swallowed, so the lifecycle call carries on without pausing or resuming the
                // WebView.
                WebView.class.getMethod(methodName).invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Pairs with onPause; getInstance works here only because onCreate already ran
        // CookieSyncManager.createInstance.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    protected void onPause() {
        super.onPause();

        invokeWebViewMethod("onPause");

        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);

        // refreshItem stays null until the menu is inflated, which is why startRefreshing and
        // onPageFinished check it; a load that began earlier is caught up through the loading
        // flag.
        refreshItem = menu.findItem(R.id.refresh);
        if (loading) {
            startRefreshing();
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Replaces the refresh icon with an indeterminate progress view; onPageFinished restores the
     * icon by clearing the action view.
     */
    protected final void startRefreshing() {
        if (refreshItem != null) {
            MenuItemCompat.setActionView(refreshItem, R.layout.actionbar_indeterminate_progress);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                if (webView != null) {
                    // The refresh item is consumed even when webView is null, so the superclass
                    // never sees it.
                    webView.reload();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's history; only at its first page does the key reach the
        // superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Configure the WebViewClient to examine URL's as they are loaded
    private final class UrlClient extends WebViewClient {

        /**
         * Last URL the client routed or let load, starting empty; the about:blank case replays or
         * reloads it.
         */
        String lastUrl = "";

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Null or empty URLs are blocked, since handled stays true, and stored as lastUrl
            // without routing.
            boolean handled = true;
            if (url != null && !url.equals("")) {
                final Uri uri = Uri.parse(url);
                handled = handleUrl(view, uri);
            } else {
                lastUrl = url;
            }

            return (handled);
        }

        /**
         * {@inheritDoc}
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Routes the request's Uri straight to handleUrl, without the empty-URL check of the
            // string overload.
            return handleUrl(view, request.getUrl());
        }

        /**
         * Decides how a URL is handled; returns true if the WebView should not load it itself.
         */
        private boolean handleUrl(WebView view, Uri uri) {
            // true tells the WebView not to load the URL. The branches run in order, so app links
            // win over the scheme checks and the scheme checks win over externalMode.
            boolean handled = true;

            // Check for any links that should be opened externally
            final String scheme = uri.getScheme();
            final String urlString = uri.toString();
            // App links go to IntentUtils.openAppLink and never load in the WebView; a toast
            // reports a failed open.
            if (UriUtils.isAppLink(uri))
            {
                if (!IntentUtils.openAppLink(Html84717.this, uri)) {
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)),
                            Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                handled = true;
            } else if ("tel".equals(scheme)) {
                // The launch helpers' return values are not used, so handled stays true and the
                // WebView skips these links even when no app opens them.
                launchIntentWithError(Intent.ACTION_DIAL, IntentFactory.prepareUri(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
            } else if (!externalMode && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                // sms and smsto are routed here only outside externalMode; in externalMode they
                // reach the external branch below.
                launchUriIntent(IntentFactory.prepareUri(uri, 5432), scheme);
            } else if ("mailto".equals(scheme)) {
                launchIntentWithError(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_email_clients_configured);
            } else if ("geo".equals(scheme)) {
                launchIntentWithError(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_app_found_to_open_map_location);
            } else if ("market".equals(scheme)) {
                launchIntentWithError(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5432), R.string.no_app_found_to_open_market_link);
            } else if ("vnd.youtube".equals(scheme)) {
                launchIntentWithError(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5383), R.string.no_app_found_to_open_url);
            } else if (externalMode) {
                Uri externalUri = null;
                String externalUriString = null;

                try {
                    // Local URIs stay in the WebView with handled false; others are converted and
                    // opened elsewhere, with a missing app reported by toast rather than by the
                    // outer catch.
                    if (!UriUtils.isLocalUri(uri)) {
                        externalUri = IntentFactory.toExternalUri(uri);
                        externalUriString = externalUri.toString();
                        try {
                            IntentUtils.openUrl(view.getContext(), externalUriString);
                        } catch (ActivityNotFoundException anfe) {
                            Toast.makeText(
                                    getApplicationContext(),
                                    R.string.no_app_found_to_open_url,
                                    Toast.LENGTH_SHORT).show();
                        }
                        lastUrl = externalUriString;
                        handled = true;
                    } else {
                        lastUrl = urlString;
                        handled = false;
                    }
                } catch (Exception fault) {
                    // The failure toast names the most specific URI available: the original if it
                    // is local, the converted one once it exists, otherwise the original.
                    if (UriUtils.isLocalUri(uri)) {
                        Toast.makeText(
                                getApplicationContext(),
                                getString(R.string.failed_to_open_url, UriUtils.trimForDisplay(UriUtils.getDisplayText(uri))),
                                Toast.LENGTH_SHORT).show();
                        lastUrl = urlString;
                    } else if (externalUri != null) {
                        Toast.makeText(
                                getApplicationContext(),
                                getString(R.string.failed_to_open_url, UriUtils.getDisplayText(externalUri)),
                                Toast.LENGTH_SHORT).show();
                        lastUrl = externalUriString;
                    } else {
                        Toast.makeText(
                                getApplicationContext(),
                                getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)),
                                Toast.LENGTH_SHORT).show();
                        lastUrl = urlString;
                    }
                }
            } else {

                // Cater for internal linking handling
                if ("file:///android_asset/webkit/".equals(urlString)) {
                    handled = false;
                } else if ("about:blank".equalsIgnoreCase(urlString)) {
                    // Re-handle the last URL if it was a link opened by another app, else reload it
                    boolean lastUrlLinkHandled = false;
                    // Worked case: after a tel link, lastUrl holds the dial URI, so a following
                    // about:blank relaunches the dialer; after an ordinary page it reloads that
                    // page. Either way handled stays true and the blank page is not shown.
                    Uri lastUri = Uri.parse(lastUrl);
                    if (lastUri != null) {
                        String lastUriScheme = lastUri.getScheme();
                        if ("andromo".equals(lastUriScheme) || "tel".equals(lastUriScheme) || "mailto".equals(lastUriScheme) || "geo".equals(lastUriScheme) ||
                                "market".equals(lastUriScheme) || "vnd.youtube".equals(lastUriScheme) || "sms".equals(lastUriScheme) ||
                                "smsto".equals(lastUriScheme)) {
                            lastUrlLinkHandled = true;
                        }
                    }
                    if (lastUrlLinkHandled) {
                        handleUrl(view, lastUri);
                    } else {
                        view.loadUrl(lastUrl);
                    }
                } else {
                    // Any other URL is recorded and loaded normally by the WebView.
                    lastUrl = urlString;
                    handled = false;
                }
            }

            return handled;
        }

        /**
         * Builds the intent through IntentUtils for the given scheme; any launch failure shows a
         * toast and returns false.
         */
        private boolean launchUriIntent(Uri uri, String scheme) {

            boolean result = true;
            // lastUrl is set before launching, so a following about:blank can replay this link
            // even when the launch fails.
            lastUrl = uri.toString();
            try {
                Intent intent = IntentUtils.createIntent(uri, scheme);
                Html84717.this.startActivity(intent);
            } catch (Exception e) {
                result = false;
                Toast.makeText(
                        getApplicationContext(),
                        R.string.no_app_found_to_open_url,
                        Toast.LENGTH_SHORT).show();
            }

            return (result);
        }

        /**
         * Starts an intent with the given action and URI; on failure it shows the given message,
         * and a resource id of 0 suppresses the toast.
         */
        private boolean launchIntentWithError(String action, Uri uri, int failureMessageResId) {

            boolean result = true;
            lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                Html84717.this.startActivity(intent);
            } catch (Exception e) {
                result = false;
                if (failureMessageResId != 0) {
                    Toast.makeText(
                            getApplicationContext(),
                            failureMessageResId,
                            Toast.LENGTH_SHORT).show();
                }
            }

            return (result);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Marks loading before startRefreshing, so a menu inflated later in this load also
            // shows the spinner.
            loading = true;
            startRefreshing();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            loading = false;

            if (refreshItem != null) {
                MenuItemCompat.setActionView(refreshItem, null);
            }
            // Flushes cookies once per finished page, in addition to the periodic sync started in
            // onResume.
            CookieSyncManager.getInstance().sync();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onLoadResource(WebView view, String url) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            // Returning the default response lets the WebView fetch each resource itself.
            return super.shouldInterceptRequest(view, url);

        }

    }

    // Configure WebChromeClient implementation
    private final class ChromeClient extends WebChromeClient {

        /**
         * {@inheritDoc}
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // Both permissions must be granted; the origin is then allowed, and the false third
            // argument keeps the WebView from retaining the decision.
            if (geolocationEnabled) {
                if (android.support.v4.content.ContextCompat.checkSelfPermission(Html84717.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        android.support.v4.content.ContextCompat.checkSelfPermission(Html84717.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    callback.invoke(origin, true, false);
                } else {

                    // Request the geolocation permission
                    pendingGeoCallback = callback;
                    // The answer arrives asynchronously, so the callback and origin are parked for
                    // onRequestPermissionsResult or the dialog listeners below.
                    pendingGeoOrigin = origin;
                    // If either permission needs a rationale, a dialog explains first; OK asks the
                    // system under code 1, while Cancel or dismissing refuses the site.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html84717.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(Html84717.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

                        // Explain why we're requesting the permission
                        final String explanation = getString(R.string.location_permission_request);
                        final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Html84717.this, locationPermissions, 1);
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                        break;
                                }
                            }
                        };
                        final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            }
                        };

                        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html84717.this);
                        builder.setMessage(explanation).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).setOnCancelListener(cancelListener);
                        builder.create().show();
                    } else {

                        // Just ask for the permission
                        ActivityCompat.requestPermissions(Html84717.this, locationPermissions, 1);
                    }
                }
            } else {

                // Just turn off geolocation for this site
                callback.invoke(origin, false, false);
            }
        }

        /**
         * {@inheritDoc}
         */
        @SuppressWarnings("deprecation")
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                                            long currentQuota, long estimatedSize,
                                            long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants double the estimated size; for example an estimate of 5 MB yields a 10 MB
            // quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }
    }

    // Callback for Runtime Permission
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Code 1 is the geolocation request; without a pending callback it falls through
                // to default and the superclass handles it.
                if (pendingGeoCallback != null && pendingGeoOrigin != null) {
                    boolean granted = true;
                    // Granted only if the results are non-empty and every one is granted:
                    // {GRANTED, DENIED} gives false, and an empty array gives false too.
                    if (grantResults.length > 0) {
                        for (int grantResult : grantResults) {
                            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                                granted = false;
                                break;
                            }
                        }
                    } else {
                        granted = false;
                    }
                    pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);

                    // Cleared after answering, so a later code-1 result with nothing pending falls
                    // through to the superclass.
                    pendingGeoCallback = null;
                    pendingGeoOrigin = null;
                    break;
                }
                // No pending geolocation request: let the superclass handle it
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

}
