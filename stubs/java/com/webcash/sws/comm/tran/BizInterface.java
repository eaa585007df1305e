package com.webcash.sws.comm.tran;

/**
 * Stand-in for the outside library's transaction callback (stubs/): what a screen does to send a
 * transaction and with its reply, error, cancel or missing handler.
 */
public interface BizInterface {
    void msgTrSend(String tranCode);

    void msgTrRecv(String tranCode, Object data);

    void msgTrError(String tranCode, Object data);

    void msgTrCancel(String tranCode);

    void msgTrNotFound(String tranCode, Object data);
}
