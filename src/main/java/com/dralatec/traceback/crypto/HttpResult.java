/*
 * An immutable holder for one response. Body, status code, message and round-trip time are fixed
 * in the constructor, and only the body has a getter.
 */
package com.dralatec.traceback.crypto;

/**
 * The answer to an HttpHelper request.
 */
public class HttpResult {
    private final String body;
    private final int statusCode;
    private final String responseMessage;
    private final long rttMillis;

    public HttpResult(String body, int statusCode, String responseMessage, long rttMillis) {
        this.body = body;
        this.statusCode = statusCode;
        this.responseMessage = responseMessage;
        this.rttMillis = rttMillis;
    }

    public String getBody() {
        return body;
    }
}
