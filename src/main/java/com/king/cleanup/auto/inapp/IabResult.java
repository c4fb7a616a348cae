package com.king.cleanup.auto.inapp;

/**
 * The outcome of a billing step: the response code (0 is success, 7 is "already owned", negative
 * codes are IabHelper's own failures) and a message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() { return mResponse; }

    public String getMessage() { return mMessage; }

    public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }

    public String toString() { return "IabResult: " + mMessage + " (response: " + mResponse + ")"; }
}
