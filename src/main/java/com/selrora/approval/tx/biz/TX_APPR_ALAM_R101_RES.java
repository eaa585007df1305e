/*
 * Reads the response to APPR_ALAM_R101, exposing three counts: the personal, department and
 * reception approval box totals. The constructor registers the three fields, then passes the
 * received data to initRecvMessage; each getter resolves its field id through a static handle and
 * reads it with getString.
 */
package com.selrora.approval.tx.biz;

import android.app.Activity;

import com.webcash.sws.comm.tx.TxField;
import com.webcash.sws.comm.tx.TxMessage;
import com.webcash.sws.comm.tx.TxRecord;

import org.json.JSONException;

public class TX_APPR_ALAM_R101_RES extends TxMessage {

    private static int persAlamCntIndex;
    private static int deptAlamCntIndex;
    private static int acptAlamCntIndex;

    public TX_APPR_ALAM_R101_RES(Activity context, Object data, String txNo) throws JSONException {
        mTxNo = "APPR_ALAM_R101";
        mLayout = new TxRecord();
        persAlamCntIndex = mLayout.addField(new TxField("PERS_ALAM_CNT", "개인결재함 건수"));
        deptAlamCntIndex = mLayout.addField(new TxField("DEPT_ALAM_CNT", "부서결재함 건수"));
        acptAlamCntIndex = mLayout.addField(new TxField("ACPT_ALAM_CNT", "접수결재함 건수"));

        // Runs after the layout is built, so the static handles the getters use are already set.
        initRecvMessage(context, data, txNo);
    }

    /**
     * Returns the count as a String, so any numeric use needs parsing by the caller.
     */
    public String getPersAlamCnt() throws JSONException {
        return getString(mLayout.getField(persAlamCntIndex).getId());
    }

    public String getDeptAlamCnt() throws JSONException {
        return getString(mLayout.getField(deptAlamCntIndex).getId());
    }

    public String getAcptAlamCnt() throws JSONException {
        return getString(mLayout.getField(acptAlamCntIndex).getId());
    }
}
