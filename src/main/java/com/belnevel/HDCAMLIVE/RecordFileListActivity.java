/*
 * Lists the files in a directory named by the launching intent, in descending name order, and lets
 * the user replay one, delete one by long-press, or delete every checked row. onCreate reads the
 * "record_path" extra and fills mRecordFileList through setRecordPath. It then hands that same
 * list object to RecordFilesAdapter, so the adapter's removals also shrink the activity's list. A
 * tap opens VideoViewActivity with the file's path. Both delete paths go through
 * deleteRecordFileAtPosition, which deletes the file and drops its row.
 */
package com.belnevel.HDCAMLIVE;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import java.util.List;

public class RecordFileListActivity extends Activity {

	private IVTCameraApp app;
	private ListView listView;
	private RecordFilesAdapter adapter = null;
	/**
	 * The adapter holds this same reference, so after a deletion the positions used in onItemClick
	 * still match the visible rows.
	 */
	private List<RecordInfo> mRecordFileList = new ArrayList<RecordInfo>();
	private String mRecordFilePath;
	private TextView titleText;
	private ImageButton subtractButton;
	private ImageButton backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recordfile_view);

		app = null;
		System.gc();

		// The launching intent must carry extras with a "record_path" string naming the directory
		// to list.
		mRecordFilePath = (getIntent().getExtras()).getString("record_path"); // 获取SD卡上录像文件路径
		// The list is filled before the adapter is attached, so the first layout already shows the
		// rows without a notify call.
		setRecordPath(mRecordFilePath);

		app = (IVTCameraApp) this.getApplication();

		listView = (ListView) findViewById(R.id.lstRecordFileList);
		
		adapter = new RecordFilesAdapter(this, mRecordFileList);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int pos, long id) {
				RecordInfo dinfo = mRecordFileList.get(pos);
				replay(dinfo.GetfilePath());
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(
					AdapterView<?> arg0, View arg1, final int position, long arg3) {

				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							runOnUiThread(new Runnable() {
								public void run() {
									// The position is the one captured when the long-press opened
									// the dialog.
									adapter.deleteRecordFileAtPosition(position);
								}
							});

							break;
						default:
							break;
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(
						RecordFileListActivity.this);
				builder.setMessage(getResources().getString(
						R.string.dlgAreYouSureToDeleteThisVideoRecord))
						.setPositiveButton(
								getResources().getString(
										R.string.dlgDeleteSnapshotYes),
								dialogClickListener)
						.setNegativeButton(
								getResources().getString(
										R.string.dlgDeleteSnapshotNo),
								dialogClickListener).show();
				return true;
			}
		});

		titleText = (TextView) findViewById(R.id.text_title);
		subtractButton = (ImageButton) findViewById(R.id.subtract);
		backButton = (ImageButton) findViewById(R.id.back);
		titleText.setText(R.string.strRecordVideo);// set title
		subtractButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final int size = adapter.getCount();
				// The click already runs on the UI thread, so runOnUiThread runs each deletion
				// immediately. Walking downward keeps lower indices valid: with rows 0 to 3 and
				// rows 1 and 3 checked, row 3 is removed first, then row 1 is still at index 1.
				for (int i = size - 1; i >= 0; i--) {
					final int position = i;
					RecordInfo dinfo = (RecordInfo) adapter.getItem(i);

					if (dinfo.IsSelect() == true) {
						runOnUiThread(new Runnable() {
							public void run() {
								adapter.deleteRecordFileAtPosition(position);
							}
						});
					}
				}
				return;
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RecordFileListActivity.this.finish();
				return;
			}
		});
	}

	public class RecordFilesAdapter extends BaseAdapter {
		private Context mContext = null;
		private List<RecordInfo> mFilesList = new ArrayList<RecordInfo>();

		public RecordFilesAdapter(Context mContext, List<RecordInfo> mFilePaths) {
			this.mContext = mContext;
			this.mFilesList = mFilePaths;
		}

		@Override
		public int getCount() {
			return mFilesList.size();
		}

		@Override
		public Object getItem(int item) {
			return mFilesList.get(item);
		}

		@Override
		public long getItemId(int id) {
			// Every row reports id 0, so the id passed to the click listeners carries no
			// information.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Captured as final so the checkbox listener below updates this row's record.
			final RecordInfo dinfo = mFilesList.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.recordfile_list_item, null);
				holder.FileName = (TextView) convertView
						.findViewById(R.id.recordfile_name);
				holder.arrow = (ImageView) convertView
						.findViewById(R.id.bm_arrow);
				holder.select = (CheckBox) convertView
						.findViewById(R.id.cam_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (mFilesList != null && mFilesList.size() != 0) {
				String filename = mFilesList.get(position).GetfileName();
				holder.FileName.setText(filename);
			}

			// recycled rows must show this record's selection state
			holder.select.setChecked(dinfo.IsSelect());
			// The listener is rebound on every call, so a recycled row's checkbox writes to the
			// record it now shows, not the one it was first built for.
			holder.select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dinfo.SetSelect(((CheckBox) view).isChecked());
				}
			});

			return convertView;
		}

		public final boolean deleteRecordFileAtPosition(int position) {
			boolean result = false;
			File file = new File(mFilesList.get(position).GetfilePath());
			// The row is removed even when the file could not be deleted; only the return value
			// reports that outcome.
			result = file.delete();
			mFilesList.remove(position);
			// This refreshes the ListView; the activity's list has already shrunk because it is
			// the same object.
			notifyDataSetChanged();
			return result;
		}

		public final class ViewHolder {
			private TextView FileName;
			private TextView Filepath;
			private ImageView arrow;
			private CheckBox select;
		}
	}

	public void replay(String path) {
		Intent intent = new Intent();
		intent.setClass(RecordFileListActivity.this,
				com.belnevel.HDCAMLIVE.VideoViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("path", path);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public synchronized final void setRecordPath(String path) {
		RecordInfo dinfo = null;
		// Clearing first makes repeated calls replace the contents rather than append to them.
		mRecordFileList.clear();
		File ddir = new File(path);
		String[] Filelist = ddir.list();
		// list() returns null when the path is not a readable directory, leaving the list empty.
		if (Filelist != null && Filelist.length > 0) {
			Arrays.sort(Filelist);
			for (String strfile : Filelist) {
				dinfo = new RecordInfo(path + "/" + strfile, strfile);
				mRecordFileList.add(dinfo);
			}
			// Sorting ascending and then reversing gives descending name order: "a.mp4" and
			// "b.mp4" are shown as b, then a.
			Collections.reverse(mRecordFileList);// 反向排序
		}
	}
}
