/*
 * Robolectric tests that drive the parent app's list screens against the test server from
 * TestSupport and check what the rows show after each tap. Most tests sign in through TestSupport
 * first, then open screens, click views and wait until adapters or text views reach an expected
 * state. The api helper talks to the same server directly, so one test can play a second user
 * before the app signs in. answerAll("") replaces the server's replies so tests can check how
 * screens and rows handle empty answers. The small helpers at the end read text and build fresh
 * row views so assertions always see current adapter data.
 */
package com.dalvetra.parent.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.TestSupport;
import com.dalvetra.parent.adapter.NurseryListAdapter;
import com.dalvetra.parent.adapter.NurseryPhotoRecentAdapter;
import com.dalvetra.parent.bean.Result;
import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.ui.activity.About;
import com.dalvetra.parent.ui.activity.City;
import com.dalvetra.parent.ui.activity.CommonCommentActivity;
import com.dalvetra.parent.ui.activity.DianPing;
import com.dalvetra.parent.ui.activity.EditMyInfoActivity;
import com.dalvetra.parent.ui.activity.HomeDetailActivity;
import com.dalvetra.parent.ui.activity.MainActivity;
import com.dalvetra.parent.ui.activity.ModuleInfoListActivity;
import com.dalvetra.parent.ui.activity.NurseryListActivity;
import com.dalvetra.parent.ui.activity.SchoolAcitivity;
import com.dalvetra.parent.ui.activity.SelectStudentActivity;
import com.dalvetra.parent.ui.activity.SendHomeWork;
import com.dalvetra.parent.ui.activity.SendKnowledge;
import com.dalvetra.parent.ui.activity.SendNotice;
import com.dalvetra.parent.ui.activity.SettingActivity;
import com.dalvetra.parent.ui.activity.SignInActivity;
import com.dalvetra.parent.ui.activity.StudentSignDetailActivity;
import com.dalvetra.parent.ui.fragment.InfoAcitivityFragment;
import com.dalvetra.parent.utils.CommonUtils;
import com.dalvetra.parent.utils.GsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huivo.libs.widget.MMListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The messages tab, module lists, common comments, school, students and the plain screens. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	/**
	 * Application context used only to build the Intents that start activities.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before every test so that each one starts from a reset TestSupport rather than from
	 * whatever an earlier test changed.
	 */
	@Before
	public void setUp() {
		TestSupport.reset();
	}

	// ---- messages tab ----
	@Test
	public void messagesTabShowsOthersCommentsAndOpensReply() throws Exception {
		// Signs in as another user through the raw API, hashing the password with
		// CommonUtils.addMD5 like the app does, to get the token the later calls need.
		String token = api("login?username=wangbaba&password=" + CommonUtils.addMD5("123456"))
				.getAsJsonObject("result").get("token").getAsString();
		// Stays null if no home message has sender u1; when several match, the loop keeps the last
		// one.
		String mine = null;
		for (JsonElement m : api("home?token=" + token + "&user_id=u2&class_id=c1&refresh_id=0").getAsJsonArray("result"))
			if ("u1".equals(m.getAsJsonObject().get("sender_id").getAsString()))
				mine = m.getAsJsonObject().get("content_queue_id").getAsString();
		// Posts a comment as u2 on that message before the app signs in, so the messages tab has a
		// comment from another user to show.
		api("comment?token=" + token + "&user_id=u2&comment_uid=u1&comment_id=0&message_id=" + mine
				+ "&content=" + URLEncoder.encode("周末一起玩", "UTF-8"));

		MainActivity main = TestSupport.signIn("limama", "123456");
		main.findViewById(R.id.main_tab_message).performClick();
		TestSupport.idle();
		MMListView list = (MMListView) main.findViewById(R.id.pj_listview);
		TestSupport.waitFor(() -> list.getCount() == 4); // header, 2 comments, footer
		// Position 0 is the header, so the first comment row sits at position 1 and the second at
		// position 2.
		View row = row(list, 1);
		assertEquals("王爸爸", text(row, R.id.msg_user_name));
		assertEquals("评论：周末一起玩", text(row, R.id.msg_comment));
		assertEquals("宝宝今天很开心。", text(row, R.id.msg_content));
		assertEquals("评论：真棒！", text(row(list, 2), R.id.msg_comment));

		// Clicking a comment row opens the detail screen set up to reply to that comment's author,
		// which the hint asserted next shows.
		list.performItemClick(row, 1, 1);
		HomeDetailActivity detail = TestSupport.next(main);
		TestSupport.waitFor(() -> "宝宝今天很开心。".equals(text(detail, R.id.detail_sender_content)));
		assertEquals("回复：王爸爸", ((EditText) detail.findViewById(R.id.edit_comment)).getHint().toString());

		// a tap on the message itself turns the answer into a comment on the message
		detail.findViewById(R.id.home_detail_topcontent).performClick();
		((EditText) detail.findViewById(R.id.edit_comment)).setText("好的");
		// The list already held the two comments shown on the tab, so the new one makes three and
		// lands at position 2.
		detail.findViewById(R.id.send_comment).performClick();
		ListView comments = (ListView) detail.findViewById(R.id.detail_listview);
		TestSupport.waitFor(() -> comments.getAdapter().getCount() == 3);
		assertEquals("李妈妈：好的", text(row(comments, 2), R.id.allconte));
		// a tab opened without sign-in info still refreshes
		MainActivity again = TestSupport.signIn("limama", "123456");
		// Login info is cleared after sign-in, so the tab has to load without it.
		LSBApplication.getInstance().setLoginInfo(null);
		again.findViewById(R.id.main_tab_message).performClick();
		TestSupport.idle();
		MMListView bare = (MMListView) again.findViewById(R.id.pj_listview);
		// Clicks the position 0 view, which the count comment above marks as the header, and then
		// waits for the same four entries to load again.
		row(bare, 0).performClick();
		TestSupport.waitFor(() -> bare.getCount() == 4);
	}

	// ---- modules and their lists ----
	@Test
	public void modulesListNoticesAndAlbumWithLikeAndComment() throws Exception {
		TestSupport.signIn("limama", "123456");
		// Opened by Intent rather than through the main screen; the module names load
		// asynchronously, so the adapter is awaited before it is read.
		ModuleInfoListActivity modules = TestSupport.start(new Intent(app, ModuleInfoListActivity.class));
		ListView names = (ListView) modules.findViewById(R.id.module_list);
		TestSupport.waitFor(() -> names.getAdapter() != null);
		assertEquals("通知", names.getAdapter().getItem(0).toString());

		names.performItemClick(null, 0, 0);
		NurseryListActivity notices = TestSupport.next(modules);
		assertEquals("通知", text(notices, R.id.title));
		MMListView list = (MMListView) notices.findViewById(R.id.nursery_list);
		// Three entries are the header, one notice and the footer, so the notice is at position 1.
		TestSupport.waitFor(() -> list.getCount() == 3);
		assertEquals("春游通知", text(row(list, 1), R.id.n_n_megtitle));
		row(list, 1).findViewById(R.id.nn_left).performClick();
		TestSupport.waitFor(() -> "赞(1)".equals(text(row(list, 1), R.id.nn_zan)));

		row(list, 1).findViewById(R.id.nn_center).performClick();
		// The comment button starts the detail screen for a result; the test starts that same
		// Intent itself so it can later return the result by hand.
		Intent request = shadowOf(notices).getNextStartedActivityForResult().intent;
		HomeDetailActivity detail = TestSupport.start(request);
		TestSupport.waitFor(() -> "评(0)".equals(text(detail, R.id.detail_ping)));
		((EditText) detail.findViewById(R.id.edit_comment)).setText("收到，谢谢老师");
		detail.findViewById(R.id.send_comment).performClick();
		TestSupport.waitFor(() -> "评(1)".equals(text(detail, R.id.detail_ping)));
		detail.onBackPressed();
		ShadowActivity back = shadowOf(detail);
		// Hands the detail screen's result back to the list screen; the next two asserts check
		// that the row shows the new comment count and still shows the like from before.
		shadowOf(notices).receiveResult(request, back.getResultCode(), back.getResultIntent());
		assertEquals("评(1)", text(row(list, 1), R.id.nn_ping));
		assertEquals("赞(1)", text(row(list, 1), R.id.nn_zan));

		// The second module is the album, opened from the same module list.
		names.performItemClick(null, 1, 1);
		NurseryListActivity album = TestSupport.next(modules);
		MMListView photos = (MMListView) album.findViewById(R.id.nursery_list);
		TestSupport.waitFor(() -> photos.getCount() == 3);
		// Photo rows show the image grid, which the notice row does not use.
		assertEquals(View.VISIBLE, row(photos, 1).findViewById(R.id.gridview).getVisibility());
		row(photos, 1).findViewById(R.id.nn_left).performClick();
		TestSupport.waitFor(() -> "赞(1)".equals(text(row(photos, 1), R.id.nn_zan)));
		// two shares count two, not one for each earlier tap as well
		row(photos, 1).findViewById(R.id.nn_right).performClick();
		TestSupport.waitFor(() -> "转(1)".equals(text(row(photos, 1), R.id.nn_zhuan)));
		row(photos, 1).findViewById(R.id.nn_right).performClick();
		TestSupport.waitFor(() -> "转(2)".equals(text(row(photos, 1), R.id.nn_zhuan)));
		// After settling, the count is checked again so that a late extra increment from the first
		// share would make the test fail.
		TestSupport.settle();
		assertEquals("转(2)", text(row(photos, 1), R.id.nn_zhuan));
	}

	/** Module rows sent without counts, title, text or picture like and share; unreadable share replies change nothing. */
	@Test
	public void moduleRowsWithoutCountsAndUnreadableShareReplies() throws Exception {
		MainActivity main = TestSupport.signIn("limama", "123456");
		// message 2 is a seed notice; these rows carry only what the bind needs
		Result lesson = GsonUtils.parser("{content_queue_id:'2',message_type:'3',sender_id:'t1',send_time:'1700000000'}", Result.class);
		// The row is built straight from the adapter with no parent list, so the test watches the
		// Result bean's fields rather than the list.
		View row = new NurseryListAdapter(main, new ArrayList<Result>(List.of(lesson)), "3", false).getView(0, null, null);
		assertEquals("赞(0)", text(row, R.id.nn_zan));
		row.findViewById(R.id.nn_left).performClick();
		TestSupport.waitFor(() -> "1".equals(lesson.getZan_num()));
		row.findViewById(R.id.nn_right).performClick();
		TestSupport.waitFor(() -> "1".equals(lesson.getShare_num()));

		// Here share_num is present as '0', so an unchanged value after an empty reply is easy to
		// check.
		Result album = GsonUtils.parser("{content_queue_id:'2',message_type:'10',sender_id:'t1',share_num:'0',send_time:'1700000000'}", Result.class);
		View albumRow = new NurseryPhotoRecentAdapter(main, new ArrayList<Result>(List.of(album))).getView(0, null, null);
		// Album rows hide the like button.
		assertEquals(View.GONE, albumRow.findViewById(R.id.nn_left).getVisibility());

		// From here every request gets an empty body; the returned counter is awaited after each
		// click so the test knows the reply arrived before it checks.
		AtomicInteger hits = TestSupport.answerAll("");
		row.findViewById(R.id.nn_right).performClick();
		TestSupport.waitFor(() -> hits.get() == 1);
		TestSupport.settle();
		albumRow.findViewById(R.id.nn_right).performClick();
		TestSupport.waitFor(() -> hits.get() == 2);
		TestSupport.settle();
		// Neither empty reply changed a count: the lesson keeps the 1 from its real share and the
		// album stays at 0.
		assertEquals("1", lesson.getShare_num());
		assertEquals("0", album.getShare_num());
	}

	// ---- common comments ----
	@Test
	public void commonCommentTabsListTheirPhrases() {
		TestSupport.signIn("limama", "123456");
		CommonCommentActivity comments = TestSupport.start(new Intent(app, CommonCommentActivity.class));
		// The tab labels come in asynchronously; the health tab label showing means the data is
		// ready.
		TestSupport.waitFor(() -> "健康".equals(text(comments, R.id.com_rb_jk)));
		assertEquals("今天吃饭很香", firstPhrase(comments));
		// Parallel arrays: each tab with its label and its first phrase; the loop ends back on the
		// health tab, whose phrase was the starting one.
		int[] tabs = { R.id.com_rb_jy, R.id.com_rb_aq, R.id.com_rb_rx, R.id.com_rb_jk };
		String[] names = { "教育", "安全", "入园", "健康" };
		String[] phrases = { "上课认真听讲", "懂得排队不推挤", "高高兴兴来园", "今天吃饭很香" };
		for (int i = 0; i < tabs.length; i++) {
			assertEquals(names[i], text(comments, tabs[i]));
			comments.findViewById(tabs[i]).performClick();
			TestSupport.idle();
			assertEquals(phrases[i], firstPhrase(comments));
		}
	}

	// ---- school, select student ----
	@Test
	public void schoolAndSelectStudent() throws Exception {
		TestSupport.signIn("limama", "123456");
		SchoolAcitivity school = TestSupport.start(new Intent(app, SchoolAcitivity.class));
		TestSupport.idle();
		assertEquals("阳光幼儿园", text(school, R.id.school_name));
		ListView classes = (ListView) school.findViewById(R.id.school_classes);
		// Each class entry combines the class name, head teacher and phone on two lines.
		assertEquals("大一班\n班主任：张老师  13900000001", classes.getAdapter().getItem(0));
		assertEquals(2, classes.getAdapter().getCount());

		SelectStudentActivity select = TestSupport.start(new Intent(app, SelectStudentActivity.class));
		TestSupport.idle();
		ListView students = (ListView) select.findViewById(R.id.lists_list);
		TestSupport.waitFor(() -> students.getAdapter() != null);
		assertEquals(2, students.getCount());
		assertEquals("李小宝", students.getAdapter().getItem(0).toString());
		students.performItemClick(null, 0, 0);
		TestSupport.waitFor(() -> "李小宝".equals(text(select, R.id.user_name)));
		assertEquals("2019-06-01", text(select, R.id.user_birthday));
		assertEquals("13800000001", text(select, R.id.user_phone));

		// an empty answer for the student shows the error; one that comes after the screen has gone is dropped
		ActivityController<SelectStudentActivity> again = Robolectric.buildActivity(SelectStudentActivity.class).setup();
		ListView others = (ListView) again.get().findViewById(R.id.lists_list);
		TestSupport.waitFor(() -> others.getAdapter() != null);
		TestSupport.answerAll("");
		// With empty answers in place, picking the second student must show the network error
		// toast.
		others.performItemClick(null, 1, 1);
		TestSupport.waitFor(() -> "网络错误，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		again.get().getSupportFragmentManager().beginTransaction()
				.replace(R.id.select_containt, new InfoAcitivityFragment()).commit();
		again.get().getSupportFragmentManager().executePendingTransactions();
		// Replacing the fragment and then destroying the screen checks that an answer arriving
		// after the screen has gone produces no toast, once the dialog is no longer showing.
		again.pause().stop().destroy();
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	// ---- screens with title and back only, and every back bar that only closes its screen ----
	@Test
	public void backBarsCloseTheirScreens() {
		TestSupport.signIn("limama", "123456");
		Class<?>[] barred = { About.class, SignInActivity.class, StudentSignDetailActivity.class, City.class,
				SchoolAcitivity.class, SelectStudentActivity.class, CommonCommentActivity.class, SettingActivity.class,
				EditMyInfoActivity.class };
		// Only the first four screens get a title check; the rest are only checked for closing.
		String[] titles = { "博苑家介绍", "考勤记录", "考勤明细", "地区" };
		for (int i = 0; i < barred.length; i++) {
			Activity screen = open(barred[i]);
			TestSupport.idle();
			if (i < titles.length) {
				assertEquals(titles[i], text(screen, R.id.title));
			}
			screen.findViewById(R.id.goBackLinear).performClick();
			assertTrue(barred[i].getSimpleName(), screen.isFinishing());
		}
		// These screens are closed with the system back action instead of a back bar.
		for (Class<?> type : new Class<?>[] { SendNotice.class, DianPing.class, SendHomeWork.class, SendKnowledge.class }) {
			Activity screen = open(type);
			screen.onBackPressed();
			assertTrue(type.getSimpleName(), screen.isFinishing());
		}
	}

	/**
	 * The cast is needed because buildActivity takes a Class of an Activity subtype; every caller
	 * passes an Activity class.
	 */
	@SuppressWarnings("unchecked")
	private static Activity open(Class<?> type) {
		return Robolectric.buildActivity((Class<Activity>) type).setup().get();
	}

	/**
	 * Builds a fresh view each call with no view to reuse, so it always shows the adapter's
	 * current data; clicks on it act on that data even though the view is not on screen.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
	 * screen has no such view.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the first item of the screen's list adapter, which must hold Strings.
	 */
	private static String firstPhrase(Activity a) {
		return (String) ((ListView) a.findViewById(R.id.lists_list)).getAdapter().getItem(0);
	}

	/** Calls the server as another client would. */
	private static JsonObject api(String pathAndQuery) throws Exception {
		// Reads the whole body as UTF-8 and parses it as a JSON object; a body that is not a JSON
		// object throws, and the stream is closed either way.
		try (InputStream in = new URL(TestSupport.server().baseUrl() + "api/" + pathAndQuery).openStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}
}
