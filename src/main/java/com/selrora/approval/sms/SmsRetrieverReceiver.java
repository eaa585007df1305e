/*
 * Receives SMS Retriever broadcasts and passes a successfully retrieved message text to one
 * registered listener. A caller registers the receiver and sets the listener. A timeout or any
 * other status only logs or does nothing.
 */
package com.selrora.approval.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class SmsRetrieverReceiver extends BroadcastReceiver {
    /**
     * Null until setListener is called; while it is null, a retrieved message is dropped.
     */
    private SMSRetrieverListener listener;

    public void setListener(SMSRetrieverListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("nng", "on receiving: ");
        // Broadcasts with any other action are ignored.
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            // The retriever puts its outcome in the status extra, and the switch below branches on
            // its code.
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            Log.d("nng", "status : " + status);
            switch (status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    //Get the SMS extra data
                    String smsMessage = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    //Send the message to the listener
                    if (listener == null)
                        return;
                    // The listener is called only on SUCCESS, with the full SMS text.
                    listener.onSmsReceived(smsMessage);
                    Log.d("nng", "sms receive");

                    break;
                // On a timeout the listener is not told, so a caller waiting for a message gets no
                // callback.
                case CommonStatusCodes.TIMEOUT:
                    Log.d("nng", "sms receive time-out");
                    break;
                default:
                    //Nothing to do here
                    break;
            }
        }
    }
}
