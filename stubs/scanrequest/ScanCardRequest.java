package scanrequest;

import android.os.Parcel;
import android.os.Parcelable;

/** Stands in for the card-recognizer library's scan request (default options: nothing to carry). */
public final class ScanCardRequest implements Parcelable {
    public ScanCardRequest() {
    }

    protected ScanCardRequest(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<ScanCardRequest> CREATOR = new Creator<ScanCardRequest>() {
        @Override
        public ScanCardRequest createFromParcel(Parcel in) {
            return new ScanCardRequest(in);
        }

        @Override
        public ScanCardRequest[] newArray(int size) {
            return new ScanCardRequest[size];
        }
    };
}
