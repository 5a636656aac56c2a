/*
 * Tests the snapshot and recording browsers opened from the live view of camera 0. browse writes
 * five small JPEG files, and optionally one file that does not decode, into the camera's folder on
 * external storage. It then opens the browser from a live-view icon and runs it through listing,
 * opening, long-press delete and multi-select subtract, returning the viewer intent from the first
 * tap. Each test then starts that viewer and checks that it received the newest file: the photo
 * viewer shows a bitmap 32 pixels wide, and the video view holds the path and has been started.
 */
package com.belnevel.HDCAMLIVE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.tutk.IOTC.StandInDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {

	private IVTCameraApp app;
	private File dir;
	private ListView list;

	@Before
	public void reset() {
		StandInDevice.resetAll();
		app = (IVTCameraApp) RuntimeEnvironment.getApplication();
		// Storage is marked as mounted so the external storage directory can be written and
		// listed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// as on a device, a file that holds no picture decodes to null (Robolectric makes up a bitmap by default)
		ShadowBitmapFactory.setAllowInvalidImageData(false);
	}

	private static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// The condition is always true, so this call serves only for whatever work waitFor does
		// before it checks the condition.
		TestSupport.waitFor(() -> true);
		return activity;
	}

	/** The names the rows show, top to bottom. */
	private List<String> rows(int nameId) {
		TestSupport.waitFor(() -> true);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			names.add(((TextView) list.getChildAt(i).findViewById(nameId)).getText().toString());
		return names;
	}

	/**
	 * Camera 1's folder holds files t1..t5 (named by time) and, when given, a newer one that does not decode; the
	 * live view's icon opens the browser, which lists t5..t1. Tapping t5 opens the viewer (returned); a long press
	 * on t4 deletes it after the dialog; checking t3 and t1 and subtracting leaves t5, t2.
	 */
	private Intent browse(String folder, int icon, int listId, int nameId, String[] t, String broken) throws Exception {
		LiveViewActivity live = LiveViewTest.openLive(app, 0);
		// The folder is the given folder name plus UID1 under external storage, matching the
		// camera opened at index 0.
		dir = new File(Environment.getExternalStorageDirectory(), folder + "/" + LiveViewTest.UID1);
		dir.mkdirs();
		for (String name : t)
			try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
				// These are real 32x24 JPEG files, so each one decodes, and the viewer test checks
				// that width.
				Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		// The broken file's name sorts after t[4], so it would be the newest. It must still be
		// left out of the rows while staying on disk.
		if (broken != null)
			try (FileOutputStream out = new FileOutputStream(new File(dir, broken))) {
				out.write("not a picture".getBytes());
			}
		live.findViewById(icon).performClick();
		Activity browser = start(shadowOf(app).getNextStartedActivity());
		list = (ListView) browser.findViewById(listId);
		// Rows run newest first, from t[4] down to t[0], with no broken file.
		assertEquals(Arrays.asList(t[4], t[3], t[2], t[1], t[0]), rows(nameId));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent viewer = shadowOf(app).getNextStartedActivity();

		// handled, so the press opens no viewer as well
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the delete is confirmed, t[3] is gone from both the list and the disk.
		assertEquals(Arrays.asList(t[4], t[2], t[1], t[0]), rows(nameId));
		assertFalse(new File(dir, t[3]).exists());

		// After the delete the rows are t[4], t[2], t[1], t[0], so positions 1 and 3 hold t[2] and
		// t[0].
		list.getChildAt(1).findViewById(R.id.cam_select).performClick();
		list.getChildAt(3).findViewById(R.id.cam_select).performClick();
		browser.findViewById(R.id.subtract).performClick();
		assertEquals(Arrays.asList(t[4], t[1]), rows(nameId));
		for (int i = 0; i < list.getChildCount(); i++)
			assertFalse(((CheckBox) list.getChildAt(i).findViewById(R.id.cam_select)).isChecked());
		List<String> left = new ArrayList<String>(Arrays.asList(t[4], t[1]));
		if (broken != null)
			left.add(broken);
		// The order of dir.list() is not specified, so only the size and membership are compared.
		List<String> onDisk = Arrays.asList(dir.list());
		assertEquals(left.size(), onDisk.size());
		assertEquals(true, onDisk.containsAll(left));
		return viewer;
	}

	@Test
	public void snapshotBrowserListsNewestFirstDropsBrokenFilesOpensAndDeletes() throws Exception {
		String[] t = { "IMG_20240101_120001.jpg", "IMG_20240101_120002.jpg", "IMG_20240101_120003.jpg",
				"IMG_20240101_120004.jpg", "IMG_20240101_120005.jpg" };
		Intent viewer = browse("Snapshot", R.id.snapshot, R.id.img_list, R.id.caream_name, t, "IMG_20240101_120009.jpg");
		assertEquals(PhotoViewerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(new File(dir, t[4]).getPath(), viewer.getStringExtra("filepath"));
		ViewGroup content = (ViewGroup) start(viewer).findViewById(android.R.id.content);
		// 32 is the width the JPEG files were created with, which shows the viewer decoded the
		// real file.
		assertEquals(32, ((BitmapDrawable) ((ImageView) content.getChildAt(0)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void recordBrowserListsNewestFirstPlaysAndDeletes() throws Exception {
		String[] t = { "20240101_120001.mp4", "20240101_120002.mp4", "20240101_120003.mp4", "20240101_120004.mp4",
				"20240101_120005.mp4" };
		Intent viewer = browse("VideoRecord", R.id.recordfile, R.id.lstRecordFileList, R.id.recordfile_name, t, null);
		assertEquals(VideoViewActivity.class.getName(), viewer.getComponent().getClassName());
		ShadowVideoView video = shadowOf((VideoView) start(viewer).findViewById(R.id.video));
		assertEquals(new File(dir, t[4]).getPath(), video.getVideoPath());
		// START means start() was the last call on the view, which VideoViewActivity makes in
		// onCreate.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}
}
