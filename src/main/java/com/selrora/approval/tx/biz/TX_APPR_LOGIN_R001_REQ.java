/*
 * Builds the login request for APPR_LOGIN_R001: portal and channel IDs, user ID, password, device
 * OS version, app version and language division. The constructor registers the seven fields in a
 * fresh TxRecord, then calls initSendMessage with the caller's txNo. Each setter resolves its
 * field id via a static handle and puts the plain string into mSendMessage.
 */
package com.selrora.approval.tx.biz;

import android.app.Activity;

import com.webcash.sws.comm.tx.TxField;
import com.webcash.sws.comm.tx.TxMessage;
import com.webcash.sws.comm.tx.TxRecord;
import com.webcash.sws.comm.util.BizException;

public class TX_APPR_LOGIN_R001_REQ extends TxMessage {

    /**
     * These handles are static, so every constructed request overwrites them; each construction
     * repeats the same addField sequence on a fresh TxRecord.
     */
    private static int portalIdIndex;
    private static int channelIdIndex;
    private static int userIdIndex;
    private static int passwordIndex;
    private static int osVersionIndex;
    private static int appVersionIndex;
    private static int langDivIndex;

    public TX_APPR_LOGIN_R001_REQ(Activity context, String txNo) throws BizException {
        mTxNo = "APPR_LOGIN_R001";
        mLayout = new TxRecord();
        portalIdIndex = mLayout.addField(new TxField("PTL_ID", "포탈ID"));
        channelIdIndex = mLayout.addField(new TxField("CHNL_ID", "채널ID"));
        userIdIndex = mLayout.addField(new TxField("USER_ID", "사용자ID"));
        passwordIndex = mLayout.addField(new TxField("PWD", "비밀번호"));
        // OS_VERSION and APP_VERSION are labelled device OS version and app version; both are sent
        // as strings.
        osVersionIndex = mLayout.addField(new TxField("OS_VERSION", "단말기os버전"));
        appVersionIndex = mLayout.addField(new TxField("APP_VERSION", "App버전"));
        langDivIndex = mLayout.addField(new TxField("LNGG_DSNC", "언어구분"));

        initSendMessage(context, txNo);
    }

    public void setPortalId(String portalId) {
        mSendMessage.put(mLayout.getField(portalIdIndex).getId(), portalId);
    }

    public void setChannelId(String channelId) {
        mSendMessage.put(mLayout.getField(channelIdIndex).getId(), channelId);
    }

    public void setUserId(String userId) {
        mSendMessage.put(mLayout.getField(userIdIndex).getId(), userId);
    }

    /**
     * Puts the password string as given into the message; no transformation happens here.
     */
    public void setPassword(String password) {
        mSendMessage.put(mLayout.getField(passwordIndex).getId(), password);
    }

    public void setOsVersion(String osVersion) {
        mSendMessage.put(mLayout.getField(osVersionIndex).getId(), osVersion);
    }

    public void setAppVersion(String appVersion) {
        mSendMessage.put(mLayout.getField(appVersionIndex).getId(), appVersion);
    }

    public void setLangDiv(String langDiv) {
        mSendMessage.put(mLayout.getField(langDivIndex).getId(), langDiv);
    }

}
