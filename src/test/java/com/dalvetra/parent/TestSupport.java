/*
 * Static helpers shared by the Robolectric tests. One StandInServer is started lazily and reused;
 * answerAll can swap in a fixed-reply HttpServer, and reset stops both and returns the app's
 * static state to a fresh start. The Looper helpers drive the paused main Looper, start and next
 * build activities from the intents the app fires, and the network helpers fake the active
 * connection that NetworkUtil reads.
 */
package com.dalvetra.parent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dalvetra.parent.application.LSBApplication;
import com.dalvetra.parent.receiver.NetworkStateReceiver;
import com.dalvetra.parent.ui.activity.SplashActivity;
import com.dalvetra.parent.utils.ConstantValue;
import com.dalvetra.parent.utils.SharedPreferencesUtils;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** What the tests share: the stand-in server, waiting on the main Looper, sign-in and the network. */
public final class TestSupport {
	/**
	 * Created by server() and replaced only by reset(), so it is shared by the tests in one JVM.
	 */
	private static StandInServer server;
	/**
	 * The fixed-reply server from answerAll, stopped and cleared by reset.
	 */
	private static HttpServer fixed;

	private TestSupport() {
	}

	/** The running stand-in server, with the app's setting pointed at it. */
	public static StandInServer server() {
		if (server == null) {
			server = StandInServer.start();
		}
		// Set on every call, not only on the first start, so this also points the app back after
		// answerAll.
		ConstantValue.setServer(server.baseUrl());
		return server;
	}

	/** A fresh server state and the app's process-wide state as at a new start. */
	public static void reset() {
		if (fixed != null) {
			fixed.stop(0);
			fixed = null;
		}
		if (server != null) {
			server.stop();
			server = null;
		}
		// A new server gives each test the seeded data, with nothing left from earlier tests.
		server();
		ConstantValue.userInfo = null;
		LSBApplication.isReash = true;
		LSBApplication.isHomeFragmentNeedRefresh = false;
		LSBApplication.isBabyFragmentNeedRefresh = false;
		LSBApplication.isMessageFragmentNeedRefresh = false;
		LSBApplication.user_id_info = "";
		LSBApplication.school_id_info = "";
		// Listeners that earlier tests' screens registered are dropped, so broadcasts reach only
		// the current test's screens.
		NetworkStateReceiver.networkStateListListener.clear();
		wifi();
	}

	/**
	 * Points the app at a server that answers every request with this body (JSON, or "" for an empty
	 * one); server() or reset() points it back. Returns the count of requests it has answered.
	 */
	public static AtomicInteger answerAll(String body) throws IOException {
		AtomicInteger hits = new AtomicInteger();
		// Port 0 lets the system pick a free port, read back through getAddress for the base URL.
		fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		fixed.createContext("/", ex -> {
			hits.incrementAndGet();
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// A length of -1 sends no body at all; 0 would mean a chunked body.
			ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		fixed.start();
		ConstantValue.setServer("http://127.0.0.1:" + fixed.getAddress().getPort() + "/");
		return hits;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets replies still on their way reach the main Looper, then runs them. */
	public static void settle() throws InterruptedException {
		// A fixed real wait for network threads to post their results; waitFor suits cases where a
		// condition can be checked.
		Thread.sleep(500);
		idle();
	}

	/** Runs what the main Looper has due within the next ms milliseconds. */
	public static void advance(long ms) {
		// Advances the Looper's fake clock, so delayed posts such as the splash timer fire at
		// once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Idles the main Looper until cond holds, for 10 s at most. */
	public static void waitFor(BooleanSupplier cond) {
		// Bounded by real time, because work on background threads does not follow the Looper
		// clock.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Creates, starts and resumes the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup runs create, start, postCreate, resume and visible, as a normal launch would.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Follows the next activity that from started (waits for it), and brings it up. */
	public static <T extends Activity> T next(Activity from) {
		final Intent[] started = new Intent[1];
		// getNextStartedActivity removes the entry it returns, so the value is kept in the array
		// for use after the wait.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return start(started[0]);
	}

	/** Signs in as a user runs the app with a saved sign-in: the splash's auto-login opens MainActivity. */
	public static <T extends Activity> T signIn(String user, String password) {
		Context context = RuntimeEnvironment.getApplication();
		// The splash reads these saved values, so they are written before it is built.
		SharedPreferencesUtils.saveString(context, "USER_NAME", user);
		SharedPreferencesUtils.saveString(context, "PASSWORD", password);
		SharedPreferencesUtils.saveBoolean(context, "HAS_LOGIN_SUCCEED", true);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		advance(3000);
		return next(splash);
	}

	public static void wifi() {
		network(ConnectivityManager.TYPE_WIFI, true);
	}

	public static void mobile() {
		network(ConnectivityManager.TYPE_MOBILE, true);
	}

	public static void offline() {
		// Offline is a disconnected mobile network, which NetworkUtil reports as not connected,
		// type 0.
		network(ConnectivityManager.TYPE_MOBILE, false);
	}

	private static void network(int type, boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both the detailed and the coarse state follow connected, so every check on the info
		// agrees.
		NetworkInfo info = ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setActiveNetworkInfo(info);
	}
}
