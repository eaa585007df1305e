/*
 * Builds the request for transaction APPR_MM0001 with a single _master_id field, labelled site ID,
 * which setMasterId puts into mSendMessage after the constructor registers the field and calls
 * initSendMessage.
 */
package com.selrora.approval.tx.biz;

import android.app.Activity;

import com.webcash.sws.comm.tx.TxField;
import com.webcash.sws.comm.tx.TxMessage;
import com.webcash.sws.comm.tx.TxRecord;
import com.webcash.sws.comm.util.BizException;

public class TX_APPR_MM_REQ extends TxMessage {

    private static int masterIdIndex;

    public TX_APPR_MM_REQ(Activity context, String txNo) throws BizException {
        mTxNo = "APPR_MM0001";
        mLayout = new TxRecord();
        masterIdIndex = mLayout.addField(new TxField("_master_id", "사이트ID"));

        initSendMessage(context, txNo);
    }

    public void setMasterId(String masterId) {
        mSendMessage.put(mLayout.getField(masterIdIndex).getId(), masterId);
    }
}
