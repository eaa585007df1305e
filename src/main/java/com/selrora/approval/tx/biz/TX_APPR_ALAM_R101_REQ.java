/*
 * Builds the outgoing request for transaction APPR_ALAM_R101, carrying a user ID and a department
 * code. The constructor registers both fields in a new TxRecord and then calls initSendMessage;
 * each setter looks up its field's id through the stored handle and puts the value into
 * mSendMessage.
 */
package com.selrora.approval.tx.biz;

import android.app.Activity;

import com.webcash.sws.comm.tx.TxField;
import com.webcash.sws.comm.tx.TxMessage;
import com.webcash.sws.comm.tx.TxRecord;
import com.webcash.sws.comm.util.BizException;

public class TX_APPR_ALAM_R101_REQ extends TxMessage {

    /**
     * Static, so every construction overwrites it; each construction repeats the same addField
     * calls on a fresh TxRecord.
     */
    private static int userIdIndex;
    private static int deptCodeIndex;

    public TX_APPR_ALAM_R101_REQ(Activity context, String txNo) throws BizException {
        mTxNo = "APPR_ALAM_R101";
        mLayout = new TxRecord();
        userIdIndex = mLayout.addField(new TxField("USER_ID", "사용자ID"));
        deptCodeIndex = mLayout.addField(new TxField("DVSN_CD", "부서코드"));

        initSendMessage(context, txNo);
    }

    public void setUserId(String userId) {
        mSendMessage.put(mLayout.getField(userIdIndex).getId(), userId);
    }

    public void setDeptCode(String deptCode) {
        mSendMessage.put(mLayout.getField(deptCodeIndex).getId(), deptCode);

    }
}
