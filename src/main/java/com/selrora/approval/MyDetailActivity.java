/*
 * Shows one approval page from the configured business server in a WebView and ties the page to
 * the device through two JavaScript bridges. onCreate installs the download listener, calls
 * setupWebView (bridges, page client and cookies), adds the alert and confirm handlers, then loads
 * the URL from the "myDetailIntent" extra. The page reports its first-screen flag through
 * HtmlViewer, and onBackPressed combines that flag with approval105Active and the current URL to
 * choose where back goes. A download stores its arguments in fields, may pass through the
 * permission screen (request 2) and app settings (request 3), and is then queued by startDownload.
 * The receiver registered between onResume and onPause opens the saved file when DownloadManager
 * reports completion.
 */
package com.selrora.approval;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.selrora.approval.comm.pref.BizPref;
import com.selrora.approval.comm.ui.BaseActivity;
import com.selrora.approval.comm.ui.BizTitleBar;
import com.selrora.approval.comm.ui.DlgAlert;
import com.selrora.approval.permission.Permission;
import com.selrora.approval.permission.PermissionCheck;
import com.selrora.approval.permission.PermissionPopup;
import com.selrora.approval.popup.OnPopupWindowListener;
import com.selrora.approval.tran.ComTran;
import com.webcash.sws.comm.debug.PrintLog;
import com.webcash.sws.comm.util.ComUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class MyDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set as the browser name for every page in setupWebView. startDownload has a parameter of the
     * same name that hides this field, so a download uses the agent string WebView reports in
     * onDownloadStart.
     */
    public static String userAgent =
            "Mozilla/5.0 (Linux; U; Android 2.1; en-us; sdk Build/ERD79) "
                    + "AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17";
    /**
     * Built while the activity is constructed on the main thread, so it posts bridge work from the
     * WebView's JavaScript thread back onto the UI thread.
     */
    private final Handler uiHandler = new Handler();
    /**
     * Applied to the progress dialog each time action code 2001 opens it.
     */
    public String progressMessage = "";
    /**
     * Lets anonymous listeners and runnables build dialogs against this activity without writing
     * MyDetailActivity.this.
     */
    private Context context = this;
    /**
     * Opens the file whose name startDownload last stored in downloadFileName. It reacts to every
     * ACTION_DOWNLOAD_COMPLETE broadcast delivered while registered and does not compare download
     * ids.
     */
    private BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        // 파일명
        String filename;
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Toast.makeText(context, getString(R.string.msg_04), Toast.LENGTH_SHORT).show();
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // Same folder and name that startDownload passed to
                // setDestinationInExternalPublicDir, so this points at the file DownloadManager
                // just wrote.
                File file = new File(dir, downloadFileName);

                // 파일명
                filename = downloadFileName;

                // 확장자
                filename = filename.substring(filename.lastIndexOf(".") + 1);

                // The authority must match a FileProvider declared for this package. The content
                // URI lets the viewer read the file without a raw file path.
                Uri uri = FileProvider.getUriForFile(context, getPackageName() + ".provider", file);
                // For a FileProvider URI the type is derived from the file's extension.
                String mimeType = getContentResolver().getType(uri);

                // 파일 다운로드된 디렉토리 확인을 위한 로그
                PrintLog.printLog(context, "File>>>>: " + downloadFileName);
                PrintLog.printLog(context, "Path>>>>: " + dir.getAbsolutePath());
                PrintLog.printLog(context, "Mime>>>>: " + mimeType);

                Intent openFileIntent = new Intent();
                openFileIntent.setAction(Intent.ACTION_VIEW);
                openFileIntent.setDataAndType(uri, mimeType);

                // Without this grant the receiving app could not open the content URI.
                openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(openFileIntent);

            } catch (ActivityNotFoundException anfe) {
                // No installed app handles this type, so the user is offered a store search for
                // one.
                anfe.printStackTrace();

                // 필요시 마켓으로 이동
                DlgAlert.onOkMethodListener onOkMethodListener = new DlgAlert.onOkMethodListener() {
                    @Override
                    public void onClickAlertOkButton(int which) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // The query is only the extension worked out above, such as "pdf".
                        i.setData(Uri.parse("market://search?q=" + filename));
                        startActivity(i);
                    }
                };

                DlgAlert.onCancelMethodListener onCancelMethodListener = new DlgAlert.onCancelMethodListener() {
                    // Declining only closes the dialog and leaves the downloaded file where it is.
                    @Override
                    public void onClickAlertCancelButton(int which) {

                    }
                };

                DlgAlert.showConfirm(MyDetailActivity.this,
                        getString(R.string.DLG_SEARCH_TITLE),
                        getString(R.string.DLG_SEARCH_CONTENT),
                        1,
                        getString(R.string.DLG_SEARCH_POS),
                        onOkMethodListener,
                        getString(R.string.DLG_SEARCH_NEG),
                        onCancelMethodListener, false);
            }
        }
    };
    private WebView webView;
    private BizTitleBar titleBar;
    private FrameLayout loadingView;
    private AnimationDrawable progressAnimation;
    private ProgressDialog progressDialog;
    private String detailUrl;
    /**
     * Written by HtmlViewer.showHTML after each page finishes loading, and read by onBackPressed.
     */
    private boolean firstScreen = false;
    /**
     * True while APPROVAL_105 was loaded through onActivityResult's non-OK branch. It lets back
     * press close the activity from that page.
     */
    private boolean approval105Active = false;

    private String permissionMessage;
    /**
     * Filled in onDownloadStart and checked again in onActivityResult when the permission and
     * settings screens return.
     */
    private String[] permissions;
    private String downloadFileName;
    /**
     * Nothing in this class changes it, so whether onResume reloads the page depends only on
     * downloadEnqueued.
     */
    private boolean reloadOnResume = true;
    /**
     * Set by startDownload and cleared by the next onResume, so returning from a download does not
     * reload the page.
     */
    private boolean downloadEnqueued = false;
    /**
     * Set when a download starts and cleared by InsideBrowser.onReceivedError, which swallows that
     * one error.
     */
    private boolean downloadPending;
    /**
     * The download arguments are kept here because the permission activities return later, in
     * onActivityResult, without them.
     */
    private String downloadUrl = "";
    private String downloadUserAgent = "";
    private String downloadContentDisposition = "";
    private String downloadMimeType = "";
    private long downloadContentLength = 0;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void setupWebView() {
        final WebSettings webSettings;

        webSettings = webView.getSettings();
        webSettings.setUserAgentString(userAgent);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        // Makes window.BrowserBridge available to page scripts. HtmlViewer is the name the script
        // injected in onPageFinished calls.
        webView.addJavascriptInterface(new BrowserBridge(), "BrowserBridge");
        //javascript 에서 확인용
        webView.addJavascriptInterface(new MyJavaScriptInterface(this), "HtmlViewer");
        // InsideBrowser keeps in-app navigation inside this WebView and shows and hides the
        // loading overlay.
        webView.setWebViewClient(new InsideBrowser());
        webView.setScrollbarFadingEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        syncCookies();
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void runJavascript(String javascript) {
        // For example "fn_setApprovalStsCancel()" becomes "javascript:fn_setApprovalStsCancel();"
        // and runs in the current page.
        webView.loadUrl("javascript:" + javascript + ";");
    }

    private boolean isBizPage(String url) {
        if (url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri biz = Uri.parse(BizPref.Config.getBizUrl(this));
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(biz.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(biz.getHost())
                && page.getPort() == biz.getPort();
    }

    private void callAuthCallback(String smsBody) {
        PrintLog.printSingleLog("mydetail", smsBody);
        // JSONObject.quote wraps the text in double quotes and escapes quotes, backslashes and
        // control characters, so the body arrives as one string argument.
        webView.loadUrl("javascript:moblAuthCallBack(" + JSONObject.quote(smsBody) + ")");
    }

    private void showNetworkError() {
        // Can be called from WebView callbacks, so the dialog is built on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog cannot be cancelled, so the only way out is OK, which closes the
                // activity.
                new AlertDialog.Builder(context)
                        .setTitle(R.string.popup_02)
                        .setMessage(R.string.perm_09)
                        .setCancelable(false)
                        .setNeutralButton(R.string.DLG_ALERT_OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }).show();

                hideLoading();
            }
        });
    }

    /**
     * Copies the session cookies held in ComTran.cookies into WebView's cookie store so pages load
     * with that session. When that list is null, nothing is removed or added.
     */
    private void syncCookies() {
        List<Cookie> cookies = ComTran.cookies;
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // 세션 쿠키를 제거
        if (cookies != null) {
            // Build.VERSION.SDK is the API level as a string. HONEYCOMB_MR1 is level 12, so from
            // there on old session cookies are cleared first.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                cookieManager.removeSessionCookie();

                try {
                    // Blocks the calling thread for half a second between the removal and the
                    // setCookie calls below.
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!cookies.isEmpty()) {
                for (int i = 0; i < cookies.size(); i++) {
                    Cookie cookie = cookies.get(i);
                    // Every cookie is stored under the business URL as "name=value; domain=d",
                    // keeping the domain from the original cookie.
                    cookieManager.setCookie(BizPref.Config.getBizUrl(this),
                            cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain());
                }
            }

            // Flushes the cookie store so the WebView sees the cookies just written.
            CookieSyncManager.getInstance().sync();
        }
    }

    // 웹뷰 다운로드
    private void startDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        DownloadManager downloadManager;
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        String file = uri.getLastPathSegment();
        // The search uses a lowercased copy so "FileName=" also matches. The indices still apply
        // to the original string.
        int index = contentDisposition.toLowerCase().lastIndexOf("filename=");
        if (index >= 0) {
            // 9 is the length of "filename=". Example: 'attachment; filename="a.pdf"' leaves
            // '"a.pdf"'. With no ';' after it, stripping quotes gives "a.pdf", so the extension is
            // "pdf".
            index += 9;
            file = contentDisposition.substring(index);
            int c = file.lastIndexOf(";");
            if (c > 0) {
                file = file.substring(0, c);
            }
        }
        String file2 = file.replace("\"", "");


        // Lowercased so the MIME lookup below matches, for example "PDF" becomes "pdf". A name
        // with no dot makes the whole name the extension.
        String extension = file2.substring(file2.lastIndexOf(".") + 1, file2.length()).toLowerCase();

        String fileMimeType;

        // MimeTypeMap returns null for extensions it does not know.
        fileMimeType = mime.getMimeTypeFromExtension(extension);

        DownloadManager.Request request = new DownloadManager.Request(uri);
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String currentDateandTime = dateFormat.format(calendar.getTime());

        downloadFileName = currentDateandTime + "." + extension;
        request.setTitle(downloadFileName);
        // The notification shows the timestamped name as title and the full source URL as
        // description.
        request.setDescription(url);
        request.setMimeType(fileMimeType);
        // The file is fetched with the page's session and browser name.
        request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
        request.addRequestHeader("User-Agent", userAgent);
        // Same Downloads folder and name that downloadCompleteReceiver later resolves.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadFileName);

        File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Creates the public Downloads folder if it is missing before the request is queued.
        f.mkdirs();

        downloadManager.enqueue(request);
        // The next onResume sees this flag and skips the page reload.
        downloadEnqueued = true;
    }

    /**
     * Any exception thrown while dismissing is only printed, so callers can use this at any point
     * in the lifecycle.
     */
    public void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // Closes an open progress dialog first so it is not left on screen while the activity
        // finishes.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request 1 is the MoreActivity screen opened from onBackPressed. RESULT_OK returns to
            // APPROVAL_106. Anything else loads APPROVAL_105 and sets the flag, so the next back
            // press there finishes.
            case 1:
                if (resultCode == RESULT_OK) {
                    detailUrl = BizPref.Config.getBizUrl(this) + "/APPROVAL_106.act";
                    webView.loadUrl(detailUrl);
                    approval105Active = false;
                } else {
                    detailUrl = BizPref.Config.getBizUrl(this) + "/APPROVAL_105.act";
                    approval105Active = true;
                    webView.loadUrl(detailUrl);
                }

                break;

            // 파일 다운로드
            case 2: {
                switch (resultCode) {
                    case Activity.RESULT_OK:      // 필요한 권한이 모두 동의 된 경우
                        Log.d("Permissions", "Ok");

                        if (!Permission.hasAllPermissions(this, permissions)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinishing()) {
                                        // Lists only the permissions still denied. Confirm closes
                                        // the activity, and cancel opens this app's system
                                        // settings as request 3.
                                        final PermissionPopup popup = new PermissionPopup(MyDetailActivity.this, Permission.getDeniedPermissions(MyDetailActivity.this, permissions), permissionMessage);

                                        popup.setOnPopupWindowListener(new OnPopupWindowListener() {
                                            @Override
                                            public void onPopupConfirm() {
                                                popup.dismiss();
                                                finish();
                                            }

                                            @Override
                                            public void onPopupCancel() {
                                                Intent appSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                                                startActivityForResult(appSettings, 3); // SETTING_REQUEST

                                                popup.dismiss();
                                            }
                                        });
                                        popup.show();
                                    }
                                }
                            });
                        } else {
                            startDownload(downloadUrl, downloadUserAgent, downloadContentDisposition, downloadMimeType, downloadContentLength);
                        }
                        break;
                    // Any other result from the permission screen closes the activity and drops
                    // the download.
                    default:
                        Log.d("Permissions", "Cancel");
                        finish();
                        break;
                }
                break;
            }

            // Returning from app settings: the download proceeds only if every permission is now
            // granted.
            case 3:
                if (Permission.hasAllPermissions(this, permissions)) {
                    startDownload(downloadUrl, downloadUserAgent, downloadContentDisposition, downloadMimeType, downloadContentLength);
                } else {
                    finish();
                }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Drops "#" so a URL such as ".../APPROVAL_106.act#" still matches. indexOf > 0
            // accepts a match anywhere except position 0. A null URL throws here, the exception is
            // printed, and the back press does nothing.
            String url = webView.getUrl().replace("#", "");

            // On a page that reports first screen, back either opens MoreActivity from
            // APPROVAL_106 or closes from APPROVAL_105 when the flag is set. Any other
            // first-screen page ignores back.
            if (firstScreen) {
                if (url.indexOf("APPROVAL_106.act") > 0 && !approval105Active) {
                    Intent myMoreIntent = new Intent(MyDetailActivity.this, MoreActivity.class);
                    startActivityForResult(myMoreIntent, 1);
                } else if (url.indexOf("APPROVAL_105.act") > 0 && approval105Active) {
                    finish();
                }
            } else {
                // Matching is case-sensitive, so upper- and lower-case page names are listed
                // separately. Every one of these closes the activity.
                if (url.indexOf("APPROVAL_101.act") > 0 ||
                        url.indexOf("APPROVAL_102.act") > 0 ||
                        url.indexOf("APPROVAL_103.act") > 0 ||
                        url.indexOf("approval_121.act") > 0 ||
                        url.indexOf("approval_122.act") > 0 ||
                        url.indexOf("approval_123.act") > 0 ||
                        url.indexOf("approval_111.act") > 0 ||
                        url.indexOf("approval_112.act") > 0 ||
                        url.indexOf("approval_113.act") > 0) {
                    finish();
                } else if (url.indexOf("APPROVAL_201.act") > 0) {
                    // On APPROVAL_201 back runs the page's own cancel function instead of
                    // navigating.
                    runJavascript("fn_setApprovalStsCancel()");
                } else if (url.indexOf("APPROVAL_105.act") > 0 && approval105Active) {
                    finish();
                } else {
                    // Otherwise WebView history is used first. Only an empty history falls through
                    // to the default back behaviour.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        super.onBackPressed();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        // Both title-bar back icons act like the hardware back key.
        if (id == R.id.iv_title1_left) {

            try {
                onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;

        } else if (id == R.id.iv_title2_left) {

            try {
                onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Every setup step sits in one try, so an exception prints its trace and skips every
            // later step of onCreate.
            getActionBar().hide();
            setContentView(R.layout.activity_my_detail);

            titleBar = findViewById(R.id.BizTitleBar);
            titleBar.setOnClickListener(this);

            webView = findViewById(R.id.webview);
            permissionMessage = getResources().getString(R.string.perm_03);

            // 웹뷰 다운로드를 웹뷰로 띄우지 않고 다운로드함
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    // Stores every argument in fields, because the permission path returns through
                    // onActivityResult without them.
                    downloadPending = true;
                    downloadUrl = url;
                    downloadUserAgent = userAgent;
                    downloadContentDisposition = contentDisposition;
                    downloadMimeType = mimetype;
                    downloadContentLength = contentLength;

                    List<String> perms = new ArrayList<>();
                    perms.add("android.permission.READ_EXTERNAL_STORAGE");
                    perms.add("android.permission.WRITE_EXTERNAL_STORAGE");
                    permissions = perms.toArray(new String[perms.size()]);

                    if (!Permission.hasAllPermissions(MyDetailActivity.this, permissions)) {
                        // The denied storage permissions are requested by PermissionCheck, started
                        // as request 2. The explanation text is passed under the "SMS" key.
                        Intent appPermission = new Intent(MyDetailActivity.this, PermissionCheck.class);
                        appPermission.putExtra("PERMISSION", new Permission(perms));
                        appPermission.putExtra("SMS", permissionMessage);
                        startActivityForResult(appPermission, 2);
                    } else {
                        startDownload(downloadUrl, downloadUserAgent, downloadContentDisposition, downloadMimeType, downloadContentLength);
                    }
                }

            });

            this.setupWebView();

            // Must be assigned before loadUrl, because onPageStarted and onPageFinished use it.
            loadingView = findViewById(R.id.LoadView);
            // An empty click listener still makes the overlay clickable, so taps are consumed
            // instead of reaching the page underneath.
            loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {

                // alert
                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                    // Returning false while finishing lets WebView handle the alert itself instead
                    // of attaching a dialog to a closing activity.
                    if (isFinishing()) {
                        return false;
                    }

                    // Returning true means this code must settle the JsResult. The dialog cannot
                    // be cancelled, so OK always calls confirm.
                    new AlertDialog.Builder(context)
                            .setTitle(getString(R.string.DlG_ALERT_TITER))
                            .setMessage(message)
                            .setPositiveButton(R.string.DLG_ALERT_OK, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    result.confirm();
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();

                    return true;
                }

                // confirm
                @Override
                public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                    if (isFinishing()) {
                        return false;
                    }
                    // OK resolves the page's confirm() as true through result.confirm, and Cancel
                    // as false through result.cancel.
                    new AlertDialog.Builder(context)
                            .setTitle(getString(R.string.DlG_ALERT_TITER))
                            .setMessage(message)
                            .setPositiveButton(R.string.DLG_ALERT_OK, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    result.confirm();
                                }
                            })
                            .setNegativeButton(R.string.DLG_ALERT_CANCEL, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    result.cancel();
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();

                    return true;
                }
            });

            this.detailUrl = "";
            if (getIntent().hasExtra("myDetailIntent")) {
                this.detailUrl = getIntent().getStringExtra("myDetailIntent");
            }

            // An empty URL means the "myDetailIntent" extra was missing. The user sees a dialog
            // whose OK closes the activity.
            if ("".equals(detailUrl)) {
                hideLoading();
                new AlertDialog.Builder(context)
                        .setTitle(getString(R.string.popup_02))
                        .setMessage(getString(R.string.perm_10))
                        .setCancelable(false)
                        .setNeutralButton(R.string.DLG_ALERT_OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }).show();
            } else {
                webView.loadUrl(detailUrl);
            }

            PrintLog.printSingleLog("mydetail", "url:::::" + detailUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes an SMS body from a new intent to the page. getIntent() is not replaced here, so
        // onResume keeps reading the original launch intent.
        if (intent != null && intent.hasExtra("smsBody")) {
            String smsBody = intent.getStringExtra("smsBody");
            this.callAuthCallback(smsBody);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the register call in onResume, so the receiver is only active while the
        // activity is in front.
        unregisterReceiver(downloadCompleteReceiver);
    }

    @Override
    protected void onResume() {
        final IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered on every resume and unregistered on every pause, so the two calls stay
        // balanced.
        registerReceiver(downloadCompleteReceiver, intentFilter);
        super.onResume();

        // Runs on every resume, so a launch intent carrying smsBody sends it to the page again
        // each time.
        if (getIntent() != null && getIntent().hasExtra("smsBody")) {
            String smsBody = getIntent().getStringExtra("smsBody");
            this.callAuthCallback(smsBody);
        }

        // A download queued since the last pause skips one reload. Otherwise the page is reloaded
        // with location.reload(true) on every resume.
        if (downloadEnqueued || !reloadOnResume) {
            downloadEnqueued = false;
        } else {
            webView.loadUrl("javascript:window.location.reload( true )");
        }
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    public class BrowserBridge {
        /**
         * Page scripts call this on a WebView background thread, so the work is posted to
         * uiHandler.
         */
        @JavascriptInterface
        public void iWebActionBA(final String actionJson) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ComUtil.printLog("csback", "iWebActionBA::: "+actionJson);
                        String actionStr = new JSONObject(actionJson).getString("_action_code");

                        // Several codes may arrive joined by "|". The -1 limit keeps empty
                        // entries, so "2001|" gives "2001" and "", and "" is a no-op below.
                        String[] actionCodes = actionStr.split("\\|", -1);
                        for (String actionCode : actionCodes) {
                            switch (actionCode) {
                                case "2001":
                                    // 처리중 메시지 표시
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Any earlier dialog is dismissed before a new one is
                                            // made, so only one dialog is held in progressDialog.
                                            if (progressDialog != null)
                                                progressDialog.dismiss();

                                            if (MyDetailActivity.this.isFinishing()) {
                                                dismissProgress();
                                            } else {
                                                View view = LayoutInflater.from(MyDetailActivity.this).inflate(R.layout.custom_progress, null);
                                                ImageView imageView = view.findViewById(R.id.iv_progress);
                                                progressAnimation = (AnimationDrawable) imageView.getBackground();
                                                progressAnimation.start();

                                                // 진행상태 표시
                                                progressDialog = ProgressDialog.show(MyDetailActivity.this, null, null);
                                                progressDialog.setContentView(view);
                                                progressDialog.setMessage(progressMessage);
                                                progressDialog.setCanceledOnTouchOutside(false);
                                            }
                                        }
                                    });
                                    break;

                                case "2002":
                                    // 처리중 메시지 닫기
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                // Stops the animation only when the dialog is
                                                // showing, so progressAnimation has been set by an
                                                // earlier 2001.
                                                progressAnimation.stop();
                                                progressDialog.dismiss();
                                            }
                                        }
                                    });
                                    break;

                                case "1004":
                                    // 로그인 페이지 이동
                                    Intent loginIntent = new Intent(MyDetailActivity.this, LoginByID.class);
                                    // CLEAR_TOP with SINGLE_TOP reuses an existing login screen
                                    // and clears the activities above it. This screen then
                                    // finishes.
                                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(loginIntent);
                                    finish();
                                    break;

                                case "2005":
                                    webView.getSettings().setBuiltInZoomControls(true);
                                    break;
                                case "2006":
                                    webView.getSettings().setBuiltInZoomControls(false);
                                    break;
                                case "5001":
                                    webView.goBack();
                                    break;

                                // These codes are accepted and ignored, so they do not trigger the
                                // error dialog.
                                case "2003":
                                case "2004":
                                case "2101":
                                case "2102":
                                case "2103":
                                case "2104":
                                case "2105":
                                case "2106":
                                case "2107":
                                case "2108":
                                case "2109":
                                case "2110":
                                case "2111":
                                case "2112":
                                case "5109":
                                case "X_BUTTON_GOTOMAIN":
                                case "X_BUTTON_GOTOBACK":
                                case "":
                                    break;

                                default:
                                    // An unknown code shows a dialog whose OK closes the activity.
                                    // The return skips any codes after it, so "2002|x|2001" never
                                    // handles 2001.
                                    new AlertDialog.Builder(context)
                                            .setTitle(R.string.popup_02)
                                            .setMessage(R.string.msg_05)
                                            .setCancelable(false)
                                            .setNeutralButton(R.string.DLG_ALERT_OK, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    finish();
                                                }
                                            }).show();
                                    return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void iWebActionCB(final String actionJson) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ComUtil.printLog("csback", "iWebActionCB::: "+actionJson);
                        // Unlike iWebActionBA, this handles one code and does not split on "|".
                        JSONObject jsonObject = new JSONObject(actionJson);
                        String actionCode = jsonObject.getString("_action_code");
                        switch (actionCode) {
                            case "1002":
                                Intent loginIntent = new Intent(getApplicationContext(), LoginByID.class);
                                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(loginIntent);
                                finish();
                                break;

                            case "2001": // 사용자폰번호 return js
                                // The phone number is only returned when the current page matches
                                // the business server's scheme, host and port. Any other page gets
                                // no callback.
                                if (!isBizPage(webView.getUrl())) {
                                    break;
                                }
                                String smsClphNo = ComUtil.getPhoneNumberNoneNationCode(MyDetailActivity.this);
                                PrintLog.printSingleLog("mydetail", smsClphNo);
                                // JSONObject.quote turns the number into a JavaScript string
                                // literal for moblClphNoCallBack.
                                webView.loadUrl("javascript:moblClphNoCallBack(" + JSONObject.quote(smsClphNo) + ")");
                                break;
                            default:
                                new AlertDialog.Builder(context)
                                        .setTitle(R.string.popup_02)
                                        .setMessage(R.string.msg_05)
                                        .setCancelable(false)
                                        .setNeutralButton(R.string.DLG_ALERT_OK, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                finish();
                                            }
                                        }).show();
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    //자바스크립트에서 첫화면 확인
    class MyJavaScriptInterface {
        /**
         * The context argument is not kept.
         */
        MyJavaScriptInterface(Context context) {

        }
        @JavascriptInterface
        public void showHTML(String html) {
            // Only "Y", after trimming, marks a first screen. null, "N" or anything else clears
            // the flag.
            if ("Y".equals((html == null ? "" : html).trim())) {
                MyDetailActivity.this.firstScreen = true;
            } else {
                MyDetailActivity.this.firstScreen = false;
            }
        }
    }

    private class InsideBrowser extends WebViewClient {

        @Override
        public void onPageFinished(final WebView view, String url) {

            // Hides the overlay for every finished load, including the ones started by
            // runJavascript.
            hideLoading();
            super.onPageFinished(view, url);

            ComUtil.printLog("csback", "onPageFinished :::"+url);

            try {
                titleBar.setTitle(webView.getTitle());
                ComUtil.printLog("csback", "iWebActionBA::: mTitle >>> "+webView.getTitle());
                //자바스크립트 Interface 호출
                view.loadUrl("javascript:window.HtmlViewer.showHTML" + "((document.getElementById('_IS_FIRST_SCREEN') == null) ? 'N' : document.getElementById('_IS_FIRST_SCREEN').value);");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            ComUtil.printLog("csback", "onPageStarted :::");

            super.onPageStarted(view, url, favicon);

            showLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // The first error after a download starts only clears the flag. Every other error
            // shows the network dialog, which closes the activity.
            if (downloadPending) {
                downloadPending = false;
            } else {
                showNetworkError();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            ComUtil.printLog("csback", "shouldOverrideUrlLoading :::");
            Intent intent;
            // Every branch returns true, so WebView never loads a URL on its own. Phone and SMS
            // links go to the dialer or messaging app.
            if (url.startsWith("tel:")) {
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (url.startsWith("sms:") || url.startsWith("smsto:")) {
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (!isBizHost(url)) {
                // Pages off the approval server open in an outside app, away from the bridges.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            // URLs on the business host are loaded here, so they keep the bridges and cookies.
            view.loadUrl(url);
            return true;
        }
    }

    private boolean isBizHost(String url) {
        String bizHost = Uri.parse(BizPref.Config.getBizUrl(this)).getHost();
        return bizHost != null && bizHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }
}
