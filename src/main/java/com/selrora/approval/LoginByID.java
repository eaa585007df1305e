/*
 * Shows the ID/password login form and sends the APPR_LOGIN_R001 request through ComTran. It
 * handles the replies through the BizInterface callbacks msgTrSend, msgTrRecv and msgTrError. On
 * start it may log in automatically from saved preferences while a covering layout hides the form.
 * A response with a certification path opens a web certification screen, and a successful return
 * from it resends the same request. A response without one saves the account data to BizPref,
 * registers the device for push, and then opens the main approval screen whatever the push result.
 * The shared userId and password fields are filled by msgTrSend or the auto-login block and
 * persisted by saveLoginInfo.
 */
package com.selrora.approval;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.selrora.approval.comm.pref.BizPref;
import com.selrora.approval.comm.ui.BaseActivity;
import com.selrora.approval.comm.ui.ComLoading;
import com.selrora.approval.comm.ui.DlgAlert;
import com.selrora.approval.comm.util.UIUtils;
import com.selrora.approval.comm.util.XorCrypto;
import com.selrora.approval.comm.util.language.LanguageHelper;
import com.selrora.approval.comm.util.language.LocaleHelper;
import com.selrora.approval.tran.ComTran;
import com.selrora.approval.tx.biz.TX_APPR_LOGIN_R001_REQ;
import com.selrora.approval.tx.biz.TX_APPR_LOGIN_R001_RES;
import com.selrora.approval.tx.biz.TX_APPR_MM_RES_MENU_INFO;
import com.google.firebase.iid.FirebaseInstanceId;
import com.webcash.sws.comm.tran.BizInterface;
import com.webcash.sws.comm.tx.push.PushTran;
import com.webcash.sws.comm.tx.push.TX_PUSH_PS0002_REQ;
import com.webcash.sws.comm.util.ComUtil;
import com.webcash.sws.comm.util.Convert;

import java.util.Calendar;

import org.json.JSONArray;

/**
 * ID/비밀번호를 이용한 로그인화면을 담당 class
 **/
public class LoginByID extends BaseActivity implements BizInterface, OnClickListener {
	
	// view
	private EditText idInput = null;
	private EditText pwInput = null;
	/**
	 * Shown during automatic login to cover the form; every failure path sets it back to GONE so
	 * the form can be used.
	 */
	private LinearLayout autoLoginLayout; //자동로그인  페이지 리다이렉트 화면
	
	// variable
	private String userId;
	private String password;
	
	// class
	private ComTran tran; // 거래요청 class
	private ComLoading loading; //프로그레스 화면 class
	
    /**
     * Kept after a response so onActivityResult acts only when the certification screen came from
     * a real login response.
     */
    private TX_APPR_LOGIN_R001_RES loginResult; //Login 결과 정보 class
    /**
     * Certification path code from the last response; empty means no extra certification step is
     * needed.
     */
    private String certPath =""; //인증 경로
    
