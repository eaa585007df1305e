/*
 * Shows the approval web pages in a WebView and links them to native screens, dialogs, downloads
 * and alarm-count requests. Pages call into Java through the BrowserBridge and HtmlViewer objects
 * registered in setupWebView. Each bridge call is posted to the main thread and dispatched on its
 * `_action_code` to toggle buttons, open other activities or finish. The WebViewClient watches
 * page URLs to set the title bar, the list mode and one-shot history clearing. onResume decides
 * whether to reload the page from the reloadOnResume, skipResumeReload and fullScreenReturn flags
 * that other paths set beforehand. Downloads pass through a permission check, DownloadManager and
 * a completion receiver, and SMS text from a receiver or an intent is handed to the page's auth
 * callback.
 */
package com.selrora.approval;

import android.Manifest;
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
import com.selrora.approval.comm.util.language.LanguageHelper;
import com.selrora.approval.comm.util.language.LocaleHelper;
import com.selrora.approval.permission.Permission;
import com.selrora.approval.permission.PermissionCheck;
import com.selrora.approval.permission.PermissionPopup;
import com.selrora.approval.popup.OnPopupWindowListener;
import com.selrora.approval.sms.SMSRetrieverListener;
import com.selrora.approval.sms.SmsRetrieverReceiver;
import com.selrora.approval.tran.ComTran;
import com.selrora.approval.tx.biz.TX_APPR_ALAM_R101_REQ;
import com.selrora.approval.tx.biz.TX_APPR_ALAM_R101_RES;
import com.selrora.approval.tx.biz.TX_APPR_ALAM_U101_REQ;
import com.google.android.gms.auth.api.phone.SmsRetriever;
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
 * Acts as its own click listener, SMS listener and transaction callback target: transactionClient
 * is built with this activity, and results come back through msgTrRecv, msgTrError, msgTrCancel
 * and msgTrNotFound at the end of the class.
 */
public class MainApprovalActivity extends BaseActivity implements BizInterface, View.OnClickListener, SMSRetrieverListener
{
	/**
	 * Held as a field so the dialog builders inside anonymous listeners and bridge runnables can
	 * reach the activity without qualifying `this`.
	 */
	private Context context = this;
	private ComTran transactionClient;
	
	// 화면
	private BizTitleBar titleBar;
	private WebView webView;	
	private View processButton;
	private TextView processText;
	private LinearLayout apprButton;
	private LinearLayout cancelButton;
	private LinearLayout titleRightButton;
	private LinearLayout titleRightButton1;
	private LinearLayout notiButton;
	
	private final Handler uiHandler = new Handler();
	
	// 다운로드
	private String downloadUrl = "";
	/**
	 * These fields keep the last onDownloadStart arguments, so the same download can be started
	 * again after the permission screen (request code 2) or the app settings screen (request code
	 * 3) returns.
	 */
	private String downloadUserAgent = "";
	private String downloadContentDisposition = "";
	private String downloadMimeType = "";
	private long downloadContentLength = 0;
	
	/**
	 * Starts as the URL extra and is replaced by the APPROVAL_105 address when MoreActivity
	 * returns without RESULT_OK; isBizHost also accepts this URL's host, so changing it changes
	 * which links stay inside the WebView.
	 */
	private String currentUrl;
	
	/**
	 * Applied as the progress dialog message every time showProgress builds a dialog; it is empty
	 * unless other code assigns it.
	 */
	public String progressMessage = "";
	private ProgressDialog progressDialog;
	private AnimationDrawable progressAnimation;
    
	/**
	 * Rewritten after every page finishes, by HtmlViewer.showHTML from the page's
	 * `_IS_FIRST_SCREEN` field; onBackPressed takes a separate, narrower branch while it is true.
	 */
	private boolean firstScreen = false;
	/**
	 * Set by the approve button and by a non-OK return from MoreActivity, and cleared when
	 * MoreActivity returns OK; on first screens it decides whether back opens MoreActivity (on
	 * APPROVAL_106) or finishes (on APPROVAL_105).
	 */
	private boolean pendingReturn = false;

    /**
     * onRestart recomputes this before the onResume that follows a stop, so a false written by a
     * click only lasts through a pause that is not followed by a stop.
     */
    private boolean reloadOnResume = true;
    /**
     * "A" once an APPROVAL_105 page starts and "M" once an APPROVAL_106 page starts; it is passed
     * as the GB parameter of APPROVAL_211, and it stays empty until one of those pages has
     * started.
     */
    private String listMode = "";
    /**
     * A one-shot flag: the next onResume clears it and skips the reload, so returning from a
     * detail screen or a download keeps the current page as it was.
     */
    private boolean skipResumeReload = false;

	/**
	 * Applied to every page request in setupWebView; startDownload instead sends the agent string
	 * that the download callback supplies.
	 */
	public static String userAgent = "Mozilla/5.0 (Linux; U; Android 2.1; en-us; sdk Build/ERD79) AppleWebKit/530.17 (KHTML, like Gecko) " +
            "Version/4.0 Mobile Safari/530.17";

	/**
	 * Read once in onCreate and shown both by PermissionCheck (as the "SMS" extra) and by the
	 * denied-permission popup.
	 */
	private String permissionMessage;
	
