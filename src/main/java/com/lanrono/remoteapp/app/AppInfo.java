/*
 * Holds one launchable app entry (label, package, class and icon) and lets it pass between Android
 * components as a Parcelable. AppInfoCreator rebuilds it from the three strings that writeToParcel
 * writes.
 */
package com.lanrono.remoteapp.app;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class AppInfo implements Parcelable {
	private String label;
	private String packageName;
	private String className;
	private Drawable icon;
	
	public AppInfo(final String label, final String packageName, final String className, final Drawable icon) {
		this.label = label;
		this.packageName = packageName;
		this.className = className;
		this.icon = icon;
	}
	
	/**
	 * Reads the strings in the same order writeToParcel writes them. The icon is not in the
	 * parcel, so a rebuilt entry has a null icon.
	 */
	public AppInfo(final Parcel data) {
		this.label = data.readString();
		this.packageName = data.readString();
		this.className = data.readString();
	}
	
	public final String getLabel() {
		return this.label;
	}
	
	public final String getClassName() {
		return this.className;
	}
	
	public final Drawable getIcon() {
		return this.icon;
	}
	
	public int describeContents() {
		return 0;
	}
	
	public boolean equals(final Object o) {
		// Two entries are equal whenever their package names match; label, class name and icon are
		// ignored.
		if (packageName.equals(((AppInfo) o).packageName)) {
			return true;
		}
		return false;
	}
	
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(label);
		dest.writeString(packageName);
		dest.writeString(className);
	}
	
	public static final Parcelable.Creator CREATOR = new AppInfoCreator();

}
