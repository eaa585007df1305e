/*
 * Callback that receives the text of an SMS obtained by the retriever.
 */
package com.selrora.approval.sms;

public interface SMSRetrieverListener {
    void onSmsReceived(String message);
}