	/**
	 * Order matters here: the download listener, setupWebView (bridges, client, cookies) and the
	 * chrome client are all installed before the first loadUrl, so the first page already sees the
	 * JavaScript objects and the session cookies. Every step after super.onCreate is inside one
	 * try, so an exception is only printed and the views after the failing line are left unbound.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.activity_main_approval);
			
	    	titleBar = findViewById(R.id.BizTitleBar);
	    	titleBar.setOnClickListener(this);
	    	
	    	transactionClient = new ComTran(this, this);

			webView = findViewById(R.id.webview);

            permissionMessage = getResources().getString(R.string.perm_03);

            // 파일 다운로드
			webView.setDownloadListener(new DownloadListener() {

				@Override
				public void onDownloadStart(String url, String userAgent, String contentDisposition,
											String mimeType, long contentLength) {

					// Marks the next onReceivedError as belonging to this download; only that
					// handler clears the flag, so it stays set until an error actually arrives.
					downloadPending = true;

					downloadUrl = url;
					downloadUserAgent = userAgent;
					downloadContentDisposition = contentDisposition;
					downloadMimeType = mimeType;
					downloadContentLength = contentLength;

					// Both storage permissions are always requested together, and the array is
					// kept in permissionList so onActivityResult can check the same set again.
					List<String> listPermissionsNeeded = new ArrayList<>();
					listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
					listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

					permissionList = listPermissionsNeeded.toArray(
							new String[listPermissionsNeeded.size()]);

					// When both are already granted the download starts at once; otherwise
					// PermissionCheck opens with request code 2, and onActivityResult resumes the
					// download from the saved fields.
					if (Permission.hasAllPermissions(MainApprovalActivity.this, permissionList)) {
						startDownload(downloadUrl, downloadUserAgent, downloadContentDisposition,
								downloadMimeType, downloadContentLength);
					} else {
						Intent intent = new Intent(MainApprovalActivity.this, PermissionCheck.class);
						intent.putExtra("PERMISSION", new Permission(listPermissionsNeeded));
						intent.putExtra("SMS", permissionMessage);
						startActivityForResult(intent, 2);
					}
					
				}
			});
			
			setupWebView();

			// 특정 알럿 처리 
            webView.setWebChromeClient(new WebChromeClient() {
                // 알럿 설정
                @Override
                public boolean onJsAlert(WebView view, String url, String message,
                                         final JsResult result) {

                    // Returning false while the activity is finishing lets the WebView handle the
                    // alert itself rather than attaching a dialog to a closing window.
                    if (isFinishing()) {
                        return false;
                    }

                    ComUtil.printLog("csback", "onJsAlert :::" + message);
                    // The dialog cannot be cancelled, so the only way out is OK, which calls
                    // result.confirm and releases the page script that is blocked on the alert.
                    new AlertDialog.Builder(context).setTitle(R.string.DlG_ALERT_TITER)
                            .setMessage(message)
                            .setPositiveButton(R.string.DLG_ALERT_OK,
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            ComUtil.printLog("csback", "onJsAlert ::: confirm");
                                            result.confirm();

                                        }
                                    }).setCancelable(false).create().show();

                    return true;   // I handled it
                }

                @Override
                public boolean onJsConfirm(WebView view, String url, String message,
                                           final JsResult result) {

                    if (isFinishing()) {
                        return false;
                    }

                    // OK maps to result.confirm and Cancel to result.cancel, so the page's
                    // confirm() returns true or false; the dialog cannot be dismissed without
                    // choosing one.
                    new AlertDialog.Builder(context).setTitle(R.string.DlG_ALERT_TITER)
                            .setMessage(message)
                            .setPositiveButton(R.string.DLG_ALERT_OK,
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            result.confirm();

                                        }
                                    })
                            .setNegativeButton(
                                    R.string.DLG_ALERT_CANCEL,
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            result.cancel();
                                        }
                                    }).setCancelable(false).create().show();

                    return true;
                }
            });

            // Reset to "" before reading the extra, so a launch without a URL extra falls into the
            // error branch below.
            currentUrl = "";
            
            if (getIntent().hasExtra("URL")) 
            	currentUrl = getIntent().getStringExtra("URL");

            // With no URL nothing is loaded; the dialog's only button finishes the activity.
            if ("".equals(currentUrl))
			{
				hideLoading();
				new AlertDialog.Builder(context)
				.setTitle(R.string.popup_02)
				.setMessage(R.string.perm_10)
				.setCancelable(false)
				.setNeutralButton(R.string.DLG_ALERT_OK, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{ 
						finish();
					}                  
				})
				.show();
			}
			else 
			{
				// TYP sets the title bar type; only type "7" also switches the bar to default mode
				// and adds the language parameter below.
				if(getIntent().hasExtra("TYP"))
				{
					String viewType =getIntent().getStringExtra("TYP");
					titleBar.setTitleBarType(viewType);
				}

				if(getIntent().hasExtra("TYP") && getIntent().getStringExtra("TYP").equals("7")){
                    titleBar.setDefaultMode();
                    // The parameter is joined with "&", so the launch URL is expected to carry a
                    // query already; for example "…/x.act?A=1" becomes "…/x.act?A=1&" followed by
                    // the language parameter name, "=" and the current locale's code.
                    String tempUrl = currentUrl + "&"+ LanguageHelper.languageParam+"="+ LanguageHelper.toLanguageCode(LocaleHelper.currentLocale(this));
					webView.loadUrl(tempUrl);
				}else {
					webView.loadUrl(currentUrl);
				}
			}

			PrintLog.printSingleLog("applog", "url:::::"+currentUrl);

			
			//전자결재 관련 버튼.
			processButton = findViewById(R.id.btn_process);
			// The buttons are wired after loadUrl has been called; this is fine because the page
			// loads asynchronously and bridge calls are posted to the same main thread that is
			// running onCreate.
			processButton.setOnClickListener(this);
			processText = findViewById(R.id.txtBtnProccess);
			apprButton = findViewById(R.id.btn_process_appr);
			cancelButton = findViewById(R.id.btn_process_cancel);

			titleRightButton = findViewById(R.id.iv_title1_right);
			titleRightButton.setOnClickListener(this);
			titleRightButton1 =	findViewById(R.id.iv_title2_right1);
			notiButton = findViewById(R.id.iv_title2_right_noti);
			notiButton.setOnClickListener(this);
			titleRightButton1.setOnClickListener(this);

			
			findViewById(R.id.iv_title2_middle).setOnClickListener(this);

			findViewById(R.id.btn_process_appr).setOnClickListener(this);
			findViewById(R.id.btn_process_cancel).setOnClickListener(this);

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * SMS text delivered to the running instance is passed straight to the page. getIntent() still
	 * returns the launch intent, because setIntent is not called, so onResume only sees a smsBody
	 * that came with the launch.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent != null) {
			if (intent.hasExtra("smsBody")) {
				callMobileAuthCallback(intent.getStringExtra("smsBody"));
			}
		}
	}

	/**
	 * Checks the "IS_RELOAD_BIZBROWSER" key in the "SearchActivity" preferences: "N" suppresses
	 * the next resume reload and removes the key, so it applies once; a missing key or any other
	 * value turns reloading back on.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
        SharedPreferences sp = getSharedPreferences("SearchActivity", MODE_PRIVATE);
		String br_call = sp.getString("IS_RELOAD_BIZBROWSER", "");
		if (br_call.equals("N")) {
			reloadOnResume = false;
            sp.edit().remove("IS_RELOAD_BIZBROWSER").apply();
		} else {
			reloadOnResume = true;
		}
    }

	/**
	 * A smsBody extra on the launch intent is passed to the page on every resume. The branches
	 * then run in order: a skip flag or a disabled reload consumes skipResumeReload and does
	 * nothing; a return from the full-screen view arms goBackOnReturn instead of reloading;
	 * otherwise the page reloads. Example: after OPEN_FULLSCREEN_WEBVIEW and back, onRestart sets
	 * reloadOnResume to true and skipResumeReload is false, so the second branch runs and the next
	 * left title tap unwinds the whole history.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		if (getIntent() != null && getIntent().hasExtra("smsBody")) {
			callMobileAuthCallback(getIntent().getStringExtra("smsBody"));
		}
		
		if (skipResumeReload || !reloadOnResume) {
			// Only the one-shot flag is cleared here; reloadOnResume stays as it is until
			// onRestart or a click changes it.
			skipResumeReload = false;
		} else if (fullScreenReturn) {
			goBackOnReturn = true;
			fullScreenReturn = false;
		} else {
			// The reload goes through the page's own JavaScript rather than WebView.reload; the
			// `true` argument asks the page to refetch.
			webView.loadUrl("javascript:window.location.reload( true )");
		}
		
	}
    
    @Override
	protected void onPause() 
	{
		super.onPause();
	}

	/**
	 * Decides by substring of the current URL with any "#" removed. A match needs an index greater
	 * than 0, which holds for any full URL, and matching is case-sensitive, which is why the
	 * lowercase approval_1xx pages are listed separately.
	 */
	@Override
	public void onBackPressed()
	{
		try{
			String url = webView.getUrl().replace("#", "");
			//첫 화면이면.
			if (firstScreen)
			{
				// On a first screen only two cases react: APPROVAL_106 opens MoreActivity (request
				// code 1) when no return is pending, and APPROVAL_105 finishes when one is; on any
				// other first screen, back does nothing.
				if (url.indexOf("APPROVAL_106.act") > 0 && !pendingReturn) {
					startActivityForResult(new Intent(this, MoreActivity.class), 1);
				}

				else if(url.indexOf("APPROVAL_105.act") > 0 && pendingReturn )
				{
					finish();
				}

			}
			else
			{
				if (url.indexOf("APPROVAL_101.act") > 0 ||
						url.indexOf("APPROVAL_102.act") > 0 ||
						url.indexOf("APPROVAL_103.act") > 0 ||
						url.indexOf("approval_121.act") > 0 ||
						url.indexOf("approval_122.act") > 0 ||
						url.indexOf("approval_123.act") > 0 ||
						url.indexOf("approval_111.act") > 0 ||
						url.indexOf("approval_112.act") > 0 ||
						url.indexOf("approval_113.act") > 0
						)
				{
					finish();
				}
				else if(url.indexOf("APPROVAL_201.act") > 0)
				{
					// On APPROVAL_201, back hands control to the page's cancel function instead of
					// navigating.
					runJavascript("fn_setApprovalStsCancel()");
				}
				else if(url.indexOf("APPROVAL_105.act") > 0 && pendingReturn )
				{
					finish();
				}
				else
					{
					// On any other page, back walks the WebView history and falls back to the
					// default back behaviour once the history is empty.
					if (webView.canGoBack()) {//back이 가능한 상태일때
						//history back
						webView.goBack();
					} else {
						super.onBackPressed();
					}
				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}		
	}

	
	/**
	 * Every exit path goes through here: the WebView cache, including disk files, is cleared and a
	 * visible progress dialog is dismissed so none stays attached to the closing window.
	 */
	@Override
	public void finish()
	{
		webView.clearCache(true);
		try 
		{
			if (progressDialog != null) 
			 {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
			 }
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		super.finish();
	}
	
	/**
	 * Set when the bridge opens the full-screen view and consumed by the next onResume that
	 * reaches the second branch.
	 */
	private boolean fullScreenReturn = false;
	
	/**
	 * Handles the title bar and approval buttons; the whole switch sits in one try, so a failing
	 * branch is only printed.
	 */
	@Override
	public void onClick(android.view.View view) {

		try {
			switch (view.getId()) {
                case R.id.btn_process_appr :
					// Both flags are set before the dialog is shown, so they stay changed even
					// when the user picks Cancel.
					reloadOnResume = false;
					pendingReturn = true;
				    AlertDialog dialogAppro = new AlertDialog.Builder(context).setTitle(R.string.DlG_ALERT_TITER).setMessage(R.string.msg_02).setPositiveButton(R.string.DLG_ALERT_OK, new DialogInterface.OnClickListener()
				    {
				        @Override
				        public void onClick(DialogInterface dialog, int which) 
				        {
	                        runJavascript("fn_setApprovalStsSave_2()");
				        }
				    }).setNegativeButton(R.string.DLG_ALERT_CANCEL, new DialogInterface.OnClickListener() 
				    {
				        @Override
				        public void onClick(DialogInterface dialog, int which) 
				        {
                            dialog.dismiss();
                        }
				    }).setCancelable(false).create();
                    dialogAppro.show();
                    break;
                case R.id.btn_process_cancel :
                    AlertDialog dialogCancel = new AlertDialog.Builder(context).setTitle(R.string.DlG_ALERT_TITER).setMessage(R.string.msg_03).setPositiveButton(R.string.DLG_ALERT_OK, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							runJavascript("fn_setApprovalStsCancel_2()");
						}
					}).setNegativeButton(R.string.DLG_ALERT_CANCEL, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					}).setCancelable(false).create();
                    dialogCancel.show();
                    break;
                case R.id.iv_title1_right:
					runJavascript("fn_goMoveApproval202()");
					break;
				// Both left title buttons unwind the whole history when goBackOnReturn is armed,
				// then disarm it; otherwise they behave exactly like the hardware back key.
				case R.id.iv_title1_left :
				case R.id.iv_title2_left :
					if(goBackOnReturn)
					{
						goBackAll();
						goBackOnReturn = false;
					}
					else onBackPressed();
					break;
				
				case R.id.iv_title2_middle : 
					// The title is set at once for quick feedback; onPageStarted and
					// onPageFinished set the same title again for APPROVAL_107.
					webView.loadUrl(BizPref.Config.getBizUrl(this)+"/APPROVAL_107.act" );
					titleBar.setTitle(getString(R.string.main_01));
					break;
				case R.id.iv_title2_right1 :
					reloadOnResume = false;
					// GB carries the list mode of the last list page that started, for example "M"
					// after APPROVAL_106, or "" if no list page has started yet.
					webView.loadUrl(BizPref.Config.getBizUrl(this)+"/APPROVAL_211.act?GB="+listMode);
					break;
				case R.id.iv_title2_right_noti :
					webView.loadUrl(BizPref.Config.getBizUrl(this)+"/APPROVAL_108.act" );
					titleBar.setTitle(getString(R.string.DlG_ALERT_TITER));
					break;
				case R.id.iv_title2_right2 :
					// Uses request code 1, so onActivityResult either recreates this screen or
					// reloads APPROVAL_105.
					startActivityForResult(new Intent(this, MoreActivity.class), 1);
					break;
				case R.id.btn_process :
					// The label decides the action: bridge codes 2109 and 2110 set it to main_02,
					// which asks for confirmation before fn_goMoveApproval203_2, while 2101 and
					// 2102 set main_03, which runs fn_goMoveApproval201 directly.
					if (processText.getText().toString().equals(getResources().getString(R.string.main_02))) {
						AlertDialog dialog = new AlertDialog.Builder(context).setTitle(getString(R.string.DlG_ALERT_TITER)).setMessage(R.string.msg_01).setPositiveButton(context.getString(R.string.DLG_ALERT_OK), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								runJavascript("fn_goMoveApproval203_2()");
							}
						}).setNegativeButton(context.getString(R.string.DLG_ALERT_CANCEL), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						}).setCancelable(false).create();
                        dialog.show();
					}else{
						runJavascript("fn_goMoveApproval201()");
					}
					break;
				case R.id.tv_title1_title :
				case R.id.tv_title2_title :
					// A title equal to the stored business name reloads APPROVAL_105 and the
					// draft_01 title reloads APPROVAL_106; any other title only clears
					// reloadOnResume. onPageFinished adds this listener on APPROVAL_105 and
					// removes it on APPROVAL_107.
					reloadOnResume = false;
					if(titleBar.getTitle().equals(BizPref.Config.getBusinessName(this)))
						webView.loadUrl(BizPref.Config.getBizUrl(this)+"/APPROVAL_105.act");
					else if (titleBar.getTitle().equals(getResources().getString(R.string.draft_01)))
						webView.loadUrl(BizPref.Config.getBizUrl(this)+"/APPROVAL_106.act");
					break;
				case R.id.tv_title2_right:
					// This text button is wired up only on APPROVAL_108; when the update response
					// arrives, msgTrRecv reloads the page.
					msgTrSend("APPR_ALAM_U101");
					break;
				default :
					 break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * Registered under the name "BrowserBridge". Each method posts its work to uiHandler and
	 * parses a JSON string that must contain `_action_code`; if it does not, getString throws, and
	 * the exception is printed with nothing else done.
	 */
	public class BrowserBridge // 자바와 자바스크립트를 연결하는 핵심적인 함수를 수행
	{
		@JavascriptInterface
		public void iWebAction(final String json) 
		{
			uiHandler.post(new Runnable() 
			{
				public void run() 
				{
					try 
					{
						ComUtil.printLog("csback", "iWebAction::: "+json);
						JSONObject jsonBody = new JSONObject(json);

						switch (jsonBody.getString("_action_code")) 
						{
						    case "1002" :
	
						            // Reports RESULT_OK to the caller only when the launch URL
						            // contains "C0005"; in either case the activity finishes.
						            if (getIntent().getStringExtra("URL").contains("C0005"))
	                                {
	                                    setResult(RESULT_OK);
	                                }
						            finish();
									break;
						    // Any code other than 1002 shows an error dialog whose only button
						    // finishes the activity.
						    default :
	
									new AlertDialog.Builder(context).setTitle(getString(R.string.popup_02)).setMessage(R.string.msg_05).setCancelable(false).setNeutralButton(R.string.DLG_ALERT_OK, new DialogInterface.OnClickListener()
								    {
								        public void onClick(DialogInterface dialog, int which) 
								        { 
									      finish();
								        }                  
								    }).show();
									break;
						}
					} catch (Exception e) 
					{
						e.printStackTrace();
					}
			    }
			});
		}
		
