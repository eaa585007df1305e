/*
 * Shows the saved user name and a logout button under a title bar whose back arrow acts as Back.
 * Logout asks for confirmation first. It then clears the saved password, the auto-login flag and
 * the launcher badge, and restarts at LoginByID in a fresh task.
 */
package com.selrora.approval;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.selrora.approval.comm.pref.BizPref;
import com.selrora.approval.comm.ui.BaseActivity;
import com.selrora.approval.comm.ui.BizTitleBar;
import com.selrora.approval.comm.ui.DlgAlert;
import com.webcash.sws.comm.util.ComUtil;

/**
 * 프로필 화면
 */
public class ProfileActivity extends BaseActivity implements OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            if(getActionBar() != null) {
                getActionBar().hide();
            }
            setContentView(R.layout.activity_profile);

            BizTitleBar titleBar = findViewById(R.id.BizTitleBar);
            titleBar.setTitle(getString(R.string.more_04));
            titleBar.setOnClickListener(this);

            TextView nameText = findViewById(R.id.tv_username);
            // The name comes from BizPref, where LoginByID.saveLoginInfo stored it.
            nameText.setText(BizPref.Config.getUserName(this));

            //로그인 아웃 버튼 리스너
            findViewById(R.id.log_out_butt).setOnClickListener(this);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 로그아웃 하기 위한 팝업 메시지
     **/
    private void showLogoutConfirm(){
        // Passes 1 as the OK type, which the callback checks before logging out.
        DlgAlert.showConfirm(this, getString(R.string.more_11), 1, new DlgAlert.onOkMethodListener() {
            @Override
            public void onClickAlertOkButton(int okType) {
                if (okType == 1) {
                	try{
						// 환경정보 초기화
		            	BizPref.Config.setPassword(ProfileActivity.this, "");
		            	BizPref.Config.setAutoLoginEnabled(ProfileActivity.this, false);
		            	
                        ComUtil.setBadge(getApplicationContext(), "");
                		
                        Intent nextAct = new Intent(ProfileActivity.this, LoginByID.class);
                        // NEW_TASK with CLEAR_TASK removes every screen of the task, so Back from
                        // the login form cannot return into the app.
                        nextAct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(nextAct);
						finish();
					} catch (Exception e){
						e.printStackTrace();
					}
                }
            }
        }, null);
    }
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * onClick 이벤트
     * @Parameter v
     **/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.log_out_butt:
                showLogoutConfirm();
                break;
            case R.id.iv_title2_left:
                onBackPressed();
                break;
        }
    }
}
