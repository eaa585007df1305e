/*
 * Builds the request for APPR_ALAM_U101 with one field, the user ID, which setUserId writes into
 * mSendMessage after the constructor has called initSendMessage.
 */
package com.selrora.approval.tx.biz;

import android.app.Activity;

import com.webcash.sws.comm.tx.TxField;
import com.webcash.sws.comm.tx.TxMessage;
import com.webcash.sws.comm.tx.TxRecord;
import com.webcash.sws.comm.util.BizException;

public class TX_APPR_ALAM_U101_REQ extends TxMessage {

    private static int userIdIndex;

    public TX_APPR_ALAM_U101_REQ(Activity context, String txNo) throws BizException {
        mTxNo = "APPR_ALAM_U101";
        mLayout = new TxRecord();
        userIdIndex = mLayout.addField(new TxField("USER_ID", "사용자ID"));

        // The txNo argument, not the fixed mTxNo, is what goes to initSendMessage.
        initSendMessage(context, txNo);
    }

    public void setUserId(String userId) {
        mSendMessage.put(mLayout.getField(userIdIndex).getId(), userId);
    }
}
