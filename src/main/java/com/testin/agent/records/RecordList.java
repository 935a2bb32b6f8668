/*
 * Keeps a bounded, time-ordered trail of trace records for upload. addRecord stamps each named
 * record and attaches the transactions and interactions that collectExpired returns for that
 * stamp, and toJsonArray turns the list into JSON. Each method declared here locks on the list
 * itself, so additions and serialisation do not interleave.
 */
package com.testin.agent.records;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.testin.agent.core.CrashHandler;
import com.testin.agent.core.TestinApplication;

public class RecordList extends ArrayList{
	/**
	 * Size that addRecord trims the list back to after each add.
	 */
	private static final int TRACE_RECORDS_MAX = 100;

	public void insertAt(int index, TraceRecord tc) {
		synchronized (this) {			
			super.add(index, tc);
		}
	}
	public void removeAt(int index){
		synchronized (this) {
			super.remove(index);
		}
	}
	public boolean addRecord(String nm) {
		synchronized (this) {
			if(null==nm)
				nm="null";
			// The timestamp is in nanosecond units: wall-clock milliseconds times 1,000,000, plus
			// the nanoTime difference from TestinApplication.sessionStartNanoTime; the same value
			// is passed to both collectExpired calls.
			long tm = System.currentTimeMillis() * 1000000L;
			
			tm = (System.nanoTime() - TestinApplication.sessionStartNanoTime) + tm;
			
			this.add(new TraceRecord(tm, nm,
					TestinApplication.transactions.collectExpired(tm),
					TestinApplication.interactions.collectExpired(tm)));

			// Dropping index 0 removes the oldest entry, so a list of 100 grows to 101 and goes
			// back to 100.
			if (this.size() > TRACE_RECORDS_MAX) {
				this.remove(0);
			}

		}
		return true;
	}

	public JSONArray toJsonArray() {
		synchronized (this) {
			JSONArray traces = new JSONArray();
			try {
				Iterator itr = this.iterator();
				while (itr.hasNext()) {
					TraceRecord tc = (TraceRecord) itr.next();

					JSONObject jsoTrecord = new JSONObject();
			
					jsoTrecord.put("tm", tc.getTime());
			
					jsoTrecord.put("nm", tc.getName());
					
					jsoTrecord.put("tacs", new JSONArray(tc.getTransactions()));
					
					jsoTrecord.put("iacs", new JSONArray(tc.getInteractions()));
					traces.put(jsoTrecord);

				}

			} catch (JSONException jex) {
				// On a JSON error, the records converted before the failure are still returned.
				CrashHandler.reportCaughtException(jex);
			}
			return traces;
		}
	}
}
