package com.belnevel.HDCAMLIVE;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A dialog listing the added items, each a title with an optional icon. A tap calls the listener
 * with that item's action id and closes the dialog.
 */
public class IconContextMenu {

	public interface IconContextMenuOnClickListener {
		void onClick(int menuId);
	}

	private final Activity parentActivity;
	private final int dialogId;
	private final ArrayList<IconContextMenuItem> items = new ArrayList<IconContextMenuItem>();
	private IconContextMenuOnClickListener clickHandler = null;

	public IconContextMenu(Activity parent, int id) {
		this.parentActivity = parent;
		this.dialogId = id;
	}

	public void clearItems() {
		items.clear();
	}

	/**
	 * imageResourceId -1 gives an item without an icon.
	 */
	public void addItem(Resources res, CharSequence title, int imageResourceId, int actionTag) {
		Drawable image = (imageResourceId == -1) ? null : res.getDrawable(imageResourceId);
		items.add(new IconContextMenuItem(title, image, actionTag));
	}

	public void setOnClickListener(IconContextMenuOnClickListener listener) {
		clickHandler = listener;
	}

	public Dialog createMenu(String menuItitle) {
		ArrayAdapter<IconContextMenuItem> adapter = new ArrayAdapter<IconContextMenuItem>(parentActivity,
				android.R.layout.select_dialog_item, android.R.id.text1, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView textView = (TextView) super.getView(position, convertView, parent);
				textView.setCompoundDrawablesWithIntrinsicBounds(getItem(position).image, null, null, null);
				return textView;
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		builder.setTitle(menuItitle);
		// AlertDialog closes itself after an adapter item is tapped.
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (clickHandler != null)
					clickHandler.onClick(items.get(which).actionTag);
			}
		});
		return builder.create();
	}

	private static class IconContextMenuItem {
		final CharSequence text;
		final Drawable image;
		final int actionTag;

		IconContextMenuItem(CharSequence text, Drawable image, int actionTag) {
			this.text = text;
			this.image = image;
			this.actionTag = actionTag;
		}

		@Override
		public String toString() {
			return text.toString();
		}
	}
}
