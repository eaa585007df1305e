/*
 * Sends the language transaction APPR_LNGG_C001 and reports the outcome through a
 * LanguageServerCtrler. requestLanguage stores its argument, then msgTrSend builds the request
 * from that value plus portal, channel, integration and user ids read from BizPref, and hands it
 * to ComTran. ComTran answers through msgTrRecv or msgTrError, and both pass the result to the
 * listener, so setListener must be called before a reply arrives; without a listener the resulting
 * exception is caught and printed and the result is lost.
 */
package com.selrora.approval.comm.util.language;

import android.app.Activity;
import android.content.Context;

import com.selrora.approval.comm.pref.BizPref;
import com.selrora.approval.tran.ComTran;
import com.selrora.approval.tx.biz.TX_APPR_LNGG_C001_REQ;
import com.selrora.approval.tx.biz.TX_APPR_LNGG_C001_RES;
import com.webcash.sws.comm.tran.BizInterface;

/**
 * @CLass LanguageServerCtrl
 * @brief 서버에 언어정보 전문을 송수신하는 클래스
 */
public class LanguageServerCtrl implements BizInterface {

	private Context context;
	private ComTran comTran;
	private LanguageServerCtrler listener;
	/**
	 * Carries the language value from requestLanguage to msgTrSend, which reads it when building
	 * the request.
	 */
	private String requestParam;

	public interface LanguageServerCtrler {
		void onLanguageResult(int result, String lang);

	}

	public LanguageServerCtrl(Context context) {
		this.context = context;
		// The context is cast to Activity here and again when building request and response
		// objects, so a non-Activity context throws ClassCastException.
		comTran = new ComTran((Activity) context, this);
		
	}
	
	public void setListener(LanguageServerCtrler listener){
		this.listener = listener;
	}

	/**
	 * 언어 정보 전문(APPR_LNGG_C001)을 전송.
	 */
	public void requestLanguage(String param){
		requestParam = param;
		msgTrSend("APPR_LNGG_C001");
	}

	@Override
	public void msgTrCancel(String strTxId) {
	}

	@Override
	public void msgTrError(String strTxId, Object exObj) {
		try {
			switch (strTxId) {
				case "APPR_LNGG_C001":
					// RESULT_CANCELED with a null language means failure; success reports
					// RESULT_OK with the server's language.
					this.listener.onLanguageResult(Activity.RESULT_CANCELED, null);
					break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void msgTrNotFound(String strTxId, Object nodeObj) {
	}

	@Override
	public void msgTrRecv(String strTxId, Object trObj) {
		try {
			switch (strTxId) {
				case "APPR_LNGG_C001":
					// Parses the raw reply; a parse failure falls into the catch below and is
					// reported as a failure.
					TX_APPR_LNGG_C001_RES res = new TX_APPR_LNGG_C001_RES((Activity)context, trObj, strTxId);
					
					this.listener.onLanguageResult(Activity.RESULT_OK, res.getLangDiv());
					break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// A reply that can't be read counts as a failure.
			msgTrError(strTxId, trObj);
		}

		
	}

	@Override
	public void msgTrSend(String strTxId) {
		try {
			switch (strTxId) {
				case "APPR_LNGG_C001":
					TX_APPR_LNGG_C001_REQ req = new TX_APPR_LNGG_C001_REQ((Activity)context,
							"APPR_LNGG_C001");
					req.setPortalId(BizPref.Config.getPortalId(context));
					req.setChannelId(BizPref.Config.getChannelId(context));
					req.setLangDiv(requestParam);
					req.setUseInttId(BizPref.Config.getIntegrationId(context));
					req.setUserId(BizPref.Config.getUserId(context));
					
					comTran.requestWithOption("APPR_LNGG_C001", req.getSendMessage(), true);
					break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
