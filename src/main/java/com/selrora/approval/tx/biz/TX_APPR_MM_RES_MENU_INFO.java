/*
 * Wraps the _menu_info record of the APPR_MM0001 response, built by TX_APPR_MM_RES.getMenuInfo,
 * and exposes three URLs as strings: sign-up, find ID and find password. The constructor registers
 * the three fields, then initRecvMessage loads the nested data passed in, and each getter reads
 * its field through a static handle with getString.
 */
package com.selrora.approval.tx.biz;

import android.content.Context;

import com.webcash.sws.comm.tx.TxField;
import com.webcash.sws.comm.tx.TxMessage;
import com.webcash.sws.comm.tx.TxRecord;

import org.json.JSONException;

public class TX_APPR_MM_RES_MENU_INFO extends TxMessage {

    private static int memberUrlIndex; //회원가입
    private static int forgetIdUrlIndex;
    private static int forgetPwUrlIndex;

    public TX_APPR_MM_RES_MENU_INFO(Context context, Object data, String txNo) throws JSONException {
        mTxNo = "APPR_MM0001";
        mLayout = new TxRecord();
        memberUrlIndex = mLayout.addField(new TxField("c_member_url", "회원가입 URL"));
        forgetIdUrlIndex = mLayout.addField(new TxField("c_forget_id_url", "ID찾기 URL"));
        forgetPwUrlIndex = mLayout.addField(new TxField("c_forget_pw_url", "비밀번호찾기 URL"));
        initRecvMessage(context, data, txNo);
    }

    public String getMemberUrl() throws JSONException { //회원가입 URL
        return getString(mLayout.getField(memberUrlIndex).getId());
    }

    /**
     * Reads c_forget_id_url, labelled as the ID lookup URL.
     */
    public String getForgetIdUrl() throws JSONException {
        return getString(mLayout.getField(forgetIdUrlIndex).getId());
    }

    /**
     * Reads c_forget_pw_url, labelled as the password lookup URL.
     */
    public String getForgetPwUrl() throws JSONException {
        return getString(mLayout.getField(forgetPwUrlIndex).getId());
    }

}
