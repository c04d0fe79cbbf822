/*
 * Declares a Parcelable type with an onEmpty callback that does nothing unless overridden.
 */
package app.checkout;

import android.os.Parcelable;

public interface ParcelableListener extends Parcelable {
    default void onEmpty(){}
}
