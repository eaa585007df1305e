/*
 * Sends business requests to a server and hands each result to a BizInterface callback, with a
 * separate GET fetch whose result goes to the activity. request, requestWithOption and
 * startRequest store the transaction code and flags, build a single URL-encoded JSON form
 * parameter, then run sendData on an AsyncTask. sendData shows a progress dialog on the UI thread,
 * posts to the configured URL through a static HttpClient shared by all instances, and returns to
 * the UI thread. There the response is routed to handleTranResponse, handleJsonResponse or
 * sendErrorResponse, which end in a callback, an error dialog or a move to the login screen.
 * requestMgData uses GetContacts to GET a second URL and calls msgTrRecv on the activity by
 * reflection.
 */
package com.selrora.approval.tran;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.selrora.approval.LoginByID;
import com.selrora.approval.MainApprovalActivity;
import com.selrora.approval.R;
import com.selrora.approval.comm.pref.BizPref;
import com.selrora.approval.comm.ui.DlgAlert;
import com.webcash.sws.comm.debug.PrintLog;
import com.webcash.sws.comm.tran.BizInterface;

import com.webcash.sws.comm.util.ComUtil;
import com.webcash.sws.lib.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 사용방법<br>
 * 1. 통신 클래스 객체 생성<br>
 *    ComTran comTran = new ComTran(activity, bizInterface);<br>
 * 2. 전송 요청<br>
 *    comTran.request(tranCode, keys);<br>
 */
public class ComTran {
	/**
	 * Source of resources, dialogs, system services and screen changes; requestMgData replaces it
	 * with its argument.
	 */
	private Activity activity = null;
	
	/**
	 * Gets msgTrRecv, msgTrError, msgTrNotFound and msgTrCancel from notifyCallback and cancel.
	 */
	private BizInterface bizInterface;
	/**
	 * Written by sendData on the background thread and read on the UI thread afterwards; an empty
	 * string means the transport succeeded, otherwise it holds T002, T003, T005 or T999.
	 */
	private String errorCode;
	private String responseText;
	/**
	 * When false, sendData still dismisses the progress dialog but delivers no callback or error
	 * dialog.
	 */
	private Boolean handleResponse;
	AnimationDrawable progressAnimation;
	private ProgressDialog progressDialog;
    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;
    /**
     * Reset at the start of sendData and set by cancel() or the dialog's cancel listener; when
     * true, sendData drops the result instead of posting it to the UI thread.
     */
    private boolean cancel;
    /**
     * Created lazily by the first sendData of any instance and then reused, so connectionTimeout
     * and the scheme setup in force at that first call keep applying to every later request.
     */
    public static DefaultHttpClient httpClient;

    /**
     * 마지막 응답의 쿠키
     */
    public static List<Cookie> cookies;
    
    /**
     * 연결 timeout
     */
    public static int connectionTimeout = 60000;

    /**
     * Holds one JSONData pair; buildRequestParams replaces it and sendData clears it after a
     * successful response.
     */
    private ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
    private Boolean showProgress = true;
    private String tranCode;
	
	/**
	 * startRequest always sets this to false before the progress dialog is built.
	 */
	private boolean cancelable;
	
	/**
	 * 처리중 오류 메시지 
	 */
	private String fallbackMessage;
	
	/**
	 * 처리중 bar 메시지 
	 */
	public String progressMessage;

	
	/**
	 * Both the progress dialog and response handling default to on until startRequest overwrites
	 * them.
	 */
	public ComTran(Activity activity, BizInterface bizInterface){
		this.handleResponse = this.showProgress = true;
		this.fallbackMessage = "처리중 오류가 발생하였습니다.";
		this.progressMessage = "";
    	this.activity = activity;
    	this.bizInterface = bizInterface;
    }
	
	public void logDebug(String message) {
	}

