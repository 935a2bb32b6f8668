/*
 * Creates the agent's SQLite schema on first open. crashtable has one column per crash record
 * field, and starttable holds each recorded start's post with its upload tries. Both tables take
 * an autoincrement _id.
 */
package com.testin.agent.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The agent's database: crashtable (CrashStore) and starttable (StartStore, post in column 1).
 */
public class CrashDbHelper extends SQLiteOpenHelper {

	public CrashDbHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// max_upload_num counts the upload tries left for a crash, and ct counts how often a
		// caught exception recurred.
		db.execSQL("CREATE TABLE crashtable (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, time INTEGER,"
				+ " tag INTEGER, dei TEXT, pro TEXT, mach TEXT, oti TEXT, msg TEXT, nwt TEXT, act TEXT, et TEXT,"
				+ " log TEXT, csc TEXT, cpun TEXT, uuid TEXT, crashed_num INTEGER, max_upload_num INTEGER, ct INTEGER)");
		db.execSQL("CREATE TABLE starttable (_id INTEGER PRIMARY KEY AUTOINCREMENT, post TEXT, max_upload_num INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// one version of the tables so far
	}
}
