/*
 * Tests the events tab. Setup stores three cameras, starts MainActivity and waits until Front and
 * Back are online and Garage reports the wrong-password status. Only then does it switch to tab 3
 * and read its camera list. Tapping a row starts EventListDetailActivity, which fills its list
 * asynchronously, so the tests poll with waitFor. The last test feeds two list-event replies,
 * built by reply, straight into receiveIOCtrlData and checks that they merge with the device's own
 * three events, newest first.
 */
package com.belnevel.HDCAMLIVE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.StandInDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	private IVTCameraApp app;
	private ListView cameras;

	/** Front holds three events, Back none; Garage's code is wrong, so it stays offline. */
	@Before
	public void startOnTheEventsTab() {
		StandInDevice.resetAll();
		app = (IVTCameraApp) RuntimeEnvironment.getApplication();
		DatabaseManager db = new DatabaseManager(app);
		db.addDevice("Front", "HDCAM000000000000001", "", "", "admin", "admin1", 3, 0);
		db.addDevice("Back", "HDCAM000000000000002", "", "", "admin", "admin2", 3, 0);
		// Only the password differs from the other two cameras, so setup waits for the
		// wrong-password status here instead of Online.
		db.addDevice("Garage", "HDCAM000000000000003", "", "", "admin", "wrong", 3, 0);
		MainActivity main = TestSupport.startMainActivity();
		TestSupport.waitFor(() -> app.DeviceList.get(0).Online && app.DeviceList.get(1).Online
				&& app.DeviceList.get(2).Status.equals(app.getString(R.string.connstus_wrong_password)));
		// The looper is idled after the switch so that the tab's views exist before lstEventList
		// is looked up.
		main.switchTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		cameras = (ListView) TestSupport.currentTab(main).findViewById(R.id.lstEventList);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private EventListDetailActivity open(int position) {
		cameras.performItemClick(cameras.getChildAt(position), position, position);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(EventListDetailActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(EventListDetailActivity.class, intent).setup().get();
	}

	private static ListView events(EventListDetailActivity detail) {
		return (ListView) detail.findViewById(R.id.lstEventListview);
	}

	private static String row(ListView list, int position, int id) {
		// getView with no convertView builds a fresh row, so rows outside the visible area can be
		// read too.
		return text(list.getAdapter().getView(position, null, list), id);
	}

	@Test
	public void listShowsEachCamerasNameAndUid() {
		assertEquals(3, cameras.getChildCount());
		String[] names = { "Front", "Back", "Garage" };
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], text(cameras.getChildAt(i), R.id.bm_caream_name));
			assertEquals("HDCAM00000000000000" + (i + 1), text(cameras.getChildAt(i), R.id.bm_caream_uid));
		}
	}

	@Test
	public void onlineCameraOpensTheEventsItsDeviceHolds() throws Exception {
		EventListDetailActivity detail = open(0);
		ListView list = events(detail);
		TestSupport.waitFor(() -> list.getCount() == 3);
		assertEquals("Front", text(detail.getWindow().getDecorView(), R.id.text_title));
		int[] types = { R.string.evttype_motion_detection, R.string.evttype_video_lost, R.string.evttype_io_alarm };
		int[] minutes = { 5, 60, 1500 };
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (int i = 0; i < 3; i++) {
			assertEquals(app.getString(types[i]), row(list, i, R.id.txtEventType));
			long time = format.parse(row(list, i, R.id.txtEventTime)).getTime();
			// Each event is stamped a fixed number of minutes before now, and the time shown must
			// fall within a minute of that. For example, 60 minutes means now minus 3,600,000 ms.
			// The one-minute margin also covers the format having no millisecond part.
			assertTrue(Math.abs(System.currentTimeMillis() - minutes[i] * 60000L - time) < 60000);
		}
		// When events are present, the no-result text stays GONE.
		assertEquals(View.GONE, detail.findViewById(R.id.txtResult).getVisibility());
	}

	@Test
	public void offlineCameraToastsItsNameAndOpensNothing() {
		cameras.performItemClick(cameras.getChildAt(2), 2, 2);
		// The toast text is fixed, with the camera's name first, and no activity is started.
		assertEquals("Garage 카메라가 오프라인입니다.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void cameraWithNoEventsShowsNoResult() {
		EventListDetailActivity detail = open(1);
		TestSupport.waitFor(() -> detail.findViewById(R.id.txtResult).getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.txtNoResultFound), text(detail.getWindow().getDecorView(), R.id.txtResult));
		assertEquals(0, events(detail).getCount());
	}

	/** A reply part with events {type, minutes before now} as the camera sends them. */
	private static byte[] reply(int endflag, int[][] events) {
		// The buffer is little-endian, with an 8-byte header and 12 bytes per event. For 4 events
		// that is 8+48 = 56 bytes.
		ByteBuffer b = ByteBuffer.allocate(8 + 12 * events.length).order(ByteOrder.LITTLE_ENDIAN);
		// The header is the int 0 and the byte 2 as given, then 1-endflag and endflag as single
		// bytes, then the event count. The first part is sent with endflag 0 and the last with 1.
		b.putInt(0).put((byte) 2).put((byte) (1 - endflag)).put((byte) endflag).put((byte) events.length);
		for (int[] e : events)
			b.put(AVIOCTRLDEFs.STimeDay.parseContent(System.currentTimeMillis() - e[1] * 60000L)).put((byte) e[0]).put((byte) 0).putShort((short) 0);
		return b.array();
	}

	@Test
	public void everyTypeHasItsTextAndReplyPartsMergeNewestFirst() {
		EventListDetailActivity detail = open(0);
		ListView list = events(detail);
		TestSupport.waitFor(() -> list.getCount() == 3);
		// {type, minutes before now}, oldest first; the device's own: motion 5, video lost 60, io alarm 1500
		int[][] first = { { 4, 2000 }, { 5, 1000 }, { 6, 700 }, { 16, 300 }, { 17, 100 }, { 18, 30 } };
		int[][] second = { { 19, 20 }, { 20, 10 }, { 21, 3 }, { 0, 2 } };
		MyCamera front = app.CameraList.get(0);
		// Both parts are delivered before the polling below, and the expected 13 rows are the 3
		// device events plus 6 plus 4.
		detail.receiveIOCtrlData(front, 0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_RESP, reply(0, first));
		detail.receiveIOCtrlData(front, 0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_RESP, reply(1, second));
		int[] expected = { R.string.evttype_all, R.string.evttype_audio_dec_alarm, R.string.evttype_motion_detection,
				R.string.evttype_out_alarm, R.string.evttype_alarm_stop, R.string.evttype_fulltime_recording,
				R.string.evttype_video_lost, R.string.evttype_sd_fault, R.string.evttype_expt_reboot,
				R.string.evttype_io_alarm_pass, R.string.evttype_video_resume, R.string.evttype_io_alarm,
				R.string.evttype_motion_pass };
		TestSupport.waitFor(() -> list.getCount() == expected.length);
		for (int i = 0; i < expected.length; i++)
			assertEquals(app.getString(expected[i]), row(list, i, R.id.txtEventType));
	}
}
