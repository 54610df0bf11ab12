package com.melmevio.android.politics;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import stubs.server.ApiServer;

/**
 * Runs the app as the device would: the stand-in API up, the sticky connectivity broadcast sent,
 * the main screen built first and each tab's screen started from its tab spec under it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Application app;
	protected Main_TabActivity main;

	@BeforeClass
	public static void startServer() {
		ApiServer.start(80);
	}

	@Before
	public void setUpNetwork() {
		app = RuntimeEnvironment.getApplication();
		network(true);
	}

	protected void network(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED
				: NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	protected Main_TabActivity startMain() {
		main = Robolectric.buildActivity(Main_TabActivity.class).setup().get();
		return main;
	}

	/** Starts the screen of the main screen's tab with this tag, as TabActivity does. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T startTab(String tag) throws Exception {
		if (main == null)
			startMain();
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		ActivityController<T> tab = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		shadowOf(tab.get()).setParent(main);
		return tab.setup().get();
	}

	/** Starts the screen the app last asked for, as the device would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T startNext() throws Exception {
		Intent intent = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/** Lets background requests finish and the main thread handle their results until done. */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call())
				return;
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Holds AsyncTask's queue until the latch is released, so a task started meanwhile is still running. */
	protected static CountDownLatch holdTasks() {
		CountDownLatch gate = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				gate.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
		});
		return gate;
	}

	/** Lets every AsyncTask started so far finish, then the main thread handle their results. */
	protected static void settle() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs r while the leader API of s answers with a page that is not JSON, as a failing proxy would. */
	protected static void notJson(HttpServer s, Callable<?> r) throws Exception {
		s.createContext("/products/leader/apis/", x -> {
			byte[] page = "<html>502 Bad Gateway</html>".getBytes();
			x.sendResponseHeaders(502, page.length);
			x.getResponseBody().write(page);
			x.close();
		});
		try {
			r.call();
		} finally {
			s.removeContext("/products/leader/apis/");
		}
	}

	protected static void waitForToast(String text) throws Exception {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
