/*
 * Entry screen that asks for the MG data through ComTran as soon as it is created. When
 * APPR_MM0001 answers, it either stops with the server's reason or saves the service settings into
 * BizPref and moves on. The next screen is chosen in a fixed order: the language picker until a
 * language is chosen, then the tutorial on first run, otherwise the ID login. Only msgTrRecv does
 * any work; the other BizInterface callbacks are left empty.
 */
package com.selrora.approval;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import android.app.AlertDialog;

import com.selrora.approval.comm.pref.BizPref;
import com.selrora.approval.comm.ui.BaseActivity;
import com.selrora.approval.comm.ui.DlgAlert;
import com.selrora.approval.language.LanguageActivity;
import com.selrora.approval.tran.ComTran;
import com.selrora.approval.tx.biz.TX_APPR_MM_RES;
import com.webcash.sws.comm.tran.BizInterface;
import com.webcash.sws.comm.util.ComUtil;

/**
 * 앱 시작 화면: MG 정보(APPR_MM0001)를 받아 저장하고 다음 화면으로 이동
 */
public class Introduce extends BaseActivity implements BizInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity is both the caller and the BizInterface, so the reply comes back to
        // msgTrRecv below.
        new ComTran(this, this).requestMgData(this);
    }

    /**
     * MG 정보 수신 (ComTran이 reflection으로 호출)
     */
    @Override
    public void msgTrRecv(String tranCode, Object data) {
        try {
            // Replies to any other code are ignored.
            if (!"APPR_MM0001".equals(tranCode)) {
                return;
            }
            TX_APPR_MM_RES res = new TX_APPR_MM_RES(this, data, tranCode);

            // 서비스 불가: 사유를 보여주고 종료
            if (!res.getAvailableService()) {
                // The dialog can't be cancelled, so OK is the only way out; it finishes this
                // screen without opening another.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.DlG_ALERT_TITER)
                        .setMessage(res.getAct())
                        .setCancelable(false)
                        .setPositiveButton(R.string.DLG_ALERT_OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
                return;
            }

            BizPref.Config.setBizUrl(this, res.getServiceUrl());
            BizPref.Config.setPortalId(this, res.getPortalId());
            BizPref.Config.setChannelId(this, res.getChannelId());
            BizPref.Config.setMemberUrl(this, res.getMemberUrl());
            BizPref.Config.setMemberUrl2(this, res.getMemberUrl2());
            // The menu and app records are stored as JSON text, and readers parse them again, for
            // example the first menu entry's c_member_url.
            BizPref.Config.setMenuInfo(this, res.getRecord("_menu_info").toString());
            BizPref.Config.setAppInfo(this, res.getRecord("_app_info").toString());
            BizPref.Config.setAppVersion(this, ComUtil.getCurrentAppVer(this, getPackageName()));

            Intent intent;
            // The language check comes first, so the tutorial shows only once a language has been
            // chosen.
            if (!BizPref.Config.isLanguageSelected(this)) {
                intent = new Intent(this, LanguageActivity.class);
            } else if (BizPref.Config.isFirstRun(this)) {
                intent = new Intent(this, Tutorial.class);
            } else {
                intent = new Intent(this, LoginByID.class);
            }
            startActivity(intent);
            // finish keeps this screen out of the back stack.
            finish();
        } catch (Exception e) {
            // Any failure while reading or saving the reply shows msg_09 and leaves this screen
            // open.
            DlgAlert.showError(this, getString(R.string.msg_09), e);
        }
    }

    @Override
    public void msgTrSend(String tranCode) {
    }

    @Override
    public void msgTrError(String tranCode, Object data) {
    }

    @Override
    public void msgTrCancel(String tranCode) {
    }

    @Override
    public void msgTrNotFound(String tranCode, Object data) {
    }
}
