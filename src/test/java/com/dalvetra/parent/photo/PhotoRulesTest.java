/*
 * Checks the task rules that PhotoUploadInfoService's status queries keep. Also checks that
 * PhotoUploadCommon resumes an interrupted task by sending only the pictures not yet marked
 * uploaded. Each test resets shared state and installs the photo fixtures, then reads the outcome
 * back from the database services and from the server's feed.
 */
package com.dalvetra.parent.photo;

import static com.dalvetra.parent.photo.PhotoSupport.app;
import static com.dalvetra.parent.photo.PhotoSupport.feedMessage;
import static com.dalvetra.parent.photo.PhotoSupport.picture;
import static org.junit.Assert.assertEquals;

import com.dalvetra.parent.TestSupport;
import com.dalvetra.parent.database.entity.PhotoUploadInfo;
import com.dalvetra.parent.database.entity.SingleImageInfo;
import com.dalvetra.parent.database.service.PhotoUploadInfoService;
import com.dalvetra.parent.database.service.SingleImageInfoService;
import com.dalvetra.parent.ui.base.PhotoUploadCommon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the uploads rest on: which tasks each query picks, and resuming a task. */
@RunWith(RobolectricTestRunner.class)
public class PhotoRulesTest {

	@Before
	public void setUp() {
		TestSupport.reset();
		PhotoSupport.setUp();
	}

	/**
	 * Keeps the query's row order, so the assertions check ordering as well as membership.
	 */
	private static List<String> ids(List<PhotoUploadInfo> tasks) {
		List<String> ids = new ArrayList<String>();
		for (PhotoUploadInfo task : tasks) {
			ids.add(task.getTaskId());
		}
		return ids;
	}

	@Test
	public void tasksAreQueriedByStatus() {
		PhotoUploadInfoService service = new PhotoUploadInfoService(app());
		for (String status : new String[]{"1", "2", "3", "4"}) {
			PhotoUploadInfo task = new PhotoUploadInfo();
			task.setTaskId("t" + status);
			task.setStatus(status);
			service.insertData(task);
		}
		// Status 3 is left out of every query shown; statuses 1 and 2 count as normal, and status
		// 4 as waiting for Wi-Fi.
		assertEquals(Arrays.asList("t1", "t2", "t4"), ids(service.queryData()));
		assertEquals(Arrays.asList("t1", "t2"), ids(service.queryNormalData()));
		assertEquals(Arrays.asList("t4"), ids(service.queryWaitWifiData()));
		// changeData takes the new status first and the task id second: t1 moves to 3 and leaves
		// the normal list, while t4 moves to 1 and joins it after t2.
		service.changeData("3", "t1");
		service.changeData("1", "t4");
		assertEquals(Arrays.asList("t2", "t4"), ids(service.queryNormalData()));
		assertEquals(Arrays.asList(), ids(service.queryWaitWifiData()));
	}

	@Test
	public void anInterruptedTaskSendsOnlyThePicturesNotYetUploaded() throws Exception {
		TestSupport.signIn("limama", "123456");
		SingleImageInfoService images = new SingleImageInfoService(app());
		String[] paths = {picture("DCIM/Camera", "x.png", 1), picture("DCIM/Camera", "y.png", 2)};
		// Rows are inserted in reverse, position 1 first, so the next assertion shows that
		// queryData orders by position rather than by insertion.
		for (int i = 1; i >= 0; i--) {
			SingleImageInfo image = new SingleImageInfo();
			image.setTaskId("t9");
			image.setImagePath(paths[i]);
			// Picture 0 is already marked "1" and picture 1 "0", so one picture is left to send.
			image.setImageStatus(i == 0 ? "1" : "0");
			image.setPosition(i);
			images.insertData(image);
		}
		assertEquals(paths[0], images.queryData("t9").get(0).getImagePath());
		final List<String> events = new ArrayList<String>();
		new PhotoUploadCommon(app(), images.queryData("t9"), "a1", "续传", "t9", new PhotoUploadCommon.PhotoUploadListener() {
			public void onStart(String taskId) {
				events.add("start " + taskId);
			}

			public void success(String taskId) {
				events.add("success " + taskId);
			}

			public void failed(String taskId) {
				events.add("failed " + taskId);
			}
		}, 0, "2").commitPhotoOneByOne();
		// The listener is called off the test thread, so the test polls until both start and
		// success have arrived.
		TestSupport.waitFor(() -> events.size() == 2);
		assertEquals(Arrays.asList("start t9", "success t9"), events);
		// The feed message holds one photo URL, the pending picture; afterwards every picture of
		// the task is marked "1".
		assertEquals(1, feedMessage("续传").getAsJsonArray("photo_url").size());
		for (SingleImageInfo image : images.queryData("t9")) {
			assertEquals("1", image.getImageStatus());
		}
	}
}
