/*
 * Holds one image file's full path and display name, plus a selection flag that starts false and
 * follows the gallery row's checkbox.
 */
package com.belnevel.HDCAMLIVE;

public class ImageInfo {

	private String filePath;
	private String fileName;
	private boolean select = false;

	public ImageInfo(String filePath, String fileName) {

		this.fileName = fileName;
		this.filePath = filePath;
	}

	public String GetfilePath() {
		return this.filePath;
	}

	public String GetfileName() {
		return this.fileName;
	}

	public void add() {

	}
	
	public boolean IsSelect()
	{
		return select;
	}
	
	public void SetSelect(boolean v)
	{
		this.select = v;
	}

}
