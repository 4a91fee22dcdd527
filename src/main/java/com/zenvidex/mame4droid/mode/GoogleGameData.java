/*
 * Holds three values that only the constructor sets, and nothing shown changes them afterwards; no
 * argument is checked, so null names or any int id pass straight through.
 */
package com.zenvidex.mame4droid.mode;

/**
 * One app of the "more games" grid: its display name, its store package name and its picture.
 */
public class GoogleGameData {

	private String name;
	private String packageName;
	private int resId;

	public GoogleGameData(String name, String packageName, int resId) {
		this.name = name;
		this.packageName = packageName;
		this.resId = resId;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getResId() {
		return resId;
	}
}
