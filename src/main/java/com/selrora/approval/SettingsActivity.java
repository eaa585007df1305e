/*
 * Runs the settings screen, which shows the app version, a language entry and four push toggles:
 * master push, all options, department and reference. onCreate first fills the master toggle from
 * the stored preference, then sends an APPR_SET_R102 query through ComTran. The answer comes back
 * through msgTrRecv, which sets the toggles and enables or disables the option layouts. A click on
 * any toggle cascades states across the others and sends APPR_SET_C102 with four Y/N flags, and
 * the C102 answer reapplies the server's values. A language change recreates the activity, and
 * onDestroy saves the master toggle to the preference.
 */
package com.selrora.approval;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selrora.approval.comm.pref.BizPref;
import com.selrora.approval.comm.ui.BaseActivity;
import com.selrora.approval.comm.ui.BizTitleBar;
import com.selrora.approval.comm.ui.DlgAlert;
import com.selrora.approval.comm.util.language.LocaleHelper;
import com.selrora.approval.language.LanguageSettingActivity;
import com.selrora.approval.tran.ComTran;
import com.selrora.approval.tx.biz.TX_APPR_SET_C102_REQ;
import com.selrora.approval.tx.biz.TX_APPR_SET_C102_RES;
import com.selrora.approval.tx.biz.TX_APPR_SET_R102_REQ;
import com.selrora.approval.tx.biz.TX_APPR_SET_R102_RES;
import com.webcash.sws.comm.tran.BizInterface;
import com.webcash.sws.comm.util.BizException;
import com.webcash.sws.comm.util.ComUtil;

import org.json.JSONException;

