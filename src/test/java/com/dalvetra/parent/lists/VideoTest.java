/*
 * Checks two things. Opening camera channels through JVCSocketUDP must register the JVSUDT
 * callbacks only once and record each connect's arguments. LSBApplication's frame helpers must
 * decode RGB_565 frames into bitmaps cached per pane, and rescale them into a second cache kept
 * per pane.
 */
package com.dalvetra.parent.lists;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.test.JVSUDT;

import com.dalvetra.parent.application.LSBApplication;
import com.draneto.util.JVCSocketUDP;
import com.draneto.util.JVConnectInfo;
import com.draneto.util.JVMatrixView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The camera channel's connect and the application's video frame helpers. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	private final Context app = RuntimeEnvironment.getApplication();

	// ---- camera channel connect ----
	@Test
	public void connectRegistersCallbacksOnceAndConnectsWithTheChannel() {
		// The registered flag and the JVSUDT recordings are shared statics; clearing them makes
		// the first connect below do the registration, whatever earlier tests left.
		LSBApplication.setRegisterSdk(false);
		JVSUDT.registeredCallbacks.clear();
		JVSUDT.connects.clear();
		JVMatrixView view = new JVMatrixView(app);
		// The selected grid is read when connect runs, so it is set before each connect; the
		// recorded arrays start with 3 and then 4.
		view.selectedGrid = 3;
		new JVCSocketUDP(app, "", view, new JVConnectInfo("A", 361, 1, "admin", "pw", true)).connect();
		view.selectedGrid = 4;
		new JVCSocketUDP(app, "", view, 2, new JVConnectInfo("B", 362, 2, "guest", "", false)).connect();

		// Nine callbacks after two connects means the second connect found the flag set by the
		// first and registered nothing more.
		assertEquals(9, JVSUDT.registeredCallbacks.size());
		assertEquals("ConnectChange", JVSUDT.registeredCallbacks.get(0));
		assertTrue(LSBApplication.isRegisterSdk());
		assertEquals(2, JVSUDT.connects.size());
		// Each array carries its JVConnectInfo's user, password, number and name in the order
		// shown; the trailing 2 and true are the same for both.
		assertArrayEquals(new Object[] { 3, 1, "", 0, "admin", "pw", 361, "A", true, 2, true }, JVSUDT.connects.get(0));
		assertArrayEquals(new Object[] { 4, 2, "", 0, "guest", "", 362, "B", false, 2, true }, JVSUDT.connects.get(1));
	}

	// ---- video frame helpers ----
	@Test
	public void videoFramesReuseOneBitmapPerPane() {
		// Four by two pixels at two bytes each is 16 bytes.
		ByteBuffer frame = ByteBuffer.allocate(4 * 2 * 2).order(ByteOrder.nativeOrder());
		// Absolute puts leave the position at 0; short index 7 is pixel (3, 1), since 1 * 4 + 3 =
		// 7.
		frame.asShortBuffer().put(0, (short) 0xF800).put(7, (short) 0x001F); // first pixel red, last blue
		Bitmap first = LSBApplication.parseBitmap(0, frame, 4, 2);
		assertEquals(Bitmap.Config.RGB_565, first.getConfig());
		assertEquals(Color.RED, first.getPixel(0, 0));
		assertEquals(Color.BLUE, first.getPixel(3, 1));
		assertEquals(0, frame.position());
		// Same pane and size gives back the cached bitmap, another pane gets its own, and a larger
		// size for pane 0 gets a new 8-wide bitmap.
		assertSame(first, LSBApplication.parseBitmap(0, frame, 4, 2));
		assertNotSame(first, LSBApplication.parseBitmap(1, frame, 4, 2));
		Bitmap bigger = LSBApplication.parseBitmap(0, ByteBuffer.allocate(8 * 4 * 2), 8, 4);
		assertEquals(8, bigger.getWidth());

		Bitmap scaled = LSBApplication.parseBitmapImg(0, first, 8, 4);
		assertEquals(8, scaled.getWidth());
		// A smaller request for the same pane returns the existing 8-wide scaled bitmap.
		assertSame(scaled, LSBApplication.parseBitmapImg(0, first, 2, 1));
		// Destroying twice must not throw; once recycled, the next request builds a new bitmap at
		// the width asked for.
		LSBApplication.destryBitmap(scaled);
		LSBApplication.destryBitmap(scaled);
		assertTrue(scaled.isRecycled());
		assertEquals(2, LSBApplication.parseBitmapImg(0, first, 2, 1).getWidth());
	}
}