	/**
	 * Title is prefixed only for codes containing "T", so T002 gives "[T002]" plus the title. On
	 * OK, outside MainActivity: 1002 and 1004 bring MainApprovalActivity to the top; 9999 keeps
	 * the screen unless it is MainApprovalActivity, which is finished; any other code calls
	 * msgTrError when data is non-null and keeps the screen. Inside MainActivity, OK finishes the
	 * activity. The early return calls notifyCallback with isError true, so msgTrError is the
	 * callback it gets.
	 */
	private void showErrorDialog(final String procCode, final String errMsg, final String p_tranCode, final Object p_data) {
    	try {
    		String title = activity.getString(R.string.popup_02);
    		if( procCode.indexOf("T") != -1)
    			title = "[" + procCode + "]" + title;
    		
    		if( procCode.indexOf("정의되어야 함..") != -1){
    			notifyCallback(p_tranCode, p_data, true, true);
    			return;
    		}
			
			
    		AlertDialog.Builder alert = new AlertDialog.Builder(activity) 
				.setTitle(title) 
				.setMessage(errMsg)
				.setCancelable(false)
				.setNeutralButton(activity.getString(R.string.DLG_ALERT_OK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								if (!activity.getClass().equals(MainActivity.class)) {
									if (procCode.equals("1002")) {
										Intent intent = new Intent(activity, MainApprovalActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
										activity.startActivity(intent);
										return;
									} else if (procCode.equals("1004")) {
										Intent intent = new Intent(activity, MainApprovalActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
										activity.startActivity(intent);
										return;
									} else if (procCode.equals("9999")) {
		                        		if(!activity.getClass().equals(MainApprovalActivity.class)){
		                        			return;
		                        		}
		                        	} else{
										if (p_data != null) {
											notifyCallback(p_tranCode, p_data, true, false);
										}
										return;
									}
								}
								activity.finish();
							}
						}); 
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
    /**
     * T002, T003 and T005 get their own strings; T001, T004 and T999 use fallbackMessage. The
     * synthetic result has no RESP_DATA, so handleJsonResponse passes an empty JSONArray to
     * showErrorDialog. Example: T002 gives a dialog titled "[T002]…" with msg_06, and OK then
     * calls msgTrError(tranCode, []).
     */
    private void sendErrorResponse(String p_tranCode, String errorCode) {
    	try {
    		String errMsg = fallbackMessage;
    		if(errorCode.equals("T002"))
    			errMsg = activity.getString(R.string.msg_06);
    		else if(errorCode.equals("T003"))
    			errMsg = activity.getString(R.string.msg_07);
    		else if(errorCode.equals("T005"))
    			errMsg = activity.getString(R.string.msg_08);
    		
    		JSONObject messageRsp = new JSONObject();
			messageRsp.put("RSLT_CD", errorCode);
			messageRsp.put("RSLT_MSG", errMsg);

			handleJsonResponse(messageRsp.toString());
    	} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * http 통신에 파라미터값을 추가함.
	 */
	private void buildRequestParams(String p_tranCode, HashMap<String, Object> rows) {
		// Each List value must hold HashMap<String, Object> elements, which become JSON objects in
		// an array; any other element type throws and is reported as T001. Null values become
		// JSONObject.NULL so the key is still sent. Example: {"A":"1","L":[{"x":2}]} becomes
		// REQ_DATA {"A":"1","L":[{"x":2}]}.
		JSONObject data = new JSONObject();
		JSONObject dataInfo = new JSONObject();
		try {
			for (String colId : rows.keySet()) {
				Object value = "";
				if (rows.get(colId) instanceof List) {
					value = new JSONArray();
					List<?> list = (List<?>)rows.get(colId);
					for(int i=0;i<list.size();i++){
						JSONObject object = new JSONObject();
						@SuppressWarnings("unchecked")
						HashMap<String, Object> obj = (HashMap<String, Object>)list.get(i);
						Set<String> keys = obj.keySet();
						for (String key : keys) {
							object.put(key, obj.get(key));
						}
						((JSONArray)value).put(object);
					}
				} else {
					value = rows.get(colId) == null ? JSONObject.NULL : rows.get(colId);
				}
				data.put(colId, value);
			}
			
			params = new ArrayList<NameValuePair>();
			// Uses the tranCode field, which startRequest sets before calling this method.
			dataInfo.put("API_KEY", tranCode);
			dataInfo.put("CNTS_CRTC_KEY", "YOUR_CNTS_CRTC_KEY");
			dataInfo.put("REQ_DATA", data);
			ComUtil.printLog("sendData()", "_input:::" + dataInfo.toString());
			logDebug("_input:::" + dataInfo.toString());
			// The envelope is URL-encoded here and encoded again as a form field by
			// UrlEncodedFormEntity in sendData.
			params.add(new BasicNameValuePair("JSONData", URLEncoder.encode(dataInfo.toString())));
		} catch (Exception e) {
	    	// Runs on the caller's thread; startRequest still goes on to start the send
	    	// afterwards.
	    	sendErrorResponse(tranCode, "T001");
	    	e.printStackTrace();
		}
	}
	
	/**
	 * http 통신 실행 메소드
	 */
	private void sendData() {
		// Runs on the AsyncTask's background thread, so every dialog and callback below is posted
		// to the UI thread.
		cancel = false;
		HttpPost post;
		ComUtil.printLog("sendData()", "START >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means no active network and leads to T005 below without any HTTP call.
        networkInfo = connectivityManager.getActiveNetworkInfo();
    	
        if(showProgress)
       	 activity.runOnUiThread(new Runnable() {
       	      public void run() {
       	    	  if (progressDialog != null) {
			    		progressDialog.dismiss();
			    	}
       	    	  
       	    	  // A finishing activity cannot host a dialog; cancel() sets the flag and fires
       	    	  // msgTrCancel, so this result is dropped.
       	    	  if( activity.isFinishing() ){
       	    		  cancel();       	    		  
       	    		  return;
       	    	  }else{
       	    		  LayoutInflater inflater = LayoutInflater.from(activity);
				      View loader = inflater.inflate(R.layout.custom_progress, null);
				      ImageView loaderImage = loader.findViewById(R.id.iv_progress);
				      progressAnimation = (AnimationDrawable) loaderImage.getBackground();
				      progressAnimation.start();
       	    		  progressDialog = ProgressDialog.show(activity, null, null);
       	    		  progressDialog.setContentView(loader);
       	    		  progressDialog.setMessage(progressMessage);
       	    		  progressDialog.setCancelable(cancelable);	
       	              progressDialog.setCanceledOnTouchOutside(false);
       	              // Only marks the result to be dropped; the HTTP call already in progress
       	              // keeps running to completion.
       	              progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
       	   			    public void onCancel(DialogInterface arg0) {
       	   			    	cancel = true;
       	   			    	ComUtil.printLog("sendData()", "Cancel........................!!!!!!!!!");
       	   			    }
       	   	       	  });   
       	    	  }
       	      }
       	    });
        
		errorCode = "";
		if (networkInfo == null) {
        	ComUtil.printLog("sendData()", "NetworkInfo fail");
        	errorCode = "T005";
        } else {
        	ComUtil.printLog("sendData()", "NetworkInfo true");
        	try {

        		BasicHttpParams basicHttpParams = new BasicHttpParams();
        		HttpConnectionParams.setConnectionTimeout(basicHttpParams,
        				connectionTimeout);
        		HttpConnectionParams.setSoTimeout(basicHttpParams,
        				connectionTimeout);
        		
        		// The scheme is checked on every call, but the client is built only while the
        		// static field is null, so the first call's URL decides which kind of client is
        		// kept.
        		if( BizPref.Config.getBizUrl(activity).toLowerCase().startsWith("https") ){
        			SchemeRegistry schemeRegistry = new SchemeRegistry();
        			schemeRegistry.register(new Scheme("http", new PlainSocketFactory(), 80));
        			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
    				if( ComTran.httpClient == null )
    					ComTran.httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(basicHttpParams, schemeRegistry), basicHttpParams);
    			}else{
    				if( ComTran.httpClient == null )
    					ComTran.httpClient = new DefaultHttpClient(basicHttpParams);
    			}
        		
        		String gateway = BizPref.Config.getBizUrl(activity);
        		
        		ComUtil.printLog("sendData()", "gateUrl:::" + gateway);
        		logDebug("gateUrl:::" + gateway);
        		
        		post = new HttpPost(gateway);
        		post.setHeader("User-Agent", "Mozilla/5.0 (Linux; U; Android 2.1; en-us; sdk Build/ERD79) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
        		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        	    
        		ComUtil.printLog("sendData()", "httpclient send");
        		BasicResponseHandler responseHandler = new BasicResponseHandler();
        		
            	// BasicResponseHandler returns the body for status codes below 300 and throws
            	// HttpResponseException, a ClientProtocolException, otherwise, so a 500 maps to
            	// T003 below; the body is then URL-decoded as UTF-8.
            	responseText = URLDecoder.decode(httpClient.execute(post, responseHandler), "UTF-8");
            	ComUtil.printLog("sendData()", "_output:::" + responseText);
        		logDebug("_output:::" + responseText);
	    		
            	// Stored in the static field, so each successful response replaces the cookies of
            	// the one before it.
            	cookies = httpClient.getCookieStore().getCookies();
            	
            	params.clear();
            } catch (ClientProtocolException e) {
            	errorCode = "T003";
            	ComUtil.printLog("sendData()", "ClientProtocolException");
            	e.printStackTrace();
			} catch (IOException e) {
	        	errorCode = "T002";
	        	ComUtil.printLog("sendData()", "IOException");
	        	e.printStackTrace();
			} catch (Exception e) {
				errorCode = "T999";
				ComUtil.printLog("sendData()", "Exception");
				e.printStackTrace();
			}
        }
        
        // When cancelled, no UI work is posted, so neither the dialog nor the callbacks are
        // touched here.
        if(!cancel){
        	ComUtil.printLog("sendData()", "recvDataSend...............");
	        activity.runOnUiThread(new Runnable() {
		        public void run() {
		        	if (progressDialog != null) {
		        		if(progressDialog.isShowing()) {
		        			// progressAnimation is assigned together with progressDialog in the
		        			// runnable above, so it is set whenever the dialog is showing.
		        			progressAnimation.stop();
		    	    		progressDialog.dismiss();
		        		}
		        	}
		        	if(handleResponse){
			        	if (errorCode.equals("")) {
			    			// An empty body is reported as T004. APPR_MM0001 replies use the
			    			// _tran_cd envelope, all others the RSLT_CD envelope.
			    			if (responseText == null || "".equals(responseText)) {
			    				sendErrorResponse(tranCode, "T004");
			    			}
			    			else if( tranCode.equals("APPR_MM0001") )
			    				handleTranResponse(responseText);
			    			else
			    				handleJsonResponse(responseText);	    			
			    		} else {
			    			sendErrorResponse(tranCode, errorCode);
			    		}
		        	}
		        }
	        });
        }
        
        ComUtil.printLog("sendData()", "END <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
    }
	
    /**
     * json 형태로 응답을 받는 경우 
     */
    private void handleJsonResponse(String responseText) {
    	// Shadows the errorCode field. A missing RSLT_CD leaves "" and falls through to
    	// showErrorDialog with a null message. A present RSLT_CD without RSLT_MSG, or a RESP_DATA
    	// that is not an array, throws and becomes T004, whose synthetic JSON then parses cleanly
    	// on the second pass.
    	String errorCode = "";
		String errorMessage = null;
		JSONArray data = new JSONArray();
		
		try {
			JSONObject obj = new JSONObject(responseText);
			
			if (obj.isNull("RSLT_CD")) {
				errorCode = "";
				errorMessage = null;
			} else {
				errorCode = obj.getString("RSLT_CD");
				errorMessage = obj.getString("RSLT_MSG");
			}
			
			if (!obj.isNull("RESP_DATA")) {
				data = obj.getJSONArray("RESP_DATA");
			}
			
    		// 0000 calls msgTrRecv, 0001 replaces the screen with LoginByID, 6001 calls msgTrError
    		// without a dialog, and every other code shows the error dialog.
    		if (errorCode.equals("0000")) { // 정상
    			notifyCallback(tranCode, data, false, false);
    		} else if (errorCode.equals("0001")){
    			Intent intent = new Intent(activity, LoginByID.class);
    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        		activity.startActivity(intent);
        		activity.finish();
        	} else if (errorCode.equals("6001")){
    			notifyCallback(tranCode, data, true, false);
    		} else {
    			showErrorDialog(errorCode, errorMessage, tranCode, data);
    		}
		} catch (Exception e) {
	    	sendErrorResponse(tranCode, "T004");
	    	e.printStackTrace();
		}
	}
	
    /*
     * 통신 응답 처리 
     */
    private void handleTranResponse(String responseText){
    	// _tran_res_data must be a string holding a JSON array; any missing key or parse failure
    	// becomes T004.
    	JSONArray data;
    	String trCode ="";
    	try {
    		ComUtil.printLog("OUTDATA", responseText);
			JSONObject obj = new JSONObject(responseText);
			
			trCode = obj.getString("_tran_cd");
			data = new JSONArray(obj.getString("_tran_res_data"));
			data.isNull(0);
			
			// Reports the server's _tran_cd rather than the tranCode field.
			notifyCallback(trCode, data, false, false);
    	} catch (Exception e) {
	    	sendErrorResponse(tranCode, "T004");
	    	e.printStackTrace();
		}
	}
    
    /**
     * 처리결과 화면 callback 호출시 
     */
    private void notifyCallback(String tranCode, Object data, boolean isError, boolean isCustomEvent) {
    	// isError takes priority over isCustomEvent, so (true, true) reaches msgTrError;
    	// exceptions thrown by the callback are printed and swallowed.
    	try{
			if (isError) {
				bizInterface.msgTrError(tranCode, data);
			} else if (isCustomEvent){
				bizInterface.msgTrNotFound(tranCode, data);
			} else {
				bizInterface.msgTrRecv(tranCode, data);
			}
    	} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    
    /**
     * 통신 취소
     */
    public void cancel(){
    	// Sends msgTrCancel with the current tranCode, which is null if no request has been
    	// started on this instance.
    	try{
    		cancel = true;
	    	if (progressDialog != null) {
	    		if(progressDialog.isShowing()) {
		    		progressDialog.dismiss();
	    		}
			}
	    	if(bizInterface != null)
	    		bizInterface.msgTrCancel(tranCode);
	    	ComUtil.printLog("sendData()", "sendData CANCEL................", "");
    	} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public class TranErrorCode {
    }
	
	/**
	 * Shows progress and handles the response; requestWithOption below lets the caller turn the
	 * progress dialog off.
	 */
	public void request(String tranCode, HashMap<String, Object> row) {
		startRequest(tranCode, row, true, true, true);
	}
    
    public void requestWithOption(String tranCode, HashMap<String, Object> row, Boolean showProgress) {
    	startRequest(tranCode, row, showProgress, true, true);
    }

    /**
     * 통신 실행(진행바 표시, 응답메시지 처리 여부)
     */
    public void startRequest(String tranCode, HashMap<String, Object> row, Boolean showProgress, Boolean handleResponse, Boolean progressCancel) {
    	// Fields such as tranCode, responseText and errorCode are per instance, so one instance
    	// should carry only one request at a time or a later call overwrites the earlier one's
    	// state.
    	try {
    		this.tranCode = tranCode;
	    	this.showProgress = showProgress;
	    	this.handleResponse = handleResponse;
	    	this.cancelable = false;
	    	
		    this.buildRequestParams(tranCode, row);		    
		    
		    class sendDataRequest extends AsyncTask<Object, Object, Void> {
				@Override
				protected Void doInBackground(Object... params) {
					sendData();
					return null;				
				}
			}
			// The execute argument is ignored; doInBackground reads everything from fields.
			new sendDataRequest().execute("");
	    	
		} catch (Exception e) {
			sendErrorResponse(this.tranCode, "T001");
	    	e.printStackTrace();
		}
    }
	
	/**
	 * With no active network it only shows msg_08, and GetContacts is never started.
	 */
	public void requestMgData(Activity activity) {
		this.activity = activity;
		connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
        
        if (networkInfo == null) {
        	ComUtil.printLog("requestMGData", "NetworkInfo fail");
        	String message = this.activity.getString(R.string.msg_08);
        	DlgAlert.showAlert(this.activity, message);
        }else{
        	new GetContacts().execute();
        }
    }

    /**
     * onPreExecute shows progress on the UI thread, doInBackground fetches the body, and
     * onPostExecute parses it and calls the activity.
     */
    private class GetContacts extends AsyncTask<Void, Void, Void> {
        String responseBody;

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
            	URL url = new URL(BizPref.Config.getMgUrl(activity)); 
            	HttpURLConnection con;
				if( url.getProtocol().toLowerCase().equals("https") ){
					con = (HttpsURLConnection) url.openConnection();
				}else
					con = (HttpURLConnection) url.openConnection(); 
				
                con.setRequestMethod("GET");

				con.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; U; Android 2.1; en-us; sdk Build/ERD79) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");

				int responseCode = con.getResponseCode();
				boolean redirect = false;
				// Only 301, 302 and 303 are followed, and only once; the new connection is a
				// default GET without the User-Agent header, and a relative Location throws into
				// the catch below.
				if (responseCode != HttpURLConnection.HTTP_OK) {
					if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
						|| responseCode == HttpURLConnection.HTTP_MOVED_PERM
							|| responseCode == HttpURLConnection.HTTP_SEE_OTHER) redirect = true;
				}
				if (redirect) {
					String nextLoc = con.getHeaderField("Location");
					con = (HttpURLConnection) new URL(nextLoc).openConnection(); 
				}
            	
	            BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
	            
	            // read response
	            StringBuffer result = new StringBuffer();
	            String lineOfText;
	            // Lines are joined without separators before the text is URL-decoded as UTF-8.
	            while ((lineOfText = reader.readLine()) != null) {
	                result.append(lineOfText);
	            }
	
	            reader.close();
	            
	            responseBody = URLDecoder.decode(result.toString(), "UTF-8");
	            PrintLog.printSingleLog(activity, "user01","MGData Response-->"+responseBody);
           } catch(final Exception e) {
           	activity.runOnUiThread(new Runnable() {
		          public void run() {
		            	DlgAlert.showError(activity,activity.getString(R.string.msg_09),e);
		          }
		        });
           }
		return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
        		if(progressDialog.isShowing()) {
        			progressAnimation.stop();
		    		progressDialog.dismiss();
        		}
        	}
            // A failed fetch has already shown its error.
            if (responseBody == null)
            	return;
            try{
            	JSONObject obj = new JSONObject(responseBody);
            	
            	// Here RESP_DATA is an object wrapping a _tran_res_data array, unlike the array
            	// form read by handleJsonResponse; without it, RSLT_MSG is shown as an alert.
            	if (obj.isNull("RESP_DATA")) {
            		String errorMessage = obj.getString("RSLT_MSG");
            		
            		DlgAlert.showAlert(activity, errorMessage);
            	} else {
					JSONObject obj_RESP_DATA = obj.getJSONObject("RESP_DATA");
					PrintLog.printSingleLog("sendData()", obj_RESP_DATA.toString());
					JSONArray data = obj_RESP_DATA.getJSONArray("_tran_res_data");
					
	        		// getMethod finds only public methods, so the activity must declare a public
	        		// msgTrRecv(String, Object), or the resulting exception shows the msg_09
	        		// alert.
	        		Method method = activity.getClass().getMethod("msgTrRecv", String.class, Object.class);
	        		
	        		method.invoke(activity, "APPR_MM0001", data);
            	}
        	}catch(Exception e){
        		// onPostExecute already runs on the UI thread, so this runnable executes
        		// immediately.
        		activity.runOnUiThread(new Runnable() {
        	          public void run() {
        	        	  DlgAlert.showAlert(activity,activity.getString(R.string.msg_09));
        	          }
        	        });
				
        	}
        }

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Uses the same progress fields as sendData, so onPostExecute can stop the animation
			// and dismiss this dialog.
			try {
		    	LayoutInflater inflater = LayoutInflater.from(activity);
				View loader = inflater.inflate(R.layout.custom_progress, null);
				
				ImageView loaderImage = loader.findViewById(R.id.iv_progress);
				progressAnimation = (AnimationDrawable) loaderImage.getBackground();
				progressAnimation.start();
		    	progressDialog = ProgressDialog.show(activity, null, null);
		    	progressDialog.setContentView(loader);
		    	progressDialog.setMessage(progressMessage);
		    	progressDialog.setCanceledOnTouchOutside(false);
			} catch(final Exception e) {
	          	activity.runOnUiThread(new Runnable() {
			          public void run() {
			            	DlgAlert.showError(activity,activity.getString(R.string.msg_09),e);
			          }
			        });
	        }
		}
    }
	

}
