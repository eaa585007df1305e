/*
 * Builds the request for APPR_LNGG_C001 with portal, channel, language division, institution and
 * user IDs. The constructor registers five fields in a fresh TxRecord and calls initSendMessage
 * with the caller's txNo. Each setter resolves its field's id through a static handle and puts the
 * string into mSendMessage, so setters are meant to run after construction.
 */
package com.selrora.approval.tx.biz;

import android.app.Activity;

import com.webcash.sws.comm.tx.TxField;
import com.webcash.sws.comm.tx.TxMessage;
import com.webcash.sws.comm.tx.TxRecord;
import com.webcash.sws.comm.util.BizException;

public class TX_APPR_LNGG_C001_REQ extends TxMessage {

    private static int portalIdIndex;
    private static int channelIdIndex;
    private static int useInttIdIndex;
    private static int langDivIndex;
    private static int userIdIndex;

    public TX_APPR_LNGG_C001_REQ(Activity context, String txNo) throws BizException {
        mTxNo = "APPR_LNGG_C001";
        mLayout = new TxRecord();
        portalIdIndex = mLayout.addField(new TxField("PTL_ID", "포탈ID"));
        channelIdIndex = mLayout.addField(new TxField("CHNL_ID", "채널ID"));
        // Registered before USE_INTT_ID even though its handle is declared after it; the handles
        // come from these calls, so declaration order has no effect.
        langDivIndex = mLayout.addField(new TxField("LNGG_DSNC", "언어구분"));
        useInttIdIndex = mLayout.addField(new TxField("USE_INTT_ID", "이용기관ID"));
        userIdIndex = mLayout.addField(new TxField("USER_ID", "사용자ID"));

        initSendMessage(context, txNo);
    }

    public void setPortalId(String portalId) {
        mSendMessage.put(mLayout.getField(portalIdIndex).getId(), portalId);
    }

    public void setChannelId(String channelId) {
        mSendMessage.put(mLayout.getField(channelIdIndex).getId(), channelId);
    }

    public void setLangDiv(String langDiv) {
        mSendMessage.put(mLayout.getField(langDivIndex).getId(), langDiv);
    }

    public void setUseInttId(String useInttId) {
        mSendMessage.put(mLayout.getField(useInttIdIndex).getId(), useInttId);
    }

    public void setUserId(String userId) {
        mSendMessage.put(mLayout.getField(userIdIndex).getId(), userId);
    }

}
