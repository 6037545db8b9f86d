/*
 * Robolectric end-to-end tests of the app's main flows against the test server: start and sign-in,
 * auto sign-in, the home feed with refresh and load-more, row actions, the message detail and how
 * its result updates the feed, header links, the notice line, sign-out and stale tokens, and the
 * picture viewer. Each test starts from TestSupport.reset, reads the feed through the static
 * HomeFragment.listView, and checks what the server holds by calling it directly with a second
 * account's token.
 */
package com.dalvetra.parent.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.TestSupport;
import com.dalvetra.parent.adapter.HomeAdapter;
import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.bean.Result;
import com.dalvetra.parent.database.entity.PhotoUploadInfo;
import com.dalvetra.parent.database.entity.SingleImageInfo;
import com.dalvetra.parent.database.service.PhotoUploadInfoService;
import com.dalvetra.parent.database.service.SingleImageInfoService;
import com.dalvetra.parent.ui.activity.HomeDetailActivity;
import com.dalvetra.parent.ui.activity.LoginAct;
import com.dalvetra.parent.ui.activity.MainActivity;
import com.dalvetra.parent.ui.activity.PhotoUploadBackgroundService;
import com.dalvetra.parent.ui.activity.SplashActivity;
import com.dalvetra.parent.ui.fragment.HomeFragment;
import com.dalvetra.parent.utils.CommonUtils;
import com.dalvetra.parent.utils.ConstantValue;
import com.dalvetra.parent.utils.GsonUtils;
import com.dalvetra.parent.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** Start, sign-in, home feed, message detail, header links, sign-out, image viewer. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Every test starts from a new server with seeded data, Wi-Fi, and cleared app statics.
		TestSupport.reset();
	}

	// ---- start ----
	@Test
	public void startShowsSplashThenSignIn() {
		// The application must offer its social service before any screen opens.
		assertNotNull(LSBApplication.getInstance().getUMSocialService());
		// Started from the manifest's launcher intent, so the test checks that the splash is the
		// launcher.
		SplashActivity splash = TestSupport.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_splash).getVisibility());
		// With no saved sign-in, the splash goes to LoginAct once its 3 seconds of Looper time
		// pass.
		TestSupport.advance(3000);
		assertTrue(TestSupport.next(splash) instanceof LoginAct);
	}

	// ---- sign-in form ----
	@Test
	public void signInForm() {
		SplashActivity splash = TestSupport.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		TestSupport.advance(3000);
		LoginAct login = TestSupport.next(splash);
		View ok = login.findViewById(R.id.login_button);
		// An empty form is refused by toasts, the user name checked before the password.
		ok.performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.login_user_name)).setText("limama");
		ok.performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.login_password)).setText("654321");
		// A wrong password reaches the server; its refusal shows as a toast and the screen stays
		// open.
		ok.performClick();
		TestSupport.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!login.isFinishing());

		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		ok.performClick();
		// On success the screen finishes itself; the wait covers the network round trip.
		TestSupport.waitFor(login::isFinishing);
		assertEquals(PhotoUploadBackgroundService.class.getName(),
				shadowOf(login.getApplication()).getNextStartedService().getComponent().getClassName());
		// Sign-in saves the flag, the credentials and the default class the server returned, for
		// the splash's auto-login and later requests.
		assertTrue(SharedPreferencesUtils.getBoolean(app, "HAS_LOGIN_SUCCEED"));
		assertEquals("limama", SharedPreferencesUtils.getString(app, "USER_NAME"));
		assertEquals("123456", SharedPreferencesUtils.getString(app, "PASSWORD"));
		assertEquals("c1", SharedPreferencesUtils.getString(app, "DEFAULT_CLASS_ID"));
		assertEquals("大一班", SharedPreferencesUtils.getString(app, "DEFAULT_CLASS_NAME"));
		assertEquals("t1", SharedPreferencesUtils.getString(app, "DEFAULT_HEADMASTER_ID"));
		// The signed-in user is kept in both ConstantValue.userInfo and
		// LSBApplication.user_id_info.
		assertEquals("u1", ConstantValue.userInfo.result.user_id);
		assertEquals("u1", LSBApplication.user_id_info);
		MainActivity main = TestSupport.next(login);
		assertEquals("李妈妈", text(main, R.id.home_user_name));
		// the saved token is the server's: the feed loads with it
		TestSupport.waitFor(() -> rows() == 4);
	}

	// ---- auto sign-in ----
	@Test
	public void autoSignInAndRefusedPassword() throws Exception {
		// Auto sign-in through the splash with saved credentials, as when a returning user opens
		// the app.
		MainActivity main = TestSupport.signIn("wangbaba", "123456");
		TestSupport.waitFor(() -> rows() == 4);
		assertEquals("王爸爸", text(main, R.id.home_user_name));

		// reset leaves preferences alone, so the refused credentials are written over the earlier
		// ones.
		TestSupport.reset();
		SharedPreferencesUtils.saveString(app, "USER_NAME", "limama");
		SharedPreferencesUtils.saveString(app, "PASSWORD", "000000");
		SharedPreferencesUtils.saveBoolean(app, "HAS_LOGIN_SUCCEED", true);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestSupport.advance(3000);
		// A refused auto-login falls back to LoginAct, shows the reason and clears the saved flag.
		assertTrue(TestSupport.next(splash) instanceof LoginAct);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(!SharedPreferencesUtils.getBoolean(app, "HAS_LOGIN_SUCCEED"));

		// a refusal with another error number leads to the sign-in screen too
		TestSupport.answerAll("{\"status\":\"false\",\"error_num\":\"-3\",\"error_msg\":\"系统维护中\"}");
		// The flag cleared by the refusal above is set again so the splash tries auto-login once
		// more.
		SharedPreferencesUtils.saveBoolean(app, "HAS_LOGIN_SUCCEED", true);
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestSupport.advance(3000);
		assertTrue(TestSupport.next(splash) instanceof LoginAct);
	}

	/** A user name with '+' signs in (its fields go in the POST body), and so does an account with no class. */
	@Test
	public void plusInUserNameAndAccountWithoutClass() {
		// Auto-login has to send the name with its '+' intact for the server to find the account.
		MainActivity main = TestSupport.signIn("zhao+ma@example.com", "123456");
		assertEquals("赵妈妈", text(main, R.id.home_user_name));
		// Set here so the check below sees sign-in replace it.
		SharedPreferencesUtils.saveString(app, "DEFAULT_CLASS_ID", "c1"); // left by an earlier account
		// A second sign-in of the same account, through the form this time.
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) login.findViewById(R.id.login_user_name)).setText("zhao+ma@example.com");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_button).performClick();
		TestSupport.waitFor(login::isFinishing);
		// An account with no class stores an empty class id, not the one left from before.
		assertEquals("", SharedPreferencesUtils.getString(app, "DEFAULT_CLASS_ID"));
	}

	// ---- home feed ----
	@Test
	public void feedRefreshLoadMoreAndOpenDetail() throws Exception {
		MainActivity main = TestSupport.signIn("limama", "123456");
		// rows() leaves out the list's two extra rows, so 4 means the four seeded messages.
		TestSupport.waitFor(() -> rows() == 4);
		assertEquals("宝宝今天很开心。", item(1).send_content);
		// Row 0 is the header, so position 4 is the last message; the notice shows its title and
		// no picture table.
		View notice = row(4);
		assertEquals("春游通知", text(notice, R.id.sender_title));
		assertEquals(View.GONE, notice.findViewById(R.id.table_layout).getVisibility());
		// pos finds rows by their text, so the test does not depend on where the album sits.
		View album = row(pos("春游照片"));
		assertEquals("班级相册", text(album, R.id.message_type_name));
		// An album row shows its pictures in a grid, here 2, and hides the text field.
		assertEquals(2, ((GridView) album.findViewById(R.id.gridview)).getAdapter().getCount());
		assertEquals(View.GONE, album.findViewById(R.id.send_content).getVisibility());
		assertEquals("赞(1)", text(row(1), R.id.homeList_zan));
		assertEquals("评(1)", text(row(1), R.id.homeList_ping));

		// A second account's token lets the test write diaries as another parent, straight to the
		// server.
		String u2 = token("wangbaba");
		// Eleven new diaries plus four seeded messages make fifteen, more than one page.
		for (int i = 0; i < 11; i++) {
			call(u2, "write_note?user_id=u2&class_id=c1&browse=1&task_id=t" + i + "&content=" + enc("日记" + i));
		}
		refresh();
		// After the refresh one page holds 10 rows, newest first, so the last diary written tops
		// the list.
		TestSupport.waitFor(() -> rows() == 10 && "日记10".equals(item(1).send_content));
		// The last adapter row is the footer; clicking it loads the next page, bringing the total
		// to 15.
		list().getAdapter().getView(list().getAdapter().getCount() - 1, null, list()).performClick();
		TestSupport.waitFor(() -> rows() == 15);
		assertEquals("春游通知", item(15).send_title);

		// Newest first, so row 3 holds the diary with index 8 of 0 to 10.
		list().performItemClick(row(3), 3, 3);
		// Opened for a result, so the detail can hand its changes back to the feed.
		Intent detail = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("日记8", ((Result) detail.getSerializableExtra("result")).send_content);
	}

	// ---- row actions ----
	@Test
	public void rowActions() throws Exception {
		MainActivity main = TestSupport.signIn("limama", "123456");
		TestSupport.waitFor(() -> rows() == 4);
		// A message by the second account, so it has no delete button and its likes start from
		// zero.
		int p = pos("今天小明学会了自己穿衣服。");
		String id = item(p).content_queue_id;

		// A like updates the row's label and the server's count.
		row(p).findViewById(R.id.homeList_left).performClick();
		TestSupport.waitFor(() -> "赞(1)".equals(text(row(p), R.id.homeList_zan)));
		assertEquals("1", info(id).get("zan_num").getAsString());

		row(p).findViewById(R.id.homeList_right).performClick();
		TestSupport.waitFor(() -> "转(1)".equals(text(row(p), R.id.homeList_zhuang)));
		assertEquals("1", info(id).get("share_num").getAsString());

		// The centre button opens the detail with clickCom set, ready for a comment.
		row(p).findViewById(R.id.homeList_center).performClick();
		Intent comment = shadowOf(main).getNextStartedActivityForResult().intent;
		assertTrue(comment.getBooleanExtra("clickCom", false));
		assertEquals(id, ((Result) comment.getSerializableExtra("result")).content_queue_id);
		// A detail left before its load returns must not fail when the reply arrives.
		Robolectric.buildActivity(HomeDetailActivity.class, comment).create().start().stop().destroy(); // left before it loads

		// The head photo opens the author's profile by user_id.
		row(p).findViewById(R.id.head_photo).performClick();
		assertEquals("u2", shadowOf(main).getNextStartedActivity().getStringExtra("user_id"));

		View picture = row(p).findViewById(R.id.home_single_image);
		assertEquals(View.VISIBLE, picture.getVisibility());
		// A single picture opens the viewer with the message's photo URLs.
		picture.performClick();
		Intent viewer = shadowOf(main).getNextStartedActivity();
		assertEquals(item(p).photo_url[0], viewer.getStringArrayExtra("images")[0]);

		// Only the signed-in user's own messages show a delete button.
		assertEquals(View.GONE, row(p).findViewById(R.id.home_listview_del).getVisibility());
		// Row 1 is the signed-in user's own newest message.
		String own = item(1).content_queue_id;
		row(1).findViewById(R.id.home_listview_del).performClick();
		// Deletion happens only after the confirm dialog.
		confirm();
		TestSupport.waitFor(() -> rows() == 3);
		// A direct lookup of the deleted id now gives error_num 1.
		assertEquals("1", call(token("wangbaba"), "message?message_id=" + own).get("error_num").getAsString());
	}

	// ---- message detail; back hands the counts or the deletion to the feed ----
	@Test
	public void detailCommentReplyLikeShareAndBack() throws Exception {
		// Signed in through the form with a controller, so the test can pause and resume
		// MainActivity around the detail.
		ActivityController<MainActivity> mc = mainController();
		MainActivity main = mc.get();
		TestSupport.waitFor(() -> rows() == 4);
		String id = item(1).content_queue_id;
		list().performItemClick(row(1), 1, 1);
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		// MainActivity is paused and stopped, as it would be under the detail screen.
		mc.pause().stop();
		Activity detail = TestSupport.start(open);
		// parent_lay becomes visible only once the detail has loaded.
		TestSupport.waitFor(() -> detail.findViewById(R.id.parent_lay).getVisibility() == View.VISIBLE);
		assertEquals("宝宝今天很开心。", text(detail, R.id.detail_sender_content));
		// The message is the user's own, so the detail offers delete.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.home_detail_del).getVisibility());
		ListView comments = (ListView) detail.findViewById(R.id.detail_listview);
		// The one seeded comment is listed first, as commenter and text.
		assertEquals("王爸爸：真棒！", text(comments.getAdapter().getView(0, null, comments), R.id.allconte));

		// An empty comment is refused with a toast.
		detail.findViewById(R.id.send_comment).performClick();
		assertEquals("请输入评论内容！", ShadowToast.getTextOfLatestToast());
		((EditText) detail.findViewById(R.id.edit_comment)).setText("谢谢大家");
		detail.findViewById(R.id.send_comment).performClick();
		// The adapter may still be unset before the first reload, hence the null check.
		TestSupport.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 2);
		EditText field = (EditText) detail.findViewById(R.id.edit_comment);
		// Clicking the field focuses it in touch mode, ready for typing.
		field.performClick();
		assertTrue(field.isFocusableInTouchMode() && field.isFocused());
		// Clicking a comment makes the next one a reply, with the hint naming the person answered.
		comments.performItemClick(comments.getAdapter().getView(0, null, comments), 0, 0);
		assertEquals("回复：王爸爸", ((EditText) detail.findViewById(R.id.edit_comment)).getHint().toString());
		((EditText) detail.findViewById(R.id.edit_comment)).setText("好的");
		detail.findViewById(R.id.send_comment).performClick();
		TestSupport.waitFor(() -> comments.getAdapter().getCount() == 3);
		// A reply shows the sender, the reply word and the addressee before the text.
		assertEquals("李妈妈 回复 王爸爸：好的", text(comments.getAdapter().getView(2, null, comments), R.id.allconte));

		detail.findViewById(R.id.detail_left).performClick();
		// The like takes the seeded 1 to 2.
		TestSupport.waitFor(() -> "赞(2)".equals(text(detail, R.id.detail_zan)));
		TestSupport.answerAll(""); // a share whose answer is empty counts nothing
		// Clicked while every request gets the empty reply; idle runs whatever that reply
		// triggers.
		detail.findViewById(R.id.detail_right).performClick();
		TestSupport.idle();
		// Points the app back at the test server before sharing again.
		TestSupport.server();
		detail.findViewById(R.id.detail_right).performClick();
		// Only this share counts: 1, since the one with the empty reply counted nothing.
		TestSupport.waitFor(() -> "转(1)".equals(text(detail, R.id.detail_zhuang)));
		// Two new comments on top of the one seeded make 3 on the server.
		assertEquals("3", info(id).get("comments_num").getAsString());

		// Going back finishes the detail with a result carrying the counts.
		detail.findViewById(R.id.goBackLinear).performClick();
		assertTrue(detail.isFinishing());
		// Robolectric does not pass results between separately built activities, so the result is
		// handed to MainActivity here.
		shadowOf(main).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		// The feed row takes the counts from the result without a reload.
		assertEquals("赞(2)", text(row(1), R.id.homeList_zan));
		assertEquals("评(3)", text(row(1), R.id.homeList_ping));
		assertEquals("转(1)", text(row(1), R.id.homeList_zhuang));
		// MainActivity returns to the foreground for the second visit.
		mc.restart().resume();

		list().performItemClick(row(1), 1, 1);
		Intent again = shadowOf(main).getNextStartedActivityForResult().intent;
		mc.pause().stop();
		Activity second = TestSupport.start(again);
		TestSupport.waitFor(() -> second.findViewById(R.id.parent_lay).getVisibility() == View.VISIBLE);
		// Deleting from the detail finishes it with a result that removes the row.
		second.findViewById(R.id.home_detail_del).performClick();
		confirm();
		TestSupport.waitFor(second::isFinishing);
		shadowOf(main).receiveResult(again, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
		// The deleted message's row is gone and the next message moves to the top.
		assertEquals(3, rows());
		assertEquals("今天小明学会了自己穿衣服。", item(1).send_content);
	}

	// ---- header links and the notice line ----
	@Test
	public void headerLinksAndNotices() throws Exception {
		MainActivity main = TestSupport.signIn("limama", "123456");
		TestSupport.waitFor(() -> rows() == 4);
		// Each header control opens its screen; opened takes the started intent off the queue.
		assertEquals("ChatListActivity", opened(main, R.id.home_user_msg_icon));
		assertEquals("ModuleInfoListActivity", opened(main, R.id.home_user_notify));
		assertEquals("NurseryListActivity", opened(main, R.id.re_notify));
		// Hidden, yet clicking it still opens its list.
		assertEquals(View.GONE, main.findViewById(R.id.re_notify).getVisibility());
		assertEquals("EditMyInfoActivity", opened(main, R.id.home_user_headPhoto));

		// A connectivity change reaches the screen only by broadcast, so each faked state is
		// followed by one.
		TestSupport.offline();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestSupport.idle();
		TextView notice = (TextView) main.findViewById(R.id.noticeTitle);
		assertEquals(View.VISIBLE, notice.getVisibility());
		assertEquals("当前网络不可用，请检查你的网络设置", notice.getText().toString());
		// Back on Wi-Fi, the notice is hidden again.
		TestSupport.wifi();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestSupport.idle();
		assertEquals(View.GONE, notice.getVisibility());

		// a finished background upload: the notice says so
		File picture = new File(app.getFilesDir(), "p.png");
		// An image file for the task, written from embedded bytes.
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
		}
		// An upload task with one picture, stored where the background service reads its tasks.
		PhotoUploadInfo task = new PhotoUploadInfo();
		task.setTaskId("task1");
		task.setAlbumId("a1");
		task.setAlbumName("春游");
		task.setAlbumDescription("");
		task.setDefaultImagePath(picture.getPath());
		task.setPhotoCount(1);
		task.setStatus("1");
		task.setBrowse(1);
		new PhotoUploadInfoService(app).insertData(task);
		SingleImageInfo image = new SingleImageInfo();
		image.setTaskId("task1");
		image.setImagePath(picture.getPath());
		image.setImageStatus("0");
		new SingleImageInfoService(app).insertData(image);
		// The service is run by hand; when the task finishes, the home screen's notice reports it.
		Robolectric.buildService(PhotoUploadBackgroundService.class).create().startCommand(0, 1);
		TestSupport.waitFor(() -> "发送成功".equals(notice.getText().toString()));
		assertEquals(View.VISIBLE, notice.getVisibility());
	}

	// ---- sign out, and a stale token signs out too ----
	@Test
	public void signOutAndStaleToken() throws Exception {
		MainActivity main = TestSupport.signIn("limama", "123456");
		TestSupport.waitFor(() -> rows() == 4);
		String token = SharedPreferencesUtils.getString(app, "token");
		// Sign-out goes through settings and a confirm dialog.
		main.findViewById(R.id.main_setting).performClick();
		Activity settings = TestSupport.next(main);
		settings.findViewById(R.id.exit).performClick();
		confirm();
		assertTrue(TestSupport.next(settings) instanceof LoginAct);
		assertTrue(!SharedPreferencesUtils.getBoolean(app, "HAS_LOGIN_SUCCEED"));
		// The server also refuses the old token now, with error_num -1.
		assertEquals("-1", call(token, "home?user_id=u1&class_id=c1&refresh_id=0").get("error_num").getAsString());

		TestSupport.reset();
		main = TestSupport.signIn("limama", "123456");
		TestSupport.waitFor(() -> rows() == 4);
		// token() signs in at the server, which issues a new token for the same account.
		token("limama"); // signed in elsewhere: the app's token is stale
		// The refresh uses the stale token, and the refusal ends the session.
		refresh();
		TestSupport.waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// The app finishes the home screen, opens sign-in and clears the flag.
		assertTrue(main.isFinishing());
		assertTrue(TestSupport.next(main) instanceof LoginAct);
		assertTrue(!SharedPreferencesUtils.getBoolean(app, "HAS_LOGIN_SUCCEED"));
	}

	// ---- image viewer, from a feed picture grid ----
	@Test
	public void imageViewerFromPictureGrid() {
		MainActivity main = TestSupport.signIn("limama", "123456");
		TestSupport.waitFor(() -> rows() == 4);
		GridView grid = (GridView) row(pos("春游照片")).findViewById(R.id.gridview);
		// The second of two pictures is opened, so the viewer starts at 2/2.
		grid.getAdapter().getView(1, null, grid).performClick();
		Activity viewer = TestSupport.start(shadowOf(main).getNextStartedActivity());
		assertEquals("2/2", text(viewer, R.id.title));
		// Next at the last picture stays there; previous goes back one.
		viewer.findViewById(R.id.show_next).performClick();
		assertEquals("2/2", text(viewer, R.id.title));
		viewer.findViewById(R.id.show_prev).performClick();
		assertEquals("1/2", text(viewer, R.id.title));
		viewer.findViewById(R.id.goBackLinear).performClick();
		assertTrue(viewer.isFinishing());
	}

	// ---- fault-prone rules of the feed ----

	/** A recycled row acts on the message it now shows; a share count of two digits counts on. */
	@Test
	public void recycledRowAndTwoDigitShareCount() throws Exception {
		TestSupport.signIn("limama", "123456");
		TestSupport.waitFor(() -> rows() == 4);
		String u2 = token("wangbaba");
		int p = pos("今天小明学会了自己穿衣服。");
		// Twelve shares by the second account bring the count to two digits.
		for (int i = 0; i < 12; i++) {
			call(u2, "share?info_id=" + item(p).content_queue_id + "&user_from_id=u2&user_to_id=u2&module=9");
		}
		refresh();
		// The refresh brings the new count from the server.
		TestSupport.waitFor(() -> "12".equals(item(p).share_num));
		// Row 1's view is passed as convertView, so the adapter rebinds it for position p.
		View recycled = list().getAdapter().getView(p, row(1), list());
		// The like on the reused view must go to message p; the server check below shows message 1
		// still at its seeded 1.
		recycled.findViewById(R.id.homeList_left).performClick();
		TestSupport.waitFor(() -> "1".equals(item(p).zan_num));
		assertEquals("1", info(item(p).content_queue_id).get("zan_num").getAsString());
		assertEquals("1", info(item(1).content_queue_id).get("zan_num").getAsString());

		// The label shows both digits, and one share takes 12 to 13 in the row and on the server.
		assertEquals("转(12)", text(recycled, R.id.homeList_zhuang));
		recycled.findViewById(R.id.homeList_right).performClick();
		TestSupport.waitFor(() -> "13".equals(item(p).share_num));
		assertEquals("13", info(item(p).content_queue_id).get("share_num").getAsString());
	}

	/** A lesson row with no text, picture or type name shares as the others do. */
	@Test
	public void lessonRowWithoutTextOrPictureShares() {
		MainActivity main = TestSupport.signIn("limama", "123456");
		// message 2 is a seed notice; the row carries only what the bind needs
		Result lesson = GsonUtils.parser("{content_queue_id:'2',message_type:'3',sender_id:'t1',send_time:'1700000000',"
				+ "zan_num:'0',share_num:'0',comments_num:'0'}", Result.class);
		// The hand-built row has no content, picture or type name; it is bound by HomeAdapter
		// directly, with no parent, outside the feed.
		View row = new HomeAdapter(main, new ArrayList<Result>(List.of(lesson))).getView(0, null, null);
		row.findViewById(R.id.homeList_right).performClick();
		// Sharing updates the bean itself, so the count is read from it.
		TestSupport.waitFor(() -> "1".equals(lesson.share_num));
	}

	/** Backing out of the diary screen skips the reload but leaves pull-to-refresh working. */
	@Test
	public void refreshWorksAfterBackingOutOfDiary() throws Exception {
		ActivityController<MainActivity> mc = mainController();
		TestSupport.waitFor(() -> rows() == 4);
		mc.get().findViewById(R.id.main_diary).performClick();
		Activity diary = TestSupport.next(mc.get());
		// MainActivity is stopped under the diary screen.
		mc.pause().stop();
		diary.findViewById(R.id.back).performClick();
		assertTrue(diary.isFinishing());
		// A new diary by the second account, so any reload would show it.
		call(token("wangbaba"), "write_note?user_id=u2&class_id=c1&browse=1&task_id=x&content=" + enc("新日记"));
		mc.restart().resume();
		TestSupport.idle();
		// Coming back does not reload: the count is still 4.
		assertEquals(4, rows());
		// Refreshing from the header row still works and puts the new diary on top.
		refresh();
		TestSupport.waitFor(() -> rows() == 5);
		assertEquals("新日记", item(1).send_content);
	}

	// ---- helpers ----

	/** Signs in through the sign-in screen and brings MainActivity up under a controller. */
	private ActivityController<MainActivity> mainController() {
		// Unlike TestSupport.signIn, the controller is returned so a test can pause, stop and
		// restart MainActivity.
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) login.findViewById(R.id.login_user_name)).setText("limama");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_button).performClick();
		TestSupport.waitFor(login::isFinishing);
		// MainActivity is built from the intent LoginAct started, keeping its extras.
		return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
	}

	private static String opened(Activity main, int id) {
		main.findViewById(id).performClick();
		// The short name is relative to the package, as ".ui.activity.ChatListActivity", so
		// cutting the prefix leaves the class name.
		return shadowOf(main).getNextStartedActivity().getComponent().getShortClassName().replace(".ui.activity.", "");
	}

	private static void confirm() {
		// Takes the dialog shown last, so it must be called right after the action that shows it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work that the positive button starts.
		TestSupport.idle();
	}

	private static ListView list() {
		// The feed's list is read from a static field of HomeFragment, so the helpers need no
		// fragment reference.
		return HomeFragment.listView;
	}

	private static int rows() {
		// The refresh header at 0 and the load-more footer at the end are not messages, so 2 is
		// subtracted; with no adapter yet the count is 0.
		return list().getAdapter() == null ? 0 : list().getAdapter().getCount() - 2;
	}

	private static Result item(int position) {
		return (Result) list().getItemAtPosition(position);
	}

	private static int pos(String content) {
		// Messages sit at positions 1 to rows(), after the header.
		for (int i = 1; i <= rows(); i++) {
			if (content.equals(item(i).send_content)) {
				return i;
			}
		}
		throw new AssertionError(content);
	}

	private static View row(int position) {
		// Binds a fresh view for the position on each call, with no convertView.
		return list().getAdapter().getView(position, null, list());
	}

	private static void refresh() {
		// Clicking the header row starts a refresh.
		row(0).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** Signs the user in at the server (as another phone would) and returns the new token. */
	private static String token(String user) throws Exception {
		// Sent without a token, since sign-in needs none; the password goes through
		// CommonUtils.addMD5 as the app sends it.
		return call(null, "login?username=" + user + "&password=" + CommonUtils.addMD5("123456"))
				.getAsJsonObject("result").get("token").getAsString();
	}

	private static JsonObject info(String id) throws Exception {
		// Each call signs the second account in again, so a token held from before for that
		// account goes stale.
		return call(token("wangbaba"), "message?message_id=" + id).getAsJsonObject("result").getAsJsonObject("info");
	}

	private static JsonObject call(String token, String path) throws Exception {
		// path must already hold a query, since the token is joined with "&".
		String url = ConstantValue.BaseURL + path + (token == null ? "" : "&token=" + token);
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Replies of 400 and up are read from the error stream, so a refusal still parses as JSON.
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}
}