	/**
	 * onCreate
	 **/
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try {
        	// Set the main layout of the activity
            setContentView(R.layout.login);
            
            UIUtils.applyFont(getApplicationContext(), findViewById(R.id.mainFrame));
            
            // Initialize the view
            this.setupActionBar();
            
            this.idInput = findViewById(R.id.et_id);
            this.pwInput = findViewById(R.id.et_pw);

            autoLoginLayout = findViewById(R.id.iv_auto_login);
            
            findViewById(R.id.btn_login).setOnClickListener(this);
            findViewById(R.id.tv_signup).setOnClickListener(this);
            findViewById(R.id.tv_find_id).setOnClickListener(this);
            findViewById(R.id.tv_find_pwd).setOnClickListener(this);
            
            // Prefills the last saved ID; logout in ProfileActivity clears only the password and
            // auto-login flag, so the ID is still shown afterwards.
            this.idInput.setText(BizPref.Config.getUserId(this));

            // Initialize the tran module for receive the request
            this.tran = new ComTran(this, this);
            
            // Progress bar initialization
            this.loading = new ComLoading(this);
            
            // Auto-login runs only when it is not disabled and the saved auto-login flag is on.
            if (!BizPref.Config.isAutoLoginDisabled(this)) {
            	if (BizPref.Config.isAutoLogin(this)) {
                	// 저장한 로그인일자를 이용한 자동로그인 유효성 체크
                	String loginDate = BizPref.Config.getLoginDate(this);
                	Calendar minCalendar = Calendar.getInstance();
                	Calendar maxCalendar = Calendar.getInstance();

                	// The cover and hidden action bar keep the form out of sight while the saved
                	// account logs in.
                	this.autoLoginLayout.setVisibility(View.VISIBLE);
                	if(getActionBar() != null) {
                		getActionBar().hide();
                	}
                    
                    // The saved login stays valid through the 30th day after the login date.
                    // Characters 0-3, 4-5 and 6-7 of afterDate are year, month and day, and the
                    // month is reduced by 1 because Calendar months start at 0. maxCalendar keeps
                    // the current time of day, so on that 30th day the check still passes.
                    String afterDate = Convert.ComDate.getAfterDate(loginDate, 30);
                    maxCalendar.set(Integer.parseInt(afterDate.substring(0, 4)), Integer.parseInt(afterDate.substring(4, 6))-1, Integer.parseInt(afterDate.substring(6, 8)));

                    if (minCalendar.before(maxCalendar) || minCalendar.equals(maxCalendar)) {
                    	userId = BizPref.Config.getUserId(this);
                    	// The password was saved through XorCrypto.encrypt in saveLoginInfo and is
                    	// decoded here for the request.
                    	password = XorCrypto.decrypt(BizPref.Config.getPassword(this));

                    	//id 입력란 clear -> 저장된 계정 정보로 로그인 요청
                    	this.idInput.setText("");
                    	msgTrSend("APPR_LOGIN_R001");
                    }
                    else {
                    	// Expired: auto-login is turned off and the saved date and password are
                    	// erased, so only the prefilled ID remains on the form.
                    	BizPref.Config.setAutoLoginEnabled(this, false);
                    	BizPref.Config.setLoginDate(this, "");
                    	BizPref.Config.setPassword(this, "");
                    }
                }
            }
            
            CheckBox cb_autoLogin = findViewById(R.id.cb_autoLogin);
            // The auto-login box starts checked on every visit; saveLoginInfo reads it after a
            // successful login.
            cb_autoLogin.setChecked(true);

            //패스워드 textedit에서 키보드 엔터키 누를시 이벤트 처리
            this.pwInput.setOnEditorActionListener(new OnEditorActionListener(){
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// The Done key on the password field acts as a tap on the login button, so the
					// same empty-field checks run; returning false lets the keyboard also handle
					// the action as usual.
					switch (actionId) {
					case EditorInfo.IME_ACTION_DONE:
						findViewById(R.id.btn_login).performClick();
						break;
                    default:
                        break;
					}
					
					return false;
				}
            	
            });
		}
        catch (Exception e) {
        	// Any setup failure restores the action bar and removes the cover so the form stays
        	// reachable.
        	if(getActionBar() != null) {
    			getActionBar().show();
    		}
            autoLoginLayout.setVisibility(View.GONE);
			
            DlgAlert.showError(this, getString(R.string.msg_09), e);
		}
    }
	
	/**
	 * ActionBar 설정
	 **/
	private void setupActionBar() {
		if(getActionBar() != null) {
			getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
			this.setActionBarTitle(getString(R.string.login_01));
		}
	}
	
	/**
	 * 로그인 후 결재 메인화면 이동
	 **/
	private void openMainApproval() {
		// 결재화면 이동
		Intent i = new Intent(LoginByID.this, MainApprovalActivity.class);
		// The main screen receives the business URL with the approval page appended; finishing
		// here takes the login screen off the back stack.
		i.putExtra("URL", BizPref.Config.getBizUrl(this) + "/APPROVAL_105.act");
		startActivity(i);

		finish();
	}

	/**
	 * 서비스 접속을 통해 푸시정보 등록
	 **/
	private void registerPush() {
		
		try {
			String pushId = FirebaseInstanceId.getInstance().getToken();

			// Both callbacks dismiss the loading view and open the main screen, so a failed push
			// registration never stops the login.
			PushTran push = new PushTran(BizPref.Config.getPushUrl(this), new PushTran.onPushTranListener() {
				@Override
				public void onPushTranSuccess(String tranCd) {
					loading.dismissLoading();
					
					openMainApproval();
					
					ComUtil.printLog("Push", "tranCd:: " + tranCd);
				}
				
				@Override
				public void onPushTranError(String tranCd, String errMsg, String pushId) {
					loading.dismissLoading();
					
					ComUtil.printLog("Push", "tranCd:: " + tranCd + "     errMsg:: " + errMsg);
					openMainApproval();
				}
			});

			// The push token serves as both device ID and push ID, and the saved user ID is the
			// relation key; saveLoginInfo stores the new ID before calling this.
			TX_PUSH_PS0002_REQ tx = new TX_PUSH_PS0002_REQ(this, "PS0002");
			tx.setAPPID(this.getPackageName());
			tx.setCOMPANYID("EXAMPLECO");
			tx.setDEVICEID(pushId);
			tx.setMODELNAME(android.os.Build.MODEL);
			tx.setOS(android.os.Build.VERSION.RELEASE);
			tx.setPUSHID(pushId);
			tx.setPUSHSERVERKIND("FCM");
			tx.setRELATIONKEY(BizPref.Config.getUserId(this));
			tx.setREMARK("Android");

			// The JSON body must be built before execute sends PS0002.
			push.makeJsonData("PS0002", tx.getSendMessage());
			push.execute("PS0002");

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 로그인 정보 저장
	 **/
	private void saveLoginInfo(TX_APPR_LOGIN_R001_RES tx) {
		try {
			// 로그인 아이디가 변경 되는 경우 문서번호,문서정보번호 초기화
			if (!this.userId.equals(BizPref.Config.getUserId(this))) {
				BizPref.Config.setEmplUpdateDate(this, "00000000000000");
				BizPref.Config.setContractUpdateDate(this, "00000000000000");
			}
			
			// 환경정보 저장
			CheckBox cb_autoLogin = findViewById(R.id.cb_autoLogin);
			// Auto-login settings follow the checkbox. When it is checked, today's date starts the
			// 30-day window tested in onCreate.
			BizPref.Config.setAutoLoginEnabled(this, cb_autoLogin.isChecked());
			if (cb_autoLogin.isChecked()) {
				BizPref.Config.setLoginDate(this, Convert.ComDate.today());
			}
			// Clears the disabled flag so the auto-login block in onCreate can run on the next
			// launch.
			BizPref.Config.setAutoLoginDisabled(this, false);
			BizPref.Config.setUserId(this, this.userId);
			// The password is kept only for auto-login.
			BizPref.Config.setPassword(this, cb_autoLogin.isChecked() ? XorCrypto.encrypt(this.password) : "");
			
            BizPref.Config.setKeyMainFirst(this, "");
            
            // Profile fields from the response are cached for other screens, such as the user name
            // shown by ProfileActivity.
            BizPref.Config.setUserName(this, tx.getUserName());
            BizPref.Config.setDivisionCode(this, tx.getDeptCode());
            
            BizPref.Config.setIntegrationId(this, tx.getUseInttId());
            BizPref.Config.setBusinessName(this, tx.getBsnnNm());
            
            BizPref.Config.setCellPhoneNo(this, tx.getCellphoneNo());
            BizPref.Config.setEmail(this, tx.getEmail());
            BizPref.Config.setBusinessNo(this, tx.getBsnnNo());
            BizPref.Config.setDivisionName(this, tx.getDeptName());
            
            // 상태, 프로필 사진, 언어 정보 저장
            BizPref.Config.setStatus(this, tx.getStatus());
            BizPref.Config.setProfilePhoto(this, tx.getProfilePhoto());
            BizPref.Config.setLanguageDiv(this, tx.getLangDiv());
            
			// 푸시등록
			registerPush();
		}
		catch (Exception e) {
			DlgAlert.showError(this, getString(R.string.msg_09), e);
		}
	}

	/**
	 * 로그인 요청 취소
	 * @Parameter CodeName
	 **/
	@Override
	public void msgTrCancel(String CodeName) {}
	
	/**
	 * 로그인 요청 실패
	 * @Parameter CodeName 
	 * @Parameter coBuff
	 **/
	@Override
	public void msgTrError(String CodeName, Object coBuff) {
		// Only a failed login is handled here: it drops the cover and turns off auto-login so the
		// saved password is not retried on the next launch.
		if (CodeName.equals("APPR_LOGIN_R001")) {
			if(getActionBar() != null) {
				getActionBar().show();
			}
            autoLoginLayout.setVisibility(View.GONE);
            
			// 환경정보 초기화
            BizPref.Config.setAutoLoginEnabled(this, false);
            BizPref.Config.setLoginDate(this, "");
            BizPref.Config.setPassword(this, "");
			
			this.loading.dismissLoading();
		}
	}
	
	/**
	 * 로그인 결과 미수신
	 * @Parameter CodeName 
	 * @Parameter coBuff
	 **/
	@Override
	public void msgTrNotFound(String CodeName, Object coBuff) {}
	
	/**
	 * 로그인 결과 수신
	 * @Parameter CodeName 
	 * @Parameter coBuff
	 **/
	@Override
	public void msgTrRecv(String CodeName, Object coBuff) {
		try {			
			if (CodeName.equals("APPR_LOGIN_R001")) {
				// parse
				loginResult = new TX_APPR_LOGIN_R001_RES(this, coBuff, "APPR_LOGIN_R001");
				
				this.certPath = loginResult.getCrtcPath();
				// A non-empty certification path means the server wants an extra check before
				// login completes.
				if (!this.certPath.isEmpty()) {

					String url = "";

					// Codes C0001, C0002, C0003 and C0005 use the second member URL with the user
					// ID first plus a content ID. Any other code uses the first member URL with
					// the path first.
					if (this.certPath.equals("C0001") || this.certPath.equals("C0002") || this.certPath.equals("C0003") || this.certPath.equals("C0005")) {
						url = BizPref.Config.getMemberUrl2(this)
								+ "&USER_ID=" + loginResult.getUserId()
								+ "&CRTC_PATH=" + this.certPath
								+ "&CNTS_IDNT_ID=CNTS_APPR";
					}
					else {
						url = BizPref.Config.getMemberUrl(this)
								+ "&CRTC_PATH=" + this.certPath
								+ "&USER_ID=" + loginResult.getUserId();
					}

					Intent intent = new Intent(LoginByID.this, MainApprovalActivity.class);
					intent.putExtra("TYP", "7");
					intent.putExtra("URL", url);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// Request code 100 is matched in onActivityResult, which resends the login on
					// RESULT_OK.
					startActivityForResult(intent, 100);

					this.loading.dismissLoading();
				}
				else {
					// No certification needed: persist the session, then push registration leads
					// to the main screen.
					this.saveLoginInfo(this.loginResult);
				}
			}
		}
		catch (Exception e) {
			DlgAlert.showError(this, getString(R.string.msg_09), e);
		}
	}

	/**
	 * 로그인 화면 요청 전문 전송
	 * @Parameter CodeName
	 **/
	@Override
	public void msgTrSend(String CodeName) {
		String aplVer = "";
		String serverLanguageCode = "";
		PackageInfo pInfo = null;

		try {
			ComUtil.softkeyboardHide(this, this.idInput);
			
			if (CodeName.equals("APPR_LOGIN_R001")){
				// Inputs are read only when both are filled. Otherwise the userId and password
				// already held are sent, as in auto-login, where the ID field was cleared first.
				if (!"".equals(this.pwInput.getText().toString()) && !"".equals(this.idInput.getText().toString())) {
					// The ID is trimmed but the password is sent exactly as typed.
					this.userId = this.idInput.getText().toString().trim();
					this.password = this.pwInput.getText().toString();
				}
				
				TX_APPR_LOGIN_R001_REQ tx = new TX_APPR_LOGIN_R001_REQ(this, "APPR_LOGIN_R001"); //로그인 요청

				tx.setUserId(this.userId);
				tx.setPassword(this.password);
				tx.setPortalId(BizPref.Config.getPortalId(this));
				tx.setChannelId(BizPref.Config.getChannelId(this));
				tx.setOsVersion("aos " + Build.VERSION.RELEASE);  //디바이스 정보
				
				
				// The installed app's version name is sent with the request.
				pInfo =  getPackageManager().getPackageInfo(getPackageName(), 0);
				aplVer = pInfo.versionName.trim();
				tx.setAppVersion(aplVer);
				
				// The app's current locale is converted to the server's language code.
				serverLanguageCode = LanguageHelper.getServerCode(LocaleHelper.getLanguage(this));
				tx.setLangDiv(serverLanguageCode);
				
				tran.startRequest("APPR_LOGIN_R001", tx.getSendMessage(), false, true, false);
			}
		}
		catch (Exception e) {
			DlgAlert.showError(this, getString(R.string.msg_09), e);
		}
	}
	
	/**
	 * 인증 화면 결과 처리
	 * @Parameter requestCode
	 * @Parameter resultCode
	 * @Parameter data
	 **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a certification screen opened after a login response is handled; any other result
		// is ignored.
		if(this.loginResult != null) {
			if (requestCode == 100) {
				if (resultCode == RESULT_OK) {
					
			        // The form is hidden while the login is resent with the same held credentials.
			        findViewById(R.id.mainFrame).setVisibility(View.INVISIBLE);
					
					msgTrSend("APPR_LOGIN_R001"); 
				}
				else {
					// Certification was cancelled or failed: the cover is removed so the user can
					// log in by hand.
					autoLoginLayout.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * 로그인 페이지 onClick 이벤트
	 **/
	@Override
	public void onClick(View v) {
		
		int v_id = v.getId();
		TX_APPR_MM_RES_MENU_INFO menuInfo;
		Intent i;
		try {
			// The stored menu JSON is parsed on every click, before the switch. A parse exception
			// is caught and printed, and then no case runs.
			menuInfo = new TX_APPR_MM_RES_MENU_INFO(this, new JSONArray(BizPref.Config.getMenuInfo(this)), "APPR_MM0001");
			switch(v_id) {
				case R.id.btn_login : //로그인 버튼
					if("".equals(this.idInput.getText().toString())) {
						DlgAlert.showAlert(this, getString(R.string.login_02));
					}
					else if("".equals(this.pwInput.getText().toString())) {
						DlgAlert.showAlert(this, getString(R.string.login_03));
					}
					else {
						// The loading view is dismissed later by the error, certification or push
						// callbacks.
						this.loading.showLoading(false);
						this.msgTrSend("APPR_LOGIN_R001");
					}
					
					
					break;
				case R.id.tv_signup : //ID 생성
					// Each link opens the web screen with type 7, or shows login_04 when its URL
					// is empty.
					if(TextUtils.isEmpty(menuInfo.getMemberUrl())) {
						DlgAlert.showAlert(this, getString(R.string.login_04));
						break;
					}
					i = new Intent(this, MainApprovalActivity.class);
					i.putExtra("TYP", "7");
					i.putExtra("URL", menuInfo.getMemberUrl());
					startActivity(i);
					break;
				case R.id.tv_find_id : //아이디 찾기
					if(TextUtils.isEmpty(menuInfo.getForgetIdUrl())) {
						DlgAlert.showAlert(this, getString(R.string.login_04));
						break;
					}
					i = new Intent(this, MainApprovalActivity.class);
					i.putExtra("TYP", "7");
					i.putExtra("URL", menuInfo.getForgetIdUrl());
					startActivity(i);
					break;
				case R.id.tv_find_pwd : //비밀번호 찾기
					if(TextUtils.isEmpty(menuInfo.getForgetPwUrl())) {
						DlgAlert.showAlert(this, getString(R.string.login_04));
						break;
					}
					i = new Intent(this, MainApprovalActivity.class);
					i.putExtra("TYP", "7");
					i.putExtra("URL", menuInfo.getForgetPwUrl());
					startActivity(i);
					break;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
