/*
 * Represents the outcome of an API call as one of five nested subclasses. Success and Loading
 * carry a generic value, Failure carries an error body, and Empty and Cancelled are stateless
 * singletons. The base class has no members, so telling the outcomes apart takes an instanceof
 * check or a comparison with INSTANCE.
 */
package com.payment.paymentsdk.result;

import kotlin.jvm.internal.Intrinsics;

import com.payment.paymentsdk.sharedclasses.model.response.ErrorResponseBody;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ApiResult {
    private ApiResult() {
    }

    // Constructor used by the nested result types; the marker is always null.
    public ApiResult(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Empty extends ApiResult {
        /**
         * Created once in the static block, and the private constructor keeps it the only Empty,
         * so comparing with == against INSTANCE identifies an empty result.
         */
        public static final Empty INSTANCE;

        static {
            Empty empty = new Empty();
            INSTANCE = empty;
        }

        private Empty() {
            super((DefaultConstructorMarker) null);
        }
    }

    public static final class Success<T> extends ApiResult {
        private final T value;

        /**
         * There is no null check, so a Success may hold null; the same holds for Loading.
         */
        public Success(T t) {
            super((DefaultConstructorMarker) null);
            this.value = t;
        }

        public final T getValue() {
            return this.value;
        }
    }

    public static final class Loading<T> extends ApiResult {
        private final T value;

        public Loading(T t) {
            super((DefaultConstructorMarker) null);
            this.value = t;
        }

        public final T getValue() {
            return this.value;
        }
    }

    public static final class Failure extends ApiResult {
        private final ErrorResponseBody errorResponseBody;

        public Failure(ErrorResponseBody errorResponseBody) {
            super((DefaultConstructorMarker) null);
            // Throws if the body is null, so getErrorResponseBody never returns null.
            Intrinsics.checkNotNullParameter(errorResponseBody, "errorResponseBody");
            this.errorResponseBody = errorResponseBody;
        }

        public final ErrorResponseBody getErrorResponseBody() {
            return this.errorResponseBody;
        }
    }

    public static final class Cancelled extends ApiResult {
        /**
         * Built once in the static block, as with Empty, so == against INSTANCE identifies a
         * cancelled result.
         */
        public static final Cancelled INSTANCE;

        static {
            Cancelled cancelled = new Cancelled();
            INSTANCE = cancelled;
        }

        private Cancelled() {
            super((DefaultConstructorMarker) null);
        }
    }
}
