/*
 * Reads the APPR_SET_R102 reply with the parent's four-field layout and getters. Only the
 * transaction number differs, and it is set after the parent has parsed the data.
 */
package com.selrora.approval.tx.biz;

import android.app.Activity;

import org.json.JSONException;

/**
 * Response of APPR_SET_R102: the same four push-notification flags (Y/N) as APPR_SET_C102's reply.
 */
public class TX_APPR_SET_R102_RES extends TX_APPR_SET_C102_RES {

    public TX_APPR_SET_R102_RES(Activity context, Object data, String txNo) throws JSONException {
        super(context, data, txNo);
        mTxNo = "APPR_SET_R102";
    }
}