		/**
		 * 1002 opens the login screen with CLEAR_TOP and SINGLE_TOP, so an existing login activity
		 * is brought forward, and then finishes this one; 2001 sends the device number, without
		 * the national prefix, to the page's moblClphNoCallBack; any other code shows the closing
		 * error dialog.
		 */
		@JavascriptInterface
		public void iWebActionCB(final String json) 
		{
			uiHandler.post(new Runnable(){
				  public void run(){
					  try
						{
							ComUtil.printLog("csback", "iWebActionCB::: "+json);
							JSONObject jsonBody = new JSONObject(json);
		                    
							String strActionCode = jsonBody.getString("_action_code");
							switch(strActionCode)
							{
								case "1002": // 로그인 화면으로 이동
									Intent loginIntent = new Intent(getApplicationContext(), LoginByID.class);
									loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		                    	    startActivity(loginIntent);
		                    	    finish();
									break;
								case "2001": // 전화번호 전달
									String phoneNo = ComUtil.getPhoneNumberNoneNationCode(MainApprovalActivity.this);
									PrintLog.printSingleLog("applog", phoneNo);
									webView.loadUrl("javascript:moblClphNoCallBack('"+phoneNo+"')");
									break;
								default:
									new AlertDialog.Builder(context)                        
									.setTitle(R.string.popup_02)
									.setMessage(R.string.msg_05)
									.setCancelable(false)
									.setNeutralButton(R.string.DLG_ALERT_OK, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) { 
												finish();
											}                  
									})
									.show();
										break;
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
				  }
			});			
		}
		
