/*
 * Request type for APPR_SET_C101 that adds no fields or accessors to TxMessage.
 */
package com.selrora.approval.tx.biz;

import com.webcash.sws.comm.tx.TxMessage;

public class TX_APPR_SET_C101_REQ extends TxMessage {

}
