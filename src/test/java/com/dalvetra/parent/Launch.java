/*
 * Renders the screen the app reaches after its splash into target/launch.png. It drives the real
 * launch through TestSupport and draws the reached activity's decor view into a bitmap.
 */
package com.dalvetra.parent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (the host's part): the stand-in server on a free port of 127.0.0.1, the app's
 * setting pointed at it, the manifest's launcher activity under Robolectric, the splash's 3 seconds,
 * and a PNG of the screen it reaches. Run: mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class Launch {
	@Test
	public void start() throws Exception {
		TestSupport.server();
		// The launcher activity is taken from the manifest rather than named, so the test follows
		// whatever the manifest declares.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = TestSupport.start(launcher);
		// Three seconds of Looper time let the splash's delayed step run without real waiting.
		TestSupport.advance(3000);
		Activity reached = TestSupport.next(splash);
		// Idling runs the reached screen's posted work before it is drawn.
		TestSupport.idle();
		View root = reached.getWindow().getDecorView();
		// The decor view's size comes from the @Config qualifiers, so the picture has the screen
		// size set there.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/launch.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Reached " + reached.getClass().getSimpleName() + "; screen saved to " + file);
	}
}
