package com.selrora.approval;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.selrora.approval.tx.biz.TX_APPR_ALAM_R101_REQ;
import com.selrora.approval.tx.biz.TX_APPR_ALAM_R101_RES;
import com.webcash.sws.comm.debug.PrintLog;
import com.webcash.sws.comm.tran.BizInterface;
import com.webcash.sws.comm.util.ComUtil;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

/**
 * Acts as the click listener for the title bar and the process buttons, and as the BizInterface
 * that ComTran reports the badge-count transaction back to.
 */
public class MyDraftDocActivity extends BaseActivity implements View.OnClickListener, BizInterface {
    /**
     * Holds the activity itself so dialog builders inside anonymous listeners can use it as their
     * context.
     */
    private Context context = this;
    /**
     * Built on the thread that constructs the activity, the main thread, so bridge calls that
     * arrive on the WebView's own thread can be posted here before they touch views.
     */
    private final Handler handler = new Handler();
    private WebView webView;
    private View processButtonView;
    private TextView processButtonText;
    private LinearLayout approvalButtonLayout;
    private LinearLayout cancelButtonLayout;
    private LinearLayout title1RightLayout;
    private LinearLayout title2RightLayout;
    private LinearLayout title2MiddleLayout;

    /**
     * Holds the animation started by showProgress; action code 2002 stops it when it dismisses the
     * dialog.
     */
    private AnimationDrawable progressAnimation;
    private ProgressDialog progressDialog;
    private BizTitleBar titleBar;
    /**
     * Created in onCreate with this activity as its listener, so the results of msgTrSend come
     * back through msgTrRecv and the other msgTr callbacks.
     */
    private ComTran comTran;

    /**
     * Set on the WebView in setupWebView. A download uses the user agent that the WebView hands to
     * onDownloadStart, not this field directly.
     */
    public static String userAgent = "Mozilla/5.0 (Linux; U; Android 2.1; en-us; sdk " + "Build/ERD79) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17";

    private String url;
    /**
     * Set after each page load by HtmlViewer.showHTML: true only when the page has an
     * _IS_FIRST_SCREEN element whose value is exactly "Y".
     */
    private boolean firstScreen;


    /**
     * Message given to the progress dialog each time showProgress builds it; empty unless
     * something assigns it.
     */
    public String progressMessage = "";
    /**
     * Sum of the three counts in the APPR_ALAM_R101 reply, as last written by msgTrRecv.
     */
    private int badgeCount = 0;
    /**
     * When true and skipNextResume is false, onResume reloads the page. onRestart rewrites it from
     * preferences before every onResume that follows a stop, so a false set by a click only lasts
     * until then.
     */
    private boolean reloadOnResume = true;
    /**
     * Set to "M" when an APPROVAL_106 page starts loading and appended as the GB parameter when
     * the second title's right icon is tapped; until then that request ends in "GB=".
     */
    private String listType = "";
    /**
     * One-shot flag: set before handing off to another activity or to DownloadManager, and cleared
     * by the next onResume, which then skips its reload.
     */
    private boolean skipNextResume = false;
    /**
     * Set when a download starts so that the next WebView load error is absorbed instead of
     * opening the network-error dialog.
     */
    private boolean downloadPending;
    /**
     * This field and the four after it keep the download request so it can be started later from
     * onActivityResult, after the permission screens return.
     */
    private String downloadUrl = "";
    private String downloadUserAgent = "";
    private String contentDisposition = "";
    private String downloadMimeType = "";
    /**
     * Timestamp-based name chosen by startDownload; the completion receiver uses it to find the
     * file in the public Downloads folder.
     */
    private String downloadFileName;
    private long contentLength = 0;

    /**
     * Set when the full-screen activity is launched; the next reloading onResume turns it into
     * goBackRequested and skips the reload.
     */
    private boolean fullScreenPending = false;
    /**
     * When set, the title-bar left button steps back once in WebView history and clears the flag,
     * instead of finishing or calling onBackPressed.
     */
    private boolean goBackRequested = false;
    /**
     * When set, the title-bar left button finishes the activity; tapping the second title's right
     * icon clears it.
     */
    private boolean finishOnBack = false;
    /**
     * The two storage permissions of the latest download, checked again in onActivityResult.
     */
    private String[] permissions;
    private String permissionMessage;

    /**
     * Runs a function of the currently loaded page: runJs("fn_goMoveApproval201()") loads
     * "javascript:fn_goMoveApproval201();", which executes in the current document without
     * navigating away.
     */
    private void runJs(String script) {
        String js = "javascript:" + script+";";
        webView.loadUrl(js);
    }

