/*
 * Drives the photo screens end to end under Robolectric. It covers picking in the recent and
 * folder pickers, uploading to an album, background uploads through PhotoUploadService, waiting
 * for Wi-Fi and failures, diaries with and without pictures, the nine-picture limit and deleting
 * from the preview. Each test starts from a reset session, signed in on MainActivity, with fresh
 * media fixtures. Selections pass between screens through the static RestorePictureStatusUtil and
 * RestoreDiaryPictureStatusUtil state. Results are read from views, toasts, the task table and the
 * server's feed.
 */
package com.dalvetra.parent.photo;

import static com.dalvetra.parent.photo.PhotoSupport.app;
import static com.dalvetra.parent.photo.PhotoSupport.cell;
import static com.dalvetra.parent.photo.PhotoSupport.feedMessage;
import static com.dalvetra.parent.photo.PhotoSupport.picture;
import static com.dalvetra.parent.photo.PhotoSupport.runService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.TestSupport;
import com.dalvetra.parent.database.service.PhotoUploadInfoService;
import com.dalvetra.parent.ui.activity.AlbumListActivity;
import com.dalvetra.parent.ui.activity.AlbumRecentlyActivity;
import com.dalvetra.parent.ui.activity.ImagePreviewActivity;
import com.dalvetra.parent.ui.activity.MainActivity;
import com.dalvetra.parent.ui.activity.NewPhotoAlbumActivity;
import com.dalvetra.parent.ui.activity.PhotoPreviewActivity;
import com.dalvetra.parent.ui.activity.PhotoUploadActivity;
import com.dalvetra.parent.ui.activity.PhotoUploadService;
import com.dalvetra.parent.ui.activity.ShowImageActivity;
import com.dalvetra.parent.ui.activity.TaskListActivity;
import com.dalvetra.parent.ui.activity.WriteDiaryActivity;
import com.dalvetra.parent.utils.RestoreDiaryPictureStatusUtil;
import com.dalvetra.parent.utils.RestorePictureStatusUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Pick pictures, upload them, background uploads, diary, pickers. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
	private MainActivity main;

	@Before
	public void setUp() {
		TestSupport.reset();
		PhotoSupport.setUp();
		main = TestSupport.signIn("limama", "123456");
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void cancelDialog() {
		// Presses the latest dialog's negative button, then runs pending main-looper work so its
		// handler has finished before the test goes on.
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestSupport.idle();
	}

	/** The upload screen with these pictures chosen, its album list loaded. */
	private static PhotoUploadActivity uploadScreen(String... pictures) {
		for (String p : pictures) {
			// Marks each path selected in the static picker state that the upload screen reads
			// when it starts.
			RestorePictureStatusUtil.changePictureStatus(p, true);
		}
		PhotoUploadActivity upload = TestSupport.start(new Intent(app(), PhotoUploadActivity.class));
		// The screen loads its albums from the server; the first album's name appearing in the
		// name field shows that the load has finished.
		TestSupport.waitFor(() -> "春游".equals(text(upload, R.id.photoName)));
		return upload;
	}

	/** Recent camera photos, then another folder through the album list, then the upload screen. */
	@Test
	public void recentPhotosAndAlbumFolderOpenTheUploadScreen() throws Exception {
		String a = picture("DCIM/Camera", "a.png", 100);
		String b = picture("DCIM/Camera", "b.png", 200);
		String c = picture("Pictures/Screenshots", "c.png", 300);
		main.findViewById(R.id.main_photo).performClick();
		AlbumRecentlyActivity recent = TestSupport.next(main);
		GridView grid = recent.findViewById(R.id.gridImage);
		// Three items for two camera pictures: the Screenshots picture is not among the recent
		// ones, and the grid holds one extra entry.
		TestSupport.waitFor(() -> grid.getAdapter().getCount() == 3);
		// The "default" entry comes first, then the camera pictures newest first by modified time:
		// b at 200 before a at 100.
		assertEquals(Arrays.asList("default", b, a), Arrays.asList(grid.getAdapter().getItem(0),
				grid.getAdapter().getItem(1), grid.getAdapter().getItem(2)));
		Button confirm = recent.findViewById(R.id.confirmButton);
		// Confirming with nothing chosen only shows a toast asking for pictures.
		confirm.performClick();
		assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
		cell(grid, 1).performClick();
		// The button counts the chosen pictures against the limit of 9.
		assertEquals("确定(1/9)", confirm.getText().toString());

		recent.findViewById(R.id.goBackLinear).performClick();
		// Going back asks first; cancelling keeps the picker open.
		cancelDialog();
		assertFalse(recent.isFinishing());

		recent.findViewById(R.id.photoAlbum).performClick();
		AlbumListActivity albums = TestSupport.next(recent);
		ListView folders = albums.findViewById(R.id.album_list);
		// Two folders, Camera and Screenshots; item 0 opens Screenshots.
		assertEquals(2, folders.getAdapter().getCount());
		folders.performItemClick(null, 0, 0);
		ShowImageActivity show = TestSupport.next(albums);
		assertEquals("Screenshots", text(show, R.id.title));
		cell((GridView) show.findViewById(R.id.child_grid), 0).performClick();
		// The pick made in the recent grid carries into the folder screen, so one more pick makes
		// 2.
		assertEquals("确定(2/9)", text(show, R.id.confirmButton));
		show.findViewById(R.id.confirmButton).performClick();
		PhotoUploadActivity upload = TestSupport.next(show);
		// Chosen pictures are kept in pick order, b before c.
		assertEquals(Arrays.asList(b, c), RestorePictureStatusUtil.getSelectedPic());
		// One more cell than the two chosen pictures.
		assertEquals(3, ((GridView) upload.findViewById(R.id.photoGrid)).getAdapter().getCount());
	}

	/** A new album, a preview, then on Wi-Fi two pictures reach the class feed. */
	@Test
	public void uploadTwoPicturesOnWifiToANewAlbum() throws Exception {
		PhotoUploadActivity upload = uploadScreen(picture("DCIM/Camera", "a.png", 1), picture("DCIM/Camera", "b.png", 2));

		upload.findViewById(R.id.choose_class_div).performClick();
		// Item 0 of the album chooser asks for a new album through an activity started for a
		// result.
		shadowOf(dialog()).clickOnItem(0);
		ShadowActivity.IntentForResult create = shadowOf(upload).getNextStartedActivityForResult();
		NewPhotoAlbumActivity newAlbum = TestSupport.start(create.intent);
		newAlbum.findViewById(R.id.new_album_ok).performClick();
		// An empty name is refused with a toast, and the screen stays open.
		assertEquals("请输入相册名称", ShadowToast.getTextOfLatestToast());
		((EditText) newAlbum.findViewById(R.id.new_album_name)).setText("毕业照");
		newAlbum.findViewById(R.id.new_album_ok).performClick();
		TestSupport.waitFor(newAlbum::isFinishing);
		// The two activities were built separately, so the test hands the new-album screen's
		// result code to the upload screen itself.
		shadowOf(upload).receiveResult(create.intent, shadowOf(newAlbum).getResultCode(), null);
		// The new album reaches the chooser only after the list reloads, so the test reopens the
		// chooser until it lists four entries; the new album is the last.
		TestSupport.waitFor(() -> {
			upload.findViewById(R.id.choose_class_div).performClick();
			return shadowOf(dialog()).getItems().length == 4;
		});
		shadowOf(dialog()).clickOnItem(3);
		assertEquals("毕业照", text(upload, R.id.photoName));

		cell((GridView) upload.findViewById(R.id.photoGrid), 1).performClick();
		ImagePreviewActivity preview = TestSupport.next(upload);
		// Cell 1 is the second of two pictures, shown one-based as 2/2.
		assertEquals("2/2", text(preview, R.id.title));

		upload.findViewById(R.id.upload_photo).performClick();
		// An empty description is refused before any upload starts.
		assertEquals("请输入照片描述", ShadowToast.getTextOfLatestToast());
		((EditText) upload.findViewById(R.id.albumDes)).setText("毕业典礼");
		upload.findViewById(R.id.upload_photo).performClick();
		// Sending returns to the main screen and queues the task for PhotoUploadService, which the
		// test then runs itself.
		MainActivity home = TestSupport.next(upload);
		runService(PhotoUploadService.class);
		TestSupport.waitFor(() -> "发送成功".equals(text(home, R.id.noticeTitle)));
		// A finished task is removed from the table.
		assertTrue(new PhotoUploadInfoService(app()).queryData().isEmpty());
		JsonObject message = feedMessage("毕业典礼");
		// Album uploads reach the feed as message type 10; diaries below arrive as type 9.
		assertEquals("10", message.get("message_type").getAsString());
		assertEquals("毕业照", message.get("album_name").getAsString());
		assertEquals(2, message.getAsJsonArray("photo_url").size());
	}

	/** An album answer without its list: choosing the album offers a new one. */
	@Test
	public void albumAnswerWithoutAListOffersANewAlbum() throws Exception {
		RestorePictureStatusUtil.changePictureStatus(picture("DCIM/Camera", "a.png", 1), true);
		// Every server answer becomes a bare success without an album list, so the upload screen
		// has no album to offer.
		TestSupport.answerAll("{\"status\":\"true\"}");
		PhotoUploadActivity upload = TestSupport.start(new Intent(app(), PhotoUploadActivity.class));
		// Lets the screen's loading finish before the album row is clicked.
		TestSupport.settle();
		upload.findViewById(R.id.choose_class_div).performClick();
		assertEquals(NewPhotoAlbumActivity.class.getName(),
				shadowOf(upload).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/** On mobile data Cancel keeps the task for Wi-Fi; Wi-Fi coming uploads it. */
	@Test
	public void onMobileDataTheTaskWaitsForWifi() throws Exception {
		// On mobile data, sending asks before uploading; cancelling stores the task with status 4
		// instead.
		TestSupport.mobile();
		PhotoUploadActivity upload = uploadScreen(picture("DCIM/Camera", "a.png", 1));
		((EditText) upload.findViewById(R.id.albumDes)).setText("等WiFi");
		upload.findViewById(R.id.upload_photo).performClick();
		cancelDialog();
		assertEquals("4", new PhotoUploadInfoService(app()).queryWaitWifiData().get(0).getStatus());

		// The task list shows the stored task with the waiting-for-Wi-Fi label.
		TaskListActivity tasks = TestSupport.start(new Intent(app(), TaskListActivity.class));
		ListView list = tasks.findViewById(R.id.task_list);
		TextView state = list.getAdapter().getView(0, null, list).findViewById(R.id.task_item_status);
		assertEquals("等待WI-FI", state.getText().toString());

		TestSupport.wifi();
		// After the switch to Wi-Fi, the connectivity broadcast makes the app upload the waiting
		// task; the list empties once the task is done.
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals(1, feedMessage("等WiFi").getAsJsonArray("photo_url").size());
	}

	/** An upload the server can't take (it is down): the task fails and the task list says so. */
	@Test
	public void anUnreachableServerFailsTheTask() throws Exception {
		PhotoUploadActivity upload = uploadScreen(picture("DCIM/Camera", "a.png", 1));
		((EditText) upload.findViewById(R.id.albumDes)).setText("会失败");
		upload.findViewById(R.id.upload_photo).performClick();
		// The task list is opened before the server stops, so the queued task is on screen when
		// the service fails it.
		TaskListActivity tasks = TestSupport.start(new Intent(app(), TaskListActivity.class));
		TestSupport.server().stop();
		runService(PhotoUploadService.class);
		ListView list = tasks.findViewById(R.id.task_list);
		TestSupport.waitFor(() -> "上传失败".equals(((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.task_item_status)).getText().toString()));
		// A failed task stays among the normal tasks, with status 2.
		assertEquals("2", new PhotoUploadInfoService(app()).queryNormalData().get(0).getStatus());
	}

	/** Empty diary refused; a text diary; a diary with a picture picked in diary mode. */
	@Test
	public void textDiaryAndDiaryWithAPicture() throws Exception {
		picture("DCIM/Camera", "d.png", 1);
		main.findViewById(R.id.main_diary).performClick();
		WriteDiaryActivity diary = TestSupport.next(main);
		// An empty diary is refused with a toast.
		diary.findViewById(R.id.send).performClick();
		assertEquals("请输入日记内容", ShadowToast.getTextOfLatestToast());
		((EditText) diary.findViewById(R.id.diaryContent)).setText("今天学会了骑车");
		// A text-only diary is sent by the screen itself, with no service to run, and arrives as
		// message type 9.
		diary.findViewById(R.id.send).performClick();
		TestSupport.waitFor(() -> feedMessage("今天学会了骑车") != null);
		assertEquals("9", feedMessage("今天学会了骑车").get("message_type").getAsString());

		// The controller is kept so that the diary screen can be paused and resumed below.
		ActivityController<WriteDiaryActivity> controller = Robolectric.buildActivity(WriteDiaryActivity.class).setup();
		diary = controller.get();
		GridView grid = diary.findViewById(R.id.photoGrid);
		// Cell 0 of the empty diary grid opens the album list in diary mode.
		cell(grid, 0).performClick();
		AlbumListActivity albums = TestSupport.next(diary);
		((ListView) albums.findViewById(R.id.album_list)).performItemClick(null, 0, 0);
		ShowImageActivity show = TestSupport.next(albums);
		cell((GridView) show.findViewById(R.id.child_grid), 0).performClick();
		show.findViewById(R.id.confirmButton).performClick();
		// Confirming in diary mode only finishes the folder screen, instead of opening the upload
		// screen.
		assertTrue(show.isFinishing());
		controller.pause().resume();
		// After the pause and resume, the grid holds the picked picture plus one more cell.
		assertEquals(2, grid.getAdapter().getCount());
		((EditText) diary.findViewById(R.id.diaryContent)).setText("第一次画画");
		diary.findViewById(R.id.send).performClick();
		// A diary with pictures goes through PhotoUploadService, like an album upload.
		runService(PhotoUploadService.class);
		TestSupport.waitFor(() -> feedMessage("第一次画画") != null);
		JsonObject message = feedMessage("第一次画画");
		assertEquals("9", message.get("message_type").getAsString());
		assertEquals(1, message.getAsJsonArray("photo_url").size());
	}

	/** The visibility outlives a resume; a queued diary leaves the selection; a diary not sent says so. */
	@Test
	public void diaryKeepsItsVisibilityClearsQueuedPicturesAndReportsFailures() throws Exception {
		TestSupport.mobile();
		ActivityController<WriteDiaryActivity> controller = Robolectric.buildActivity(WriteDiaryActivity.class).setup();
		WriteDiaryActivity diary = controller.get();
		// Changes who may see the diary; the choice must survive the pause and resume below.
		diary.findViewById(R.id.open_some).performClick();
		RestoreDiaryPictureStatusUtil.changePictureStatus(picture("DCIM/Camera", "d.png", 1), true);
		// After resuming, the diary's selection holds the picture marked just before.
		controller.pause().resume();
		((EditText) diary.findViewById(R.id.diaryContent)).setText("只给老师看");
		diary.findViewById(R.id.send).performClick();
		cancelDialog();
		// The queued task records the visibility as browse value 2, and queueing the diary empties
		// the diary selection.
		assertEquals(2, new PhotoUploadInfoService(app()).queryWaitWifiData().get(0).getBrowse());
		assertEquals(0, RestoreDiaryPictureStatusUtil.getSelectedSize());

		// When every answer is a refusal, the toast shows the server's error message.
		TestSupport.answerAll("{\"status\":\"false\",\"error_num\":\"1\",\"error_msg\":\"内容含有敏感词\"}");
		sendTextDiary();
		TestSupport.waitFor(() -> "内容含有敏感词".equals(ShadowToast.getTextOfLatestToast()));
		// With the server stopped, sending shows the network error toast instead.
		TestSupport.server().stop();
		sendTextDiary();
		TestSupport.waitFor(() -> "网络错误，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * A fresh diary screen each time, so the earlier attempt's state does not carry over.
	 */
	private static void sendTextDiary() {
		WriteDiaryActivity diary = TestSupport.start(new Intent(app(), WriteDiaryActivity.class));
		((EditText) diary.findViewById(R.id.diaryContent)).setText("文字日记");
		diary.findViewById(R.id.send).performClick();
	}

	/** Pickers and the limit of 9: a folder grid stops at 9; the preview's delete drops the shown picture. */
	@Test
	public void pickerStopsAtNineAndPreviewDeletes() throws Exception {
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			paths.add(picture("DCIM/Camera", i + ".png", i));
		}
		Intent intent = new Intent(app(), ShowImageActivity.class).putStringArrayListExtra("data", paths);
		ShowImageActivity show = TestSupport.start(intent.putExtra("title", "Camera"));
		GridView grid = show.findViewById(R.id.child_grid);
		// The tenth click is refused with a toast; the first nine are selected in click order.
		for (int i = 0; i < 10; i++) {
			cell(grid, i).performClick();
		}
		assertEquals("最多只能选择9张照片", ShadowToast.getTextOfLatestToast());
		assertEquals("确定(9/9)", text(show, R.id.confirmButton));
		assertEquals(paths.subList(0, 9), RestorePictureStatusUtil.getSelectedPic());
		// Clicking a selected cell deselects it, here picture 0.
		cell(grid, 0).performClick();
		assertEquals("确定(8/9)", text(show, R.id.confirmButton));

		// With picture 0 removed, the selection is pictures 1 to 8, so position 1 shows picture 2
		// and the title reads 2 of 8.
		PhotoPreviewActivity preview = TestSupport.start(new Intent(app(), PhotoPreviewActivity.class).putExtra("position", 1));
		Gallery gallery = preview.findViewById(R.id.gallery1);
		assertEquals(paths.get(2), gallery.getSelectedItem());
		assertEquals("2/8", text(preview, R.id.title));
		// The button removes the shown picture from both the selection and the gallery.
		preview.findViewById(R.id.add_micro_button).performClick();
		assertFalse(RestorePictureStatusUtil.getSelectedPic().contains(paths.get(2)));
		assertEquals(7, RestorePictureStatusUtil.getSelectedSize());
		assertEquals(7, gallery.getAdapter().getCount());
		// without a position the preview opens on the first picture
		preview = TestSupport.start(new Intent(app(), PhotoPreviewActivity.class));
		// The position defaults to 0, which is now picture 1, shown as 1 of 7.
		assertEquals(paths.get(1), ((Gallery) preview.findViewById(R.id.gallery1)).getSelectedItem());
		assertEquals("1/7", text(preview, R.id.title));
	}
}
