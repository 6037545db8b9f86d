/*
 * Robolectric tests of chat and in-app notification. Two accounts exchange a message through the
 * test server; the receiver sees the unread badge, the contact list and the conversation, and
 * later messages arrive by polling. Two more tests check that NotifyInternal callbacks run on the
 * main thread, stop after unregist, hold no unregistered activity, and that a fresh facade is
 * built once the application terminates.
 */
package com.dalvetra.parent.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvetra.parent.R;
import com.dalvetra.parent.TestSupport;
import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.notification.internal.E_NotifyCategoryDefine;
import com.dalvetra.parent.notification.internal.NotiInteRunnable;
import com.dalvetra.parent.notification.internal.NotifyInternal;
import com.dalvetra.parent.ui.activity.ChatItemActivity;
import com.dalvetra.parent.ui.activity.ChatListActivity;
import com.dalvetra.parent.ui.activity.MainActivity;
import com.dalvetra.parent.ui.activity.MessageService;
import com.dalvetra.parent.ui.activity.ShowUserInfoActivity;
import com.dalvetra.parent.utils.ConstantValue;
import com.dalvetra.parent.utils.SharedPreferencesUtils;
import com.readystatesoftware.viewbadger.BadgeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** MessageService, chat list, chat, and NotifyInternal. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * The one category all NotifyInternal tests register and send on.
	 */
	private static final E_NotifyCategoryDefine CHAT = E_NotifyCategoryDefine.NOTIFY_CHAT_MESSAGE_RECEIVE_SUCCESS;
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	/**
	 * Depth-first search for the first BadgeView in the tree, so the unread badge is found without
	 * knowing its id.
	 */
	private static BadgeView badge(View v) {
		if (v instanceof BadgeView) {
			return (BadgeView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			BadgeView b = badge(((ViewGroup) v).getChildAt(i));
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The app's MessageService as MainActivity asked for it. */
	private void runMessageService() {
		// Services started before it, such as PhotoUploadBackgroundService on sign-in, are taken
		// off the queue and skipped.
		Intent intent;
		while (!(intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getComponent()
				.getClassName().equals(MessageService.class.getName())) {
		}
		// Robolectric does not run started services by itself, so the service is built and its
		// start command is run here.
		Robolectric.buildService(MessageService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void twoUsersChat() throws Exception {
		TestSupport.signIn("limama", "123456");
		// The first account's token is kept so the test can post as that account after the second
		// one has signed in.
		String tokenA = SharedPreferencesUtils.getString(ctx, "token");
		ShowUserInfoActivity profile = TestSupport.start(new Intent(ctx, ShowUserInfoActivity.class).putExtra("user_id", "u2"));
		// The chat button shows only once the profile has loaded.
		TestSupport.waitFor(() -> profile.findViewById(R.id.send_chat).getVisibility() == View.VISIBLE);
		profile.findViewById(R.id.send_chat).performClick();
		ChatItemActivity a = TestSupport.next(profile);
		ListView aList = a.findViewById(R.id.chat_message_list);
		((EditText) a.findViewById(R.id.chat_input)).setText("  ");
		// Whitespace-only text is refused with a toast and nothing is sent.
		a.findViewById(R.id.chat_send).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.chat_input)).setText("你好");
		a.findViewById(R.id.chat_send).performClick();
		// The sent message appears in the sender's own list once the request returns.
		TestSupport.waitFor(() -> aList.getAdapter().getCount() == 1);

		// Signing in as the second account replaces the saved token, so the app now acts for that
		// user.
		Activity main = TestSupport.signIn("wangbaba", "123456");
		runMessageService();
		View decor = main.getWindow().getDecorView();
		// The home screen's badge shows the unread count that MessageService fetched.
		TestSupport.waitFor(() -> badge(decor) != null && badge(decor).getVisibility() == View.VISIBLE);
		assertEquals("1", badge(decor).getText().toString());

		main.findViewById(R.id.home_user_msg_icon).performClick();
		ChatListActivity list = TestSupport.next(main);
		ListView contacts = list.findViewById(R.id.chat_contact_list);
		int row = 0;
		// Rows are found by contact name, since the test does not fix the list's order.
		while (!"李妈妈".equals(text(contacts.getAdapter().getView(row, null, contacts), R.id.chat_contact_name))) {
			row++;
		}
		assertEquals("1", text(contacts.getAdapter().getView(row, null, contacts), R.id.chat_contact_unread));
		// Opening the conversation marks it read, which hides the home badge.
		contacts.performItemClick(null, row, row);
		ChatItemActivity b = TestSupport.next(list);
		ListView bList = b.findViewById(R.id.chat_message_list);
		assertEquals(1, bList.getAdapter().getCount());
		assertEquals("你好", text(bList.getAdapter().getView(0, null, bList), R.id.chat_message_content));
		assertEquals(View.GONE, badge(decor).getVisibility());

		// A writes again while B's chat is open: the next poll brings it there, read at once
		write(tokenA, "%E5%86%8D%E8%A7%81");
		// The message went straight to the server, so only a poll brings it in; ten seconds of
		// Looper time run the next scheduled one.
		TestSupport.advance(10000);
		TestSupport.waitFor(() -> bList.getAdapter().getCount() == 2);
		assertEquals("再见", text(bList.getAdapter().getView(1, null, bList), R.id.chat_message_content));
		assertEquals(View.GONE, badge(decor).getVisibility());

		// a home screen that has gone before its feed came no longer hears the feed nor the service's count
		Robolectric.buildActivity(MainActivity.class).create().start().stop().destroy();
		// Sent after that home screen is gone; the open chat still has to receive it.
		write(tokenA, "%E5%A5%BD");
		TestSupport.advance(10000);
		// A third message in the open chat shows polling went on after that screen was destroyed.
		TestSupport.waitFor(() -> bList.getAdapter().getCount() == 3);
	}

	private static void write(String token, String content) throws Exception {
		// The sender's token and ids go in the query string, and the URL-encoded content goes in
		// the POST body as a form field.
		HttpURLConnection c = (HttpURLConnection) new URL(ConstantValue.BaseURL + "sendChat?token=" + token
				+ "&user_id=u1&to_user_id=u2").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("content=" + content).getBytes(StandardCharsets.UTF_8));
		}
		// The server must accept the message before the test waits for it in the app.
		assertEquals(200, c.getResponseCode());
	}

	@Test
	public void notifyInternalRunsCallbacksOnMainThreadUntilUnregistered() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		List<Object> bodies = new ArrayList<Object>();
		List<Thread> threads = new ArrayList<Thread>();
		NotifyInternal notify = NotifyInternal.getAppFacade();
		notify.regist(act, CHAT, new NotiInteRunnable() {
			@Override
			public void run() {
				bodies.add(getNotiBody());
				threads.add(Thread.currentThread());
			}
		});
		// Sent from another thread, so the test can check that the callback is moved to the main
		// thread.
		Thread sender = new Thread(() -> notify.sendNotification(CHAT, "m1"));
		sender.start();
		sender.join();
		// The callback runs only when the main Looper idles, on the Looper's thread.
		TestSupport.idle();
		assertEquals(List.of("m1"), bodies);
		assertSame(Looper.getMainLooper().getThread(), threads.get(0));

		notify.unregist(act, CHAT);
		// After unregist, a send on the same category reaches no callback.
		notify.sendNotification(CHAT, "m2");
		TestSupport.idle();
		assertEquals(1, bodies.size());
	}

	/** An unregistered activity is let go; the release notification makes a fresh facade that works. */
	@Test
	public void notifyInternalLetsGoAndReleases() {
		ActivityController<Activity> gone = Robolectric.buildActivity(Activity.class).setup();
		NotifyInternal notify = NotifyInternal.getAppFacade();
		notify.regist(gone.get(), CHAT, new NotiInteRunnable() {
			@Override
			public void run() {
			}
		});
		notify.unregist(gone.get(), CHAT);
		// The activity is destroyed, and the controller, the last strong reference, is dropped
		// next, leaving only the weak reference.
		WeakReference<Activity> ref = new WeakReference<Activity>(gone.pause().stop().destroy().get());
		gone = null;
		// System.gc is only a request, so it is repeated up to 20 times before the check.
		for (int i = 0; i < 20 && ref.get() != null; i++) {
			System.gc();
		}
		// A cleared reference shows the facade keeps no strong hold on an unregistered activity.
		assertNull(ref.get());

		List<Object> bodies = new ArrayList<Object>();
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		notify.regist(act, CHAT, new NotiInteRunnable() {
			@Override
			public void run() {
				bodies.add(getNotiBody());
			}
		});
		((LSBApplication) ctx).onTerminate();
		// Idling lets the release that onTerminate sends run, dropping the old facade.
		TestSupport.idle();
		NotifyInternal fresh = NotifyInternal.getAppFacade();
		// getAppFacade now builds a new instance instead of returning the released one.
		assertNotSame(notify, fresh);
		fresh.regist(act, CHAT, new NotiInteRunnable() {
			@Override
			public void run() {
				bodies.add(getNotiBody());
			}
		});
		fresh.sendNotification(CHAT, "m3");
		TestSupport.idle();
		// The one body shows that only the fresh facade's callback ran; the one registered on the
		// released facade got nothing.
		assertEquals(List.of("m3"), bodies);
		// Unregistering leaves the shared facade empty for later tests.
		fresh.unregist(act, CHAT);
	}
}
