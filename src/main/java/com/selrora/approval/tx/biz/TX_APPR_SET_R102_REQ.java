/*
 * Builds the APPR_SET_R102 request: the constructor lays out the single USER_ID field and prepares
 * the send message, and setUserId fills it.
 */
package com.selrora.approval.tx.biz;

import android.app.Activity;

import com.webcash.sws.comm.tx.TxField;
import com.webcash.sws.comm.tx.TxMessage;
import com.webcash.sws.comm.tx.TxRecord;
import com.webcash.sws.comm.util.BizException;

/**
 * Request for APPR_SET_R102, reading a user's four push-notification flags.
 */
public class TX_APPR_SET_R102_REQ extends TxMessage {

    private static int userIdIndex;

    public TX_APPR_SET_R102_REQ(Activity context, String txNo) throws BizException {
        mTxNo = "APPR_SET_R102";
        mLayout = new TxRecord();
        userIdIndex = mLayout.addField(new TxField("USER_ID", "사용자ID"));

        initSendMessage(context, txNo);
    }

    public void setUserId(String userId) {
        // The key is the id of the field at userIdIndex, that is USER_ID.
        mSendMessage.put(mLayout.getField(userIdIndex).getId(), userId);
    }
}
