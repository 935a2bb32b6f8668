package com.testin.agent.records;

import android.content.Context;

import com.testin.agent.storage.CrashDbHelper;

/**
 * The agent's record database (crash and start records).
 */
public class RecordStore {

	/** Creates the database and its tables at start, before a crash needs them. */
	public static void initialize(Context context) {
		// Opening the database for writing runs CrashDbHelper.onCreate on first use. Version 14 is
		// what onUpgrade receives as newVersion.
		new CrashDbHelper(context, "TestinAgent.db", 14).getWritableDatabase().close();
	}
}
