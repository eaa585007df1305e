/*
 * Builds the request for APPR_SET_C102 that saves a user's push notification settings: whether
 * push alarms are on, whether push options are used, and whether department and reference approval
 * alerts are on. The constructor registers the user ID and four flag fields, then calls
 * initSendMessage; each setter puts its string into mSendMessage under the field's id.
 */
package com.selrora.approval.tx.biz;

import android.app.Activity;

import com.webcash.sws.comm.tx.TxField;
import com.webcash.sws.comm.tx.TxMessage;
import com.webcash.sws.comm.tx.TxRecord;
import com.webcash.sws.comm.util.BizException;

public class TX_APPR_SET_C102_REQ extends TxMessage {

    private static int userIdIndex;
    private static int pushAlamUseIndex;
    private static int pushOptionUseIndex;
    private static int pushDeptUseIndex;
    private static int pushReferUseIndex;

    public TX_APPR_SET_C102_REQ(Activity context, String txNo) throws BizException {
        mTxNo = "APPR_SET_C102";
        mLayout = new TxRecord();
        userIdIndex = mLayout.addField(new TxField("USER_ID", "사용자ID"));
        // The labels mark each flag as Y/N, and the setters pass the string through unchanged, so
        // callers must supply Y or N themselves.
        pushAlamUseIndex = mLayout.addField(new TxField("PUSH_ALAM_USE_YN", "푸쉬알람 사용여부 (Y/N)"));
        pushOptionUseIndex = mLayout.addField(new TxField("PUSH_OPTION_USE_YN", "푸쉬알람 옵션사용여부(Y/N)"));
        pushDeptUseIndex = mLayout.addField(new TxField("PUSH_DEPT_USE_YN", "부서결재알림 사용여부(Y/N)"));
        pushReferUseIndex = mLayout.addField(new TxField("PUSH_REFER_USE_YN", "참조결재알림 사용여부(Y/N)"));

        initSendMessage(context, txNo);
    }

    public void setUserId(String userId) {
        mSendMessage.put(mLayout.getField(userIdIndex).getId(), userId);
    }

    public void setPushAlamUse(String pushAlamUse) {
        mSendMessage.put(mLayout.getField(pushAlamUseIndex).getId(), pushAlamUse);
    }

    public void setPushOptionUse(String pushOptionUse) {
        mSendMessage.put(mLayout.getField(pushOptionUseIndex).getId(), pushOptionUse);
    }

    public void setPushDeptUse(String pushDeptUse) {
        mSendMessage.put(mLayout.getField(pushDeptUseIndex).getId(), pushDeptUse);
    }

    public void setPushReferUse(String pushReferUse) {
        mSendMessage.put(mLayout.getField(pushReferUseIndex).getId(), pushReferUse);
    }
}
