package com.eldeno.eldeno_sdk.http;

import sa.l_2;

/**
 * Success receives the response object and its code; failure receives a code and a message.
 */
public interface OnAPICallCompleted {
    void onAPICallSuccess(l_2 response , String response_code);
    void onAPICallFailure(String response_code , String message);
}
