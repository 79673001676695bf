package org.sollelor;

/**
 * Result of an in-app billing operation: the response code and a message that describes it.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    /**
     * Keeps both values as given; getMessage returns the message unchanged.
     */
    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() { return mMessage; }
}
