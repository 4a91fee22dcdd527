/*
 * Holds one entry of the game list: the ROM's absolute path, its file name, the path of its
 * thumbnail image, and a flag that marks the placeholder entry closing the list. The fields
 * default to empty strings and false until a setter changes them.
 */
package com.zenvidex.mame4droid.mode;

public class ActivityListViewItemData {

	private String imagePath = "";
	private String gameName = "";
	private String gameNamePath = "";
	private boolean isEmpty = false;

	public ActivityListViewItemData() {

	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getGameNamePath() {
		return gameNamePath;
	}

	public void setGameNamePath(String gameNamePath) {
		this.gameNamePath = gameNamePath;
	}

	public boolean isEmpty() {
		return isEmpty;
	}

	public void setEmpty(boolean empty) {
		isEmpty = empty;
	}
}
