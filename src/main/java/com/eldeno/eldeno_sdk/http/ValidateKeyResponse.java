/*
 * Gson model holding the result and response_code strings. Its setters let code create or change
 * an instance without parsing JSON.
 */
package com.eldeno.eldeno_sdk.http;

import com.google.gson.annotations.SerializedName;

public class ValidateKeyResponse {
    @SerializedName("result")
    private String result;

    @SerializedName("response_code")
    private String response_code;

    /**
     * The getter and setter keep the underscore naming of the JSON key.
     */
    public String getResponse_code() {
        return response_code;
    }


    public String getResult() {
        return result;
    }


    public void setResponse_code(String response_code) {
        this.response_code = response_code;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