		/**
		 * `_action_code` may hold several codes joined by "|", and they run in order. split with
		 * -1 keeps empty pieces, so "2001|" gives ["2001", ""], and the empty code is a listed
		 * no-op rather than an unknown one.
		 */
		@JavascriptInterface
		public void iWebActionBA(final String json) 
		{
			uiHandler.post(new Runnable() 
			{				
                @Override
                public void run() 
                {
                    try 
                    {
                        ComUtil.printLog("csback", "iWebActionBA::: "+json);
                        final JSONObject jsonBody = new JSONObject(json);
                        
                        String actionStr = jsonBody.getString("_action_code");
                        String[] splitStr = actionStr.split("\\|", -1);
                        for (String strActionCode : splitStr)
                        {
                            switch(strActionCode)
                            {
                                case "2001":   // 로딩 표시
                                    showProgress();
                                    break;
                                case "2002":   // 로딩 지우기
                                	// Already running on the main thread, so runOnUiThread runs
                                	// this at once; unlike hideLoading, it also stops the frame
                                	// animation.
                                	runOnUiThread(new Runnable() {
                                		
                                		@Override
                                		public void run() {
						                	 if (progressDialog != null) 
						                     {
                                                if (progressDialog.isShowing()) {
                                                    progressAnimation.stop();
                                                    progressDialog.dismiss();
                                                }
						                     }
                                		}
                              		});
                                	break;
                                // These codes are accepted and ignored so they do not reach the
                                // default branch, which closes the screen.
                                case "2003":
                                case "2004":
                                case "5109":
                                case "":
                                    break;
                                case "2005":
                                    webView.getSettings().setBuiltInZoomControls(true);
                                    break;
                                case "2006":
                                    webView.getSettings().setBuiltInZoomControls(false);
                                    break;
                                case "2101":
                                    // Each of 2101 and 2102 writes the main_03 label, and 2109 and
                                    // 2110 write main_02; the label, not the visibility, is what
                                    // onClick later checks.
                                    processText.setText(R.string.main_03);
                                    processButton.setVisibility(View.VISIBLE);
                                    break;
                                case "2102":
                                    processText.setText(R.string.main_03);
                                    processButton.setVisibility(View.GONE);
                                    break;
                                case "2103":
                                    titleRightButton.setVisibility(View.VISIBLE);
                                    break;
                                case "2104":
                                    titleRightButton.setVisibility(View.GONE);
                                    break;
                                case "2105":
                                    apprButton.setVisibility(View.VISIBLE);
                                    break;
                                case "2106":
                                    apprButton.setVisibility(View.GONE);
                                    break;
                                case "2107":
                                    cancelButton.setVisibility(View.VISIBLE);
                                    break;
                                case "2108":
                                    cancelButton.setVisibility(View.GONE);
                                    break;
                                case "2109":
                                    processText.setText(R.string.main_02);
                                    processButton.setVisibility(View.VISIBLE);
                                    break;
                                case "2110":
                                    processButton.setVisibility(View.GONE);
                                    processText.setText(R.string.main_02);
                                    break;
                                case "2111":
                                    titleRightButton1.setVisibility(View.VISIBLE);
                                    break;
                                case "2112":
                                    titleRightButton1.setVisibility(View.GONE);
                                    break;
                                case "2113":   // 알림 건수 조회
                                    // Requests alarm counts; msgTrRecv adds up the response and
                                    // sets the app badge.
                                    msgTrSend("APPR_ALAM_R101");
                                    break;
                                case "5001":
                                    webView.goBack();
                                    break;
                                case "6000":   // 상세 화면 이동
                                    // Set first so the return from the detail screen does not
                                    // reload this page. PARAMDATA is URL-encoded as UTF-8: for
                                    // example, _move_url "APPROVAL_DTL_101.act" with PARAMDATA
                                    // {"a":1} gives "<biz
                                    // url>/APPROVAL_DTL_101.act?PARAMDATA=%7B%22a%22%3A1%7D".
                                    skipResumeReload = true;
                                    String strMoveUrl = jsonBody.getString("_move_url") + "?PARAMDATA=" + URLEncoder.encode(jsonBody.getString("PARAMDATA"), "UTF-8");

                                    Intent myDetailIntent = new Intent(MainApprovalActivity.this, MyDetailActivity.class);
                                    myDetailIntent.putExtra("myDetailIntent", BizPref.Config.getBizUrl(MainApprovalActivity.this) + "/" + strMoveUrl);
                                    startActivity(myDetailIntent);
	                               break;
                                case "1002":
                                    Intent intentLogin = new Intent(getApplicationContext(), LoginByID.class);
                                    intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intentLogin);
                                    finish();
                                    // return leaves the whole runnable, so later codes in the
                                    // batch and the goBackOnReturn reset at the end are skipped;
                                    // 1004 below uses break, so codes after it still run after
                                    // finish() is called.
                                    return;
                                case "1004":
                                    Intent loginIntent = new Intent(MainApprovalActivity.this, LoginByID.class);
                                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(loginIntent);
                                    finish();
                                    break;
	                                    
                                case "SET_COMPANY_TITLE":
									JSONObject actionData = jsonBody.getJSONObject("_action_data");

                                    // The title is stored in preferences, so APPROVAL_105 and the
                                    // title-tap check compare against it later; bar type "8" is
                                    // used when MULTI_BSNN_YN is "Y" and "3" otherwise.
                                    BizPref.Config.setBusinessName(MainApprovalActivity.this, actionData.getString("title"));
                                    titleBar.setTitle(BizPref.Config.getBusinessName(MainApprovalActivity.this));
									titleBar.setTitleBarType(actionData.getString("MULTI_BSNN_YN").equals("Y") ? "8" : "3");
                                    break;
                                case "ALARM_BUTTON":
                                     findViewById(R.id.iv_title2_right_noti).setVisibility(View.VISIBLE);
                                     JSONObject alarmData = jsonBody.getJSONObject("_action_data");
                                     TextView badgeNum = findViewById(R.id.badgeNum);
                                     String strAlarmCount = alarmData.getString("ALARM_COUNT");

                                     // An empty count or "0" hides the badge; any other text is
                                     // shown as it is, for example "12".
                                     if(strAlarmCount.isEmpty() | strAlarmCount.equals("0"))
                                     {
                                         badgeNum.setVisibility(View.GONE);
                                     }
                                     else
                                     {
                                         badgeNum.setText(strAlarmCount);
                                         badgeNum.setVisibility(View.VISIBLE);
                                     }
                            	    break;
                                case "X_BUTTON_GOTOMAIN":
									// The two X_BUTTON codes set the back mode for the left title
									// buttons; the check after the loop keeps it only for batches
									// that name one of them.
									goBackOnReturn = true;
									break;
                                case "X_BUTTON_GOTOBACK":
									goBackOnReturn = false;
                                	break;
                                case "OPEN_FULLSCREEN_WEBVIEW":
                                	// Set before starting the full-screen activity so the onResume
                                	// after returning arms goBackOnReturn instead of reloading.
                                	// Here PARAMDATA is appended as received.
                                	fullScreenReturn = true;
                                	JSONObject jsonData = jsonBody.getJSONObject("_action_data");
                                	String strFullScreenUrl = jsonData.getString("_URL") + "?PARAMDATA=" + jsonData.getString("PARAMDATA");
                                	Intent fullScreenIntent = new Intent(MainApprovalActivity.this, FullScreenWebViewActivity.class);
                                	fullScreenIntent.putExtra("FULLSCREEN", BizPref.Config.getBizUrl(MainApprovalActivity.this) + "/" + strFullScreenUrl);
                                	startActivity(fullScreenIntent);
                                	break;
                                    
                                 default:
                                                                
								new AlertDialog.Builder(context).setTitle(getString(R.string.popup_02)).setMessage(R.string.msg_05).setCancelable(false).setNeutralButton(R.string.DLG_ALERT_OK, new DialogInterface.OnClickListener()
							    {
							        public void onClick(DialogInterface dialog, int which) 
							        { 
								      finish();
							        }                  
							    }).show();
								// An unknown code shows the closing error dialog and stops the
								// rest of the batch.
								return;
                            }
                        }
                        // Any batch that names neither X_BUTTON code resets the back mode. For
                        // example, "X_BUTTON_GOTOMAIN|2001" leaves it armed, and a later "2002"
                        // clears it.
                        if(!Arrays.asList(splitStr).contains("X_BUTTON_GOTOMAIN") && !Arrays.asList(splitStr).contains("X_BUTTON_GOTOBACK")) goBackOnReturn = false;
                    }
                    catch(Exception e) 
                    {
                        e.printStackTrace();
                    }
                }
            });
		}
	}

	/**
	 * Called on every page start and for bridge code 2001. An existing dialog is dismissed first,
	 * so at most one is shown, and nothing is created while finishing. The inflated layout's
	 * ImageView background must be an AnimationDrawable for the cast to work.
	 */
	private void showProgress() {
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}

				if (isFinishing()) {
					dismissProgress();
					return;
				}

				View pv = LayoutInflater.from(MainApprovalActivity.this)
						.inflate(R.layout.custom_progress, null);
				ImageView imageView = pv.findViewById(R.id.iv_progress);

				progressAnimation = (AnimationDrawable)imageView.getBackground();
				progressAnimation.start();

				// ProgressDialog.show creates and shows the dialog, and setContentView then
				// replaces its standard content with the animated layout.
				progressDialog = ProgressDialog.show(MainApprovalActivity.this,
						null, null);
				progressDialog.setContentView(pv);
				progressDialog.setMessage(progressMessage);
				progressDialog.setCanceledOnTouchOutside(false);
			}
		});
	}

    /**
     * Only dismisses the dialog; the frame animation keeps its state until bridge code 2002 stops
     * it or showProgress builds a new one.
     */
    private void hideLoading(){
        dismissProgress();
	}

	/**
	 * Registered under the name "HtmlViewer"; the constructor ignores its argument.
	 */
	class MyJavaScriptInterface
	{
		MyJavaScriptInterface(Context c)
		{
		}		 
		/**
		 * Receives the `_IS_FIRST_SCREEN` value that onPageFinished reads from the page; null
		 * counts as empty and the text is trimmed, so " Y " sets firstScreen and "N" or "" clears
		 * it.
		 */
		@JavascriptInterface
		public void showHTML(String html)
	    {
			String htmlNonNull = html == null ? "" : html;
	    	firstScreen = "Y".equals(htmlNonNull.trim());
	    }
	}

   /**
    * Runs the code in the current page: runJavascript("fn_x()") loads "javascript:fn_x();". If the
    * page has no such function, no native code reacts.
    */
   private void runJavascript(String script){
       webView.loadUrl("javascript:" + script + ";");
	}

    /**
     * Steps back one entry and calls itself again for as long as the WebView reports history to go
     * back to.
     */
    private void goBackAll()
	{
	    if (webView.canGoBack())
	    {
            webView.goBack();
            goBackAll();
	    }
    }

	/**
	 * Reacts to every completed download while the activity is started, since it is registered in
	 * onStart and removed in onStop, and opens the file named by the last startDownload. The file
	 * is offered through a FileProvider content URI with read permission granted to the viewer
	 * app.
	 */
	private BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent){

			String ext =  "";

			try {
				Toast.makeText(context,
						getString(R.string.msg_04),
						Toast.LENGTH_SHORT).show();

				File downloadFolder = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				File file = new File(downloadFolder, downloadFileName);

				// For a saved name ending in ".pdf" this yields "pdf"; that value becomes the
				// store search term if no app can open the file.
				ext = downloadFileName.substring(downloadFileName
						.lastIndexOf(".") + 1);

				// The authority must match the provider declared for this package, the package
				// name plus ".provider"; the MIME type comes from that provider.
				Uri uri = FileProvider.getUriForFile(context, getPackageName()+".provider", file);
				String type = getContentResolver().getType(uri);

				PrintLog.printLog(context, "File>>>>: " + downloadFileName);
				PrintLog.printLog(context, "Path>>>>: "
						+ downloadFolder.getAbsolutePath());
				PrintLog.printLog(context, "Mime>>>>: " + type);

				Intent intentDefault = new Intent();
				intentDefault.setAction(Intent.ACTION_VIEW);
				intentDefault.setDataAndType(uri, type);
				intentDefault.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intentDefault);

			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				final String searchExt = ext;
				DlgAlert.onOkMethodListener onOkMethodListener = new DlgAlert.onOkMethodListener()
				{
					@Override
					public void onClickAlertOkButton(int id)
					{
						Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
						marketLaunch.setData(Uri.parse("market://search?q=" + searchExt));
						startActivity(marketLaunch);
					}
				};

				DlgAlert.onCancelMethodListener onCancelMethodListener = new DlgAlert.onCancelMethodListener()
				{
					@Override
					public void onClickAlertCancelButton(int id){}
				};

				DlgAlert.showConfirm(MainApprovalActivity.this,
						getString(R.string.DLG_SEARCH_TITLE),
						getString(R.string.DLG_SEARCH_CONTENT),
						1,
						getString(R.string.DLG_SEARCH_POS),
						onOkMethodListener,
						getString(R.string.DLG_SEARCH_NEG),
						onCancelMethodListener,
						false);

			}
		}
	};

	/**
	 * Written by startDownload just before enqueueing and read by the completion receiver, so only
	 * the latest download's name is known.
	 */
	private String downloadFileName;
	private boolean downloadPending;

	/**
	 * Paired with onStop. The listener is attached before the SMS receiver is registered, so a
	 * message that arrives right away already has a target.
	 */
	@Override
	protected void onStart () {
		super.onStart();
		IntentFilter filterDownload = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(downloadCompleteReceiver, filterDownload);
		smsRetrieverReceiver.setListener(this);
		registerReceiver(smsRetrieverReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));
	}

	private final SmsRetrieverReceiver smsRetrieverReceiver = new SmsRetrieverReceiver();

	/**
	 * A retrieved SMS goes to the same page callback as a smsBody extra.
	 */
	@Override
	public void onSmsReceived(String message) {
		callMobileAuthCallback(message);
	}

	@Override
	protected void onStop () {
		super.onStop();
		unregisterReceiver(downloadCompleteReceiver);
		unregisterReceiver(smsRetrieverReceiver);
	}

    // webView Client
    private class InsideBrowser extends WebViewClient
    {
        /**
         * Checks run in order: dial and SMS links go to system apps, APPROVAL_204 opens the native
         * detail screen, other hosts open outside, and the rest loads here. Every branch returns
         * true, so the WebView never follows a link on its own.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) 
        {
            ComUtil.printLog("csback", "shouldOverrideUrlLoading :::");
            Intent request;
        	if (url.startsWith("tel:")) //전화번호. 
			{
				// ACTION_DIAL only fills in the dialler with the number; the user still has to
				// place the call.
				request = new Intent(Intent.ACTION_DIAL ,Uri.parse(url));
				startActivity(request);
				return true;
			}
        	else if(url.startsWith("sms:") || url.startsWith("smsto:"))
        	{
                request = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(request);
				return true;
        	}
            else if(url.indexOf("APPROVAL_204.act") > 0)
			{

                // Both flags are set so that returning from the detail screen does not reload the
                // list.
                skipResumeReload = true;
                reloadOnResume = false;
				Intent myDetailIntent = new Intent(MainApprovalActivity.this, MyDetailActivity.class);
				myDetailIntent.putExtra("myDetailIntent", url);
				startActivity(myDetailIntent);
				return true;
            } 
        	else if(!isBizHost(url))
        	{
                // Pages off the approval server and this screen's own site open in an outside
                // app, so the bridges stay with the server's pages.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
        	}
        	else 
        	{
                // Same-host links are loaded explicitly in this WebView before returning true.
                view.loadUrl(url);
                return true;        
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) //해당 Link로의 페이지가 끝났을 때 CallBack
        {
				// The spinner started in onPageStarted is hidden first. The title is then set per
				// page, and finally the page is asked for its first-screen flag.
				hideLoading();
				super.onPageFinished(view, url);
				ComUtil.printLog("csback", "onPageFinished :::" + url);
				try
				{
					if(url.indexOf("APPROVAL_105.act") > 0){
						titleBar.setTitle(BizPref.Config.getBusinessName(MainApprovalActivity.this));	
						// onPageStarted sets this flag for APPROVAL_105, so the history is cleared
						// once when that list finishes loading and back cannot return to pages
						// opened before it.
						if(clearHistoryPending)
						{
							clearHistoryPending = false;
							webView.clearHistory();
						}
					    findViewById(R.id.tv_title2_title).setOnClickListener(MainApprovalActivity.this);
						// A pending push flag is cleared before loading the alarm page, so the
						// redirect happens once and does not repeat when APPROVAL_105 loads again.
						if (BizPref.Config.isPushEnabled(MainApprovalActivity.this)) {
							BizPref.Config.setPushEnabled(MainApprovalActivity.this, false);
							webView.loadUrl(BizPref.Config.getBizUrl(MainApprovalActivity.this)+"/APPROVAL_108.act" );						
						}
					} else if(url.indexOf("APPROVAL_106.act") > 0){
						titleBar.setTitle(webView.getTitle());
					} else if (url.indexOf("APPROVAL_107.act") > 0 ){
						titleBar.setTitleBarType("4");
						titleBar.setTitle(getString(R.string.main_01));
						// Removes the title tap handler on APPROVAL_107, so tapping the title
						// there does nothing until APPROVAL_105 adds it back.
						findViewById(R.id.tv_title2_title).setOnClickListener(null);
						
					} else if (url.indexOf("APPROVAL_108.act") > 0 ){//알림화면
						titleBar.setTitleBarType("9");
						titleBar.setTitle(getString(R.string.ALARM_01));
						
						TextView btn2_right = findViewById(R.id.tv_title2_right);
						btn2_right.setText(getString(R.string.ALARM_02));
						btn2_right.setOnClickListener(MainApprovalActivity.this);
						
					}
					else
					{
						titleBar.setTitle(webView.getTitle());
					}
					ComUtil.printLog("csback", "iWebActionBA::: mTitle >>> " + webView.getTitle() + "TitleTYPE" + titleBar.getType());

					// Sends 'N' when the page has no `_IS_FIRST_SCREEN` element, so pages without
					// it never count as first screens.
					view.loadUrl("javascript:window.HtmlViewer.showHTML((document.getElementById('_IS_FIRST_SCREEN') == null) ? 'N' : document.getElementById('_IS_FIRST_SCREEN').value);");
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
            }

		/**
		 * Any load error not attributed to a download shows a dialog that closes the screen.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if (downloadPending) {
			    // 다운로드 도중 발생하는 오류는 무시
                downloadPending = false;
            } else {
				showLoadError();
			}
		}

		/**
		 * The title bar type and list mode are set as soon as a page starts, before its content
		 * appears. The checks are ordered, so the first matching page name wins, and APPROVAL_211
		 * only matches with its "?GB=" query.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)//새로운 URl을 읽기시작 할때 CallBack
		{
			ComUtil.printLog("csback", "onPageStarted :::");
			super.onPageStarted(view, url, favicon);
			if(url.indexOf("APPROVAL_105.act") > 0){
				titleBar.setTitleBarType("8");
				clearHistoryPending = true;
				listMode = "A";
			} else if(url.indexOf("APPROVAL_106.act") > 0){
				titleBar.setTitleBarType("5");
				listMode = "M";
			} else if(url.indexOf("APPROVAL_DTL_101.act") > 0){
                titleBar.setTitleBarType("2");
            } else if(url.indexOf("APPROVAL_202.act") > 0){
                titleBar.setTitleBarType("2");
			} else if(url.indexOf("APPROVAL_211.act?GB=") > 0){
				titleBar.setTitleBarType("4");
			} else if(url.indexOf("APPROVAL_107.act") > 0){
				titleBar.setTitleBarType("4");
				titleBar.setTitle(getString(R.string.main_01));
			} else if (url.indexOf("APPROVAL_108.act") > 0 ){//알림
				titleBar.setTitleBarType("9");
				titleBar.setTitle(getString(R.string.ALARM_01));
			}
			showProgress();
		}
	}

	/**
	 * Posted to the main thread; the dialog's only button finishes the activity, and the spinner
	 * is hidden behind it.
	 */
	private void showLoadError() {
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				new AlertDialog.Builder(context)
						.setTitle(R.string.popup_02)
						.setMessage(R.string.perm_09)
						.setCancelable(false)
						.setNeutralButton(R.string.DLG_ALERT_OK, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								finish();
							}
						})
						.show();
				hideLoading();
			}
		});
	}

	/**
	 * Must run before the first loadUrl. The names passed to addJavascriptInterface are the global
	 * objects that page scripts call, window.BrowserBridge and window.HtmlViewer.
	 */
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void setupWebView() {
		WebSettings webSettings = webView.getSettings();

		webSettings.setUserAgentString(userAgent);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);

		webView.addJavascriptInterface(new BrowserBridge(), "BrowserBridge");
		webView.addJavascriptInterface(new MyJavaScriptInterface(this), "HtmlViewer");
		webView.setWebViewClient(new InsideBrowser());

		//Scroll bar
		webView.setScrollbarFadingEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// set cookie

        syncCookies();
    }

    /**
     * Copies the cookies collected by ComTran's native requests into the WebView store under the
     * approval server URL, so pages open with the same session. When the list is null nothing
     * changes; when it is empty, session cookies are still removed and nothing is added.
     */
    private void syncCookies() {
		List<Cookie> cookies = ComTran.cookies;
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();

		String cookieMetaString;
		if(cookies!=null)
		{
			// Build.VERSION.SDK is a numeric string, and HONEYCOMB_MR1 is API level 12. Session
			// cookies are removed, then the calling thread waits 500 ms before the new cookies are
			// set; called from onCreate, that is the main thread.
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB_MR1)
			{
				cookieManager.removeSessionCookie();
				try
				{
					Thread.sleep(500);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			if (!cookies.isEmpty())
			{
				for (int i = 0; i < cookies.size(); i++)
				{
					Cookie cookie = cookies.get(i);
					// Each cookie is written as "name=value; domain=…", for example "SID=abc;
					// domain=.host"; other attributes such as path and expiry are not copied.
					cookieMetaString = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
					cookieManager.setCookie(BizPref.Config.getBizUrl(this), cookieMetaString);
				}
			}
			CookieSyncManager.getInstance().sync();
		}
	}

	/**
	 * Only hosts are compared, without case, so scheme and port are ignored. A URL with no host,
	 * such as a "mailto:" link, gets null and is treated as outside.
	 */
	private boolean isBizHost(String url) {
		String host = Uri.parse(url).getHost();
		// The approval server, or the site this screen was opened on (member and cert pages).
		return host != null && (host.equalsIgnoreCase(Uri.parse(BizPref.Config.getBizUrl(this)).getHost())
				|| host.equalsIgnoreCase(Uri.parse(currentUrl).getHost()));
	}

	/**
	 * Armed by X_BUTTON_GOTOMAIN or by returning from the full-screen view; the next left title
	 * tap consumes it.
	 */
	private boolean goBackOnReturn = false;

	/**
	 * Null until the first download request, and reused by request codes 2 and 3 to check the same
	 * permissions again.
	 */
	private String[] permissionList;

	/**
	 * The server's name is only used for its extension; the saved file is named by timestamp.
	 * Example: the header `attachment; filename="report.PDF"` gives `"report.PDF"` after
	 * "filename=", has no ";", loses its quotes, and yields extension "pdf", which is saved as
	 * yyyyMMddHHmmss.pdf. A name without a dot gives the whole name as the extension.
	 */
	private void startDownload(String url, String userAgent, String contentDisposition,
							   String mimeType, long contentLength) {
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		Uri downloadUri = Uri.parse(url);

		String filename = downloadUri.getLastPathSegment();

		String fileNameBegin = "filename=";
		// The search runs on a lowercased copy but the substring is cut from the original, so the
		// name keeps its case; lastIndexOf takes the final "filename=" in the header.
		int filenameIndex = contentDisposition.toLowerCase().lastIndexOf(fileNameBegin);
		if (filenameIndex >= 0) {
			filenameIndex += fileNameBegin.length();

			filename = contentDisposition.substring(filenameIndex);
			int colonIndex = filename.lastIndexOf(";");

			if (colonIndex > 0) {
				filename = filename.substring(0, colonIndex);
			}
		}

		filename  = filename.replace("\"","");

		String extension = filename.substring(filename.lastIndexOf(".") + 1, filename.length()).toLowerCase();

		filename = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime())
				+ "." + extension;

		// The MIME type is looked up from the extension, not taken from the server, and is null
		// for an extension the map does not know.
		String mimetype = mime.getMimeTypeFromExtension(extension);

		DownloadManager.Request request = new DownloadManager.Request(downloadUri);

		downloadFileName = filename;

		request.setTitle(downloadFileName);
		request.setDescription(url);
		request.setMimeType(mimetype);
		// The file is fetched with the page's session and browser name.
		request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
		// The agent is the one the download callback supplied, which matches the string that
		// setupWebView set for page requests.
		request.addRequestHeader("User-Agent", userAgent);

		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadFileName);

		// The public Downloads folder is created if it is missing before the request is queued.
		File downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		downloadFolder.mkdirs();

		downloadManager.enqueue(request);

		// 복귀 시 페이지 새로고침 생략
		skipResumeReload = true;
	}

	private boolean clearHistoryPending = false;

	/**
	 * Request code 1 is MoreActivity, 2 is PermissionCheck, and 3 is the app settings screen
	 * opened from the denied-permission popup.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case 1://MoreActivity.
				if(resultCode == RESULT_OK )
				{
					// RESULT_OK rebuilds the activity with the same launch intent; any other
					// result loads APPROVAL_105 with a return marked pending, which also changes
					// the second host that isBizHost accepts.
					recreate();
					this.pendingReturn = false;
				}
				else
				{
					currentUrl = BizPref.Config.getBizUrl(this)+"/APPROVAL_105.act";
					this.pendingReturn = true;

					webView.loadUrl(currentUrl);
				}
				break;
			case 2:
				if (resultCode == RESULT_OK) {
					Log.d("Permissions", "Ok");

					// PermissionCheck can return OK while a permission is still denied; the popup
					// then lets the user close the screen or open the app settings, which returns
					// with request code 3.
					if (!Permission.hasAllPermissions(this, permissionList)) {
						runOnUiThread(new Runnable()
						{

							@Override
							public void run()
							{
								if (!isFinishing()) {
									final PermissionPopup popup = new PermissionPopup(
											MainApprovalActivity.this,
											Permission.getDeniedPermissions(MainApprovalActivity.this, permissionList),
											permissionMessage);

									popup.setOnPopupWindowListener(new OnPopupWindowListener()
									{
										@Override
										public void onPopupConfirm()
										{
											popup.dismiss();
											finish();
										}

										@Override
										public void onPopupCancel()
										{
											Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
													Uri.parse("package:" + getPackageName()));
											startActivityForResult(intent, 3);
											popup.dismiss();
										}

									});
									popup.show();

								}
							}
						});
					} else {
						startDownload(downloadUrl, downloadUserAgent, downloadContentDisposition,
								downloadMimeType, downloadContentLength);
					}
				} else {
					// Cancelling the permission screen closes the whole activity, not just the
					// download.
					Log.d("Permissions", "Cancel");
					finish();
				}
				break;
			case 3:
				// Back from the settings screen, the saved download starts if the permissions are
				// now granted; otherwise the activity closes.
				if (Permission.hasAllPermissions(this, permissionList)) {
					startDownload(downloadUrl, downloadUserAgent, downloadContentDisposition,
							downloadMimeType, downloadContentLength);
				} else {
					finish();
				}
				break;
		}
	}

	/**
	 * JSONObject.quote wraps the text in double quotes and escapes quotes, backslashes and control
	 * characters, so the message `a"b` is loaded as `javascript:moblAuthCallBack("a\"b")`.
	 */
	private void callMobileAuthCallback(String msg) {
		PrintLog.printSingleLog("applog", msg);
		// 외부에서 받은 값이므로 자바스크립트 문자열로 이스케이프
		webView.loadUrl("javascript:moblAuthCallBack(" + JSONObject.quote(msg) + ")");
	}

	/**
	 * Does nothing when no dialog exists or it is already hidden; the animation is left running.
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

    // msgTrSend
    @Override
    public void msgTrSend(String arg_tran) {
        // Builds the request for the given transaction name: APPR_ALAM_R101 sends the user id and
        // division code, APPR_ALAM_U101 sends the user id. Any other name sends nothing. A failure
        // while building or starting the request shows the error dialog.
        try {
            TX_APPR_ALAM_R101_REQ dataTR_R101_REQ = null;
            TX_APPR_ALAM_U101_REQ dataTR_U101_REQ = null;
            if (arg_tran.equals("APPR_ALAM_R101")) {
                dataTR_R101_REQ = new TX_APPR_ALAM_R101_REQ(this, "APPR_ALAM_R101");

                dataTR_R101_REQ.setUserId(BizPref.Config.getUserId(this));
                dataTR_R101_REQ.setDeptCode(BizPref.Config.getDivisionCode(this));

                transactionClient.startRequest("APPR_ALAM_R101", dataTR_R101_REQ.getSendMessage(), Boolean.TRUE, Boolean.TRUE, Boolean.FALSE);
            }
            else if (arg_tran.equals("APPR_ALAM_U101")) {
                dataTR_U101_REQ = new TX_APPR_ALAM_U101_REQ(this, arg_tran);

                dataTR_U101_REQ.setUserId(BizPref.Config.getUserId(this));

                transactionClient.startRequest("APPR_ALAM_U101", dataTR_U101_REQ.getSendMessage(), Boolean.TRUE, Boolean.TRUE, Boolean.FALSE);
            }
        } catch (Exception e) {
            DlgAlert.showError(MainApprovalActivity.this, getString(R.string.msg_09), e);
        }
    }

    //msgTrError
    @Override
    public void msgTrError(String arg_tran, Object arg_obj) {
        // Errors are only logged; the page and the badge stay as they were.
        ComUtil.printLog("msgTrError()", "_obj:::" + arg_obj.toString());
    }

    //msgTrCancel
    @Override
    public void msgTrCancel(String arg_tran) {
    }

    //msgTrNotFound
    @Override
    public void msgTrNotFound(String arg_tran, Object arg_obj) {
    }

    // msgTrRecv
    @Override
    public void msgTrRecv(String arg_tran, Object arg_obj) {
        // APPR_ALAM_R101 adds the personal, department and acceptance counts and sets the app
        // badge; for example "2", "0" and "3" give 5. A non-numeric count throws, and the error
        // dialog is shown. APPR_ALAM_U101 reloads the current page.
        try {
            if (arg_tran.equals("APPR_ALAM_R101")) {
                TX_APPR_ALAM_R101_RES dataTR_R101 = new TX_APPR_ALAM_R101_RES(this, arg_obj, "APPR_ALAM_R101");

                int alarmCount = Integer.parseInt(dataTR_R101.getPersAlamCnt()) +
                        Integer.parseInt(dataTR_R101.getDeptAlamCnt())  +
                        Integer.parseInt(dataTR_R101.getAcptAlamCnt());

                ComUtil.setBadge(getApplicationContext(), alarmCount);
            } else if (arg_tran.equals("APPR_ALAM_U101")) {
                webView.loadUrl("javascript:window.location.reload( true )");
            }
        } catch (Exception e){
            DlgAlert.showError(MainApprovalActivity.this, getString(R.string.msg_09), e);
        }
    }
}