/**
 * 설정 페이지
 *
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener, BizInterface {

    /**
     * Built with this activity as both the context and the BizInterface callback, so every
     * response lands in msgTrRecv or one of the other msgTr* methods.
     */
    private ComTran comTran;

    private ToggleButton pushToggle;   // 푸시 알림 사용
    private ToggleButton optionToggle;         // 전체 알림 옵션
    private ToggleButton deptToggle;          // 부서 알림
    private ToggleButton referToggle;      // 참조 알림

    private LinearLayout notiSubLayout;
    private LinearLayout optionLayout;

    /**
     * Static so it outlives recreate(). onActivityResult sets it just before recreating, and the
     * new instance reads and clears it in onCreate.
     */
    private static boolean pendingResultSet = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by LocaleHelper.onAttach becomes this activity's base, so getString
        // and layout inflation below go through it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getActionBar() != null)
                getActionBar().hide();

            setContentView(R.layout.activity_settings);

            // After a language-driven recreate, the new instance reports RESULT_OK to its own
            // caller. Clearing the flag keeps later ordinary openings from doing the same.
            if (pendingResultSet) {
                setResult(RESULT_OK);
                pendingResultSet = false;
            }

            this.comTran = new ComTran(this, this);

            ///////////////////
            // 상단 제목 설정 시작...
            ///////////////////
            BizTitleBar actionBarTitle = findViewById(R.id.BizTitleBar);

            actionBarTitle.setTitle(getString(R.string.perm_07));
            // Title bar clicks go to onClick, where the left back button id is handled.
            actionBarTitle.setOnClickListener(this);
            ///////////////////
            // 상단 제목 설정 끝...
            ///////////////////

            // 버전 설정
            TextView tvVersion = findViewById(R.id.app_version);

            String strCurrentAppVer;
            String strPackageName = this.getPackageName();
            // Shows the installed version with a "v" prefix, e.g. version 2.1.0 is displayed as
            // "v2.1.0".
            strCurrentAppVer = "v" + ComUtil.getCurrentAppVer(this, strPackageName);
            tvVersion.setText(strCurrentAppVer);

            notiSubLayout = findViewById(R.id.notiSub);

            optionLayout = findViewById(R.id.llOption);

            pushToggle = findViewById(R.id.tbtn_Menu1);
            optionToggle = findViewById(R.id.toggleMenu2);
            deptToggle = findViewById(R.id.toggleMenu3);
            referToggle = findViewById(R.id.toggleMenu4);

            optionToggle.setOnClickListener(this);
            deptToggle.setOnClickListener(this);
            referToggle.setOnClickListener(this);
            pushToggle.setOnClickListener(this);

            // The locally stored value gives the master toggle a state before the server answers,
            // and applyR102Response overwrites it later.
            pushToggle.setChecked(BizPref.Push.getPushUsage(this).equals("Y"));

            findViewById(R.id.tv_language).setOnClickListener(this);

            // The query is asynchronous. The toggles are only brought in line with the server when
            // the R102 response reaches msgTrRecv.
            msgTrSend("APPR_SET_R102");
        } catch (Exception ex) {
            // Any setup failure shows an error dialog instead of crashing the screen.
            DlgAlert.showError(this, getString(R.string.msg_09), ex);
        }
    }

    /**
     * 이 함수는 APPR_SET_R102거래의 응답오면 처리하게 된다.
     */
    public void applyR102Response(Object pObj) throws JSONException {

        TX_APPR_SET_R102_RES res = new TX_APPR_SET_R102_RES(this, pObj, "APPR_SET_R102");

        pushToggle.setChecked(res.getPushAlamUse().equals("Y"));

        if (!pushToggle.isChecked()) {
            setViewEnabledRecursive(optionLayout, false);

            if (res.getPushOptionUse().equals("Y")) {
                optionToggle.setChecked(true);
                deptToggle.setChecked(true);
                referToggle.setChecked(true);
            } else {
                optionToggle.setChecked(false);
                deptToggle.setChecked(false);
                referToggle.setChecked(false);
            }

            setViewEnabledRecursive(optionLayout, false);
        } else {
            if (res.getPushOptionUse().equals("Y")) {
                optionToggle.setChecked(true);
                deptToggle.setChecked(true);
                referToggle.setChecked(true);

                setViewEnabledRecursive(notiSubLayout, true);
            } else {
                optionToggle.setChecked(false);
                deptToggle.setChecked(false);
                referToggle.setChecked(false);

                setViewEnabledRecursive(notiSubLayout, false);
            }
        }

        deptToggle.setChecked(res.getPushDeptUse().equals("Y"));
        referToggle.setChecked(res.getPushReferUse().equals("Y"));
    }

    @Override
    public void finish() {
        // Only delegates to the platform finish.
        super.finish();
    }

    /**
     * 이 함수는 APPR_SET_C102 거래의 응답 메세지에 mapping 되는 값을 활용한다.
     */
    public void applyC102Response(Object pObj) throws JSONException {
        // Sets toggle states the same way as the R102 path but leaves every enabled state as it
        // is.
        TX_APPR_SET_C102_RES res = new TX_APPR_SET_C102_RES(this, pObj, "APPR_SET_C102");

        pushToggle.setChecked(res.getPushAlamUse().equals("Y"));

        if (res.getPushOptionUse().equals("Y")) {
            optionToggle.setChecked(true);
            deptToggle.setChecked(true);
            referToggle.setChecked(true);
        } else {
            optionToggle.setChecked(false);
            deptToggle.setChecked(false);
            referToggle.setChecked(false);
        }

        deptToggle.setChecked(res.getPushDeptUse().equals("Y"));
        referToggle.setChecked(res.getPushReferUse().equals("Y"));
    }

    /**
     * 설정 변경시 푸시정보를 서버에 저장 요청
     */
    public void sendC102Request() throws BizException {
        // Sends the current on-screen state; each checked flag becomes "Y" and each unchecked one
        // "N" via toYesNo.
        TX_APPR_SET_C102_REQ sendData = new TX_APPR_SET_C102_REQ(this, "APPR_SET_C102");

        sendData.setUserId(BizPref.Config.getUserId(this));
        sendData.setPushAlamUse(toYesNo(pushToggle.isChecked()));
        sendData.setPushOptionUse(toYesNo(optionToggle.isChecked()));
        sendData.setPushDeptUse(toYesNo(deptToggle.isChecked()));
        sendData.setPushReferUse(toYesNo(referToggle.isChecked()));

        comTran.request("APPR_SET_C102", sendData.getSendMessage());
    }

    /**
     * 푸시정보를 조회
     */
    public void sendR102Request() throws BizException {
        TX_APPR_SET_R102_REQ sendData = new TX_APPR_SET_R102_REQ(this, "APPR_SET_R102");

        sendData.setUserId(BizPref.Config.getUserId(this));

        comTran.requestWithOption("APPR_SET_R102", sendData.getSendMessage(), Boolean.TRUE);
    }

    public void msgTrSend(String pTrCode) {
        // Unknown codes are ignored. Any exception is only printed, so the screen stays as it was.
        try {
            if (pTrCode.equals("APPR_SET_C102")) {
                sendC102Request();
            } else if (pTrCode.equals("APPR_SET_R102")) {
                sendR102Request();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Routes each response by transaction code. A JSON failure partway through is only printed,
     * and toggles already set by then keep their new state.
     */
    public void msgTrRecv(String pTrCode, Object pObj) {
        try {
            if (pTrCode.equals("APPR_SET_C102")) {
                applyC102Response(pObj);
            } else if (pTrCode.equals("APPR_SET_R102")) {
                applyR102Response(pObj);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Errors, cancels and not-found results do nothing, so the toggles keep the state the user
     * set.
     */
    public void msgTrError(String pTrCode, Object pObj) {
    }

    public void msgTrCancel(String pTrCode) {
    }

    public void msgTrNotFound(String pTrCode, Object pObj) {
    }

    private String toYesNo(boolean flag) {
        return flag ? "Y" : "N";
    }


    /**
     * 클릭 이벤트 처리
     */

    public void onClick(View v) {
        try {
            // The back and language cases return before the save, and unknown ids return too.
            // Every toggle case breaks out so that the state is recomputed and sent.
            switch (v.getId()) {
                // 좌측 백버튼 이면...
                case R.id.iv_title2_left:
                    onBackPressed();
                    return;
                case R.id.tv_language: // 언어 설정
                    startActivityForResult(new Intent(this, LanguageSettingActivity.class), 1);
                    return;
                case R.id.toggleMenu2:
                    // The option toggle switches department and reference together to its own
                    // state.
                    if (optionToggle.isChecked()) {
                        deptToggle.setChecked(true);
                        referToggle.setChecked(true);
                    } else {
                        deptToggle.setChecked(false);
                        referToggle.setChecked(false);
                    }
                    break;
                case R.id.toggleMenu3:
                // Department and reference clicks need no cascade here; updateToggleStates below
                // derives the option toggle from them.
                case R.id.toggleMenu4:
                    break;
                case R.id.tbtn_Menu1:
                    // The master toggle forces all three sub-toggles to its state, then enables or
                    // dims the whole option layout to match.
                    if (pushToggle.isChecked()) {
                        optionToggle.setChecked(true);
                        deptToggle.setChecked(true);
                        referToggle.setChecked(true);
                    } else {
                        optionToggle.setChecked(false);
                        deptToggle.setChecked(false);
                        referToggle.setChecked(false);
                    }
                    setViewEnabledRecursive(optionLayout, pushToggle.isChecked());
                    break;
                default:
                    return;
            }

            // Runs after each toggle click, so a C102 save carries what the user set.
            updateToggleStates();
            msgTrSend("APPR_SET_C102");
        } catch (Exception ex) {
            ex.getStackTrace();
        }
    }

    /**
     * Derives the option toggle from department and reference. If either is on, option turns on.
     * If both are on, notiSub is also enabled. If neither is on, option turns off and notiSub is
     * disabled. For example, dept on and refer off gives option on with notiSub's enabled state
     * untouched.
     */
    private void updateToggleStates() {
        if (deptToggle.isChecked()) {
            if (referToggle.isChecked()) {
                optionToggle.setChecked(true);
                setViewEnabledRecursive(notiSubLayout, true);
            } else {
                if (deptToggle.isChecked()) {
                    optionToggle.setChecked(true);
                }
            }
        } else if (referToggle.isChecked()) {
            if (deptToggle.isChecked()) {
                optionToggle.setChecked(true);
                setViewEnabledRecursive(notiSubLayout, true);
            } else {
                if (!referToggle.isChecked()) {
                    return;
                }
                optionToggle.setChecked(true);
            }
        } else {
            optionToggle.setChecked(false);
            setViewEnabledRecursive(notiSubLayout, false);
        }
    }

    /**
     * Walks the view tree depth-first and sets every view's enabled state. Alpha goes to 1.0 when
     * enabled and 0.8 when disabled, and it is only set on ViewGroups that have at least one
     * child.
     */
    private void setViewEnabledRecursive(View v, boolean enabled) {
        v.setEnabled(enabled);

        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;

            for (int i = 0; i < group.getChildCount(); i++) {
                setViewEnabledRecursive(group.getChildAt(i), enabled);
                group.setAlpha(enabled ? 1.0f : 0.8f);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Request code 1 is the language screen started in onClick. The activity recreates
            // itself so the new locale applies.
            if (requestCode == 1) {
                pendingResultSet = true;
                recreate();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the master toggle as Y/N so the next onCreate starts from it before the R102
        // answer arrives.
        BizPref.Push.setPushUsage(this, toYesNo(pushToggle.isChecked()));
    }
}
