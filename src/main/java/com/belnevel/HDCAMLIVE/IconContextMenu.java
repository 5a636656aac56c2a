package com.belnevel.HDCAMLIVE;

/* SKELETON: to be completed. */
public class IconContextMenu  {
	public interface IconContextMenuOnClickListener {
		void onClick(int menuId);
	}

	public IconContextMenu(android.app.Activity parent, int id) {
	}

	public void clearItems() {
	}

	public void addItem(android.content.res.Resources res, CharSequence title, int imageResourceId, int actionTag) {
	}

	public void setOnClickListener(IconContextMenuOnClickListener listener) {
	}

	public android.app.Dialog createMenu(String menuItitle) {
		return null;
	}
}
