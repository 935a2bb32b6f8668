/*
 * Robolectric tests for the crash and trace agent. Each test starts the agent by resetting
 * TestinApplication's static fields and calling init, then waits until init sets initialized.
 * Crashes and caught exceptions go through CrashHandler, which becomes the default uncaught
 * handler and hands each crash on to the handler that was default before it. Uploads are checked
 * by reading the kind and body pairs TestinApi recorded. Offline crashes and failed JSON posts are
 * checked to stay in the local stores and go out at the next start.
 */
package com.testin.agent.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.testin.agent.TestinAgentConfig;
import com.testin.agent.storage.CrashStore;
import com.testin.agent.storage.StartStore;
import com.testin.agent.upload.JsonUploader;
import com.testin.agent.util.CommonUtil;
import com.testin.agent.util.NetUtil;

import java.lang.reflect.Field;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;

import standin.StandInServer;
import standin.TestinApi;

// a plain Application: the test starts the agent itself, as SFOnlineApplication.onCreate does
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AgentTest {

	private Application app;
	/**
	 * The default handler from before the test, put back in tearDown.
	 */
	private Thread.UncaughtExceptionHandler before;
	/**
	 * Whatever CrashHandler hands a crash on to lands here, through the recording handler set in
	 * setUp.
	 */
	private Throwable handedOn;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		app = RuntimeEnvironment.getApplication();
		before = Thread.getDefaultUncaughtExceptionHandler();
		// This has to come before start(), because CrashHandler passes crashes on to the handler
		// that is default when it is installed.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn = e);
		// CrashHandler's static singleton is cleared by reflection so that start() installs a new
		// one chained to the recording handler instead of keeping one from an earlier test.
		Field instance = CrashHandler.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		start();
	}

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(before);
	}

	/** The agent's start, as SFOnlineApplication.onCreate does it; waits for its InitThread. */
	private void start() throws InterruptedException {
		// initialized is reset so the wait below sees this start finish, not an earlier one.
		TestinApplication.initialized = false;
		TestinApplication.context = app;
		TestinApplication.config = new TestinAgentConfig(false);
		TestinApplication.getInstance().init();
		until(() -> TestinApplication.initialized);
	}

	private static void until(BooleanSupplier condition) throws InterruptedException {
		// Polls every 10 ms and fails the test after 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** The upload of that kind whose body holds the text, null if none came. */
	private static String upload(String kind, String text) {
		// Reads under the list's own lock, since the agent's threads may add uploads while a test
		// scans it.
		synchronized (TestinApi.uploads) {
			for (String[] upload : TestinApi.uploads) {
				// Objects.equals lets a null kind match uploads recorded without one, such as the
				// resend at the next start.
				if (Objects.equals(kind, upload[0]) && upload[1].contains(text)) {
					return upload[1];
				}
			}
		}
		return null;
	}

	@Test
	public void uncaughtExceptionIsReportedWithTheStartAndHandedOn() throws Exception {
		RuntimeException crash = new RuntimeException("crash-" + System.nanoTime());
		// Calls the installed handler directly instead of crashing a thread. The upload is checked
		// right after, so this path sends before returning.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

		// One submore upload carries the crash as a submit record whose et begins with the
		// exception's toString, then the stored start as a register record. Sending the start
		// clears it from StartStore.
		JSONArray sent = new JSONArray(upload("submore", crash.getMessage()));
		assertEquals("submit", sent.getJSONObject(0).getString("type"));
		assertTrue(sent.getJSONObject(0).getJSONObject("content").getString("et").startsWith(crash.toString()));
		assertEquals("register", sent.getJSONObject(1).getString("type"));
		assertNull("the start sent is dropped", new StartStore(app).loadLatest());
		assertSame(crash, handedOn);
	}

	@Test
	public void offlineCrashIsStoredAndSentAtTheNextStart() throws Exception {
		// The real network info is saved so it can be restored for the second start.
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		NetworkInfo online = cm.getActiveNetworkInfo();
		ShadowConnectivityManager network = shadowOf(cm);
		// With no active network the crash is not uploaded but kept as one row in CrashStore.
		network.setActiveNetworkInfo(null);
		RuntimeException crash = new RuntimeException("offline-" + System.nanoTime());
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		assertNull(upload("submore", crash.getMessage()));
		assertEquals(1, new CrashStore(app).listAllCrashes().size());

		network.setActiveNetworkInfo(online);
		// Back online, the next start sends the stored crash with no kind and empties the store.
		start();
		JSONObject sent = new JSONArray(upload(null, crash.getMessage())).getJSONObject(0);
		assertEquals("submit", sent.getString("type"));
		assertTrue(new CrashStore(app).listAllCrashes().isEmpty());
	}

	@Test
	public void caughtExceptionsAreReported() throws Exception {
		// After start, the default handler is the agent's CrashHandler.
		CrashHandler handler = (CrashHandler) Thread.getDefaultUncaughtExceptionHandler();
		Exception caught = new IllegalStateException("caught-" + System.nanoTime());
		// reportAsync sends on another thread, hence the wait. The message passed in comes back as
		// content.msg on an exception record.
		handler.reportAsync(0, CommonUtil.getStackTrace(caught), "while paying");
		until(() -> upload("submore", caught.getMessage()) != null);
		JSONObject sent = new JSONArray(upload("submore", caught.getMessage())).getJSONObject(0);
		assertEquals("exception", sent.getString("type"));
		assertEquals("while paying", sent.getJSONObject("content").getString("msg"));
		RuntimeException crash = new RuntimeException("later-" + System.nanoTime());
		// A crash after a caught report still goes out at once.
		handler.uncaughtException(Thread.currentThread(), crash);
		assertTrue("a later crash is still reported", upload("submore", crash.getMessage()) != null);

		Exception own = new Exception("agent-" + System.nanoTime());
		// The agent's own exceptions go out under the sdkcatch kind, as one JSON object rather
		// than an array.
		CrashHandler.reportCaughtException(own);
		assertTrue(new JSONObject(upload("sdkcatch", own.getMessage())).getString("et").startsWith(own.toString()));
	}

	@Test
	public void failedJsonUploadIsCachedAndSentAtTheNextStart() throws Exception {
		String data = "{\"nm\":\"cached-" + System.nanoTime() + "\"}";
		// A post to a path with no handler fails. The body is cached rather than recorded, and the
		// next start sends it exactly as given.
		assertFalse(new JsonUploader().post(NetUtil.buildUrl("/cpi/none"), data, true).isSuccess());
		assertNull(upload(null, data));

		start();
		assertEquals(data, upload(null, data));
	}

	@Test
	public void transactionsAndInteractionsAppearInTheTraceRecords() throws Exception {
		// Interaction entries carry the calling thread's name, as in owner###login.
		String owner = Thread.currentThread().getName();
		long pools = poolThreads();
		// Record counts are compared with the count before this test, not with zero.
		int first = TestinApplication.infoCollector.size();
		TestinApplication.transactions.start("pay");
		TestinApplication.transactions.start("gift");
		TestinApplication.transactions.start("box");
		TestinApplication.interactions.add("login");
		// Three transaction starts and one interaction give four records, and the login record
		// lists all three open transactions in tacs.
		until(() -> TestinApplication.infoCollector.size() == first + 4);
		JSONObject login = record("login", 0);
		assertEquals(3, login.getJSONArray("tacs").length());
		assertEquals(owner + "###login", login.getJSONArray("iacs").getString(0));

		// Finishing, cancelling and failing each add a record named by the result text, the cancel
		// by an empty name, and the closed transaction leaves tacs. refresh adds a second login
		// record with no interactions.
		TestinApplication.transactions.finish("pay", "paid");
		TestinApplication.transactions.cancel("gift");
		TestinApplication.transactions.fail("box", "timeout");
		TestinApplication.interactions.refresh("login");
		until(() -> TestinApplication.infoCollector.size() == first + 8);
		assertFalse(record("paid", 0).getJSONArray("tacs").toString().contains("pay"));
		assertFalse(record("", 0).getJSONArray("tacs").toString().contains("gift"));
		assertFalse(record("timeout", 0).getJSONArray("tacs").toString().contains("box"));
		assertEquals(0, record("login", 1).getJSONArray("iacs").length());
		// Waits until the pool threads are back to the count from before the test.
		until(() -> poolThreads() <= pools); // each dispatch's pool ends with its task
	}

	private static long poolThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("pool-")).count();
	}

	/** The n-th trace record (from 0) of that name. */
	private static JSONObject record(String name, int n) throws Exception {
		// Takes a fresh JSON snapshot of the collector on each call.
		JSONArray all = TestinApplication.infoCollector.toJsonArray();
		for (int i = 0; i < all.length(); i++) {
			// Because of &&, n is decremented only on a name match, so the n-th match counted from
			// 0 is returned.
			if (all.getJSONObject(i).getString("nm").equals(name) && n-- == 0) {
				return all.getJSONObject(i);
			}
		}
		throw new AssertionError("no trace record " + name);
	}
}
