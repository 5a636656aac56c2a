/*
 * Collects title and action-id pairs through addItem and builds an AlertDialog over them in
 * createMenu. The position of the tapped row indexes items to find the action id passed to the
 * listener. The listener is read only at tap time, so it can be set before or after createMenu.
 */
package com.belnevel.HDCAMLIVE;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * A dialog listing the added items' titles. A tap calls the listener
 * with that item's action id and closes the dialog.
 */
public class IconContextMenu {

	public interface IconContextMenuOnClickListener {
		void onClick(int menuId);
	}

	private final Activity parentActivity;
	/**
	 * Backs the dialog's adapter; its order is the row order shown.
	 */
	private final ArrayList<IconContextMenuItem> items = new ArrayList<IconContextMenuItem>();
	private IconContextMenuOnClickListener clickHandler = null;

	public IconContextMenu(Activity parent, int id) {
		this.parentActivity = parent;
	}

	public void clearItems() {
		items.clear();
	}

	public void addItem(Resources res, CharSequence title, int imageResourceId, int actionTag) {
		items.add(new IconContextMenuItem(title, actionTag));
	}

	public void setOnClickListener(IconContextMenuOnClickListener listener) {
		clickHandler = listener;
	}

	public Dialog createMenu(String menuTitle) {
		ArrayAdapter<IconContextMenuItem> adapter = new ArrayAdapter<IconContextMenuItem>(parentActivity,
				android.R.layout.select_dialog_item, android.R.id.text1, items);

		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		builder.setTitle(menuTitle);
		// AlertDialog closes itself after an adapter item is tapped.
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// With no listener set, a tap only closes the dialog.
				if (clickHandler != null)
					clickHandler.onClick(items.get(which).actionTag);
			}
		});
		return builder.create();
	}

	/**
	 * toString returns the title, because ArrayAdapter shows each item's toString in the row's
	 * text1 view.
	 */
	private static class IconContextMenuItem {
		final CharSequence text;
		final int actionTag;

		IconContextMenuItem(CharSequence text, int actionTag) {
			this.text = text;
			this.actionTag = actionTag;
		}

		@Override
		public String toString() {
			return text.toString();
		}
	}
}
