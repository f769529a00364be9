/*
 * Hosts a web app in a WebView and adds native features around it: edge-to-edge insets, a
 * JavaScript bridge for saving, copying and sharing images and posting notifications, camera and
 * file-chooser support, and in-app updates. Loading goes through loadApp, which opens a warmup
 * page; when that page finishes, onPageFinished loads the real page. The isErrorShowing flag and
 * showError decide whether the WebView or the error view is visible. Update handling starts in
 * checkForUpdate and asks Google Play for update info. A server check then picks a forced or an
 * optional flow, and a server-only dialog is the fallback when Play fails. Permission and activity
 * results return through launchers registered in onCreate, and each launcher is routed to its own
 * handler.
 */
package com.galmeren.play;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ActivityOutcome;
import unnamed.BackCallback;
import unnamed.CompatActivity;
import unnamed.CompatContextListener;
import unnamed.CompatDialog;
import unnamed.CompatStateProvider;
import unnamed.DialogBuilder;
import unnamed.DialogParams;
import unnamed.ExpandedTextStyle;
import unnamed.FailureListener;
import unnamed.InsetValues;
import unnamed.InsetsSnapshot;
import unnamed.InstallListenerRegistry;
import unnamed.InstallStateImpl;
import unnamed.InstallStateListener;
import unnamed.MainThreadExecutors;
import unnamed.NotificationBuilder;
import unnamed.NotificationPoster;
import unnamed.PermissionChecks;
import unnamed.PlayServiceCall;
import unnamed.PlayServiceConnection;
import unnamed.ResultContract;
import unnamed.ResultLauncher;
import unnamed.SuccessListener;
import unnamed.TaskListenerEntry;
import unnamed.TaskListenerQueue;
import unnamed.TaskSource;
import unnamed.UpdateInfo;
import unnamed.UpdateManager;
import unnamed.UpdateManagerFactory;
import unnamed.UpdateManagerImpl;
import unnamed.UpdateOptions;
import unnamed.UpdateService;
import unnamed.UpdateTask;
import unnamed.ViewInsetsHelper;

public class MainActivity extends CompatActivity {

    /**
     * Shared by createNotificationChannel and AndroidBridge.showNotification. A bridge
     * notification only appears on a channel that exists, so both places must keep using the same
     * ID.
     */
    static final String NOTIF_CHANNEL_ID = "lottery369_app";
    /**
     * Static, so it keeps its value when the activity is recreated (for example on rotation)
     * within the same process. A new process starts again at false and checks Google Play once
     * more.
     */
    private static boolean sUpdateChecked = false;

    private WebView webView;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private LinearLayout errorView;
    private Button retryButton;

    /**
     * Holds the WebView's file callback between onShowFileChooser and handleFileChooserResult.
     * Each callback is answered exactly once, with null on cancel or failure, and the field is
     * cleared as soon as it is answered.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private ResultLauncher fileChooserLauncher;
    /**
     * Set only by showError and cleared by onPageStarted and loadApp. onPageFinished reads it so
     * that a page that finishes after a main-frame error does not bring the WebView back over the
     * error view.
     */
    private boolean isErrorShowing = false;

    // ── Google Play In-App Updates ─────────────────────────────────────────
    private UpdateManager appUpdateManager;
    /**
     * Receives the result of the Play update screen started by startPlayUpdate and
     * resumePlayUpdate; the result is handled in handleUpdateFlowResult.
     */
    private ResultLauncher updateFlowLauncher;
    private boolean forceUpdateMode = false;   // true while an immediate (forced) Play update flow runs

    // ── Permission launchers ───────────────────────────────────────────────
    private ResultLauncher notifPermLauncher;              // POST_NOTIFICATIONS (Android 13+)
    private ResultLauncher cameraPermLauncher;             // Camera for WebView video capture
    /**
     * The WebView camera request that is waiting while the system permission dialog is open.
     * handleWebPermissionResult grants or denies it and then clears the field.
     */
    private PermissionRequest pendingWebPermRequest;

    /**
     * Kept so that showRestartPrompt can avoid stacking a second copy and onDestroy can dismiss
     * the dialog before the activity goes away.
     */
    private CompatDialog restartDialog;

