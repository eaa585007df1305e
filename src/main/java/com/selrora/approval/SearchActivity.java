/*
 * Shows a business web page from the SEARCH_URL extra in a WebView and lets that page and the
 * native screen drive each other. The page calls two JavaScript bridges: BrowserBridge takes
 * action codes that toggle title-bar buttons, the progress dialog and navigation, and HtmlViewer
 * reports the first-screen flag. Native buttons call page functions back through javascript: URLs.
 * InsideBrowser keeps business-host pages in the view, sends phone, SMS and foreign links to other
 * apps, and opens some pages in MyDetailActivity. Downloads pass a storage-permission check, are
 * queued in DownloadManager and opened by a receiver that is live between onResume and onPause,
 * while flags shared across callbacks decide reloads, badge refreshes and closing after an
 * approval.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

/**
 * ComTran is built with this activity as its BizInterface, and msgTrSend/msgTrRecv carry the
 * APPR_ALAM_R101 badge-count request and its reply.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, BizInterface {

    /**
     * Set as the WebView's user agent in configureWebView; queued downloads send the agent the
     * download callback reports instead.
     */
    public static String userAgent = "Mozilla/5.0 (Linux; U; Android 2.1; en-us; sdk Build/ERD79) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17";
    BizTitleBar titleBar;
    WebView webView;
    private ProgressDialog progressDialog;
    AnimationDrawable progressAnimation;
    private LinearLayout rightButtonLayout;
    /**
     * Written by HtmlViewer.showHTML after each page finishes, from the page's hidden
     * _IS_FIRST_SCREEN field.
     */
    private boolean isFirstScreen;
    /**
     * Timestamp name given to the last queued download; the completion receiver opens the file by
     * this name, so only the latest download's name is kept.
     */
    private String downloadFileName;
    /**
     * Set when the WebView hands a URL to the download listener; the next onReceivedError only
     * clears it instead of showing the load-error dialog.
     */
    private boolean downloadStarted;
    private View processButton;
    private LinearLayout title1RightLayout;
    private TextView processButtonText;
    private LinearLayout cancelButtonLayout;
    private LinearLayout approveButtonLayout;
    private ComTran comTran;
    private final Handler handler = new Handler();
    /**
     * Storage permissions from the last download attempt, checked again in onActivityResult for
     * request codes 2 and 3.
     */
    private String[] permissions;
    private String permissionMessage;
    private String currentUrl;
    public String progressMessage = "";
    /**
     * Set by the process and approve buttons; together with autoReload being false it makes the
     * next list page (105/106) refresh the badge count.
     */
    private boolean approvalRequested = false;
    /**
     * When true, onResume reloads the page; cleared before opening a linked detail page or
     * approving, so coming back does not reload.
     */
    private boolean autoReload = true;
    private int badgeCount = 0;
    /**
     * One-shot skip of the onResume reload, set after queueing a download or opening a detail page
     * with code 6000, and reset by the next onResume.
     */
    private boolean skipNextReload = false;
    /**
     * Set once the approve dialog is confirmed; the next finished 105/106 page then closes the
     * activity.
     */
    private boolean approvalDone = false;
    private boolean isApprovalPage = false;
    /**
     * Set by the X_BUTTON_GOTOMAIN code; with isApprovalPage it makes the left title button unwind
     * all history instead of going back one step.
     */
    private boolean returnToMain = false;

    /**
     * Download arguments are kept in fields because, when permissions are missing, the download
     * resumes later in onActivityResult.
     */
    private String downloadUrl = "";
    private String downloadUserAgent = "";
    private String downloadContentDisposition = "";
    private String downloadMimeType = "";
    private long downloadContentLength = 0;

    /**
     * Runs script through a javascript: URL with a semicolon added, e.g. "fn_goMoveApproval201()"
     * loads "javascript:fn_goMoveApproval201();".
     */
    private void executeJavascript(final String js_in) {
        webView.loadUrl("javascript:" + js_in + ";");
    }

    /**
     * Recurses, calling goBack once per level for as long as canGoBack reports true.
     */
    private void navigateBackToStart() {
        if(webView.canGoBack()) {
            webView.goBack();
            navigateBackToStart();
        }
    }

    /**
     * Called from onCreate before the first loadUrl, so the user agent, JavaScript and both
     * bridges are in place for the first page. BrowserBridge receives action codes, and HtmlViewer
     * receives the first-screen value that onPageFinished asks the page for. Cookies are copied
     * last so the first request carries the session.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @SuppressWarnings("deprecation")
    private void configureWebView(){
        WebSettings webSettings = webView.getSettings();
        webSettings.setUserAgentString(userAgent);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webView.addJavascriptInterface(new BrowserBridge(), "BrowserBridge");
        webView.addJavascriptInterface(new MyJavaScriptInterface(this), "HtmlViewer");
        webView.setWebViewClient(new InsideBrowser());

        // 스크롤 바 없애기
        webView.setScrollbarFadingEnabled(true); // (false : always display the scrollbar)
        webView.setVerticalScrollBarEnabled(false); // no right side scrollbar
        webView.setHorizontalScrollBarEnabled(false); // no bottom scrollbar

        // 쿠키 넣어주기
        syncCookiesToWebView();
    }

    /**
     * Runs through runOnUiThread so any caller may use it; any dialog still referenced is
     * dismissed first, so progressDialog holds at most the newest one.
     */
    private void showProgressDialog(){
        runOnUiThread(new Runnable() {
            public void run() {
                // Just in case something else is open
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Do not open in case we closed up
                if(isFinishing()){
                    // An activity that is finishing gets no new dialog; only the existing one is
                    // cleared.
                    dismissProgressDialog();
                    return;
                }

                // Construct the dialog
                View view= LayoutInflater.from(SearchActivity.this).inflate(R.layout.custom_progress, null);
                ImageView img = view.findViewById(R.id.iv_progress);
                // The background of iv_progress must be an AnimationDrawable or this cast throws;
                // the animation is kept so action code 2002 can stop it.
                progressAnimation = (AnimationDrawable) img.getBackground();
                progressAnimation.start();

                // The dialog is shown with no title or message, then its content is replaced by
                // the custom view before progressMessage is applied.
                progressDialog = ProgressDialog.show(SearchActivity.this, null, null);
                progressDialog.setContentView(view);
                progressDialog.setMessage(progressMessage);
                progressDialog.setCanceledOnTouchOutside(false);
            }
        });
    }
    private void hideProgressDialog(){
        dismissProgressDialog();
    }
    /**
     * Dismisses only a dialog that is still showing, and prints any exception from dismissing
     * instead of throwing it.
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class InsideBrowser extends WebViewClient{
        @Override
        public void onPageFinished(WebView view, String url) {
            // Closes the progress dialog that onPageStarted opened for this page.
            hideProgressDialog();
            super.onPageFinished(view, url);
            ComUtil.printLog("csback", "onPageFinished :::" + url);
            try {
                titleBar.setTitle(webView.getTitle());
                ComUtil.printLog("csback", "iWebActionBA::: mTitle >>> " + webView.getTitle());

                // Asks the page for its hidden _IS_FIRST_SCREEN value, sending 'N' when the
                // element is absent; the answer arrives in HtmlViewer.showHTML.
                view.loadUrl("javascript:window.HtmlViewer.showHTML"
                        + "(document.getElementById('_IS_FIRST_SCREEN') == null? 'N':"
                        + "document.getElementById('_IS_FIRST_SCREEN').value"
                        +");");

                // indexOf > 0 matches the page name anywhere after the first character, which
                // holds for any full URL such as one ending in "/APPROVAL_105.act".
                if(url.indexOf("APPROVAL_105.act") > 0 || url.indexOf("APPROVAL_106.act") > 0) {
                    // Clearing history on list pages leaves canGoBack false, so the next back
                    // press leaves the activity instead of returning to earlier pages.
                    webView.clearHistory();

                    // After an approval is confirmed, reaching a list page closes this screen.
                    if(approvalDone) {
                        finish();
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            ComUtil.printLog("csback", "onPageStarted :::");
            super.onPageStarted(view, url, favicon);
            currentUrl = url;
            // Title bar type by page: 105 gives "1", 106 gives "5", DTL_101 or 202 give "2", and
            // 211 with a GB query gives "4"; other pages keep the current type.
            if(url.indexOf("APPROVAL_105.act") > 0){
                titleBar.setTitleBarType("1");
            }else if(url.indexOf("APPROVAL_106.act") > 0){
                titleBar.setTitleBarType("5");
            }else if(url.indexOf("APPROVAL_DTL_101.act") > 0 || url.indexOf("APPROVAL_202.act") > 0){
                titleBar.setTitleBarType("2");
            }else if(url.indexOf("APPROVAL_211.act?GB=") > 0){
                titleBar.setTitleBarType("4");
            }

            // Example: the approve button sets autoReload false and approvalRequested true, so
            // when page 105 starts the badge request is sent and autoReload goes back to true,
            // which stops a second send on later starts.
            if((url.indexOf("APPROVAL_105.act") > 0 || url.indexOf("APPROVAL_106.act") > 0) &&  approvalRequested && !autoReload) {
                msgTrSend("APPR_ALAM_R101");
                autoReload = true;
            }
            // A dialog opens at every page start; onPageFinished, action code 2002 or the error
            // dialog closes it.
            showProgressDialog();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The first error after a download hand-off only clears the flag; any other error
            // shows the dialog whose button closes the activity.
            if(downloadStarted){
                downloadStarted = false;
            }else {
                showLoadErrorDialog();
            }
        }

        /**
         * The scheme checks must come before isBizHost, because tel: and sms: URIs have no host
         * and would otherwise go to a plain ACTION_VIEW.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            ComUtil.printLog("csback", "shouldOverrideUrlLoading :::");
            Intent intent;
            // 전화 걸기 구현
            if(url.startsWith("tel:")){
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                return true;
            }
            // SMS 보내기 구현
            if(url.startsWith("sms:") || url.startsWith("smsto:")) {
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(intent);
                return true;
            }
            // 업무 서버 외의 주소는 외부 앱에서 열기
            if(!isBizHost(url)) {
                // Returns true even when no app handles the link, so the WebView never loads a
                // foreign host itself.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
            // 연결 상세보기일 경우 새 창에서 열기
            if(url.indexOf("APPROVAL_204.act") > 0) {
                autoReload = false;
                intent = new Intent(SearchActivity.this, MyDetailActivity.class);
                intent.putExtra("myDetailIntent", url);
                startActivity(intent);
                return true;
            }

            // Business-host pages load in this same WebView.
            view.loadUrl(url);

            return true;
        }
    }

    /**
     * Compares only the host parts, case-insensitively, so scheme, port and path do not matter; it
     * is false when the configured business URL has no host.
     */
    private boolean isBizHost(String url) {
        String bizHost = Uri.parse(BizPref.Config.getBizUrl(this)).getHost();
        String host = Uri.parse(url).getHost();
        return bizHost != null && bizHost.equalsIgnoreCase(host);
    }

    /**
     * The dialog cannot be cancelled, so the user can only confirm it, and confirming finishes the
     * activity; the progress dialog is closed so it does not stay on top.
     */
    private void showLoadErrorDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.popup_02))
                .setMessage(getString(R.string.perm_09))
                .setCancelable(false)
                .setNeutralButton(R.string.DLG_ALERT_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
        hideProgressDialog();
    }

    // SMS 내용을 웹으로 전달
    private void sendSmsBodyToWeb(String smsBody){
        PrintLog.printSingleLog("sysdebug", smsBody);
        // 자바스크립트 문자열 리터럴로 안전하게 넣기 위해 이스케이프
        String escapedBody = smsBody == null ? null : smsBody.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // Backslashes are escaped first so the backslashes added for quotes and line breaks are
        // not doubled, e.g. it's becomes it\'s; a null body gives the call
        // moblAuthCallBack('null').
        webView.loadUrl("javascript:moblAuthCallBack('" + escapedBody + "')");
    }

    /**
     * Copies the static ComTran.cookies list into the WebView cookie store under the business URL.
     * A null list changes nothing, and an empty list only removes session cookies.
     */
    private void syncCookiesToWebView(){
        List<Cookie> cookies = ComTran.cookies;
        CookieSyncManager.createInstance(this);

        CookieManager cookieManager = CookieManager.getInstance();
        if( cookies != null ){
            // Build.VERSION.SDK is a string and is parsed here. On API 12 and up, session cookies
            // are removed, then the calling thread waits 500 ms before new cookies are added so
            // the removal does not race them.
            if(Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                cookieManager.removeSessionCookie();
                try{
                    Thread.sleep(500);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            if( !cookies.isEmpty() ) {
                for(int i = 0; i < cookies.size(); i++){
                    Cookie cookie = cookies.get(i);
                    // Only name, value and domain are copied; path, expiry and secure flags are
                    // not.
                    String cookieString = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
                    cookieManager.setCookie(BizPref.Config.getBizUrl(this), cookieString);
                }
            }
            // Flushes the cookie store so the cookies are in place before the first page request.
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Page JavaScript calls these methods off the main thread; each posts its work to handler,
     * created with the activity on the main thread, so view changes run on the UI thread.
     */
    public class BrowserBridge {
        // 화면 전환
        @JavascriptInterface public void iWebActionBA(String json_in) {
            handler.post(new Runnable() {
                public void run() {
                    try {
                        ComUtil.printLog("csback", "iWebActionBA::: "+ json_in);
                        JSONObject bridgeObject = new JSONObject(json_in);
                        String strActionCode = bridgeObject.getString("_action_code");
                        // The -1 limit keeps empty entries, e.g. "2001||2105" splits into "2001",
                        // "" and "2105", and the empty entry hits case "".
                        String[] arrActionCode = strActionCode.split("\\|", -1);

                        // Codes run in order. An unknown code shows an error dialog and returns,
                        // so later codes and the returnToMain reset are skipped, while earlier
                        // codes stay applied.
                        for (String sCode : arrActionCode) {
                            switch (sCode) {
                                case "2001":
                                    showProgressDialog();
                                    break;
                                case "2002":
                                    // progressDialog 제거
                                    runOnUiThread(new Runnable(){
                                        public void run(){
                                            // progressAnimation is set whenever showProgressDialog
                                            // built a dialog, so it is present here when a dialog
                                            // is showing.
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressAnimation.stop();
                                                progressDialog.dismiss();
                                            }
                                        }
                                    });
                                    break;
                                case "2003":
                                case "2004":
                                    break;
                                case "2005":
                                    // ZoomControl 보이기
                                    webView.getSettings().setBuiltInZoomControls(true);
                                    break;
                                case "2006":
                                    // ZoomControl 감추기
                                    webView.getSettings().setBuiltInZoomControls(false);
                                    break;
                                case "5109":
                                    break;
                                case "2101":
                                    // Codes 2101/2102 and 2109/2110 show or hide the process
                                    // button and set its label to main_03 or main_02; onClick
                                    // reads that label to pick the approval-confirm path.
                                    processButtonText.setText(R.string.main_03);
                                    processButton.setVisibility(View.VISIBLE);
                                    break;
                                case "2102":
                                    processButton.setVisibility(View.GONE);
                                    processButtonText.setText(R.string.main_03);
                                    break;
                                case "2103":
                                    title1RightLayout.setVisibility(View.VISIBLE);
                                    break;
                                case "2104":
                                    title1RightLayout.setVisibility(View.GONE);
                                    break;
                                case "2105":
                                    approveButtonLayout.setVisibility(View.VISIBLE);
                                    break;
                                case "2106":
                                    approveButtonLayout.setVisibility(View.GONE);
                                    break;
                                case "2107":
                                    cancelButtonLayout.setVisibility(View.VISIBLE);
                                    break;
                                case "2108":
                                    cancelButtonLayout.setVisibility(View.GONE);
                                    break;
                                case "2109":
                                    processButton.setVisibility(View.VISIBLE);
                                    processButtonText.setText(R.string.main_02);
                                    break;
                                case "2110":
                                    processButton.setVisibility(View.GONE);
                                    processButtonText.setText(R.string.main_02);
                                    break;
                                case "2111":
                                    rightButtonLayout.setVisibility(View.VISIBLE);
                                    break;
                                case "2112":
                                    rightButtonLayout.setVisibility(View.GONE);
                                    break;
                                case "2113":
                                    msgTrSend("APPR_ALAM_R101");
                                    break;
                                case "5001":
                                    webView.goBack();
                                    break;
                                case "":
                                    break;
                                // Example: _move_url "a.act" and PARAMDATA "x y" open the business
                                // base URL + "/a.act?PARAMDATA=x+y", since URLEncoder turns spaces
                                // into +. skipNextReload keeps this page from reloading on return.
                                case "6000":
                                    skipNextReload = true;
                                    String url = bridgeObject.getString("_move_url") + "?PARAMDATA="
                                            +  URLEncoder.encode(bridgeObject.getString("PARAMDATA"), "UTF-8");
                                    Intent intent = new Intent(SearchActivity.this, MyDetailActivity.class);
                                    intent.putExtra("myDetailIntent", BizPref.Config.getBizUrl(SearchActivity.this) + "/" +url);
                                    startActivity(intent);
                                    break;
                                case "1004":
                                    // 로그인으로 이동
                                    Intent loginIntent = new Intent(SearchActivity.this, LoginByID.class);
                                    // CLEAR_TOP with SINGLE_TOP reuses a login screen already on
                                    // the stack and removes the activities above it.
                                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(loginIntent);
                                    finish();
                                    break;
                                case "SET_COMPANY_TITLE":
                                    break;
                                case "X_BUTTON_GOTOMAIN":
                                    returnToMain = true;
                                    break;
                                case "X_BUTTON_GOTOBACK":
                                    returnToMain = false;
                                    break;
                                default:
                                    new AlertDialog.Builder(SearchActivity.this)
                                            .setTitle(R.string.popup_02)
                                            .setMessage(R.string.msg_05)
                                            .setCancelable(false)
                                            .setNeutralButton(R.string.DLG_ALERT_OK, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }
                                            })
                                            .show();
                                    return;
                            }
                        }
                        // 메인/백버튼 코드가 없으면 메인 복귀 상태를 초기화
                        if(!Arrays.asList(arrActionCode).contains("X_BUTTON_GOTOMAIN") &&
                                !Arrays.asList(arrActionCode).contains("X_BUTTON_GOTOBACK")) {
                            returnToMain = false;
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Takes one action code with no pipe splitting: 1002 goes to login, 2001 returns the
         * device number to moblClphNoCallBack, and any other code shows the error dialog that
         * closes the activity.
         */
        @JavascriptInterface public void iWebActionCB(String json_in) {
            handler.post(new Runnable() {
                public void run() {
                    try {
                        ComUtil.printLog("csback", "iWebActionCB::: "+ json_in);
                        JSONObject bridgeObject = new JSONObject(json_in);
                        String strActionCode = bridgeObject.getString("_action_code");

                        switch (strActionCode){
                            case "1002":
                                // 로그인으로 이동
                                Intent loginIntent = new Intent(getApplicationContext(), LoginByID.class);
                                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(loginIntent);
                                finish();
                                break;
                            case "2001" :
                                // The number from ComUtil is placed directly inside the quoted
                                // argument of the page callback.
                                String phoneNums = ComUtil.getPhoneNumberNoneNationCode(SearchActivity.this);
                                PrintLog.printSingleLog("sysdebug", phoneNums);
                                webView.loadUrl("javascript:moblClphNoCallBack('" + phoneNums + "')");
                                break;
                            default :
                                new AlertDialog.Builder(SearchActivity.this)
                                        .setTitle(R.string.popup_02)
                                        .setMessage(R.string.msg_05)
                                        .setCancelable(false)
                                        .setNeutralButton(R.string.DLG_ALERT_OK, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        })
                                        .show();
                                break;
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_process: {
                // A main_02 label means the approval-submit path; approvalRequested is set when
                // the dialog opens, whether or not OK is then pressed.
                if (processButtonText.getText().toString().equals(getResources().getString(R.string.main_02))) {
                    approvalRequested = true;
                    AlertDialog.Builder alert = new AlertDialog.Builder(this)
                            .setTitle(R.string.DlG_ALERT_TITER)
                            .setMessage(R.string.msg_01)
                            .setPositiveButton(getString(R.string.DLG_ALERT_OK), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    executeJavascript("fn_goMoveApproval203_2()");
                                }
                            })
                            .setNegativeButton(getString(R.string.DLG_ALERT_CANCEL), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alert.setCancelable(false).create().show();
                } else {
                    executeJavascript("fn_goMoveApproval201()");
                }
                break;
            }
            case R.id.iv_title1_right: {
                executeJavascript("fn_goMoveApproval202()");
                break;
            }
            // 타이틀 클릭 시 새로고침
            case R.id.tv_title1_title:
            case R.id.tv_title2_title: {
                // Forces the page to reload by running window.location.reload through the page
                // itself.
                webView.loadUrl("javascript:window.location.reload( true )");
                break;
            }
            // 왼쪽버튼
            case R.id.iv_title1_left:
            case R.id.iv_title2_left:{
                // Stores IS_RELOAD_BIZBROWSER = "N" in the "SearchActivity" preferences before
                // leaving or going back.
                final SharedPreferences sharedPreference = getSharedPreferences("SearchActivity", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreference.edit();
                edit.putString("IS_RELOAD_BIZBROWSER", "N");
                edit.apply();

                // On an approval page after X_BUTTON_GOTOMAIN, the whole history is unwound and
                // the flag is cleared; otherwise it is a normal back step.
                if(isApprovalPage && returnToMain) {
                    navigateBackToStart();
                    returnToMain = false;
                } else {
                    onBackPressed();
                }

                break;
            }
            case R.id.iv_title2_right1: {
                // Opens a new instance of this activity on the same SEARCH_URL that started this
                // one.
                Intent intent = new Intent(SearchActivity.this, SearchActivity.class);
                intent.putExtra("SEARCH_URL", getIntent().getStringExtra("SEARCH_URL"));
                startActivity(intent);
                break;
            }
            // Flags are set before the dialog opens; on OK the page's save function runs and
            // approvalDone makes the next list page close the activity.
            case R.id.btn_process_appr: {
                autoReload = false;
                approvalRequested = true;
                // 승인
                AlertDialog.Builder alert = new AlertDialog.Builder(this)
                        .setTitle(R.string.DlG_ALERT_TITER)
                        .setMessage(R.string.msg_02)
                        .setPositiveButton(R.string.DLG_ALERT_OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                executeJavascript("fn_setApprovalStsSave_2()");
                                approvalDone = true;
                            }
                        })
                        .setNegativeButton(R.string.DLG_ALERT_CANCEL, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alert.setCancelable(false).create().show();
                break;
            }
            // Cancelling (rejecting) runs the page's cancel function but changes no reload or
            // approval flags.
            case R.id.btn_process_cancel: {
                // 취소
                AlertDialog.Builder alert = new AlertDialog.Builder(this)
                        .setTitle(R.string.DlG_ALERT_TITER)
                        .setMessage(R.string.msg_03)
                        .setPositiveButton(R.string.DLG_ALERT_OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                executeJavascript("fn_setApprovalStsCancel_2()");
                            }
                        })
                        .setNegativeButton(R.string.DLG_ALERT_CANCEL, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alert.setCancelable(false).create().show();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Gets the first-screen value from onPageFinished's script: null is treated as empty, and only
     * "Y" after trimming gives true.
     */
    class MyJavaScriptInterface
    {
        MyJavaScriptInterface(Context ctx){
        }

        @JavascriptInterface
        public void showHTML(String html)
        {
            if(html == null){
                html = "";
            }
            isFirstScreen = html.trim().equals("Y");
        }
    }
    /**
     * Steps back through WebView history first and leaves the activity only when none is left.
     */
    @Override
    public void onBackPressed() {
        try {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Wires views and click listeners, the download listener, WebView setup and the chrome client,
     * then loads the page. Any exception is printed, which can leave the screen partly set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            // 액션바 숨기기
            if(getActionBar() != null){
                getActionBar().hide();
            }
            setContentView(R.layout.activity_search);

            comTran = new ComTran(this, this);

            titleBar = findViewById(R.id.BizTitleBar);
            titleBar.setTitle(getString(R.string.search_01));
            titleBar.setOnClickListener(this);

            webView = findViewById(R.id.webview);
            // Right Button
            rightButtonLayout = findViewById(R.id.iv_title2_right1);
            rightButtonLayout.setOnClickListener(this);
            // 상신 버튼
            processButton = findViewById(R.id.btn_process);
            processButton.setOnClickListener(this);
            processButtonText = findViewById(R.id.txtBtnProccess);
            // 결재
            approveButtonLayout = findViewById(R.id.btn_process_appr);
            // 거절
            cancelButtonLayout = findViewById(R.id.btn_process_cancel);
            // 우측 버튼
            title1RightLayout = findViewById(R.id.iv_title1_right);

            title1RightLayout.setOnClickListener(this);
            approveButtonLayout.setOnClickListener(this);
            cancelButtonLayout.setOnClickListener(this);

            permissionMessage = getResources().getString(R.string.perm_03);
            // Stores the download arguments, then either queues the download at once or starts
            // PermissionCheck with request code 2 and finishes the flow in onActivityResult.
            webView.setDownloadListener(new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                    downloadStarted = true;
                    downloadUrl = url;
                    downloadUserAgent = userAgent;
                    downloadContentDisposition = contentDisposition;
                    downloadMimeType = mimeType;
                    downloadContentLength = contentLength;

                    final List<String> permission = new ArrayList<>();
                    permission.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
                    permission.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    // Check if we have the permissions we need
                    permissions = permission.toArray(new String[permission.size()]);
                    if(!Permission.hasAllPermissions(SearchActivity.this, permissions)) {
                        // Request the missing permissions
                        Intent intent = new Intent(SearchActivity.this, PermissionCheck.class);
                        intent.putExtra("PERMISSION", new Permission(permission));
                        intent.putExtra("SMS", permissionMessage);
                        startActivityForResult(intent, 2);
                    }
                    else {
                        // All permissions granted
                        enqueueDownload(downloadUrl, downloadUserAgent, downloadContentDisposition, downloadMimeType, downloadContentLength);
                    }
                }
            });

            // Must run before loadUrl so the settings, bridges and cookies apply to the first
            // page.
            configureWebView();

            currentUrl = "";
            if(getIntent().hasExtra("SEARCH_URL")) {
                String searchUrl = getIntent().getStringExtra("SEARCH_URL");
                currentUrl = searchUrl;

                // A SEARCH_URL ending in "A" marks an approval page for the left title button
                // logic.
                isApprovalPage = currentUrl.endsWith("A");
            }
            webView.loadUrl(currentUrl);

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                    // 종료 중인 액티비티에서는 다이얼로그를 띄우지 않음
                    if(isFinishing()) return false;

                    // A finishing activity returns false and leaves the alert to the WebView's
                    // default handling; otherwise a non-cancelable dialog holds the page's alert()
                    // until result.confirm runs.
                    new AlertDialog.Builder(SearchActivity.this)
                            .setTitle(R.string.DlG_ALERT_TITER)
                            .setMessage(message)
                            .setPositiveButton(R.string.DLG_ALERT_OK, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                    return true;
                }

                @Override
                public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                    // 종료 중인 액티비티에서는 다이얼로그를 띄우지 않음
                    if(isFinishing()) return false;

                    // The page's confirm() gets true from OK through result.confirm and false from
                    // Cancel through result.cancel.
                    new AlertDialog.Builder(SearchActivity.this)
                            .setTitle(R.string.DlG_ALERT_TITER)
                            .setMessage(message)
                            .setPositiveButton(R.string.DLG_ALERT_OK, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                            .setNegativeButton(R.string.DLG_ALERT_CANCEL, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                    return true;
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Enter key hides the soft keyboard from the focused view and is consumed instead of
        // reaching the view.
        if(keyCode == KeyEvent.KEYCODE_ENTER){

            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);

            return true;
        }
        return super.onKeyDown(keyCode,event);
    }


    @Override
    public void msgTrCancel(String arg0) {
    }

    @Override
    public void msgTrError(String arg0, Object arg1) {
    }

    @Override
    public void msgTrNotFound(String arg0, Object arg1) {
    }

    /**
     * The badge is the sum of the three counts, e.g. "3", "1" and "0" give 4; a count that does
     * not parse shows the msg_09 error dialog.
     */
    @Override
    public void msgTrRecv(String trcode, Object res) {
        try {
            if(trcode.equals("APPR_ALAM_R101")) {
                TX_APPR_ALAM_R101_RES tx = new TX_APPR_ALAM_R101_RES(this, res, "APPR_ALAM_R101");
                badgeCount = Integer.parseInt(tx.getPersAlamCnt()) + Integer.parseInt(tx.getDeptAlamCnt()) + Integer.parseInt(tx.getAcptAlamCnt());
                ComUtil.setBadge(getApplicationContext(), badgeCount);
            }
        }catch(Exception e) {
            DlgAlert.showError(this, getString(R.string.msg_09), e);
        }
    }

    /**
     * Only APPR_ALAM_R101 is built here, using the stored user id and division code from BizPref.
     */
    @Override
    public void msgTrSend(String trcode) {

        try {
            if(trcode.equals("APPR_ALAM_R101")) {
                TX_APPR_ALAM_R101_REQ msg = new TX_APPR_ALAM_R101_REQ(this, "APPR_ALAM_R101");

                msg.setUserId(BizPref.Config.getUserId(this));
                msg.setDeptCode(BizPref.Config.getDivisionCode(this));

                comTran.startRequest("APPR_ALAM_R101", msg.getSendMessage(), false, true, false);
            }

        }catch(Exception e) {
            DlgAlert.showError(this, getString(R.string.msg_09), e);
        }
    }

    /**
     * Code 2 is the PermissionCheck result. If the user backs out, the activity finishes; if
     * permissions are still missing, a popup either closes the activity or opens app settings with
     * code 3. Code 3 checks again and then either queues the saved download or finishes.
     */
    @SuppressLint("Override")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case 2:
                if(resultCode == RESULT_OK) {
                    Log.d("Permissions", "Ok");
                    if(!Permission.hasAllPermissions(this, permissions)) {
                        runOnUiThread(new Runnable(){
                            public void run(){
                                if (isFinishing()) {
                                    return ;
                                }
                                final PermissionPopup popup = new PermissionPopup(SearchActivity.this,
                                        Permission.getDeniedPermissions(SearchActivity.this, permissions),
                                        permissionMessage);
                                popup.setOnPopupWindowListener(new OnPopupWindowListener() {
                                    @Override
                                    public void onPopupConfirm() {
                                        popup.dismiss();
                                        finish();
                                    }

                                    @Override
                                    public void onPopupCancel() {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.parse("package:" + getPackageName()));
                                        startActivityForResult(intent, 3);
                                        popup.dismiss();
                                    }
                                });

                                popup.show();
                            }
                        });
                    } else {
                        enqueueDownload(downloadUrl, downloadUserAgent, downloadContentDisposition, downloadMimeType, downloadContentLength);
                    }
                    break;
                }
                Log.d("Permissions", "Cancel");
                finish();
                break;
            case 3:
                if(Permission.hasAllPermissions(this, permissions)) {
                    enqueueDownload(downloadUrl, downloadUserAgent, downloadContentDisposition, downloadMimeType, downloadContentLength);
                    break;
                }
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        // 브라우저 캐쉬 지우기
        webView.clearCache(true);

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
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the completion receiver is only registered
        // while the activity is in the foreground.
        unregisterReceiver(downloadCompleteReceiver);
    }

    @Override
    protected void onResume() {
        // Registered before super.onResume so it is in place while the activity is resumed.
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadCompleteReceiver, filter);
        super.onResume();

        if(getIntent() != null) {
            // The smsBody extra stays on the intent, so it is sent to the page again on every
            // resume.
            if(getIntent().hasExtra("smsBody")) {
                sendSmsBodyToWeb(getIntent().getStringExtra("smsBody"));
            }
        }

        // SMS Body 처리 후 웹 리로드
        if (!skipNextReload && autoReload) {
            webView.loadUrl("javascript:window.location.reload( true )");
        } else {
            skipNextReload = false;
        }
    }

    /**
     * Handles every download-complete broadcast by opening Downloads/downloadFileName through this
     * app's FileProvider, with authority package name + ".provider" and the MIME type reported by
     * the content resolver.
     */
    private BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            String extension="";
            try {
                Toast.makeText(context, getString(R.string.msg_04), Toast.LENGTH_SHORT).show();

                File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                File file = new File(path, downloadFileName);
                // The extension is the text after the last dot, e.g. "yyyyMMddHHmmss.pdf" gives
                // "pdf"; it is computed first so the fallback below can search by it.
                extension = downloadFileName.substring(downloadFileName.lastIndexOf(".") + 1);

                Uri contentUri = FileProvider.getUriForFile(context, getPackageName() + ".provider", file);
                String mimeType = getContentResolver().getType(contentUri);

                PrintLog.printLog(context, "File>>>>: " + downloadFileName);
                PrintLog.printLog(context, "Path>>>>: "+path.getAbsolutePath());
                PrintLog.printLog(context, "Mime>>>>: " + mimeType);

                Intent viewIntent = new Intent();
                viewIntent.setAction(Intent.ACTION_VIEW);
                viewIntent.setDataAndType(contentUri, mimeType);

                // The read-URI grant lets the viewer app open the file through the content URI.
                viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(viewIntent);

            }catch(ActivityNotFoundException e){
                e.printStackTrace();
                String goPlayStoreTitle = SearchActivity.this.getString(R.string.DLG_SEARCH_TITLE);
                String goPlayStoreMsg = SearchActivity.this.getString(R.string.DLG_SEARCH_CONTENT);
                String extensionKeyword = extension;

                DlgAlert.onOkMethodListener onPlayStore = new DlgAlert.onOkMethodListener() {
                    @Override
                    public void onClickAlertOkButton(int id) {
                        // alertDialog 구글play로 이동
                        Intent goPlayStore = new Intent(Intent.ACTION_VIEW);
                        goPlayStore.setData(Uri.parse("market://search?q=" + extensionKeyword));
                        startActivity(goPlayStore);
                    }
                };

                DlgAlert.onCancelMethodListener onCancel = new DlgAlert.onCancelMethodListener() {
                    @Override
                    public void onClickAlertCancelButton(int id) {
                    }
                };

                String alertMsg_ok = SearchActivity.this.getString(R.string.DLG_SEARCH_POS);
                String alertMsg_Cancel = SearchActivity.this.getString(R.string.DLG_SEARCH_NEG);

                Activity goPlayStoreActivity = SearchActivity.this;
                DlgAlert.showConfirm(goPlayStoreActivity , goPlayStoreTitle, goPlayStoreMsg, 1, alertMsg_ok, onPlayStore, alertMsg_Cancel, onCancel, false);
            }

        }};

    /**
     * Starts with the URL's last path segment and switches to the name in Content-Disposition when
     * one is given. Example: attachment; filename="report.pdf" gives report.pdf, extension pdf and
     * MIME application/pdf, and the file is saved under a timestamp name ending in .pdf.
     */
    private void enqueueDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        MimeTypeMap mime = MimeTypeMap.getSingleton();

        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        String fileName = uri.getLastPathSegment();

        // Lower case is used only to find the position, so the name is cut from the original text
        // with its case kept.
        int begin = contentDisposition.toLowerCase().lastIndexOf("filename=");

        if (begin >= 0) {
            int pathSize = "filename=".length();
            fileName = contentDisposition.substring(begin + pathSize);
            int end = fileName.lastIndexOf(";");
            if (end > 0) {
                // Keeps the text before the last ';'. Quotes around the name are stripped below.
                fileName = fileName.substring(0, end);
            }
        }

        String newFileName = fileName.replace("\"", "");
        // With no dot, index is -1 and the whole name becomes the extension, e.g. "report" gives
        // "report".
        int index = newFileName.lastIndexOf(".");
        String extension = newFileName.substring(index + 1, newFileName.length()).toLowerCase();

        String mimeType = mime.getMimeTypeFromExtension(extension);

        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The saved name is the local time to the second plus the extension, and the completion
        // receiver uses it to find the file.
        downloadFileName = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime()) + "." + extension;
        request.setTitle(downloadFileName);
        request.setDescription(url);
        request.setMimeType(mimeType);
        // The file is fetched with the page's session and browser name.
        request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
        request.addRequestHeader("User-Agent", userAgent);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadFileName);
        // Create download folder
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        downloadManager.enqueue(request);
        // Queueing a download skips the next resume reload.
        skipNextReload = true;
    }
}
