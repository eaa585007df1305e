package com.webcash.sws.comm.tx.push;

import android.app.Activity;

import com.webcash.sws.comm.tx.TxField;
import com.webcash.sws.comm.tx.TxMessage;
import com.webcash.sws.comm.tx.TxRecord;

/**
 * Stand-in for the outside library's push registration request PS0002 (stubs/).
 */
public class TX_PUSH_PS0002_REQ extends TxMessage {
    private static final String[] FIELDS = {"APPID", "COMPANYID", "DEVICEID", "MODELNAME", "OS",
            "PUSHID", "PUSHSERVERKIND", "RELATIONKEY", "REMARK"};

    public TX_PUSH_PS0002_REQ(Activity context, String txNo) {
        mTxNo = txNo;
        mLayout = new TxRecord();
        for (String field : FIELDS) {
            mLayout.addField(new TxField(field, field));
        }
        initSendMessage(context, txNo);
    }

    public void setAPPID(String value) { mSendMessage.put("APPID", value); }

    public void setCOMPANYID(String value) { mSendMessage.put("COMPANYID", value); }

    public void setDEVICEID(String value) { mSendMessage.put("DEVICEID", value); }

    public void setMODELNAME(String value) { mSendMessage.put("MODELNAME", value); }

    public void setOS(String value) { mSendMessage.put("OS", value); }

    public void setPUSHID(String value) { mSendMessage.put("PUSHID", value); }

    public void setPUSHSERVERKIND(String value) { mSendMessage.put("PUSHSERVERKIND", value); }

    public void setRELATIONKEY(String value) { mSendMessage.put("RELATIONKEY", value); }

    public void setREMARK(String value) { mSendMessage.put("REMARK", value); }
}
