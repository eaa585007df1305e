/*
 * Response type for APPR_ALAM_U101 that adds no fields or accessors to TxMessage.
 */
package com.selrora.approval.tx.biz;

import com.webcash.sws.comm.tx.TxMessage;

public class TX_APPR_ALAM_U101_RES extends TxMessage {

}
