/*
 * Holds one record file's full path and display name, plus a selection flag that row checkboxes
 * set and the bulk delete reads.
 */
package com.belnevel.HDCAMLIVE;

public class RecordInfo {
	private boolean select = false;
	private String filePath;
	private String fileName;
	
	public RecordInfo(String path, String name) {
		this.fileName = name;
		this.filePath = path;
	}
	
	public String GetfilePath() {
		return filePath;
	}

	public String GetfileName() {
		return fileName;
	}

	public boolean IsSelect() {
		return select;
	}

	public void SetSelect(boolean v) {
		this.select = v;
	}
}
