/*
 * Parses the reply of APPR_SET_C102 into four Y/N push-notification fields. The constructor
 * registers the fields in a TxRecord layout, keeps their positions and then hands the data to
 * initRecvMessage. Each getter turns a position back into the field id and reads that value.
 */
package com.selrora.approval.tx.biz;

import android.app.Activity;

import com.webcash.sws.comm.tx.TxField;
import com.webcash.sws.comm.tx.TxMessage;
import com.webcash.sws.comm.tx.TxRecord;

import org.json.JSONException;

/**
 * Response of APPR_SET_C102 (and, through TX_APPR_SET_R102_RES, APPR_SET_R102) with the four
 * push-notification flags (Y/N).
 */
public class TX_APPR_SET_C102_RES extends TxMessage {

    /**
     * These positions are static, so every instance shares them. Each construction adds the fields
     * in the same order and stores the returned positions again.
     */
    private static int pushAlamUseIndex;
    private static int pushOptionUseIndex;
    private static int pushDeptUseIndex;
    private static int pushReferUseIndex;

    public TX_APPR_SET_C102_RES(Activity context, Object data, String txNo) throws JSONException {
        mTxNo = "APPR_SET_C102";
        mLayout = new TxRecord();
        pushAlamUseIndex = mLayout.addField(new TxField("PUSH_ALAM_USE_YN", "푸쉬알람 사용여부 (Y/N)"));
        pushOptionUseIndex = mLayout.addField(new TxField("PUSH_OPTION_USE_YN", "푸쉬알람 옵션사용여부(Y/N)"));
        pushDeptUseIndex = mLayout.addField(new TxField("PUSH_DEPT_USE_YN", "부서결재알림 사용여부(Y/N)"));
        pushReferUseIndex = mLayout.addField(new TxField("PUSH_REFER_USE_YN", "참조결재알림 사용여부(Y/N)"));

        initRecvMessage(context, data, txNo);
    }

    public String getPushAlamUse() throws JSONException {
        return getString(mLayout.getField(pushAlamUseIndex).getId());
    }

    public String getPushOptionUse() throws JSONException {
        return getString(mLayout.getField(pushOptionUseIndex).getId());
    }

    public String getPushDeptUse() throws JSONException {
        return getString(mLayout.getField(pushDeptUseIndex).getId());
    }

    public String getPushReferUse() throws JSONException {
        return getString(mLayout.getField(pushReferUseIndex).getId());
    }
}
