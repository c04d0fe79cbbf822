/*
 * Declares the gateway endpoints as Retrofit calls. Each one is a form-urlencoded POST: every
 * parameter becomes a form field named by its @Field key, and the reply is parsed into a Gson
 * JsonObject rather than a typed model. Every path starts with "/", so Retrofit resolves it
 * against the host root of the base URL and ignores any path part of that URL. When the interface
 * is created from APIClient's Retrofit instance, each of these bodies also receives the appended
 * device fields.
 */
package com.eldeno.eldeno_sdk.http;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.google.gson.JsonObject;

public interface ApiInterface {
    /**
     * Sends the merchant email and secret key for a key check. The reply stays raw JSON, and
     * reading its result and response_code is left to the caller.
     */
    @FormUrlEncoded
    @POST("/apiv3/validate_secret_key")
    Call<JsonObject> validateKey(@Field("merchant_email") String merchantEmail,
                  @Field("secret_key") String secret_key);

    /**
     * This is the only endpoint under the apiv2 path. It sends the transaction id along with the
     * merchant credentials and returns the raw JSON reply.
     */
    @FormUrlEncoded
    @POST("/apiv2/verify_payment_transaction")
    Call<JsonObject> verifyTransaction(@Field("merchant_email") String merchantEmail,
                                  @Field("secret_key") String secret_key,
                                  @Field("transaction_id") String transaction_id);


    @FormUrlEncoded
    @POST("/apiv3/prepare_transaction")
    Call<JsonObject> prepareTransaction(@Field ("secret_key") String secret_key ,
                                         @Field ("merchant_email") String merchant_email ,
                                         @Field ("amount") double amount ,
                                         @Field ("title") String title ,
                                         @Field ("cc_first_name") String first_name ,
                                         @Field ("cc_last_name") String last_name ,
                                         @Field ("card_exp") String card_exp ,
                                         @Field ("cvv") String cvv ,
                                         @Field ("card_number") String card_number,
                                         @Field ("original_assignee_code") String original_assignee_code ,
                                         @Field ("currency") String currency ,
                                         @Field ("email") String email ,
                                         @Field ("skip_email") String skip_email ,
                                         @Field ("phone_number") String phone_number ,
                                         @Field ("order_id") String order_id ,
                                         @Field ("product_name") String product_name ,
                                         @Field ("customer_email") String customer_email ,
                                         @Field ("country_billing") String country_billing ,
                                         @Field ("address_billing") String address_billing ,
                                         @Field ("city_billing") String city_billing ,
                                         @Field ("state_billing") String state_billing ,
                                         @Field ("postal_code_billing") String postal_code_billing ,
                                         @Field ("country_shipping") String country_shipping ,
                                         @Field ("address_shipping") String address_shipping ,
                                         @Field ("city_shipping") String city_shipping ,
                                         @Field ("state_shipping") String state_shipping ,
                                         @Field ("postal_code_shipping") String postal_code_shipping ,
                                         @Field ("exchange_rate") String exchange_rate ,
                                         @Field ("is_tokenization") String is_tokenization ,
                                         @Field ("is_preauth") String is_preauth,
                                         @Field ("is_existing_customer") String is_existing_customer,
                                         @Field ("pt_token") String pt_token,
                                         @Field ("pt_customer_email") String pt_customer_email,
                                         @Field ("pt_customer_password") String pt_customer_password);

    /**
     * The uploadLogo argument is sent under the key get_logo. The amount is formatted the same way
     * as in prepareTransaction, and the tokenization and customer fields use the same keys as that
     * call.
     */
    @FormUrlEncoded
    @POST("/apiv3/get_merchant_info")
    Call<JsonObject> getMerchantInfo(@Field("merchant_email") String merchantEmail,
                                      @Field("secret_key") String secret_key,
                                      @Field("get_logo") String uploadLogo,
                                      @Field("amount") double amount,
                                      @Field("currency_code") String currencyCode,
                                      @Field("is_tokenization") String is_tokenization,
                                      @Field("is_preauth") String is_preauth,
                                      @Field("is_existing_customer")String is_existing_customer,
                                      @Field("pt_token")String pt_token,
                                      @Field("pt_customer_email")String pt_customer_email,
                                      @Field("pt_customer_password")String pt_customer_password);
}
