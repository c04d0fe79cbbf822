/*
 * Callback for API results: success gets parsed JSON and a code, failure gets a message.
 */
package com.eldeno.eldeno_sdk.http;

import com.google.gson.JsonObject;

public interface OnAPICallCompleted {
    void onAPICallSuccess(JsonObject response , String response_code);
    void onAPICallFailure(String response_code , String message);
}