    /**
     * Both registrations happen at construction, before onCreate runs, so the saved-state provider
     * and the context listener are in place when state is restored.
     */
    public MainActivity() {
        getSavedStateRegistry().registerProvider("androidx:appcompat", new CompatStateProvider(this));
        addOnContextAvailableListener(new CompatContextListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize permission launchers (must be before any permission request)
        notifPermLauncher   = registerForActivityResult(new ResultContract(1), this::handleNotificationPermissionResult);
        // The notification and camera launchers use the same contract kind but different handlers,
        // so each permission answer reaches the code that asked for it.
        cameraPermLauncher  = registerForActivityResult(new ResultContract(1), this::handleWebPermissionResult);
        updateFlowLauncher  = registerForActivityResult(new ResultContract(3), this::handleUpdateFlowResult);

        // The chooser's result goes to handleFileChooserResult, which turns the returned Intent
        // into the Uri array that mFilePathCallback expects.
        fileChooserLauncher = registerForActivityResult(
            new ResultContract(2),
            this::handleFileChooserResult
        );

        // Make content draw edge-to-edge: full-screen behind nav bar + status bar
        Window window = getWindow();
        // Both branches turn off decor fitting so content draws under the system bars; only the
        // older branch also adds the layout-stable flag to the existing UI visibility bits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Android 15+
            window.setDecorFitsSystemWindows(false);
        } else {
            // Older versions — also set the layout-stable flag
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setDecorFitsSystemWindows(false);
        }
        // No contrast scrim behind the status bar; keep it behind the navigation bar
        window.setStatusBarContrastEnforced(false);
        window.setNavigationBarContrastEnforced(true);

        // The layout has to be inflated before the findViewById calls below, or they would return
        // null.
        setContentView(R.layout.activity_main);

        // Apply insets as padding on the root view
        View root = findViewById(android.R.id.content);
        // Padding from applyWindowInsets keeps the edge-to-edge content clear of the system bars.
        ViewInsetsHelper.setInsetsListener(root, MainActivity::applyWindowInsets);

        // Initialize views
        webView    = findViewById(R.id.webView);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        progressBar  = findViewById(R.id.progressBar);
        errorView    = findViewById(R.id.errorView);
        retryButton  = findViewById(R.id.retryButton);

        // The WebView clients are installed here, before any loadUrl below, so the warmup
        // redirect, progress and error handling are active for the first load.
        setupWebView();
        setupSwipeRefresh();
        setupRetryButton();
        setupBackPress();

        // Create notification channel
        createNotificationChannel();

        // Create update notifier channel and request notification permission
        UpdateNotifier.createChannel(this);
        // On Android 13 and later this may open the permission dialog. The exact-alarm prompt then
        // comes from the result handler instead of running right away.
        requestNotificationPermission();

        // Schedule periodic update checks
        UpdateCheckWorker.schedule(this);

        // Result notification channel + result check worker
        ResultNotifier.createChannel(this);
        ResultCheckWorker.schedule(this);

        // Load content
        if (savedInstanceState != null) {
            // Restore previous state
            webView.restoreState(savedInstanceState);
        } else {
            // Check for deep-link in launching intent
            String deepLink = getIntent().getStringExtra("open_url");
            // A deep link is used only when it is non-empty and passes isTrustedUrl. It is loaded
            // directly and skips the warmup page; anything else falls back to the normal start.
            if (deepLink != null && !deepLink.isEmpty() && isTrustedUrl(deepLink)) {
                webView.loadUrl(deepLink);
            } else {
                loadApp();
            }
        }

        // Register auto-updater, then (once per session) trigger Google Play check
        checkForUpdate();
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in checkForUpdate. It locks the manager and then the
        // registry in the same order, and removes the same final installListener instance that was
        // added there.
        if (appUpdateManager != null) {
            UpdateManagerImpl manager = (UpdateManagerImpl) appUpdateManager;
            synchronized (manager) {
                InstallListenerRegistry registry = manager.listenerRegistry;
                synchronized (registry) {
                    registry.logger.info("unregisterListener");
                    if (installListener == null) {
                        throw new NullPointerException("Unregistered Play Core listener should not be null.");
                    }
                    registry.listeners.remove(installListener);
                    registry.refreshReceiver();
                }
            }
        }
        // A restart prompt still on screen is closed so that it does not outlive this activity.
        if (restartDialog != null) {
            restartDialog.dismiss();
        }
        // The WebView is destroyed before super.onDestroy; after this point no other method here
        // may touch webView.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String deepLink = intent.getStringExtra("open_url");
        // Uses the same rule as the launch path in onCreate. A missing, empty or untrusted extra
        // leaves the current page untouched.
        if (deepLink != null && !deepLink.isEmpty() && isTrustedUrl(deepLink)) {
            webView.loadUrl(deepLink);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // Writes in-memory cookies to persistent storage while the app is in the background, so a
        // session survives if the process is killed.
        CookieManager.getInstance().flush();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        // Runs on every return to the foreground to catch an update that finished downloading, or
        // a forced flow that was interrupted, while the app was away.
        resumePlayUpdate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with webView.restoreState in onCreate, which reloads the WebView history after
        // recreation instead of starting again at the warmup page.
        webView.saveState(outState);
    }

    // -----------------------------------------------------------------------
    // INITIALISATION
    // -----------------------------------------------------------------------

    private static InsetsSnapshot applyWindowInsets(View v, InsetsSnapshot insets) {
        // The insets for the type mask passed here are applied as padding on the content root, so
        // all children are laid out inside them.
        InsetValues padding = insets.impl.insetsOf(647);
        v.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        // Returning CONSUMED stops the same insets from being applied again further down the view
        // tree.
        return InsetsSnapshot.CONSUMED;
    }

    /**
     * Configures settings, cookies, look, the JavaScript bridge and both clients. It must run
     * before the first loadUrl.
     */
    private void setupWebView() {
        WebSettings settings = webView.getSettings();

        // JavaScript & DOM storage
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // Block file:// access — WebView never needs local filesystem
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Lets media start playing without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);

        // Performance & rendering
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Mixed content: compatibility mode
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setTextZoom(100);
        settings.setOffscreenPreRaster(true);

        // User-Agent: append app identifier
        settings.setUserAgentString(
            settings.getUserAgentString() + " Lottery369App/1.0");

        // Cookie persistence
        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookies are accepted for this one WebView, not for the app globally.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        // Smooth hardware-accelerated rendering
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

        // Block overscroll glow (feels like native app)
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        // Scroll indicator customization
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // Background
        webView.setBackgroundColor(0xFF04173A); // match app dark bg

        // JavaScript bridge for copy-image and shareImage
        AndroidBridge bridge = new AndroidBridge(this);
        // Expose as both names so JS can use either Android.* or NativeBridge.*
        webView.addJavascriptInterface(bridge, "Android");
        // The same bridge object is exposed under both names, so a call through either name
        // reaches the same methods and the same context.
        webView.addJavascriptInterface(bridge, "NativeBridge");

        // WebViewClient: handle navigation, errors
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false keeps a navigation inside the WebView; returning true cancels it
                // there.
                String url     = request.getUrl().toString();
                String reqHost = request.getUrl().getHost();
                // The app host is parsed from the fixed app page URL, so only links on that exact
                // host stay in the WebView.
                String appHost = Uri.parse("https://webapp.example/app/index.php").getHost();

                if (reqHost != null && reqHost.equals(appHost)) {
                    return false; // allow in-WebView navigation for our own domain
                }
                // Open external URLs in browser
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception ignored) {}
                // Always true for foreign hosts, even when no app can open the link and the
                // exception is swallowed, so the WebView itself never loads them.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                // Clearing the flag here matters for ordering. On a failed load, onPageStarted
                // clears it, then onReceivedError calls showError and sets it, and finally
                // onPageFinished sees it set and leaves the error view showing.
                isErrorShowing = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Warmup page finished: navigate to the real page now
                if (url != null && url.contains("warmup.php")) {
                    view.loadUrl("https://webapp.example/app/index.php");
                    return; // don't hide progress or spinner yet
                }
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                // Only a load with no main-frame error brings the WebView back and hides the error
                // view.
                if (!isErrorShowing) {
                    webView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only handle main-frame errors (not sub-resource failures)
                if (request.isForMainFrame()) {
                    showError();
                }
            }

        });

        // WebChromeClient: file upload support + progress updates
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the bar once progress reaches 100. Showing it again is left to
                // onPageStarted.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // As soon as video capture is among the requested resources, only video capture is
                // handled and the method returns. Any other resources in the same request are not
                // granted.
                for (String res : request.getResources()) {
                    if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(res)) {
                        // Check if CAMERA permission is already granted
                        if (PermissionChecks.checkSelfPermission(MainActivity.this,
                                "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                            // Grants just the video resource, so audio in the same request is left
                            // ungranted.
                            request.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE});
                        } else {
                            // Ask user once, then re-evaluate on result
                            pendingWebPermRequest = request;
                            cameraPermLauncher.launch("android.permission.CAMERA");
                        }
                        return;
                    }
                }
                // Decline other permissions (e.g. microphone, geolocation)
                request.deny();
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // A callback that is still open is answered with null before being replaced, so
                // the earlier request is closed out and not left hanging.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }
                mFilePathCallback = filePathCallback;

                try {
                    Intent intent = fileChooserParams.createIntent();
                    fileChooserLauncher.launch(Intent.createChooser(intent, getString(R.string.choose_file)));
                } catch (Exception e) {
                    // If the chooser intent cannot be built or launched, the callback is answered
                    // with null and false is returned, which tells the WebView the chooser did not
                    // open.
                    mFilePathCallback = null;
                    filePathCallback.onReceiveValue(null);
                    return false;
                }
                // Returning true means this activity now owns the callback until
                // handleFileChooserResult answers it.
                return true;
            }
        });
    }

    /**
     * Because pull-to-refresh is disabled, the setRefreshing(false) calls elsewhere only reset a
     * spinner that never starts.
     */
    private void setupSwipeRefresh() {
        // Pull-to-refresh is disabled
        swipeRefresh.setEnabled(false);
    }

    private void setupRetryButton() {
        // Retry runs the full loadApp path, including the network check and the warmup page.
        retryButton.setOnClickListener(v -> loadApp());
    }

    private void setupBackPress() {
        // Override system back: navigate WebView history, then exit
        getOnBackPressedDispatcher().addCallback(this,
            new BackCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    // Back first walks the WebView history, one page per press.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        // With no history left, this callback is disabled and back is dispatched
                        // again, so the next handler, by default the one that finishes the
                        // activity, takes over.
                        setEnabled(false);
                        getOnBackPressedDispatcher().dispatchBack();
                    }
                }
            }
        );
    }

    // -----------------------------------------------------------------------
    // WEB ACTIONS
    // -----------------------------------------------------------------------

    private void loadApp() {
        // Without a usable network the error view is shown at once and nothing is loaded.
        if (!isNetworkAvailable()) {
            showError();
            return;
        }
        // Resets the error state and shows the WebView before loading, so a retry from the error
        // screen switches straight back.
        isErrorShowing = false;
        webView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);

        // Load warmup.php first; onPageFinished then loads the real page.
        webView.loadUrl("https://webapp.example/app/warmup.php");
    }

    private void showError() {
        isErrorShowing = true;
        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        // No active network, or no capabilities for it, counts as offline.
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) return false;
        // Only Wi-Fi, cellular and Ethernet count. A network reporting only other transports, such
        // as Bluetooth, makes this return false.
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            || caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
    }

    /**
     * Returns true only for http(s) URLs whose host matches the app's host (case-insensitive).
     * Blocks javascript:, file://, data:, intent:, and all off-domain URLs.
     */
    private boolean isTrustedUrl(String rawUrl) {
        try {
            Uri u = Uri.parse(rawUrl);
            String scheme = u.getScheme();
            // http/https only — no javascript:, no file://, no data:
            if (scheme == null ||
               (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")))
                return false;
            // For example, an https URL whose host is the app host in mixed case passes. A
            // javascript: or intent: URL fails on the scheme, and a URL with no host fails on the
            // null check.
            String host    = u.getHost();
            String appHost = Uri.parse("https://webapp.example/app/index.php").getHost();
            return host != null && host.equalsIgnoreCase(appHost);
        } catch (Exception e) {
            return false;
        }
    }

    // -----------------------------------------------------------------------
    // AUTO-UPDATER LOGIC
    // -----------------------------------------------------------------------

    private void checkForUpdate() {
        // Register listener for update state changes (download progress, completion)
        appUpdateManager = UpdateManagerFactory.create(this);
        // A new manager is created on every onCreate. The same listener is registered on it here
        // and removed from it in onDestroy, so registrations do not pile up across recreations.
        UpdateManagerImpl manager = (UpdateManagerImpl) appUpdateManager;
        synchronized (manager) {
            InstallListenerRegistry registry = manager.listenerRegistry;
            synchronized (registry) {
                registry.logger.info("registerListener");
                if (installListener == null) {
                    throw new NullPointerException("Registered Play Core listener should not be null.");
                }
                registry.listeners.add(installListener);
                registry.refreshReceiver();
            }
        }

        // Google Play check once per session (static flag survives activity recreation)
        if (!sUpdateChecked) {
            // The flag is set before the check starts, so a failed or slow Play query is not
            // repeated by a recreated activity in the same process.
            sUpdateChecked = true;
            checkPlayUpdate();
        }
    }

    /** Queries Google Play for update info; falls back to the server check on failure. */
    private void checkPlayUpdate() {
        // Does nothing until checkForUpdate has created the manager.
        if (appUpdateManager == null) return;
        UpdateTask task = ((UpdateManagerImpl) appUpdateManager).requestUpdateInfo();
        // Success and failure entries are queued on the same task and both run on the main thread.
        // The success entry passes the result to handlePlayUpdateInfo; the failure entry passes
        // the exception to handlePlayUpdateFailure.
        TaskListenerQueue queue = task.listenerQueue;
        queue.enqueue(new TaskListenerEntry(MainThreadExecutors.MAIN_THREAD,
            (SuccessListener) info -> handlePlayUpdateInfo((UpdateInfo) info)));
        // notifyListeners follows each enqueue so that each newly added entry gets dispatched.
        task.notifyListeners();
        queue.enqueue(new TaskListenerEntry(MainThreadExecutors.MAIN_THREAD,
            (FailureListener) this::handlePlayUpdateFailure));
        task.notifyListeners();
    }

    /**
     * Callback while UpdateFlow is active.
     * When the download is complete (DOWNLOADED), prompt user to restart.
     */
    private final InstallStateListener installListener = state -> {
        // Install status 11 is the same value that handlePlayUpdateInfo and resumePlayUpdate test
        // before calling showRestartPrompt, so all three routes lead to the same prompt.
        if (((InstallStateImpl) state).installStatus == 11 /* InstallStatus.DOWNLOADED */) {
            showRestartPrompt();
        }
    };

    /**
     * Called with the update info from Google Play.
     * If an update is available, the server decides whether it is mandatory
     * (immediate flow) or optional (flexible flow).
     */
    private void handlePlayUpdateInfo(UpdateInfo info) {
        // Play can answer after the activity is closing; in that case nothing is shown.
        if (isFinishing() || isDestroyed()) return;

        // Already downloaded — don't call startUpdateFlow again
        if (info.installStatus == 11 /* InstallStatus.DOWNLOADED */) {
            // A download that has already finished goes straight to the restart prompt, without
            // starting a second flow.
            showRestartPrompt();
            return;
        }

        int availability = info.updateAvailability;

        // When Play reports availability 2, the server decides the mode. If the server reports no
        // update, a flexible flow starts. If it reports one, its mandatory flag chooses immediate
        // (true) or flexible (false).
        if (availability == 2 /* UPDATE_AVAILABLE */) {
            UpdateChecker.check(UpdateChecker.apiUrl(), 3,
                new UpdateChecker.Callback() {
                @Override public void onNoUpdate() {
                    startPlayUpdate(info, false);
                }
                @Override public void onUpdateAvailable(String vn, String url, boolean mand, String cl) {
                    startPlayUpdate(info, mand);
                }
            });
            return;
        }

        // Availability 1 clears any update notification. Every other availability value does
        // nothing.
        if (availability == 1 /* UPDATE_NOT_AVAILABLE */) {
            UpdateNotifier.cancel(this);
        }
    }

    /** Called when Play Core is unavailable (non-Play distribution, emulator, etc.). */
    private void handlePlayUpdateFailure(Exception e) {
        // Fall back to legacy server-driven updater
        legacyServerUpdateCheck();
    }

    /** Starts a Play IMMEDIATE or FLEXIBLE update flow. */
    private void startPlayUpdate(UpdateInfo info, boolean immediate) {
        // The server callback may arrive after the activity is gone, so this guard is checked
        // again here.
        if (isFinishing() || isDestroyed()) return;
        int type = immediate ? 1 /* IMMEDIATE */ : 0 /* FLEXIBLE */;
        // Verify Google actually offers the requested type; fall back if not
        if (info.pendingIntentFor(UpdateOptions.newBuilder(type).build()) == null) {
            // Example: an immediate update is requested, but Play gives no intent for type 1 and
            // does give one for type 0. The flow then switches to flexible and forceUpdateMode
            // ends up false. If neither type is offered, the method returns and forceUpdateMode is
            // not changed.
            int fallback = immediate ? 0 : 1;
            if (info.pendingIntentFor(UpdateOptions.newBuilder(fallback).build()) == null) return; // neither available
            immediate = !immediate;
            type = fallback;
        }
        // This is set before the flow starts so that handleUpdateFlowResult and resumePlayUpdate
        // know whether a cancel must re-trigger the update.
        forceUpdateMode = immediate;
        // A failure to start the flow is swallowed, which leaves forceUpdateMode as already set.
        try {
            ((UpdateManagerImpl) appUpdateManager).startUpdateFlow(info, updateFlowLauncher,
                UpdateOptions.newBuilder(type).build());
        } catch (Exception ignored) {}
    }

    // ----- Permissions -------------------------------------------------------

    /** Request POST_NOTIFICATIONS on Android 13+ (required for update + result notifications). */
    private void requestNotificationPermission() {
        // Only Android 13 and later have a runtime notification permission. On older versions the
        // code goes straight to the exact-alarm step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean denied = PermissionChecks.checkSelfPermission(this,
                    "android.permission.POST_NOTIFICATIONS")
                != PackageManager.PERMISSION_GRANTED;
            if (denied) {
                notifPermLauncher.launch(
                    "android.permission.POST_NOTIFICATIONS");
                // The exact-alarm prompt is deferred to handleNotificationPermissionResult and
                // only follows if the user grants notifications.
                return;
            }
        }
        // Already granted or pre-13 — ask for exact alarms if needed
        maybeAskExactAlarms();
    }

    /**
     * Ask for SCHEDULE_EXACT_ALARM once.
     * Opens Settings page so user can toggle — not a runtime dialog.
     */
    private void maybeAskExactAlarms() {
        AlarmManager am = getSystemService(AlarmManager.class);
        // Nothing is asked when the alarm service is missing or exact alarms are already allowed.
        if (am == null || am.canScheduleExactAlarms()) return;

        SharedPreferences prefs =
                getSharedPreferences("result_alerts", MODE_PRIVATE);
        if (prefs.getBoolean("asked_exact_alarm", false)) return;
        // The flag is saved before the dialog is shown, so the dialog appears at most once per
        // install, even if it is dismissed or the settings screen fails to open.
        prefs.edit().putBoolean("asked_exact_alarm", true).apply();

        DialogBuilder builder = new DialogBuilder(this);
        DialogParams params = builder.params;
        params.title = params.context.getText(R.string.result_alarm_title);
        params.message = params.context.getText(R.string.result_alarm_msg);
        params.positiveText = params.context.getText(R.string.result_alarm_allow);
        // Opens the system settings page for this package, where the user can allow exact alarms.
        // If that page cannot be opened, the exception is ignored.
        params.positiveListener = (d, w) -> {
            try {
                startActivity(new Intent(
                    android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                    Uri.parse("package:" + getPackageName())));
            } catch (Exception ignored) {}
        };
        // The negative button only closes the dialog; the saved flag means it is not asked again.
        params.negativeText = params.context.getText(R.string.update_later);
        builder.create().show();
    }

    private void handleNotificationPermissionResult(Boolean granted) {
        // A refusal ends the chain here, so the exact-alarm dialog is never offered without
        // notification permission.
        if (granted) {
            maybeAskExactAlarms();
        }
    }

    /** Grants or denies the pending WebView camera request once the user has answered. */
    private void handleWebPermissionResult(Boolean granted) {
        // Does nothing when no WebView request is waiting, for example when the permission dialog
        // was launched from somewhere else.
        if (pendingWebPermRequest != null) {
            if (granted) {
                pendingWebPermRequest.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE});
            } else {
                pendingWebPermRequest.deny();
            }
            pendingWebPermRequest = null;
        }
    }

    /** Called when the update package has finished downloading. */
    private void showRestartPrompt() {
        // Does nothing after destruction or before the update manager exists.
        if (isFinishing() || isDestroyed() || appUpdateManager == null) return;
        // The prompt can be requested by the install listener, by handlePlayUpdateInfo and by
        // resumePlayUpdate. This check keeps those routes from stacking dialogs.
        if (restartDialog != null && restartDialog.isShowing()) return;
        DialogBuilder builder = new DialogBuilder(this);
        DialogParams params = builder.params;
        params.title = params.context.getText(R.string.update_ready_title);
        params.message = params.context.getText(R.string.update_ready_msg);
        // The prompt cannot be cancelled with back or an outside tap; the user has to pick restart
        // or later.
        params.cancelable = false;
        params.positiveText = params.context.getText(R.string.update_restart);
        params.positiveListener = (d, w) -> completePlayUpdate();
        params.negativeText = params.context.getText(R.string.update_later);
        // Kept in restartDialog so the duplicate check above and the dismissal in onDestroy both
        // see it.
        restartDialog = builder.create();
        restartDialog.show();
    }

    /** Asks Google Play to install the downloaded update. */
    private void completePlayUpdate() {
        // Reaches into the manager's service to ask Play to install the downloaded update for this
        // package.
        UpdateManagerImpl manager = (UpdateManagerImpl) appUpdateManager;
        UpdateService service = manager.updateService;
        String packageName = manager.context.getPackageName();
        PlayServiceConnection connection = service.connection;
        // Without a service connection, UpdateService.unavailable is called and nothing is posted.
        if (connection == null) {
            UpdateService.unavailable();
            return;
        }
        UpdateService.LOG.info("completeUpdate(%s)", packageName);
        TaskSource source = new TaskSource();
        PlayServiceCall call = new PlayServiceCall(service, source, source, packageName, 1);
        // The inner call is wrapped in an outer one and posted to the connection's handler thread.
        // The TaskSource result is not observed here.
        connection.handler().post(new PlayServiceCall(connection, source, source, call, 2));
    }

    // ----- Legacy server fallback -------------------------------------------

    /** Falls back to the server-driven update API (for non-Play distribution). */
    private void legacyServerUpdateCheck() {
        // Reached only through handlePlayUpdateFailure, when the Play query fails.
        UpdateChecker.check(
            UpdateChecker.apiUrl(),
            3,
            new UpdateChecker.Callback() {
                @Override public void onUpdateAvailable(String vn, String url, boolean mand, String cl) {
                    if (isFinishing() || isDestroyed()) return;
                    // The server callback can come after the activity has closed, so it is checked
                    // before a dialog is built.
                    showUpdateDialog(vn, url, mand, cl);
                }
                // No update means nothing is shown.
                @Override public void onNoUpdate() {}
            }
        );
    }

    private void showUpdateDialog(String versionName, String downloadUrl,
                                   boolean mandatory, String changelog) {
        DialogBuilder builder = new DialogBuilder(this);
        DialogParams params = builder.params;
        // The title is the localized update title followed by the version name, for example the
        // title plus " — v2.1" for version "2.1".
        params.title = getString(R.string.update_title) + " — v" + versionName;
        params.message = changelog;
        // A mandatory update makes the dialog non-cancelable and leaves out the negative button
        // below, so the positive button is the only way out of it.
        params.cancelable = !mandatory; // mandatory = not cancelable
        params.positiveText = params.context.getText(R.string.update_now);
        params.positiveListener = (d, w) -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
            } catch (Exception ignored) {}
        };
        // Only optional updates get a "later" button.
        if (!mandatory) params.negativeText = params.context.getText(R.string.update_later);
        builder.create().show();
    }

    /** Resume handling of an in-progress Play IMMEDIATE update on app foreground. */
    private void resumePlayUpdate() {
        // Does nothing before checkForUpdate has created the manager.
        if (appUpdateManager == null) return;
        UpdateTask task = ((UpdateManagerImpl) appUpdateManager).requestUpdateInfo();
        TaskListenerEntry entry = new TaskListenerEntry(MainThreadExecutors.MAIN_THREAD,
            (SuccessListener) result -> {
                UpdateInfo info = (UpdateInfo) result;
                if (isFinishing() || isDestroyed()) return;
                // Download finished while app was in background — show restart prompt
                if (info.installStatus == 11 /* InstallStatus.DOWNLOADED */) {
                    showRestartPrompt();
                    return;
                }
                // Outside a forced flow, only the downloaded case above is handled.
                if (!forceUpdateMode) return;
                // With availability 3 during a forced update, the immediate flow is started again,
                // so returning to the app puts the user back into it.
                if (info.updateAvailability == 3 /* DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS */) {
                    try {
                        ((UpdateManagerImpl) appUpdateManager).startUpdateFlow(info, updateFlowLauncher,
                            UpdateOptions.newBuilder(1 /* IMMEDIATE */).build());
                    } catch (Exception ignored) {}
                }
            });
        // Only a success entry is queued, so a failed query on resume is silently ignored.
        task.listenerQueue.enqueue(entry);
        task.notifyListeners();
    }

    private void handleUpdateFlowResult(ActivityOutcome result) {
        // Cancelling or failing a forced update runs checkPlayUpdate again, which also asks the
        // server again. An optional flow that ends without RESULT_OK is left alone.
        if (result.resultCode != RESULT_OK && forceUpdateMode) {
            // Force update was cancelled — re-launch the flow immediately (blocking)
            checkPlayUpdate();
        }
    }

    // ----- File chooser result handler --------------------------------------

    private void handleFileChooserResult(ActivityOutcome result) {
        // The callback is read and the field is cleared before answering, so a second delivery for
        // the same result returns early.
        ValueCallback<Uri[]> callback = mFilePathCallback;
        if (callback == null) return;

        Uri[] resultUris = null;
        mFilePathCallback = null;
        if (result.resultCode == RESULT_OK && result.data != null) {
            Intent data = result.data;
            // Multi-selection arrives as ClipData and is preferred over getData. For example,
            // three picked files give an array of three Uris in clip order.
            if (data.getClipData() != null) {
                int count = data.getClipData().getItemCount();
                resultUris = new Uri[count];
                for (int i = 0; i < count; i++) {
                    resultUris[i] = data.getClipData().getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                // A single pick without ClipData becomes a one-element array.
                resultUris = new Uri[]{ data.getData() };
            }
        }
        // A cancelled chooser, or a result with no data, passes null, which WebView treats as
        // nothing chosen.
        callback.onReceiveValue(resultUris);
    }

    // -----------------------------------------------------------------------
    // NOTIFICATION CHANNEL
    // -----------------------------------------------------------------------

    private void createNotificationChannel() {
        CharSequence name = getString(R.string.notif_channel_name);
        String desc = getString(R.string.notif_channel_desc);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel(NOTIF_CHANNEL_ID, name, importance);
        channel.setDescription(desc);
        NotificationManager nm = getSystemService(NotificationManager.class);
        // Creating a channel that already exists with this ID does not add a second one, so
        // running this on every onCreate is harmless.
        nm.createNotificationChannel(channel);
    }

    // -----------------------------------------------------------------------
    // ANDROID BRIDGE
    // Exposed to JavaScript as "Android" and "NativeBridge" objects inside WebView.
    // JS calls: window.Android.copyImage(base64DataUrl, filename) or
    //           window.Android.showNotification(title, body)
    //           window.NativeBridge.shareImage(base64DataUrl, filename, title, text)
    //           window.NativeBridge.saveImageToGallery(base64DataUrl, filename)
    // -----------------------------------------------------------------------

    public static class AndroidBridge {

        /**
         * Static and shared by all bridge instances in the process. incrementAndGet gives 1, 2, 3
         * and so on, so each notification gets its own ID and does not replace an earlier one.
         */
        private static final AtomicInteger sNotifId = new AtomicInteger(0);

        /**
         * Normally the activity that created the bridge. copyImage needs it to be an Activity to
         * reach the UI thread.
         */
        private final Context context;
        public AndroidBridge(Context ctx) { context = ctx; }

        /**
         * Copy a base64-encoded image (data:image/png;base64,...) to clipboard.
         * The image is saved to the Pictures collection as PNG, then its URI is put on the clipboard.
         */
        @JavascriptInterface
        public boolean copyImage(String dataUrl, String filename) {
            // Strip data-URL prefix to get raw base64
            int commaIdx = dataUrl.indexOf(',');
            // Everything after the first comma is treated as base64, which drops a data-URL header
            // such as data:image/png;base64. A string without a comma is decoded whole.
            String base64 = commaIdx >= 0 ? dataUrl.substring(commaIdx + 1) : dataUrl;
            byte[] imageBytes;
            // Malformed base64 throws here and is reported to JavaScript as false.
            try { imageBytes = Base64.decode(base64, Base64.DEFAULT); }
            catch (Exception e) { return false; }
            // decodeByteArray returns null when the bytes are not a supported image, which also
            // returns false.
            Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            if (bmp == null) return false;

            try {
                ContentValues values = new ContentValues();
                // A null filename falls back to ticket.png.
                values.put(MediaStore.Images.Media.DISPLAY_NAME, filename != null ? filename : "ticket.png");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                // IS_PENDING 1 keeps the new entry hidden from other apps while it is being
                // written. It is reset to 0 after the write below.
                values.put(MediaStore.Images.Media.IS_PENDING, 1);
                Uri imageUri = context.getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // A failed insert creates no entry, so false is returned.
                if (imageUri == null) return false;
                // The stream is closed by try-with-resources before the entry is published.
                // Whatever the source format, the image is always re-encoded as PNG.
                try (OutputStream out = context.getContentResolver().openOutputStream(imageUri)) {
                    if (out == null) return false;
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                context.getContentResolver().update(imageUri, values, null, null);
                // Bridge methods run on a WebView background thread, not the main thread, so the
                // clipboard update is posted to the UI thread.
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(() -> copyUriToClipboard(imageUri));
                }
                // true means the image was saved. The clipboard update runs later, and is skipped
                // entirely when the context is not an Activity.
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * Puts a content Uri, not the bitmap itself, on the clipboard. Pasting apps read the image
         * through the content resolver.
         */
        void copyUriToClipboard(Uri uri) {
            ClipboardManager cm = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                ClipData clip = ClipData.newUri(
                    context.getContentResolver(), "Lottery Ticket", uri);
                cm.setPrimaryClip(clip);
            }
        }

        /** Alias of saveImageToGallery. */
        @JavascriptInterface
        public boolean saveImage(String dataUrl, String filename) {
            // Has the same contract and return value as saveImageToGallery.
            return saveImageToGallery(dataUrl, filename);
        }

        /** Save image to MediaStore gallery (visible in Photos app). */
        @JavascriptInterface
        public boolean saveImageToGallery(String dataUrl, String filename) {
            int commaIdx = dataUrl.indexOf(',');
            // Same prefix stripping and decoding as copyImage. Unlike copyImage, a null filename
            // is passed to MediaStore unchanged.
            String base64 = commaIdx >= 0 ? dataUrl.substring(commaIdx + 1) : dataUrl;
            byte[] bytes;
            try { bytes = Base64.decode(base64, Base64.DEFAULT); }
            catch (Exception e) { return false; }

            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bmp == null) return false;

            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                values.put(MediaStore.Images.Media.IS_PENDING, 1);

                Uri uri = context.getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) return false;

                // The PNG is written while the entry is still pending, and the stream is closed
                // before publishing.
                try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                }

                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                // Setting IS_PENDING back to 0 makes the finished image visible in the gallery.
                context.getContentResolver().update(uri, values, null, null);
                return true;
            } catch (IOException e) { return false; }
        }

        /**
         * Opens the Android share sheet with the lottery ticket image.
         * Called from JS: NativeBridge.shareImage(dataUrl, filename, title, text)
         */
        @JavascriptInterface
        public void shareImage(String dataUrl, String filename, String title, String text) {
            // Decode base64 → Bitmap
            int commaIdx = dataUrl.indexOf(',');
            // Any decode, insert or write failure ends the method silently; JavaScript gets no
            // result either way.
            String base64 = commaIdx >= 0 ? dataUrl.substring(commaIdx + 1) : dataUrl;
            byte[] bytes;
            try { bytes = Base64.decode(base64, Base64.DEFAULT); }
            catch (Exception e) { return; }
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bmp == null) return;

            // Save PNG to MediaStore so it can be shared by URI
            Uri targetUri;
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                values.put(MediaStore.Images.Media.IS_PENDING, 1);
                Uri mediaUri = context.getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (mediaUri == null) return;
                try (OutputStream out = context.getContentResolver().openOutputStream(mediaUri)) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                context.getContentResolver().update(mediaUri, values, null, null);
                // Only a fully written and published entry is shared.
                targetUri = mediaUri;
            } catch (IOException e) { return; }

            // Build & launch share intent
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            // The image is passed by content Uri. The read-grant flag below lets the receiving app
            // open it.
            shareIntent.putExtra(Intent.EXTRA_STREAM, targetUri);
            // The subject and text extras are added only when non-empty. The chooser title uses
            // title when it is non-empty and "Share image" otherwise.
            if (title != null && !title.isEmpty()) shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            if (text  != null && !text.isEmpty())  shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(shareIntent,
                    title != null && !title.isEmpty() ? title : "Share image");
            // NEW_TASK is required because the context may not be an Activity, and starting an
            // activity from a non-activity context needs it.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        }

        /** Show a native notification with the given title and body. */
        @JavascriptInterface
        public void showNotification(String title, String body) {
            Intent openApp = new Intent(context, MainActivity.class);
            // SINGLE_TOP lets a tap reuse a MainActivity already on top, which then gets
            // onNewIntent instead of a new instance.
            openApp.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT means every bridge notification shares one
            // PendingIntent. It is immutable, so receivers cannot change its Intent.
            PendingIntent pi = PendingIntent.getActivity(
                context, 0, openApp,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationBuilder builder = new NotificationBuilder(context, MainActivity.NOTIF_CHANNEL_ID);
            builder.notification.icon = R.mipmap.ic_launcher;
            // Title and body both pass through limitLength; the expanded style shows the full body
            // text when the notification is opened out.
            builder.contentTitle = NotificationBuilder.limitLength(title);
            builder.contentText = NotificationBuilder.limitLength(body);
            ExpandedTextStyle style = new ExpandedTextStyle();
            style.bigText = NotificationBuilder.limitLength(body);
            builder.setStyle(style);
            builder.priority = Notification.PRIORITY_HIGH;
            // The auto-cancel flag removes the notification once it is tapped.
            builder.addFlag(Notification.FLAG_AUTO_CANCEL);
            builder.contentIntent = pi;
            try {
                // A SecurityException, such as one raised without notification permission, is
                // swallowed, so JavaScript gets no sign that the notification was not posted.
                new NotificationPoster(context).notify(sNotifId.incrementAndGet(), builder.build());
            } catch (SecurityException ignored) {
                // POST_NOTIFICATIONS permission not granted
            }
        }
    }
}
