/*
 * Tracks named transactions in a map keyed by "0" plus the name, and sends each start and end as a
 * task on an upload thread. start rejects a name that is already present and dispatches a record
 * with state 0. finish, cancel and fail remove the entry and dispatch an end record with state 2,
 * 1 or 3. collectExpired lists the details of transactions begun before a timestamp. The public
 * methods lock on the map itself.
 */
package com.testin.agent.core;

import android.text.TextUtils;

import com.testin.agent.records.Transaction;
import com.testin.agent.util.DebugLog;
import com.testin.agent.worker.upload.UploadThreadFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TransactionMap extends HashMap {

	/**
	 * Each call makes a one-thread pool for a single task and shuts it down once the task is
	 * queued.
	 */
	private void dispatch(Transaction txn) {
		Thread t = new UploadThreadFactory().newThread(new TransactionTask(this,
				txn));
		ExecutorService pool = Executors.newFixedThreadPool(1);
		pool.execute(t);
		pool.shutdown();
	}

	private void endTransaction(String name, String details, int state) {
		Transaction txn;
		// Untracked names do nothing. The end record gets the caller's details set after it is
		// constructed.
		if ((txn = removeTransaction(name)) != null) {
			Transaction ends = new Transaction(name, txn.getDetail(), state);
			ends.setDetail(details);
			dispatch(ends);
		}
	}

	private Transaction removeTransaction(String name) {
		Transaction txn = null;
		// A null or empty name matches nothing, so ending it does nothing.
		if (!TextUtils.isEmpty(name) && containsKey("0" + name)) {
			txn = (Transaction) get("0" + name);
			remove("0" + name);
		}
		return txn;
	}

	@SuppressWarnings("rawtypes")
	public List collectExpired(long timestamp) {
		synchronized (this) {
			List result = new ArrayList();
			Set entries = entrySet();
			Iterator i = entries.iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();
				Transaction value = (Transaction) entry.getValue();
				// Keeps only entries that started strictly earlier; nothing is removed from the
				// map.
				if (value.getStartTime() < timestamp) {
					result.add(value.getDetail());
				}
			}
			return result;
		}
	}

	public boolean start(String name) {
		synchronized (this) {
			boolean result;
			// A duplicate name is logged and returns false without a dispatch.
			if (containsKey("0" + name)) {
				DebugLog.log("You had set the Transaction with the same name of "
								+ name);
				result = false;
			} else {
				Transaction value = new Transaction(name, 0);
				put("0" + name, value);
				dispatch(value);
				result = true;
			}
			return result;
		}
	}

	public void finish(String name, String details) {
		synchronized (this) {
			endTransaction(name, details, 2);
		}
	}

	public void cancel(String name) {
		synchronized (this) {
			endTransaction(name, "", 1);
		}

	}

	public void fail(String name, String details) {
		synchronized (this) {
			endTransaction(name, details, 3);
		}

	}
}