    /**
     * Does nothing when the WebView has no earlier history entry.
     */
    private void goBackInWebView() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    /**
     * Matches the current page's scheme and host, ignoring case, against the configured biz URL;
     * port and path are not compared. With no page loaded, getUrl is null and the result is false.
     * A page on the same host but over a different scheme also gives false, so both bridges ignore
     * its calls.
     */
    private boolean isBizPage() {
        String current = webView.getUrl();
        if (current == null) {
            return false;
        }
        Uri page = Uri.parse(current);
        Uri biz = Uri.parse(BizPref.Config.getBizUrl(this));
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(biz.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(biz.getHost());
    }

    /**
     * Must run before the first loadUrl in onCreate so the first page already sees both JavaScript
     * objects, BrowserBridge for action JSON and HtmlViewer for the first-screen flag, as well as
     * the copied cookies.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setUserAgentString(userAgent);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webView.addJavascriptInterface(new BrowserBridge(), "BrowserBridge");
        webView.addJavascriptInterface(new MyJavaScriptInterface(this), "HtmlViewer");
        webView.setWebViewClient(new InsideBrowser());
        webView.setScrollbarFadingEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        syncCookies();
    }

    /**
     * Posts to the UI thread because it is called both from WebView callbacks and from bridge
     * handlers. Any existing dialog is dismissed first so only one is on screen at a time; while
     * the activity is finishing it only dismisses.
     */
    private void showProgress() {
        MyDraftDocActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (!isFinishing()) {
                    LayoutInflater inflater = LayoutInflater.from(MyDraftDocActivity.this);
                    View loadingView = inflater.inflate(R.layout.custom_progress, null);
                    ImageView loadingImage = loadingView.findViewById(R.id.iv_progress);
                    progressAnimation = (AnimationDrawable) loadingImage.getBackground();
                    progressAnimation.start();
                    // ProgressDialog.show creates and shows the standard dialog; setContentView
                    // then swaps its content for the inflated layout that holds the animated
                    // image.
                    progressDialog = ProgressDialog.show(MyDraftDocActivity.this, null, null);
                    progressDialog.setContentView(loadingView);
                    progressDialog.setMessage(progressMessage);
                    progressDialog.setCanceledOnTouchOutside(false);
                } else {
                    MyDraftDocActivity.this.dismissProgress();
                }
            }
        });
    }

    private void hideProgress() {
        dismissProgress();
    }

    /**
     * Called from onNewIntent with the new intent's body and from every onResume with the
     * launching intent's body, since onNewIntent here does not replace getIntent().
     */
    private void callAuthCallback(String smsBody) {
        // Passed as a quoted JS string literal so the SMS text cannot break out of the call
        webView.loadUrl("javascript:moblAuthCallBack(" + JSONObject.quote(smsBody) + ")");
    }

    /**
     * The dialog cannot be dismissed by back or outside taps; its only button finishes the
     * activity.
     */
    private void showNetworkErrorDialog() {
        new AlertDialog.Builder(context).setTitle(getString(R.string.popup_02)).setMessage(getString(R.string.perm_09)).setCancelable(false).setNeutralButton(R.string.DLG_ALERT_OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                MyDraftDocActivity.this.finish();
            }
        }).show();
        hideProgress();
    }

    /**
     * Copies the cookies held by ComTran into WebKit under the biz URL so page requests carry the
     * same session. With a null list nothing changes. On API level 12 (HONEYCOMB_MR1) and later,
     * session cookies are removed first and the thread pauses 500 ms before new ones are set. Each
     * cookie is written as "name=value; domain=d". An empty list still clears session cookies and
     * syncs.
     */
    private void syncCookies() {
        List<Cookie> cookieList = ComTran.cookies;
        //WebKit cookie
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieList != null) {
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                cookieManager.removeSessionCookie();
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!cookieList.isEmpty()) {
                for (int i = 0; i < cookieList.size(); i++) {
                    Cookie ck = cookieList.get(i);
                    cookieManager.setCookie(BizPref.Config.getBizUrl(this), ck.getName() + "=" + ck.getValue() + "; domain=" + ck.getDomain());
                }
            }

            CookieSyncManager.getInstance().sync();
        }

    }

    /**
     * Shows the progress dialog when a page starts and hides it when it finishes, and chooses the
     * title-bar type and title from substrings of the page URL.
     */
    private class InsideBrowser extends WebViewClient {
        /**
         * The APPROVAL_106 page takes the draft_01 title, APPROVAL_107 takes bar type "4" and the
         * main_01 title with the title tap disabled, and any other page shows its own document
         * title.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgress();
            super.onPageFinished(view, url);
            ComUtil.printLog("csback", "onPageFinished :::" + url);

            try {
                // indexOf > 0 requires the marker after the first character, which any full URL
                // with a scheme satisfies.
                if (url.indexOf("APPROVAL_106.act") > 0) {
                    titleBar.setTitle(getString(R.string.draft_01));
                } else if (url.indexOf("APPROVAL_107.act") > 0) {
                    titleBar.setTitleBarType("4");
                    titleBar.setTitle(getString(R.string.main_01));
                    findViewById(R.id.tv_title2_title).setOnClickListener(null);
                } else {
                    titleBar.setTitle(webView.getTitle());

                }

                ComUtil.printLog("csback", "iWebActionBA::: " + "mTitle >>> " + webView.getTitle());

                // After each load, the page reports the value of its hidden _IS_FIRST_SCREEN
                // element, or 'N' when it has none, to HtmlViewer.showHTML, which sets
                // firstScreen.
                view.loadUrl("javascript:window.HtmlViewer.showHTML(" + "(document.getElementById('_IS_FIRST_SCREEN') == null) ? 'N' : document.getElementById('_IS_FIRST_SCREEN').value" + ");");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The URL tests run in order, so APPROVAL_106 is matched before the others. The 211 test
         * only matches when "?GB=" follows directly, which is the form onClick builds.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            ComUtil.printLog("csback", "onPageStarted :::");
            super.onPageStarted(view, url, favicon);

            if (url.indexOf("APPROVAL_106.act") > 0) {
                titleBar.setTitleBarType("5");
                listType = "M";
            } else if ((url.indexOf("APPROVAL_DTL_101.act") > 0) || (url.indexOf("APPROVAL_202.act") > 0)) {
                titleBar.setTitleBarType("2");
            } else if (url.indexOf("APPROVAL_211.act?GB=") > 0) {
                titleBar.setTitleBarType("4");
            } else {
                if (url.indexOf("APPROVAL_107.act") > 0) {
                    titleBar.setTitleBarType("4");
                    titleBar.setTitle(getString(R.string.main_01));
                }
            }
            // Shown on every page start, including loads started by the page itself;
            // onPageFinished hides it.
            showProgress();
        }

        /**
         * Only the first load error after a download starts is absorbed; that error clears
         * downloadPending, so any later error opens the dialog again.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (downloadPending) {
                downloadPending = false;
            } else {
                showNetworkErrorDialog();
            }
        }

         /**
          * Returns true on every path, so the WebView never completes a navigation by itself: each
          * branch either hands an intent to another app or activity, or loads the URL explicitly
          * with view.loadUrl.
          */
         @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            ComUtil.printLog("csback", "shouldOverrideUrlLoading :::");

            Intent i;
            if (url.startsWith("tel:")) {
                Uri uri = Uri.parse(url);
                i = new Intent(Intent.ACTION_DIAL, uri);

            }
            else if (url.startsWith("sms:") || url.startsWith("smsto:")) {
                Uri uri = Uri.parse(url);
                i = new Intent(Intent.ACTION_SENDTO, uri);
            } else {
                // tel: and sms:/smsto: links go to the system dialer or messaging app.
                // APPROVAL_204 pages open in MyDetailActivity without a reload of this page on
                // return. Pages off the approval server open in an outside app, away from the
                // bridges. Every other URL loads in this WebView.
                if(url.indexOf("APPROVAL_204.act") > 0) {
                    // On return, onRestart sets reloadOnResume back to true unless the preference
                    // says "N", so it is skipNextResume that keeps the following onResume from
                    // reloading.
                    skipNextResume = true;
                    reloadOnResume = false;
                    i = new Intent(MyDraftDocActivity.this, MyDetailActivity.class);
                    i.putExtra("myDetailIntent", url);

                } else if (!isBizHost(url)) {
                    // When no app can open the link, the exception is logged and the link is
                    // dropped while the page stays as it is.
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    view.loadUrl(url);
                    return true;
                }

            }

            startActivity(i);

            return true;

        }
    }

    /**
     * Registered as "HtmlViewer"; the constructor ignores its context.
     */
    class MyJavaScriptInterface
    {
        MyJavaScriptInterface(Context c) {
        }

        /**
         * Null or blank input gives false; " Y " gives true after trimming, while "y" gives false
         * because the comparison is case-sensitive.
         */
        @JavascriptInterface
        public void showHTML(String html)
        {
            firstScreen = "Y".equals(((html == null) ? "" : html).trim());
        }
    }

    /**
     * Registered as "BrowserBridge". Its methods are called on a WebView thread, so each one posts
     * to the main handler and checks isBizPage when the post runs, dropping calls that arrive
     * while a page off the biz host is showing.
     */
    public class BrowserBridge {
        /**
         * One call can carry several codes separated by "|", handled left to right.
         */
        @JavascriptInterface
        public void iWebActionBA(final String actionJson) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isBizPage()) {
                        return;
                    }
                    try {
                        ComUtil.printLog("csback", "iWebActionBA::: " + actionJson);
                        JSONObject jsonResult = new JSONObject(actionJson);
                        String isMulti;
                        // The -1 limit keeps empty items: "2102|2106|2108" runs three cases in
                        // order, while "2101|" yields "2101" and then "", and the empty item falls
                        // to the default branch.
                        String[] actionTarget = jsonResult.getString("_action_code").split("\\|", -1);

                        for (String actionCode : actionTarget) {

                            switch (actionCode) {
                                case "2001":
                                    // showProgress posts once more to the UI thread, so the dialog
                                    // appears after this handler returns.
                                    showProgress();
                                    break;
                                case "1004":
                                    // CLEAR_TOP with SINGLE_TOP reuses a LoginByID already in the
                                    // back stack and removes the activities above it; this
                                    // activity then finishes itself.
                                    Intent i = new Intent(MyDraftDocActivity.this, LoginByID.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(i);
                                    MyDraftDocActivity.this.finish();
                                    break;
                                //로딩 바 종료
                                case "2002":
                                    // Already on the main thread here, so runOnUiThread runs the
                                    // block at once. The animation is stopped before the dialog is
                                    // dismissed.
                                    MyDraftDocActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progressDialog != null)
                                                if (progressDialog.isShowing()) {
                                                    progressAnimation.stop();
                                                    progressDialog.dismiss();
                                                }
                                        }
                                    });
                                    break;
                                case "2003":
                                    break;
                                case "2004":
                                    break;
                                //Zoom 허용
                                case "2005":
                                    webView.getSettings().setBuiltInZoomControls(true);
                                    break;
                                //Zoom 금지
                                case "2006":
                                    webView.getSettings().setBuiltInZoomControls(false);
                                    break;
                                // Codes 2101 and 2109 differ in the label they give the process
                                // button, main_03 or main_02, and onClick reads that label back to
                                // choose which page function to run.
                                case "2101":
                                    processButtonText.setText(getString(R.string.main_03));
                                    processButtonView.setVisibility(View.VISIBLE);
                                    break;
                                case "2102":
                                    processButtonText.setText(getString(R.string.main_03));
                                    processButtonView.setVisibility(View.GONE);
                                    break;
                                case "2103":
                                    title1RightLayout.setVisibility(View.VISIBLE);
                                    break;
                                case "2104":
                                    title1RightLayout.setVisibility(View.GONE);
                                    break;
                                //결재 보이기
                                case "2105":
                                    approvalButtonLayout.setVisibility(View.VISIBLE);
                                    break;
                                //결재 감추기
                                case "2106":
                                    approvalButtonLayout.setVisibility(View.GONE);
                                    break;
                                //취소 보이기
                                case "2107":
                                    cancelButtonLayout.setVisibility(View.VISIBLE);
                                    break;
                                //취소 감추기
                                case "2108":
                                    cancelButtonLayout.setVisibility(View.GONE);
                                    break;
                                case "2109":
                                    processButtonText.setText(getString(R.string.main_02));
                                    processButtonView.setVisibility(View.VISIBLE);
                                    break;
                                case "2110":
                                    processButtonView.setVisibility(View.GONE);
                                    processButtonText.setText(getString(R.string.main_02));
                                    break;
                                case "2111":
                                    title2RightLayout.setVisibility(View.VISIBLE);
                                    break;
                                case "2112":
                                    title2RightLayout.setVisibility(View.GONE);
                                    break;
                                //결재 갯수 조회
                                case "2113":
                                    // The request goes out through ComTran; the counts come back
                                    // in msgTrRecv, which updates the launcher badge.
                                    msgTrSend("APPR_ALAM_R101");
                                    break;
                                //뒤로 가기
                                case "5001":
                                    webView.goBack();
                                    break;
                                case "5109":
                                    break;
                                //상세화면 보여주기
                                case "6000":
                                    // Keeps the next onResume from reloading this page when the
                                    // detail screen closes. PARAMDATA is URL-encoded as UTF-8:
                                    // _move_url "A.act" with PARAMDATA "{a:1}" opens bizUrl +
                                    // "/A.act?PARAMDATA=%7Ba%3A1%7D".
                                    skipNextResume = true;
                                    String moveUrl = jsonResult.getString("_move_url") + "?PARAMDATA=" + URLEncoder.encode(jsonResult.getString("PARAMDATA"), "UTF-8");
                                    i = new Intent(MyDraftDocActivity.this, MyDetailActivity.class);
                                    i.putExtra("myDetailIntent", BizPref.Config.getBizUrl(MyDraftDocActivity.this) + "/" + moveUrl);
                                    startActivity(i);

                                    break;
                                // The title is stored in preferences and read back for display.
                                // MULTI_BSNN_YN "Y" selects bar type "6", any other value "3". A
                                // missing key throws JSONException, which the outer catch logs,
                                // and the remaining codes are skipped.
                                case "SET_COMPANY_TITLE":
                                    JSONObject jsonTitle = jsonResult.getJSONObject("_action_data");
                                    BizPref.Config.setBusinessName(MyDraftDocActivity.this, jsonTitle.getString("title"));
                                    titleBar.setTitle(BizPref.Config.getBusinessName(MyDraftDocActivity.this));

                                    isMulti = jsonTitle.getString("MULTI_BSNN_YN");

                                    if (isMulti.equals("Y")) {
                                        titleBar.setTitleBarType("6");
                                    } else {
                                        titleBar.setTitleBarType("3");
                                    }
                                    break;
                                // Read and cleared by the title-bar left button in onClick.
                                case "X_BUTTON_GOTOMAIN":
                                    goBackRequested = true;
                                    break;
                                // PARAMDATA is appended exactly as received. Because
                                // fullScreenPending is set and skipNextResume is not, on return
                                // onRestart normally enables reloading and onResume turns the
                                // pending flag into goBackRequested instead of reloading.
                                case "OPEN_FULLSCREEN_WEBVIEW":
                                    fullScreenPending = true;
                                    JSONObject jsonUrl = jsonResult.getJSONObject("_action_data");
                                    String fullUrl = jsonUrl.getString("_URL") + "?PARAMDATA=" + jsonUrl.getString("PARAMDATA");

                                    i = new Intent(MyDraftDocActivity.this, FullScreenWebViewActivity.class);
                                    i.putExtra("FULLSCREEN", BizPref.Config.getBizUrl(MyDraftDocActivity.this) + "/" + fullUrl);
                                    startActivity(i);
                                    break;
                                case "X_BUTTON_GOTOBACK":
                                    break;
                                // Makes the title-bar left button finish the activity until the
                                // second title's right icon is tapped.
                                case "X_BUTTON_GOTOMORE":
                                    finishOnBack = true;
                                    break;

                                // Any code not listed, including an empty item, shows a
                                // non-cancelable dialog whose button finishes the activity.
                                default:
                                    new AlertDialog.Builder(context).setTitle(R.string.popup_02).setMessage(R.string.msg_05).setCancelable(false).setNeutralButton(R.string.DLG_ALERT_OK, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            MyDraftDocActivity.this.finish();
                                        }
                                    }).show();
                                    // an unknown action code stops handling the remaining codes
                                    return;
                            }
                        }
                    } catch (Exception e) {
                        // Malformed JSON or a missing key lands here; codes after the failing one
                        // are not handled.
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Takes exactly one code, since nothing splits it. Code 2001 here has a different meaning
         * from 2001 in iWebActionBA, and any other code opens the same finishing dialog.
         */
        @JavascriptInterface
        public void iWebActionCB(final String actionJson) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isBizPage()) {
                        return;
                    }
                    try {
                        ComUtil.printLog("csback", "iWebActionCB::: " + actionJson);
                        JSONObject jsonResult = new JSONObject(actionJson);
                        String actionTarget = jsonResult.getString("_action_code");
                        if (actionTarget.equals("1002")) {
                            Intent i = new Intent(getApplicationContext(), LoginByID.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(i);
                            MyDraftDocActivity.this.finish();
                        } else if (actionTarget.equals("2001")) {
                            // The number goes back to the page's moblClphNoCallBack as a quoted
                            // JavaScript string literal, so its characters cannot break out of the
                            // call.
                            String phoneNo = ComUtil.getPhoneNumberNoneNationCode(MyDraftDocActivity.this);
                            PrintLog.printSingleLog("devtag", phoneNo);
                            webView.loadUrl("javascript:moblClphNoCallBack(" + JSONObject.quote(phoneNo) + ")");
                        } else {
                            new AlertDialog.Builder(context).setTitle(R.string.popup_02).setMessage(R.string.msg_05).setCancelable(false).setNeutralButton(R.string.DLG_ALERT_OK, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    MyDraftDocActivity.this.finish();
                                }
                            }).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Exceptions are logged and swallowed, so it can be called whether or not a dialog was ever
     * built or is still attached.
     */
    public void dismissProgress() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every path that ends this screen passes through here: the WebView cache, disk files
     * included, is cleared and any visible progress dialog is dismissed before the activity
     * closes.
     */
    @Override
    public void finish() {
        webView.clearCache(true);
        try {
            if (progressDialog != null)
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }


    /**
     * Cancelled and not-found transactions are ignored; errors are only logged.
     */
    @Override
    public void msgTrCancel(String _svcId) {

    }

    @Override
    public void msgTrError(String _svcId, Object _obj) {

        ComUtil.printLog("msgTrError()", "_obj:::" + _obj.toString());

    }

    @Override
    public void msgTrNotFound(String _svcId, Object _obj) {

    }

    /**
     * Adds the personal, department and acceptance counts: "3", "1" and "0" give a badge of 4. A
     * value that is not a number throws NumberFormatException, which shows the msg_09 error dialog
     * and leaves the badge unchanged.
     */
    @Override
    public void msgTrRecv(String _svcId, Object _obj) {

        try {
            if (_svcId.equals("APPR_ALAM_R101")) {
                TX_APPR_ALAM_R101_RES txData = new TX_APPR_ALAM_R101_RES(this, _obj, "APPR_ALAM_R101");
                badgeCount = Integer.parseInt(txData.getPersAlamCnt()) + Integer.parseInt(txData.getDeptAlamCnt()) + Integer.parseInt(txData.getAcptAlamCnt());
                ComUtil.setBadge(getApplicationContext(), badgeCount);

            }
        } catch (Exception e) {
            DlgAlert.showError(this, getString(R.string.msg_09), e);
        }
    }

    /**
     * Only APPR_ALAM_R101 is handled; the request carries the stored user id and division code.
     */
    @Override
    public void msgTrSend(String _svcId) {

        try {
            if (_svcId.equals("APPR_ALAM_R101")) {
                TX_APPR_ALAM_R101_REQ txData = new TX_APPR_ALAM_R101_REQ(MyDraftDocActivity.this, "APPR_ALAM_R101");

                txData.setUserId(BizPref.Config.getUserId(this));
                txData.setDeptCode(BizPref.Config.getDivisionCode(this));
                comTran.startRequest("APPR_ALAM_R101", txData.getSendMessage(), false, true, false);
            }
        } catch (Exception e) {

            DlgAlert.showError(this, getString(R.string.msg_09), e);
        }
    }

    /**
     * Request 2 returns from PermissionCheck. If that screen was cancelled, the activity finishes;
     * if it returned OK and both storage permissions are now granted, the saved download starts;
     * otherwise a popup lists the denied permissions, where confirm finishes and cancel opens this
     * app's settings as request 3. Returning from settings checks again and either downloads or
     * finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    Log.d("Permissions", "Ok");
                    boolean result = Permission.hasAllPermissions(this, permissions);
                    if (!result) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (!MyDraftDocActivity.this.isFinishing()) {
                                    final PermissionPopup popup = new PermissionPopup(MyDraftDocActivity.this, Permission.getDeniedPermissions(MyDraftDocActivity.this, permissions), permissionMessage);
                                    popup.setOnPopupWindowListener(new OnPopupWindowListener() {
                                        @Override
                                        public void onPopupConfirm() {
                                            popup.dismiss();
                                            MyDraftDocActivity.this.finish();
                                        }

                                        @Override
                                        public void onPopupCancel() {
                                            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + MyDraftDocActivity.this.getPackageName()));
                                            startActivityForResult(i, 3);
                                            popup.dismiss();
                                        }
                                    });

                                    popup.show();
                                }

                            }
                        });

                    } else {
                        startDownload(downloadUrl, downloadUserAgent, contentDisposition, downloadMimeType, contentLength);
                    }

                } else {
                    Log.d("Permissions", "Cancel");
                    finish();
                }
                break;
            case 3:
                boolean result = Permission.hasAllPermissions(MyDraftDocActivity.this, permissions);
                if (result) {
                    startDownload(downloadUrl, downloadUserAgent, contentDisposition, downloadMimeType, contentLength);
                } else {
                    finish();
                }
                break;
        }


    }

    /**
     * Steps back through WebView history first and leaves the activity only when there is none;
     * exceptions are logged.
     */
    @Override
    public void onBackPressed() {
        try {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Title taps reopen the APPROVAL_106 page. The process button checks its own label: main_02
     * asks for confirmation before running fn_goMoveApproval203_2, and any other label runs
     * fn_goMoveApproval201 at once. Approve and cancel each confirm before calling their page
     * function.
     */
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();

            switch (id) {
                case R.id.tv_title1_title:
                case R.id.tv_title2_title:
                    reloadOnResume = false;
                    webView.loadUrl(BizPref.Config.getBizUrl(MyDraftDocActivity.this) + "/APPROVAL_106.act");
                    break;
                case R.id.btn_process:
                    String viewText = processButtonText.getText().toString();

                    if (viewText.equals(getResources().getString(R.string.main_02))) {
                        AlertDialog dlg = new AlertDialog.Builder(context).setTitle(R.string.DlG_ALERT_TITER).setMessage(R.string.msg_01).setPositiveButton(context.getString(R.string.DLG_ALERT_OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                runJs("fn_goMoveApproval203_2()" );

                            }
                        }).setNegativeButton(context.getString(R.string.DLG_ALERT_CANCEL), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(false).create();

                        dlg.show();
                    } else {
                        runJs("fn_goMoveApproval201()" );
                    }
                    break;
                case R.id.btn_process_appr:
                    reloadOnResume = false;
                    AlertDialog dlg2 = new AlertDialog.Builder(context).setTitle(R.string.DlG_ALERT_TITER).setMessage(R.string.msg_02).setPositiveButton(R.string.DLG_ALERT_OK, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            runJs("fn_setApprovalStsSave_2()" );
                        }
                    }).setNegativeButton(R.string.DLG_ALERT_CANCEL, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).create();

                    dlg2.show();
                    break;
                case R.id.btn_process_cancel:
                    AlertDialog dlg3 = new AlertDialog.Builder(context).setTitle(R.string.DlG_ALERT_TITER).setMessage(R.string.msg_03).setPositiveButton(R.string.DLG_ALERT_OK, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            runJs("fn_setApprovalStsCancel_2()" );
                        }
                    }).setNegativeButton(R.string.DLG_ALERT_CANCEL, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).create();

                    dlg3.show();
                    break;
                case R.id.iv_title1_right:
                    runJs("fn_goMoveApproval202()");
                    break;
                case R.id.iv_title2_right1:
                    reloadOnResume = false;
                    // Sends the list type captured in onPageStarted as the GB parameter and stops
                    // the left button from finishing the activity.
                    webView.loadUrl(BizPref.Config.getBizUrl(MyDraftDocActivity.this) + "/APPROVAL_211.act?GB=" + listType);
                    finishOnBack = false;
                    break;
                case R.id.iv_title2_middle:
                    webView.loadUrl(BizPref.Config.getBizUrl(MyDraftDocActivity.this) + "/APPROVAL_107.act");
                    titleBar.setTitle(getString(R.string.main_01));
                    break;
                // Priority order: a pending go-back steps back once and clears itself, then
                // finishOnBack finishes, otherwise normal back handling applies.
                case R.id.iv_title1_left:
                case R.id.iv_title2_left:
                    if (goBackRequested) {
                        goBackInWebView();
                        goBackRequested = false;
                    } else if (finishOnBack) {
                        finish();
                    } else {
                        onBackPressed();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Registered only while the activity is resumed and not filtered by download id, so any
     * completed DownloadManager download triggers it and it opens the file named by the latest
     * downloadFileName.
     */
    private BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        // The file is located in the public Downloads folder and shared through the FileProvider
        // authority package name + ".provider", with read permission granted to the viewer. The
        // extension is worked out before the viewer is started so the catch block can use it: for
        // a name ending ".pdf" it is "pdf", and the market search runs for that term.
        @Override
        public void onReceive(Context context, Intent intent) {
            String extension = "";
            try {
                Toast.makeText(context, getString(R.string.msg_04), Toast.LENGTH_SHORT).show();
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

                File file = new File(dir, downloadFileName);
                Intent viewer;
                extension = downloadFileName.substring(downloadFileName.lastIndexOf(".") + 1);

                Uri fileUri = FileProvider.getUriForFile(context, getPackageName() + ".provider", file);
                String mimeType = getContentResolver().getType(fileUri);

                PrintLog.printLog(context,"File>>>>: "+downloadFileName);
                PrintLog.printLog(context,"Path>>>>: "+dir.getAbsolutePath());
                PrintLog.printLog(context,"Mime>>>>: "+mimeType);
                viewer = new Intent();
                viewer.setAction(Intent.ACTION_VIEW);
                viewer.setDataAndType(fileUri,mimeType);
                viewer.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(viewer);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                final String ext = extension;
                // no viewer app installed: offer a market search for the file extension
                DlgAlert.onOkMethodListener okListener = new DlgAlert.onOkMethodListener() {

                    @Override
                    public void onClickAlertOkButton(int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://search?q=" + ext));
                        startActivity(intent);
                    }
                };

                DlgAlert.onCancelMethodListener cancelListener = new DlgAlert.onCancelMethodListener() {

                    @Override
                    public void onClickAlertCancelButton(int which) {
                    }
                };

                DlgAlert.showConfirm(MyDraftDocActivity.this, getString(R.string.DLG_SEARCH_TITLE), getString(R.string.DLG_SEARCH_CONTENT), 1
                        , getString(R.string.DLG_SEARCH_POS), okListener, getString(R.string.DLG_SEARCH_NEG), cancelListener, false);
            }

        }
    };

    /**
     * Order matters: the download listener and setupWebView, with bridges and cookies, come before
     * the first loadUrl; the view fields are bound afterwards, which works because the page's
     * callbacks arrive only after onCreate returns. Any exception during setup is logged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_my_draft);

            titleBar = findViewById(R.id.BizTitleBar);
            titleBar.setOnClickListener(this);

            comTran = new ComTran(MyDraftDocActivity.this, this);
            webView = findViewById(R.id.webview);

            permissionMessage = this.getResources().getString(R.string.perm_03);

            webView.setDownloadListener(new DownloadListener(){
                // Saves all request details, then asks for read and write external storage.
                // Without both, PermissionCheck is started as request 2 with the permission list
                // and message, and onActivityResult continues; with both, the download starts at
                // once. The mime type saved here is later replaced in startDownload by one derived
                // from the file extension.
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                    downloadPending = true;
                    downloadUrl = url;
                    downloadUserAgent = userAgent;
                    MyDraftDocActivity.this.contentDisposition = contentDisposition;
                    downloadMimeType = mimeType;
                    MyDraftDocActivity.this.contentLength = contentLength;
                    List<String> requestList = new ArrayList<String>();
                    requestList.add("android.permission.READ_EXTERNAL_STORAGE");
                    requestList.add("android.permission.WRITE_EXTERNAL_STORAGE");

                    permissions = requestList.toArray(new String[requestList.size()]);

                    if (!Permission.hasAllPermissions(MyDraftDocActivity.this, permissions)) {
                        Intent i = new Intent(MyDraftDocActivity.this, PermissionCheck.class);
                        Permission permission = new Permission(requestList);
                        i.putExtra("PERMISSION", permission);
                        i.putExtra("SMS", permissionMessage);
                        startActivityForResult(i, 2);

                    } else {
                        startDownload(downloadUrl, downloadUserAgent, MyDraftDocActivity.this.contentDisposition, downloadMimeType, MyDraftDocActivity.this.contentLength);
                    }
                }
            });

            setupWebView();

            webView.setWebChromeClient(new WebChromeClient() {
                // Page alerts and confirms appear as native dialogs that cannot be dismissed
                // without a button, so the JsResult is always answered and the page's script can
                // continue. While the activity is finishing, false hands the dialog back to the
                // WebView's default handling.
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    if (!isFinishing()) {
                        AlertDialog dlg = new AlertDialog.Builder(context).setTitle(R.string.DlG_ALERT_TITER).setMessage(message).setPositiveButton(R.string.DLG_ALERT_OK, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).setCancelable(false).create();

                        dlg.show();

                    } else {
                        return false;
                    }

                    return true;
                }

                @Override
                public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                    if (!isFinishing()) {
                        AlertDialog dlg = new AlertDialog.Builder(context).setTitle(R.string.DlG_ALERT_TITER).setMessage(message).setPositiveButton(R.string.DLG_ALERT_OK, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).setNegativeButton(R.string.DLG_ALERT_CANCEL, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        }).setCancelable(false).create();

                        dlg.show();
                    } else {
                        return false;
                    }

                    return true;
                }
            });

            // A missing "URL" extra leaves this empty, which shows a dialog whose button finishes
            // the activity instead of loading anything.
            url = "";

            if (getIntent().hasExtra("URL")) {
                url = getIntent().getStringExtra("URL");
            }

            if ("".equals(url)) {
                hideProgress();
                new AlertDialog.Builder(context).setTitle(R.string.popup_02).setMessage(R.string.perm_10).setCancelable(false).setNeutralButton(R.string.DLG_ALERT_OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        MyDraftDocActivity.this.finish();
                    }
                }).show();
            } else {
                webView.loadUrl(url);
            }

            PrintLog.printSingleLog("devtag", "url:::::" + url);

            processButtonView = findViewById(R.id.btn_process);
            processButtonView.setOnClickListener(this);
            processButtonText = findViewById(R.id.txtBtnProccess);
            approvalButtonLayout = findViewById(R.id.btn_process_appr);
            cancelButtonLayout = findViewById(R.id.btn_process_cancel);
            title1RightLayout = findViewById(R.id.iv_title1_right);
            title1RightLayout.setOnClickListener(this);
            title2RightLayout = findViewById(R.id.iv_title2_right1);
            title2RightLayout.setOnClickListener(this);
            title2MiddleLayout = findViewById(R.id.iv_title2_middle);
            title2MiddleLayout.setOnClickListener(this);
            findViewById(R.id.btn_process_appr).setOnClickListener(this);
            findViewById(R.id.btn_process_cancel).setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes an SMS body delivered to the running activity to the page's moblAuthCallBack.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {

            if (intent.hasExtra("smsBody")) {
                callAuthCallback(intent.getStringExtra("smsBody"));
            }
        }
    }

    /**
     * Pairs with the registration in onResume, so downloads that complete while the activity is
     * paused are not opened.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(downloadCompleteReceiver);
    }

    /**
     * A stored "N" under IS_RELOAD_BIZBROWSER in the "SearchActivity" preferences suppresses the
     * next reload once and removes the key; any other value, or none, turns reloading back on
     * before onResume runs.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        SharedPreferences settings = getSharedPreferences("SearchActivity", Context.MODE_PRIVATE);
        String reloadBrowser = settings.getString("IS_RELOAD_BIZBROWSER", "");
        if (reloadBrowser.equals("N")) {
            reloadOnResume = false;
            settings.edit().remove("IS_RELOAD_BIZBROWSER").apply();
        } else {
            reloadOnResume = true;
        }
    }

    /**
     * The receiver is registered first, and any SMS body in the launching intent is passed to the
     * page. Then skipNextResume or a false reloadOnResume only clears skipNextResume; otherwise a
     * pending full-screen return becomes goBackRequested, and in every remaining case the page is
     * reloaded through JavaScript. On the first resume after onCreate both flags are at their
     * defaults, so the reload branch runs then too.
     */
    @Override
    protected void onResume() {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadCompleteReceiver, filter);
        super.onResume();

        if (getIntent() != null) {
            if (getIntent().hasExtra("smsBody")) {
                callAuthCallback(getIntent().getStringExtra("smsBody"));
            }
        }

        if (skipNextResume || !reloadOnResume) {
            skipNextResume = false;
        } else {
            if (fullScreenPending) {
                goBackRequested = true;
                fullScreenPending = false;
            } else {
                webView.loadUrl("javascript:window.location.reload( true )");
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Compares hosts only, ignoring case; scheme and port are not checked. A URL without a host,
     * or a configured biz URL without one, gives false, so shouldOverrideUrlLoading sends such
     * links to an outside app.
     */
    private boolean isBizHost(String url) {
        String bizHost = Uri.parse(BizPref.Config.getBizUrl(this)).getHost();
        return bizHost != null && bizHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /**
     * The name comes from the text after the last "filename=" in contentDisposition, cut at its
     * last ";" with quotes removed, or otherwise from the URL's last path segment. For attachment;
     * filename="report.pdf" that gives report.pdf, extension "pdf" and a mime type looked up from
     * it. A name without a dot yields the whole name as the extension.
     */
    private void startDownload(String url, String userAgent, String contentDisposition, String mimeType, long contentLength){
        String filename;
        String extension;
        MimeTypeMap mm = MimeTypeMap.getSingleton();
        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri myUri = Uri.parse(url);

        String file = myUri.getLastPathSegment();
        String contentDispositionLowerCase = contentDisposition.toLowerCase();
        int filePos = contentDispositionLowerCase.lastIndexOf("filename=");
        if (filePos >= 0){
            // Skips the nine characters of "filename="; the lowercase copy has the same length, so
            // the index also fits the original string.
            filePos += 9;
            file = contentDisposition.substring(filePos);
            int extPos = file.lastIndexOf(";");
            if (extPos > 0) file = file.substring(0,extPos);
        }

        file = file.replace("\"", "");
        extension = file.substring(file.lastIndexOf(".") + 1, file.length()).toLowerCase();
        mimeType = mm.getMimeTypeFromExtension(extension);

        DownloadManager.Request request = new DownloadManager.Request(myUri);
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = sdfNow.format(Calendar.getInstance().getTime());

        // saved under a timestamp name, keeping the original extension
        downloadFileName = time + "." + extension;
        request.setTitle(downloadFileName);
        request.setDescription(url);
        request.setMimeType(mimeType);
        // The file is fetched with the page's session and browser name.
        request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
        request.addRequestHeader("User-Agent", userAgent);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadFileName);
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Makes sure the public Downloads folder exists before DownloadManager writes into it.
        downloadDir.mkdirs();
        dm.enqueue(request);
        // When reached from onActivityResult, the onResume that follows consumes this flag, so
        // returning from the permission screens does not reload the page; when reached straight
        // from the listener, the flag waits for the next resume.
        skipNextResume = true;
    }
}
