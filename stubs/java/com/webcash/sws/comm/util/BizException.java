package com.webcash.sws.comm.util;

/**
 * Stand-in for the outside library's business exception (stubs/).
 */
public class BizException extends Exception {
    public BizException(String message) {
        super(message);
    }
}
