/*
 * Holds a name, two string values and two booleans with plain getters and setters, and implements
 * Parcelable.
 */
package com.dalvetra.parent.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomCheckBoxBean implements Parcelable {

	public CustomCheckBoxBean() {
	}

	private String nam;
	private String bdData;
	private String lkData;
	/**
	 * The boolean getters are isBd and isLk, while the setters are setBd and setLk.
	 */
	private boolean isBd;
	private boolean isLk;

	public String getNam() {
		return nam;
	}

	public void setNam(String nam) {
		this.nam = nam;
	}

	public String getBdData() {
		return bdData;
	}

	public void setBdData(String bdData) {
		this.bdData = bdData;
	}

	public String getLkData() {
		return lkData;
	}

	public void setLkData(String lkData) {
		this.lkData = lkData;
	}

	public boolean isBd() {
		return isBd;
	}

	public void setBd(boolean isBd) {
		this.isBd = isBd;
	}

	public boolean isLk() {
		return isLk;
	}

	public void setLk(boolean isLk) {
		this.isLk = isLk;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
