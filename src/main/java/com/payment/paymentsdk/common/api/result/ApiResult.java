/*
 * Represents the states of an API call: Idle, Loading, Error carrying the server's error body, and
 * Success carrying a value of any type. Idle and Loading have private constructors and one shared
 * instance each, so code can compare them by identity. Error and Success are created anew for each
 * result.
 */
package com.payment.paymentsdk.common.api.result;

import com.payment.paymentsdk.sharedclasses.model.response.ErrorResponseBody;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ApiResult {

    private ApiResult() {
    }

    /**
     * Each nested state passes null here, and the marker argument is ignored.
     */
    public ApiResult(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Idle extends ApiResult {
        public static final Idle Idle = new Idle();

        private Idle() {
            super(null);
        }
    }

    public static final class Loading extends ApiResult {
        public static final Loading Instance = new Loading();

        private Loading() {
            super(null);
        }
    }

    public static final class Error extends ApiResult {
        private final ErrorResponseBody errorBody;

        public final ErrorResponseBody getErrorBody() {
            return errorBody;
        }

        public Error(ErrorResponseBody errorResponseBody) {
            super(null);
            errorBody = errorResponseBody;
        }
    }

    /**
     * Only Success has a type parameter, so code holding an ApiResult must cast to Success of the
     * expected type before reading the value.
     */
    public static final class Success<T> extends ApiResult {
        private final T value;

        public final T getValue() {
            return value;
        }

        public Success(T t) {
            super(null);
            value = t;
        }
    }

}
