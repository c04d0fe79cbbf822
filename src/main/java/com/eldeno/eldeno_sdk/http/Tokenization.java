package com.eldeno.eldeno_sdk.http;

import com.google.gson.annotations.SerializedName;

/* Tokenization part of the prepare Transaction API response: the token and the customer it was
   issued for, the same three values the requests send back as pt_token, pt_customer_email and
   pt_customer_password. */

public class Tokenization {

    @SerializedName("pt_token")
    private String token;

    @SerializedName("pt_customer_email")
    private String customerEmail;

    @SerializedName("pt_customer_password")
    private String customerPassword;

    public String getToken() {
        return token;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public String getCustomerPassword() {
        return customerPassword;
    }
}
