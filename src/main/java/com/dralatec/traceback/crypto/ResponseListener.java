package com.dralatec.traceback.crypto;

/**
 * Interface to bind an HTTP response listener
 */
public interface ResponseListener {
    /**
     * Called as a result of a request.
     *
     * @param result The HTTP Result.
     */
    public void onResult(HttpResult result);

    /**
     * Called as a result of a request.
     *
     * @param result The HTTP Result.
     * @param error the received error message.
     */
    public void onResultMessage(HttpResult result, String error);
}
