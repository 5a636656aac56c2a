/*
 * Shows the image files of one directory, named by the images_path extra, as a list with a
 * thumbnail, file name and checkbox per row. The activity loads the file names into IMAGE_FILES
 * and drops entries that cannot be decoded. It then hands the same list to the inner adapter,
 * which reads it by index. Tapping a row opens PhotoViewerActivity on that file. A long press
 * deletes one file after confirmation, and the subtract button deletes every checked file. Each
 * deletion removes the file from storage and the entry from IMAGE_FILES, then refreshes the list.
 */
package com.belnevel.HDCAMLIVE;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GridViewGalleryActivity1 extends Activity {


	private static final int DEFAULT_LIST_SIZE = 20;

	/**
	 * This list backs both the adapter and the click handlers, and adapter positions are indices
	 * into it, so every removal must be followed by notifyDataSetChanged.
	 */
	final List<ImageInfo> IMAGE_FILES = new ArrayList<ImageInfo>(DEFAULT_LIST_SIZE);
	private ImageAdapter imageAdapter;
	private ListView listView;
	private String mFileName;
	private String imagesPath;
	
	private TextView titleText;
	private ImageButton subtractButton;
	private ImageButton backButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();

		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras containing images_path; a missing bundle throws
		// here.
		this.imagesPath = extras.getString("images_path");

		setContentView(R.layout.img_list_layout);
		setImagesPath(imagesPath);
		// Runs before the adapter exists, so undecodable files never reach the list; each file is
		// fully decoded once for this check.
		removeCorruptImage();
		imageAdapter = new ImageAdapter(this);
		listView = (ListView) findViewById(R.id.img_list);
		listView.setAdapter(imageAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Intent intent = new Intent(GridViewGalleryActivity1.this,
						PhotoViewerActivity.class);
				intent.putExtra("filepath",
						IMAGE_FILES.get(position).GetfilePath());
				startActivity(intent);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> adapterView,
					View view, final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						GridViewGalleryActivity1.this);

				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface,
							int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							runOnUiThread(new Runnable() {
								public void run() {
									// Deletes the file and the entry, then refreshes the list; the
									// file-deletion result is not used here.
									imageAdapter.deleteImageAtPosition(position);
								}
							});
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							break;
						}
					}
				};

				builder.setMessage(
						getResources().getString(
								R.string.dlgAreYouSureToDeleteThisSnapshot))
						.setPositiveButton(
								getResources().getString(
										R.string.dlgDeleteSnapshotYes),
								listener)
						.setNegativeButton(
								getResources().getString(
										R.string.dlgDeleteSnapshotNo),
								listener).show();
				return true;
			}
		});
		titleText = (TextView)findViewById(R.id.text_title);
		subtractButton = (ImageButton)findViewById(R.id.subtract);
		backButton = (ImageButton)findViewById(R.id.back);
		
		titleText.setText(R.string.strRecordPicture);

		subtractButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int size = imageAdapter.getCount();
				
				// Walks from the end so that removing index i does not shift entries still to be
				// checked. With items 0 to 4 and items 1 and 3 checked, 3 is removed first and 1
				// stays at its index.
				for(int i=size-1; i>=0; i--)
				{
					ImageInfo dinfo = (ImageInfo) imageAdapter.getItem(i);
					if(dinfo.IsSelect())
					{
						ImageInfo img = IMAGE_FILES.get(i);
						File file = new File(img.GetfilePath());
						file.delete();
						IMAGE_FILES.remove(i);
					}
				}
				imageAdapter.notifyDataSetChanged();
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public final void removeCorruptImage() {
		Iterator<ImageInfo> iter = IMAGE_FILES.iterator();
		while (iter.hasNext()) {
			ImageInfo img = iter.next();
			// A null result from decodeFile marks the file as unreadable as an image;
			// Iterator.remove lets the list shrink during the walk.
			Bitmap bitmap = BitmapFactory.decodeFile(img.GetfilePath());
			if (bitmap == null)
				iter.remove();
		}
	}

	/**
	 * 读取path下的图片存放list
	 */
	public final synchronized void setImagesPath(String path) {

		IMAGE_FILES.clear(); // 首先清空读入内存中的images list
		File mFile = new File(path);
		String[] files = mFile.list();
		// File.list returns null when the path is not a readable directory, which leaves the list
		// empty.
		if (files != null && files.length > 0) {
			Arrays.sort(files); // 文件名排序
			// 遍历文件，把各个文件名加入IMAGE_FILES ArrayList
			for (String f : files) {
				ImageInfo img = new ImageInfo(path + "/" + f, f);
				IMAGE_FILES.add(img);
			}
			// Sorting then reversing gives descending name order: files b, a, c become a, b, c,
			// then c, b, a.
			Collections.reverse(IMAGE_FILES); // 逆序排列
		}
	}

	public class ImageAdapter extends BaseAdapter // ImageAdapter自定义适配器
	{
		// 上下文
		private Context mContext;

		public ImageAdapter(Context context) {
			mContext = context;
		}

		

		@Override
		public int getCount() {
			return IMAGE_FILES.size(); // 返回图片的个数
		}

		@Override
		public Object getItem(int position) {
			return IMAGE_FILES.get(position); // 获取某个位置的对象
		}

		// 取得id
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			final ImageInfo itemImage = IMAGE_FILES.get(position);
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.img_item_layout, null);
				holder.img = (ImageView)convertView.findViewById(R.id.caream_pic);
				holder.title = (TextView)convertView.findViewById(R.id.caream_name);
				holder.select = (CheckBox)convertView.findViewById(R.id.cam_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}

            ImageInfo img = IMAGE_FILES.get(position);
			Bitmap bitmap = BitmapFactory.decodeFile(img.GetfilePath());

			// Fall back to the last decodable image in the list
			if (bitmap == null) {
				// Searches from the last entry, so an undecodable row shows the last decodable
				// image and that image's file name, while its checkbox still reflects the row's
				// own entry. If nothing decodes, the image is cleared with null.
				for (int i = getCount() - 1; i >= 0; i--) {
					img = IMAGE_FILES.get(i);
					bitmap = BitmapFactory.decodeFile(img.GetfilePath());

					if (bitmap != null)
						break;
				}
			}
			
			
				
			holder.select.setChecked(itemImage.IsSelect());
			// The listener is replaced on every bind, so a recycled checkbox updates the entry it
			// now shows.
			holder.select.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					itemImage.SetSelect(((CheckBox) v).isChecked());
				}
			});
			
			if (holder != null) {
				holder.img.setImageBitmap(bitmap);
				holder.title.setText(img.GetfileName());
			}

			return convertView;
		}
		
		private final class ViewHolder {
			private ImageView img;
			private TextView title;
			private CheckBox select;
		}

		/**
		 * The entry is removed even when the file deletion fails; the return value only reports
		 * whether the file was deleted.
		 */
		public final boolean deleteImageAtPosition(int position) {
			ImageInfo img = IMAGE_FILES.get(position);

			File file = new File(img.GetfilePath());
			boolean deleteFile = file.delete();

			IMAGE_FILES.remove(position);
			notifyDataSetChanged();

			return deleteFile;
		}
	}
}
