/*
 * Robolectric tests for CrashStore and StartStore on their own. They fill each store past the
 * limits read from DeviceUtil and check which rows remain, which are merged and which are dropped.
 * crash() builds the crash rows and msgs() reads them back as the message text of one tag.
 */
package com.testin.agent.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.testin.agent.records.StartInfo;
import com.testin.agent.util.DeviceUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// a plain Application: the stores alone, without the app's own agent writing to them
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Type and tag both take the tag value, and et is built from the message, so two calls with
	 * the same tag and message differ only in time.
	 */
	private static CrashRecord crash(String tag, String msg, long time) {
		CrashRecord crash = new CrashRecord();
		crash.setType(tag);
		crash.setTag(tag);
		crash.setMsg(msg);
		crash.setEt("java.lang.RuntimeException: " + msg);
		crash.setTime(String.valueOf(time));
		return crash;
	}

	/**
	 * Joins the messages of one tag, each followed by a space, so contains("a ") matches only the
	 * message a and split counts the rows.
	 */
	private static String msgs(List crashes, String tag) {
		StringBuilder msgs = new StringBuilder();
		for (Object crash : crashes) {
			if (tag.equals(((CrashRecord) crash).getTag())) {
				msgs.append(((CrashRecord) crash).getMsg()).append(' ');
			}
		}
		return msgs.toString();
	}

	@Test
	public void crashStoreCountsRepeatsDropsTheOldestPastTheLimitAndCapsTag10() {
		CrashStore store = new CrashStore(app);
		store.saveCrash(crash("11", "a", 1));
		// A repeat of the same crash returns false and raises the count of the existing row,
		// giving a count of 2 over 1 row.
		assertFalse("the same crash is not a new row", store.saveCrash(crash("11", "a", 2)));
		assertEquals(2, store.countCrashes());
		assertEquals(1, store.listCrashes().size());

		int limit = DeviceUtil.getCrashLimit(app);
		// limit - 1 new crashes would make limit rows holding limit + 1 counts. The store ends at
		// limit - 1, so the oldest row, a with its count of 2, was dropped.
		for (int i = 0; i < limit - 1; i++) {
			store.saveCrash(crash("11", "b" + i, 10 + i));
		}
		assertEquals("the oldest went past the limit", limit - 1, store.countCrashes());
		assertFalse(msgs(store.listCrashes(), "11").contains("a "));

		int cap = DeviceUtil.getUploadLimit(app);
		// cap + 1 capped inserts under tag 10 keep only cap and lose the oldest, c0. countCrashes
		// stays at limit - 1, so those rows fall outside that count while listAllCrashes still
		// returns them.
		for (int i = 0; i <= cap; i++) {
			store.insertCapped(crash("10", "c" + i, 100 + i));
		}
		String kept = msgs(store.listAllCrashes(), "10");
		assertEquals(cap, kept.split(" ").length);
		assertFalse(kept.contains("c0 "));
		assertEquals(limit - 1, store.countCrashes());
	}

	@Test
	public void startStoreKeeps50AndDropsAStartPastItsUploadTries() throws Exception {
		StartStore starts = new StartStore(app);
		// 51 posts, p0 to p50, leave 50 oldest first, with p0 dropped.
		for (int i = 0; i <= 50; i++) {
			starts.addPost("p" + i);
		}
		List all = starts.loadAll();
		assertEquals(50, all.size());
		assertEquals("p1", post((StartInfo) all.get(0)));

		int tries = DeviceUtil.getMaxUploadNum(app);
		// tries - 1 bumps leave the latest start in place. One more reaches the try limit and
		// drops it, so p49 becomes latest and 49 remain.
		for (int i = 1; i < tries; i++) {
			starts.bumpUploadCount(-1);
		}
		assertEquals("p50", post(starts.loadLatest()));
		starts.bumpUploadCount(-1);
		assertEquals("p49", post(starts.loadLatest()));
		assertEquals(49, starts.loadAll().size());
	}

	private static String post(StartInfo start) throws Exception {
		return start.toJson().getString("post");
	}
}
