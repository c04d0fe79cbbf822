package activityresult;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

/**
 * A contract specifying that an activity can be called with an input of type {@code I}
 * and produce an output of type {@code O}.
 *
 * @param <I> the type of input needed to launch the call
 * @param <O> the return type after ending the call
 */
public abstract class ActivityResultContract<I, O> {

    /**
     * Creates an intent for a given input
     *
     * @param context Context of the calling activity
     * @param input specific input needed to be put in the intent
     */
    public abstract Intent createIntent(Context context, I input);

    /**
     * Converts the result returned by the activity to {@code O}.
     *
     * @param resultCode as returned by the activity
     * @param intent as returned by the activity
     */
    public abstract O parseResult(int resultCode, Intent intent);

    /**
     * Optional method for determining whether calling into this contract has a synchronous
     * result or not.
     *
     * @param context Context of the calling activity
     * @param input input needed to determine if there is a synchronous result
     *
     * @return {@link SynchronousResult} wrapping type {@code O} or null if there is none
     */
    public SynchronousResult<O> getSynchronousResult(Context context, I input) {
        // The default rejects a bad context and then returns null, meaning there is no synchronous
        // result and the activity must be launched.
        Intrinsics.checkNotNullParameter(context, "context");
        return null;
    }

    /**
     * Optional wrapper class for communicating a synchronous result via
     * {@link #getSynchronousResult(Context, Object)}
     *
     * @param <T> the type of value in the synchronous result.
     */
    public static final class SynchronousResult<T> {
        /**
         * May hold null when the result of the call is null.
         */
        public final T mValue;

        /**
         * Default constructor for {@link SynchronousResult}
         *
         * @param value value for the result of a call
         */
        public SynchronousResult(T value) {
            this.mValue = value;
        }
    }
}
