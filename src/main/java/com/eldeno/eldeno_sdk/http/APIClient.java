/*
 * Builds and caches a single Retrofit instance whose OkHttp client rewrites every POST body on its
 * way out. The original form fields are kept and extra fields are appended after them: the SDK's
 * own version and details of the device's Android build. bodyToString turns a request body into
 * text so the old and new fields can be joined into one URL-encoded string. getClient creates the
 * instance on its first call and returns that same instance on every later call.
 */
package com.eldeno.eldeno_sdk.http;

import android.os.Build;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class APIClient {

    /**
     * Null until getClient first runs; after that, every caller shares this one instance and its
     * interceptor.
     */
    private static Retrofit retrofit;

    public static Retrofit getClient(){
        if (retrofit!=null)
            return retrofit;

        // Requests other than POST pass through unchanged. For a POST, the current body text and
        // the device fields are joined and sent as a new body.
        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                // append device info fields to the form body of every POST request
                if (request.method().equals("POST")) {
                    // A missing or empty body gives "", so no separator is added in front of the
                    // extra fields.
                    String bodyString = bodyToString(request.body());
                    Request.Builder rr = request.newBuilder();

                    FormBody.Builder formBuilder = new FormBody.Builder();

                    formBuilder.add("sdk_info_version", "0.0.2");

                    formBuilder.add("sdk_info_os_version", String.valueOf(Build.VERSION.SDK_INT));
                    formBuilder.add("sdk_info_phone_model", Build.MODEL);
                    formBuilder.add("sdk_info_phone_brand", Build.BRAND);
                    formBuilder.add("sdk_info_phone_manufacturer", Build.MANUFACTURER);
                    formBuilder.add("sdk_info_phone_product", Build.PRODUCT);
                    formBuilder.add("sdk_info_phone_type", Build.TYPE);
                    formBuilder.add("sdk_info_phone_user", Build.USER);
                    formBuilder.add("sdk_info_phone_time", String.valueOf(Build.TIME));
                    formBuilder.add("sdk_info_phone_display", Build.DISPLAY);


                    FormBody extraBody = formBuilder.build();

                    // Example: the body "a=1" becomes "a=1&sdk_info_version=...", while an empty
                    // body becomes just the extra fields with no leading "&".
                    String finalBody = bodyString + ((bodyString.length() > 0)? "&":"") + bodyToString(extraBody);

                    // The rebuilt body always declares form-urlencoded UTF-8, whatever content
                    // type the original body had.
                    request = rr.method(request.method(), RequestBody.Companion.create(finalBody, MediaType.Companion.parse("application/x-www-form-urlencoded;charset=UTF-8")))
                            .build();
                }


                return chain.proceed(request);
            }
        };

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(headerInterceptor);

        OkHttpClient client = httpClient.build();

        retrofit = new Retrofit.Builder()
                .baseUrl("https://secure.gateway.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        return retrofit;
    }

    /**
     * Writes the body into an in-memory Okio buffer and reads it back as UTF-8. A null body gives
     * "", and an IOException returns a fixed text instead of throwing.
     */
    public static String bodyToString(final RequestBody request) {
        try {
            final RequestBody copy = request;
            final Buffer buffer = new Buffer();
            if (copy != null)
                copy.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }
}
