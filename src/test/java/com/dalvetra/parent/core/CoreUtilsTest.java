/*
 * Robolectric checks of the utilities under every request and feed row: how CommonUtils builds a
 * request URL with the saved token last, that GsonUtils returns null for text that is not the
 * expected bean, the relative send-time labels, and loading server images at a size through
 * ThumborUtil's rewrite.
 */
package com.dalvetra.parent.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dalvetra.parent.TestSupport;
import com.dalvetra.parent.bean.BaseInfo;
import com.dalvetra.parent.bean.DetailInfo;
import com.dalvetra.parent.utils.BitmapCommonUtil;
import com.dalvetra.parent.utils.CommonUtils;
import com.dalvetra.parent.utils.ConstantValue;
import com.dalvetra.parent.utils.GsonUtils;
import com.dalvetra.parent.utils.MyHeader;
import com.dalvetra.parent.utils.SharedPreferencesUtils;
import com.dalvetra.parent.utils.ThumborUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/** The rules of the shared utilities that every request and feed row rests on. */
@RunWith(RobolectricTestRunner.class)
public class CoreUtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void requestUrlEncodesValuesAndEndsWithTheToken() {
		// A space in the token shows the token is form-encoded too, as "+".
		SharedPreferencesUtils.saveString(context, "token", "t 1");
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("album_name", "春游 & 秋游");
		params.put("refresh_id", "0");
		// Parameters keep the LinkedHashMap's order, values are URL-encoded with a space as "+"
		// and "&" as "%26", and the token from MyHeader comes last.
		assertEquals(ConstantValue.BaseURL + "createAlbum?album_name=%E6%98%A5%E6%B8%B8+%26+%E7%A7%8B%E6%B8%B8"
				+ "&refresh_id=0&token=t+1", CommonUtils.getUrl("createAlbum?", params, MyHeader.getHeader(context)));
		// A null parameter map leaves only the token after the path.
		assertEquals(ConstantValue.BaseURL + "vluation?token=t+1",
				CommonUtils.getUrl("vluation?", null, MyHeader.getHeader(context)));
	}

	@Test
	public void bodiesThatAreNotTheBeanParseToNull() {
		assertNull(GsonUtils.parser("<html>502 Bad Gateway</html>", BaseInfo.class));
		assertNull(GsonUtils.parser("[1,2]", BaseInfo.class));
		// Even a well-formed object yields null when its result field does not fit DetailInfo.
		assertNull(GsonUtils.parser("{\"status\":\"true\",\"result\":\"x\"}", DetailInfo.class));
	}

	@Test
	public void sendTimeShowsAsAShortRelativeDate() {
		long now = System.currentTimeMillis();
		assertEquals("刚刚", CommonUtils.getSpecialDate(now - 20 * 1000L));
		// One second past five minutes still gives five, as the minutes are rounded down.
		assertEquals("5分钟前", CommonUtils.getSpecialDate(now - 5 * 60 * 1000L - 1000L));
		assertEquals("3小时前", CommonUtils.getSpecialDate(now - 3 * 3600 * 1000L - 1000L));
		// Three days back is past the relative labels, so month and day are shown.
		long old = now - 3 * 24 * 3600 * 1000L;
		assertEquals(new SimpleDateFormat("MM-dd").format(new Date(old)), CommonUtils.getSpecialDate(old));
	}

	@Test
	public void serverPicturesLoadAtTheAskedSize() {
		TestSupport.reset();
		final ImageView view = new ImageView(context);
		// seeded pictures are 120x90; the row asks for 40x40
		BitmapCommonUtil.DisplayhandleSmartServerImage(context, view, ConstantValue.ImageURL + "u1.png", 40, 40);
		// Loading runs in the background; a width of 40 shows the resized picture came back rather
		// than the seeded one.
		TestSupport.waitFor(() -> view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 40);
		// An address outside ImageURL is returned unchanged.
		assertEquals("http://example.com/a.png", ThumborUtil.handleSmartImage("http://example.com/a.png", 40, 40));
	}
}
