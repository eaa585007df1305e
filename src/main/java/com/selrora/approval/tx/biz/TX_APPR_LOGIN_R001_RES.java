/*
 * Reads the login response for APPR_LOGIN_R001 and exposes the user's profile as strings:
 * language, institution ID, business name and number, user ID and name, status, phone, email,
 * department name and code, profile photo and CRTC_PATH. The constructor builds a seventeen-field
 * layout, storing the addField result only for the thirteen fields that have getters, then calls
 * initRecvMessage with the received data. Each getter resolves its field id through its static
 * handle and reads it with getString.
 */
package com.selrora.approval.tx.biz;

import android.app.Activity;

import com.webcash.sws.comm.tx.TxField;
import com.webcash.sws.comm.tx.TxMessage;
import com.webcash.sws.comm.tx.TxRecord;

import org.json.JSONException;

public class TX_APPR_LOGIN_R001_RES extends TxMessage {

    private static int langDivIndex;
    private static int useInttIdIndex;
    private static int bsnnNmIndex;
    private static int bsnnNoIndex;
    private static int userIdIndex;
    private static int userNmIndex;
    private static int statusIndex;
    private static int cellphoneNoIndex;
    private static int emailIndex;
    private static int deptNameIndex;
    private static int profilePhotoIndex;
    private static int deptCodeIndex;
    private static int crtcPathIndex;

    public TX_APPR_LOGIN_R001_RES(Activity context, Object data, String txNo) throws JSONException {
        mTxNo = "APPR_LOGIN_R001";
        mLayout = new TxRecord();
        mLayout.addField(new TxField("PTL_ID", "포탈ID"));
        mLayout.addField(new TxField("CHNL_ID", "채널ID"));
        langDivIndex = mLayout.addField(new TxField("LNGG_DSNC", "언어구분"));
        useInttIdIndex = mLayout.addField(new TxField("USE_INTT_ID", "이용기관ID"));
        bsnnNmIndex = mLayout.addField(new TxField("BSNN_NM", "사업장명"));
        bsnnNoIndex = mLayout.addField(new TxField("BSNN_NO", "사업자번호"));
        userIdIndex = mLayout.addField(new TxField("USER_ID", "사용자ID"));
        userNmIndex = mLayout.addField(new TxField("USER_NM", "사용자명"));
        mLayout.addField(new TxField("USER_DSNC", "사용자구분"));
        statusIndex = mLayout.addField(new TxField("STTS", "상태"));
        cellphoneNoIndex = mLayout.addField(new TxField("CLPH_NO", "핸드폰번호"));
        emailIndex = mLayout.addField(new TxField("EML", "이메일"));
        deptNameIndex = mLayout.addField(new TxField("DVSN_NM", "부서명"));
        // getProfilePhoto returns the string stored under PRFL_PHTG, whose label is IMGURL.
        profilePhotoIndex = mLayout.addField(new TxField("PRFL_PHTG", "IMGURL"));
        deptCodeIndex = mLayout.addField(new TxField("DVSN_CD", "부서코드"));
        mLayout.addField(new TxField("MULTI_BSNN_YN", "다중사업장 여부"));
        crtcPathIndex = mLayout.addField(new TxField("CRTC_PATH", "CRTC_PATH"));
        // Called last, after every handle is assigned, so getters used after construction resolve
        // against the complete layout.
        initRecvMessage(context, data, txNo);
    }

    public String getLangDiv() throws JSONException {
        return getString(mLayout.getField(langDivIndex).getId());
    }

    public String getUseInttId() throws JSONException {
        return getString(mLayout.getField(useInttIdIndex).getId());
    }

    public String getBsnnNm() throws JSONException {
        return getString(mLayout.getField(bsnnNmIndex).getId());
    }

    public String getBsnnNo() throws JSONException {
        return getString(mLayout.getField(bsnnNoIndex).getId());
    }

    public String getUserId() throws JSONException {
        return getString(mLayout.getField(userIdIndex).getId());
    }

    public String getUserName() throws JSONException {
        return getString(mLayout.getField(userNmIndex).getId());
    }

    /**
     * STTS comes back as raw text; this class does not interpret the status value.
     */
    public String getStatus() throws JSONException {
        return getString(mLayout.getField(statusIndex).getId());
    }

    public String getCellphoneNo() throws JSONException {
        return getString(mLayout.getField(cellphoneNoIndex).getId());
    }

    public String getEmail() throws JSONException {
        return getString(mLayout.getField(emailIndex).getId());
    }

    public String getDeptName() throws JSONException {
        return getString(mLayout.getField(deptNameIndex).getId());
    }

    public String getProfilePhoto() throws JSONException {
        return getString(mLayout.getField(profilePhotoIndex).getId());
    }

    /**
     * Reads DVSN_CD, the same department code field that TX_APPR_ALAM_R101_REQ sends.
     */
    public String getDeptCode() throws JSONException {
        return getString(mLayout.getField(deptCodeIndex).getId());
    }

    public String getCrtcPath() throws JSONException {
        return getString(mLayout.getField(crtcPathIndex).getId());
    }

}
