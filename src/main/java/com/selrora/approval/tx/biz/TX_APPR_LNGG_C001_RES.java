/*
 * Reads the response to APPR_LNGG_C001, exposing only the language division, which getLangDiv
 * reads as a string once initRecvMessage has loaded the received data.
 */
package com.selrora.approval.tx.biz;

import android.app.Activity;

import com.webcash.sws.comm.tx.TxField;
import com.webcash.sws.comm.tx.TxMessage;
import com.webcash.sws.comm.tx.TxRecord;

import org.json.JSONException;

public class TX_APPR_LNGG_C001_RES extends TxMessage {

    private static int langDivIndex;

    public TX_APPR_LNGG_C001_RES(Activity context, Object data, String txNo) throws JSONException {
        mTxNo = "APPR_LNGG_C001";
        mLayout = new TxRecord();
        langDivIndex = mLayout.addField(new TxField("LNGG_DSNC", "언어구분"));

        initRecvMessage(context, data, txNo);
    }

    /**
     * Resolves the LNGG_DSNC id through the static handle set in the constructor.
     */
    public String getLangDiv() throws JSONException {
        return getString(mLayout.getField(langDivIndex).getId());
    }

}
