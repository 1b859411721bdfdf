/*
 * Receives a request's outcome as response text or a failure message.
 */
package com.dorreno.commontools.http;

public interface HttpCallback {

    void onSuccess(String httpResponse);

    void onFailure(String message);
}
