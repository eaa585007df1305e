/*
 * Listens for incoming SMS. When a message from one fixed sender arrives while
 * MainApprovalActivity is in front, it takes the verification code out of the text and passes it
 * to that screen.
 */
package com.selrora.approval;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.webcash.sws.comm.debug.PrintLog;

/**
 * 인증번호 문자 수신
 **/
public class SMSMessageReceiver extends BroadcastReceiver {
    
	/**
	 * 인증번호문자 수신 후 결재 화면으로 인증번호 전달 처리
	 * @Parameter Context
	 * @Parameter Intent
	 **/
    @Override
    public void onReceive(Context context, Intent intent) {
		// Only the SMS-received broadcast is handled; other actions are ignored.
		if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
			handleSms(context, intent);
		}
    }
    
    /**
     * 수신 후 처리
     * @Parameter Context
	 * @Parameter Intent
     **/
	private void handleSms(Context context, Intent intent){
        try{
        	Bundle extras = intent.getExtras();
        	if(extras == null){
        		return;  
        	}
        	
        	// PDU 포맷형식으로 객체생성
        	Object[] pdu = (Object[])extras.get("pdus");  
        	if(pdu == null){  
        		return;  
        	}

        	SmsMessage[] message = new SmsMessage[pdu.length]; 
        	String body = "";
        	String phone = "";
        	
        	// Part bodies are joined in order, and the sender kept is the last part's.
        	for(int i = 0; i < pdu.length; i++){  
        		message[i] = SmsMessage.createFromPdu((byte[])pdu[i]);  //해당 bin 코드를 구체적 클래스로 변환
        		phone = message[i].getDisplayOriginatingAddress();
        		body += message[i].getMessageBody();  // A long text arrives in several parts.
        	}

        	if(body == null || body.length() == 0) {
        		return;
        	}
            
        	ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningTasks(1) returns the front task first; its top activity decides whether
            // the code is delivered.
            ActivityManager.RunningTaskInfo forgroundTaskInfo = activityManager.getRunningTasks(1).get(0);
            String currentClass = forgroundTaskInfo.topActivity.getClassName();

            TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String myPhoneNumber = telMgr.getLine1Number();
            if (myPhoneNumber != null && myPhoneNumber.contains("+")) {
                String nationLevelCode = "0";
                myPhoneNumber = nationLevelCode + myPhoneNumber.substring(3, myPhoneNumber.length());
            }

            if (phone != null && phone.equals("15550199") && currentClass.equals(MainApprovalActivity.class.getName())) {
            	// 결재 화면이 켜져 있으면 바로 데이터를 전달하고 켜져 있는 화면을 다시 띄움
            	
	           	int startIndex = body.indexOf("인증번호[");
	            // The code lies between the marker and the next "]". startIndex+5 skips the five
	            // characters of the marker, so text "인증번호[123456]" gives "123456".
	            int endIndex = body.indexOf("]", startIndex);
	            
	            String authNum = body.substring(startIndex+5, endIndex);
	            
            	// The received intent is reused, with extra smsBody carrying the code. CLEAR_TOP
            	// with SINGLE_TOP lets a running MainApprovalActivity take it through onNewIntent,
            	// and NEW_TASK is needed because a receiver context has no task.
            	intent.putExtra("smsBody", authNum);
        		intent.setClass(context, MainApprovalActivity.class);
            	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	context.startActivity(intent);
            }
		} catch (Exception e) {
            // Any failure is printed and also saved to the SD-card error log, and nothing is
            // forwarded.
            e.printStackTrace();
            PrintLog.saveSdCardErrorLog(e);
        }
	}
}
