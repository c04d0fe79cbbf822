/*
 * Carries an auth ID, a payload and an integer status that can be compared, hashed and passed
 * through an Android Parcel; fields default to empty strings and status 3.
 */
package auth;

import enums.EnumUtil;

import android.os.Parcel;
import android.os.Parcelable;

public final class ResultState implements Parcelable {
	public String authId = "";
	public String payload = "";
	public int status = 3;

    @Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if ((o == null) || (getClass() != o.getClass())) return false;
		ResultState o2 = (ResultState) o;
        if(!authId.equals(o2.authId)) return false;
        if(!payload.equals(o2.payload)) return false;
		return status == o2.status;
    }

	@Override
	public int hashCode() {
		int res = authId.hashCode();
		res = (res * 31) + payload.hashCode();
		res = (res * 31) + EnumUtil.ordinal(status);
		return res;
	}

	public ResultState() {
	}

	public ResultState(String authId, String payload, int status) {
		this.authId = authId;
		this.payload = payload;
		this.status = status;
	}

	public ResultState(Parcel in) {
		authId = in.readString();
		payload = in.readString();
		// status is parcelled as its ordinal
		status = EnumUtil.values(3)[in.readInt()];
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The order authId, payload, status must match the reads in the Parcel constructor, or fields
	 * are misread.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(authId);
		dest.writeString(payload);
		dest.writeInt(EnumUtil.ordinal(status));
	}

	/**
	 * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
	 */
	public static final Creator<ResultState> CREATOR = new Creator<ResultState>() {
		@Override
		public ResultState createFromParcel(Parcel source) {
			return new ResultState(source);
		}

		@Override
		public ResultState[] newArray(int size) {
			return new ResultState[size];
		}
	};
}
