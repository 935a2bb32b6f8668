package standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.privalor.sdk.floatwindow.ACTFloat;
import com.privalor.sdk.login.LoginManager;

import java.time.Duration;

import java.util.function.BooleanSupplier;

/** Test helper: the server stand-in up, and waiting for the code's background http calls. */
public final class Async {

	private Async() {
	}

	/** The server stand-in up, and nobody logged in to JJW (nor its float button shown) from an earlier test in this JVM. */
	public static void server() throws Exception {
		StandInServer.start();
		LoginManager.loginManager = null;
		ACTFloat.actFloat = null;
	}

	/** Runs the main looper, its clock going on, until the condition holds (the http threads answer through it). */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		// Ten seconds of wall time. Past that the test fails with "timed out" instead of hanging.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The sleep gives the http threads real time. idleFor then moves the looper's clock on
			// 100 ms, so delayed posts fire too.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}
}
