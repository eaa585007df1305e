/*
 * Wraps the _app_info record of the APPR_MM0001 response, passed in by TX_APPR_MM_RES.getAppInfo.
 * The constructor registers c_name, c_available, c_app_id and c_reason in a fresh TxRecord, then
 * initRecvMessage loads the given data. Each getter reads its field through a static handle, with
 * getAvailable returning a Boolean and the rest strings.
 */
package com.selrora.approval.tx.biz;

import android.content.Context;

import com.webcash.sws.comm.tx.TxField;
import com.webcash.sws.comm.tx.TxMessage;
import com.webcash.sws.comm.tx.TxRecord;

import org.json.JSONException;

public class TX_APPR_MM_RES_APP_INFO extends TxMessage {

    private static int nameIndex;
    private static int availableIndex;
    private static int appIdIndex;
    private static int reasonIndex;

    public TX_APPR_MM_RES_APP_INFO(Context context, Object data, String txNo) throws JSONException {
        // mTxNo is fixed to the parent transaction's code because this record is part of that
        // response.
        mTxNo = "APPR_MM0001";
        mLayout = new TxRecord();
        nameIndex = mLayout.addField(new TxField("c_name", ""));
        availableIndex = mLayout.addField(new TxField("c_available", "서비스여부"));
        appIdIndex = mLayout.addField(new TxField("c_app_id", "세션타임아웃"));
        reasonIndex = mLayout.addField(new TxField("c_reason", ""));
        initRecvMessage(context, data, txNo);
    }

    public String getName() throws JSONException {
        return getString(mLayout.getField(nameIndex).getId());
    }

    public Boolean getAvailable() throws JSONException { //앱 사용 유무
        return getBoolean(mLayout.getField(availableIndex).getId());
    }

    public String getAppId() throws JSONException {
        return getString(mLayout.getField(appIdIndex).getId());
    }

    /**
     * Reads c_reason as a plain string alongside the c_available flag.
     */
    public String getReason() throws JSONException {
        return getString(mLayout.getField(reasonIndex).getId());
    }

}
