/*
 * Holds the static state the tests share with the app's background threads. up() resets it before
 * each test, and a ProxySelector installed once sees every HttpURLConnection request. Requests are
 * recorded when made on the main thread, refused when their address contains refuse (after passes
 * of them go through), and held while it contains hold. The await and network helpers let a test
 * drive the main looper and the connectivity state. The remaining methods build started
 * activities, take screenshots and clear the alerts the pages show.
 */
package cn.synerex.readook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.synerex.readook.stub.ContentServer;

/** The device's side for the tests and the start: the content server stand-in, the SD card, time. */
public final class Host {
	/**
	 * Kept across tests: up() only starts the server while this is null.
	 */
	private static ContentServer server;
	/** Addresses the app asked for on the main thread since up(). */
	public static final List<String> onMainThread = Collections.synchronizedList(new ArrayList<String>());
	/** While set, HttpURLConnection requests whose address holds it are refused. */
	public static volatile String refuse;
	/** While refuse is set, this many of the requests it names still go through first. */
	public static volatile int passes;
	/** While set, HttpURLConnection requests off the main thread whose address holds it wait until it is null. */
	public static volatile String hold;
	/**
	 * The thread up() last ran on; the selector compares against it to tell main-thread requests
	 * apart.
	 */
	private static volatile Thread main;

	/** Starts the content server stand-in once and mounts the SD card, as a device has it. */
	public static void up() {
		if (server == null) {
			server = ContentServer.start();
		}
		// Every switch is reset here, so a refuse, hold or pass count set by an earlier test does
		// not carry over.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		onMainThread.clear();
		refuse = null;
		passes = 0;
		hold = null;
		// The selector wraps whatever default it finds, so it is installed only on the first call;
		// a second install would wrap the wrapper. main is still refreshed every time, so the
		// comparison always uses the current test's thread.
		if (main == null) {
			watch(ProxySelector.getDefault());
		}
		main = Thread.currentThread();
	}

	/** Routes HttpURLConnection's requests through proxies, noting main-thread ones and refusing those refuse names. */
	private static void watch(final ProxySelector proxies) {
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				if (Thread.currentThread() == main) {
					onMainThread.add(uri.toString());
				}
				// Only threads other than main wait, so a hold cannot freeze the test thread. The
				// loop rereads hold every 20 ms and ends when hold is cleared, no longer matches,
				// or the thread is interrupted.
				for (String h; Thread.currentThread() != main && (h = hold) != null && uri.toString().contains(h);) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						break;
					}
				}
				String part = refuse;
				// passes is only decremented for a matching request. With passes at 2, the first
				// two matching requests see 2 and 1 and go through; the third sees 0 and is sent
				// to a proxy at local port 1, which it fails to connect to.
				return part != null && uri.toString().contains(part) && passes-- <= 0
						? Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)))
						: proxies.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
	}

	/** Runs what background work posts to the main thread until done holds (20 s at most). */
	public static void await(Callable<Boolean> done) throws Exception {
		// Each round idles the main looper, then sleeps 20 ms so background threads can post.
		// After 20 seconds of wall time the test fails instead of hanging.
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** Draws the activity's window into target/screens/name.png. */
	public static File shot(Activity activity, String name) throws Exception {
		// Idling first runs pending posts so the drawing shows the latest state. The path is
		// relative to the working directory.
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** The text of v's TextView id. */
	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Builds and shows the activity that from has just started, which must be a type. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// The intent is consumed here, so one start cannot be fetched twice; the name check
		// rejects a click that started a different screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps 取消 on the latest alert; then no dialog, the loading one included, stays up. */
	public static void cancelLeavesNoDialog() {
		// Every dialog shown so far is checked, not only the latest, so a loading dialog left open
		// behind the alert fails the test.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
	}

	/** Waits for the page's network alert (网络异常); 取消 then leaves no dialog up. */
	public static void networkError() throws Exception {
		// The title check tells the network alert apart from any other alert the page shows.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "网络异常".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		cancelLeavesNoDialog();
	}

	/** Turns the device's network on (mobile, connected) or off. */
	public static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Off means no active network at all, not a disconnected one.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
	}
}
