/*
 * Only the three name constants are here. Unlike Play services' SmsRetriever, this class has no
 * getClient, so it cannot start SMS retrieval.
 */
package com.google.android.gms.auth.api.phone;

/**
 * Plain stand-in for Play services' SMS Retriever names (stubs/).
 */
public final class SmsRetriever {
    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
}
