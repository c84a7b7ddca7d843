package com.android.internal.telephony;

/**
 * The app's own declaration of the hidden telephony interface, so the reflective
 * getITelephony result can be cast and asked to end the call.
 */
public interface ITelephony {

    /**
     * The name and signature must stay as they are for the cast reflective result to answer this
     * call.
     */
    boolean endCall();
}
