/*
 * Drives the profile screens under Robolectric against the test server. It covers viewing another
 * user's profile and one's own, and editing the birthday, head photo and password. It also covers
 * the settings screen's cache cleaning, picture toggle, update check and class change, an account
 * without class or birthday, and the text DataCleanManager gives for cache sizes. Each test starts
 * from a reset session signed in with the same account. Changes are checked by reopening screens,
 * signing in again or reading shared preferences.
 */
package com.dalvetra.parent.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalvetra.parent.R;
import com.dalvetra.parent.TestSupport;
import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.photo.PhotoSupport;
import com.dalvetra.parent.ui.activity.About;
import com.dalvetra.parent.ui.activity.ChatItemActivity;
import com.dalvetra.parent.ui.activity.ChooseClass;
import com.dalvetra.parent.ui.activity.EditMyInfoActivity;
import com.dalvetra.parent.ui.activity.Edit_AlbumListActivity;
import com.dalvetra.parent.ui.activity.MainActivity;
import com.dalvetra.parent.ui.activity.ModifyPassword;
import com.dalvetra.parent.ui.activity.SettingActivity;
import com.dalvetra.parent.ui.activity.ShowUserInfoActivity;
import com.dalvetra.parent.utils.DataCleanManager;
import com.dalvetra.parent.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Profile, edit my info, settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * The application context builds the intents and reaches the cache and files directories.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.reset();
		TestSupport.signIn("limama", "123456");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Intent to(Class<?> c) {
		return new Intent(ctx, c);
	}

	@Test
	public void profileOfAnotherAndOfMyself() {
		// The user_id extra chooses whose profile is shown; the name appears once the server
		// answers.
		ShowUserInfoActivity other = TestSupport.start(to(ShowUserInfoActivity.class).putExtra("user_id", "u2"));
		TestSupport.waitFor(() -> "王爸爸".equals(text(other, R.id.title)));
		assertEquals("13800000002", text(other, R.id.phoneNum));
		other.findViewById(R.id.call_userinfo).performClick();
		// Calling asks first; confirming and idling the looper makes the screen start the dial
		// intent.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		// The call is an ACTION_CALL intent with a tel URI of the shown number.
		Intent call = shadowOf(other).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());
		other.findViewById(R.id.send_chat).performClick();
		Intent chat = shadowOf(other).getNextStartedActivity();
		assertEquals(ChatItemActivity.class.getName(), chat.getComponent().getClassName());
		// The chat screen gets the user through the same user_id extra.
		assertEquals("u2", chat.getStringExtra("user_id"));

		ShowUserInfoActivity own = TestSupport.start(to(ShowUserInfoActivity.class));
		TestSupport.waitFor(() -> "李妈妈".equals(text(own, R.id.title)));
		// Without a user_id the screen shows the signed-in user and hides the chat button.
		assertEquals(View.GONE, own.findViewById(R.id.send_chat).getVisibility());
	}

	private void pickDate(EditMyInfoActivity edit, int year, int month, int day) {
		edit.findViewById(R.id.editbirthday).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The dialog takes a zero-based month, so 2001, 1, 3 appears below as 2001-02-03.
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the date handler, so its toast or request has been issued before the caller
		// checks.
		TestSupport.idle();
	}

	private void password(ModifyPassword mp, String old, String nw, String repeat) {
		((EditText) mp.findViewById(R.id.modify_old_password)).setText(old);
		((EditText) mp.findViewById(R.id.modify_new_password)).setText(nw);
		((EditText) mp.findViewById(R.id.modify_repeat_password)).setText(repeat);
		// All three fields are filled before submit, which reads them together.
		mp.findViewById(R.id.modify_submit).performClick();
	}

	@Test
	public void editBirthdayPhotoAndPassword() throws Exception {
		EditMyInfoActivity edit = TestSupport.start(to(EditMyInfoActivity.class));
		TestSupport.waitFor(() -> "1988-03-12".equals(text(edit, R.id.birthday)));
		pickDate(edit, 2100, 0, 1);
		// A future date is refused locally, and the shown birthday keeps its old value.
		assertEquals("不能选择将来的时间！", ShadowToast.getTextOfLatestToast());
		assertEquals("1988-03-12", text(edit, R.id.birthday));
		pickDate(edit, 2001, 1, 3);
		// An accepted date is saved on the server; a newly opened profile reads it back.
		TestSupport.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		ShowUserInfoActivity own = TestSupport.start(to(ShowUserInfoActivity.class));
		TestSupport.waitFor(() -> "2001-02-03".equals(text(own, R.id.birthday)));

		// a picture of the phone's album becomes the photo
		PhotoSupport.setUp();
		// The photo fixtures are installed only here, so the album grid holds exactly this one
		// picture.
		PhotoSupport.picture("DCIM/Camera", "me.png", 1);
		edit.findViewById(R.id.head_icon).performClick();
		// The head icon opens a popup window, whose album option is clicked.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.select_photo_album).performClick();
		Edit_AlbumListActivity album = TestSupport.next(edit);
		// Read before picking, so the wait below can tell when the upload has changed the login
		// info's photo URL.
		String oldPhoto = LSBApplication.getInstance().getLoginInfo().result.photo_url;
		GridView grid = album.findViewById(R.id.edit_album_grid);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		// Picking a picture returns to a new edit screen.
		EditMyInfoActivity edited = TestSupport.next(album);
		TestSupport.waitFor(() -> !oldPhoto.equals(LSBApplication.getInstance().getLoginInfo().result.photo_url));

		edited.findViewById(R.id.modify_password_layout).performClick();
		ModifyPassword mp = TestSupport.next(edited);
		password(mp, "123456", "654321", "654322");
		// Repeats that don't match are refused at once, without asking the server.
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		password(mp, "111111", "654321", "654321");
		// A wrong old password is refused by the server, so the toast comes later.
		TestSupport.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		password(mp, "123456", "654321", "654321");
		TestSupport.waitFor(mp::isFinishing);
		// Signing in with the new password succeeds, so the change reached the server.
		assertTrue(TestSupport.signIn("limama", "654321") instanceof MainActivity);
	}

	@Test
	public void settings() throws Exception {
		// A 2048-byte cache file makes the size text non-zero before cleaning.
		write(new File(ctx.getCacheDir(), "c.bin"), 2048);
		SettingActivity set = TestSupport.start(to(SettingActivity.class));
		assertEquals("李妈妈", text(set, R.id.myinfo_name));
		assertNotEquals("0k", text(set, R.id.cacheNum));
		// Cleaning empties the cache directory, and the size text drops to 0k.
		set.findViewById(R.id.clean).performClick();
		assertEquals("0k", text(set, R.id.cacheNum));
		assertEquals(0, ctx.getCacheDir().list().length);
		// The toggle's state is read back from a second settings screen below.
		set.findViewById(R.id.toggle_pic).performClick();
		set.findViewById(R.id.checkupdata).performClick();
		TestSupport.idle();
		// Idling lets the update check answer; the toast says the version is already current.
		assertEquals("当已经是最新版本！", ShadowToast.getTextOfLatestToast());
		set.findViewById(R.id.about_hv).performClick();
		assertEquals(About.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());

		assertEquals("大一班", text(set, R.id.class_name));
		set.findViewById(R.id.class_layout).performClick();
		// The class chooser is started for a result, which the test passes back itself.
		Intent request = shadowOf(set).getNextStartedActivityForResult().intent;
		ChooseClass choose = TestSupport.start(request);
		((ListView) choose.findViewById(R.id.choose_list)).performItemClick(null, 1, 1);
		TestSupport.waitFor(choose::isFinishing);
		shadowOf(set).receiveResult(request, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("大二班", text(set, R.id.class_name));

		SettingActivity again = TestSupport.start(to(SettingActivity.class));
		// Both the toggle and the class carry over to a newly opened settings screen.
		assertTrue(((ToggleButton) again.findViewById(R.id.toggle_pic)).isChecked());
		assertEquals("大二班", text(again, R.id.class_name));
		TestSupport.signIn("limama", "123456");
		// Signing in again keeps c2 as the default class.
		assertEquals("c2", SharedPreferencesUtils.getString(ctx, "DEFAULT_CLASS_ID"));
	}

	/** An account with no class and no birthday opens settings and my info; without sign-in info the class row does nothing. */
	@Test
	public void accountWithoutClassOrBirthday() {
		// This account has no class and no birthday, yet both screens must open and show the name.
		TestSupport.signIn("zhao+ma@example.com", "123456");
		assertEquals("赵妈妈", text(TestSupport.start(to(SettingActivity.class)), R.id.myinfo_name));
		EditMyInfoActivity edit = TestSupport.start(to(EditMyInfoActivity.class));
		TestSupport.waitFor(() -> "赵妈妈".equals(text(edit, R.id.userName)));
		// With no login info, clicking the class row leaves its arrow hidden.
		LSBApplication.getInstance().setLoginInfo(null);
		SettingActivity bare = TestSupport.start(to(SettingActivity.class));
		bare.findViewById(R.id.class_layout).performClick();
		assertEquals(View.GONE, bare.findViewById(R.id.setting_class_goright).getVisibility());
	}

	private void write(File file, int size) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[size]);
		}
	}

	@Test
	public void cacheSizeText() throws Exception {
		// The three clean calls make the size start at 0k, whatever earlier tests wrote.
		DataCleanManager.cleanInternalCache(ctx);
		DataCleanManager.cleanExternalCache(ctx);
		DataCleanManager.cleanFiles(ctx);
		assertEquals("0k", DataCleanManager.getFileSize(ctx));
		write(new File(ctx.getCacheDir(), "a"), 1024);
		// 1024 bytes is exactly 1 KB, shown without decimals as 1k.
		assertEquals("1k", DataCleanManager.getFileSize(ctx));
		// Rewriting the same file replaces its 1024 bytes: 12595 / 1024 is about 12.30, shown as
		// 12.3k.
		write(new File(ctx.getCacheDir(), "a"), 12595);
		assertEquals("12.3k", DataCleanManager.getFileSize(ctx));
		// Files-directory data counts too. 1245696 bytes alone is about 1.19 MB, and about 1.20 MB
		// with the cache file; either way the text is 1.2M.
		write(new File(ctx.getFilesDir(), "b"), 1245696);
		assertEquals("1.2M", DataCleanManager.getFileSize(ctx));
	}
}
