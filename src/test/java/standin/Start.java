package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.easyjsb.classes.AndroidJSBHelper;
import com.easyndk.classes.AndroidNDKHelper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start (not a test; see README): the app in Robolectric with the server stand-in up, then the game
 * script's calls, one a line as `method {json}`, from the file named by -Dcalls (else standard input),
 * each called on the script's receiver as the bridge does; prints each message to the script as
 * `callback {json}`, and `exit <status>` if the app ends.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	private int printed;

	@Test
	public void start() throws Exception {
		StandInServer.start();
		// the device's identities, which Robolectric leaves empty
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("867530012345678");
		// no decoder here: every video plays for one second
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Activity splash = Robolectric.buildActivity(activity("com.fendenia.xiyou223.SplashActivity")).setup().get();
		Intent game;
		long end = System.currentTimeMillis() + 30000;
		// The splash gets up to 30 s of looper time to start the game screen.
		while ((game = shadowOf(splash).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			step();
		}
		Robolectric.buildActivity(activity(game.getComponent().getClassName()), game).setup();
		settle();
		Object receiver = AndroidNDKHelper.GetNDKReciever();
		String file = System.getProperty("calls");
		BufferedReader in = new BufferedReader(new InputStreamReader(
				file == null ? System.in : new FileInputStream(file), StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			// Splits at the first space only, so spaces inside the json stay. A line with no json
			// gets {}.
			String[] call = line.trim().split(" ", 2);
			if (call[0].isEmpty()) {
				continue;
			}
			// A line whose json does not parse throws here, outside the try, and ends the run.
			JSONObject prms = new JSONObject(call.length > 1 ? call[1] : "{}");
			try {
				Integer status = Exit.status(() -> {
					receiver.getClass().getMethod(call[0], JSONObject.class).invoke(receiver, prms);
					// settle runs inside Exit.status, so an exit from a task the call posted is
					// caught too.
					settle();
				});
				if (status != null) {
					// Messages sent before the exit are printed first, so "exit" is always the
					// last line.
					print();
					System.out.println("exit " + status);
					return;
				}
			} catch (ReflectiveOperationException e) {
				e.printStackTrace(); // as the bridge does
			}
		}
	}

	private static Class<? extends Activity> activity(String name) throws ClassNotFoundException {
		return Class.forName(name).asSubclass(Activity.class);
	}

	private static void step() throws InterruptedException {
		Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Runs the main looper, its clock going on, printing the script's messages, until 1s passes without one. */
	private void settle() throws InterruptedException {
		// Ends after one second of wall time with no new message. Each printed batch starts the
		// second again.
		long quiet = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < quiet) {
			step();
			if (print()) {
				quiet = System.currentTimeMillis() + 1000;
			}
		}
	}

	private boolean print() {
		// printed is the index of the next message not yet printed. messages only grows, so
		// nothing is printed twice.
		boolean any = printed < AndroidJSBHelper.messages.size();
		for (; printed < AndroidJSBHelper.messages.size(); printed++) {
			Map.Entry<String, JSONObject> m = AndroidJSBHelper.messages.get(printed);
			System.out.println(m.getKey() + " " + m.getValue());
		}
		return any;
	}
}
