/*
 * Rebuilds AppInfo objects from a Parcel and makes typed arrays of them, serving as
 * AppInfo.CREATOR.
 */
package com.lanrono.remoteapp.app;

import android.os.Parcel;
import android.os.Parcelable;

final class AppInfoCreator implements Parcelable.Creator {

	AppInfoCreator() {
	}

	public final Object createFromParcel(final Parcel data) {
		return new AppInfo(data);
	}

	public final Object[] newArray(final int size) {
		return new AppInfo[size];
	}
}
