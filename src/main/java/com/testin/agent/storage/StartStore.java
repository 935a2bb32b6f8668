/*
 * Stores startup post payloads in the starttable table of a SQLite database and reads them back as
 * StartInfo objects of type register. Each row carries an upload counter. The bump methods raise
 * it and purge every row whose counter has reached DeviceUtil.getMaxUploadNum, while addPost
 * deletes a row when the count is exactly 50. Every public method locks on the store, so calls are
 * serialised, and most of them open the database through the shared helper and close it in a
 * finally block. Database errors are reported to CrashHandler rather than thrown.
 */
package com.testin.agent.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.testin.agent.core.CrashHandler;
import com.testin.agent.util.DeviceUtil;
import com.testin.agent.records.StartInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: StartStore
 * @Description: 管理启动调试信息的存储
 * 
 * 
 */
public class StartStore {

	private static final String DB_NAME = "TestinAgent.db";
	private static final int DATABASE_VERSION = 14;
	private static final String START_TABLE_NAME = "starttable";
	private static final String COL_ID = "_id";
	private static final String COL_POST = "post";
	private static final String COL_MAX_UPLOAD_NUM = "max_upload_num";
	/**
	 * Row count at which addPost deletes one row before inserting.
	 */
	private static final int START_STORE_NUM = 50;

	private CrashDbHelper helper = null;
	private Context context = null;

	public StartStore(Context context) {
		super();
		this.context = context;
		ensureOpen();
	}


	/**
	 * Creates the helper only when none exists; the constructor calls this, so the other methods
	 * can use helper directly.
	 */
	public void ensureOpen() {
		synchronized (this) {
			if (helper == null)
				helper = new CrashDbHelper(context, DB_NAME, DATABASE_VERSION);
		}
	}


	public void clearAll() {
		synchronized (this) {
			try {
				SQLiteDatabase db = helper.getReadableDatabase();
				db.execSQL("delete from " + START_TABLE_NAME + ";");
				// Resetting the sqlite_sequence entry makes autoincrement ids start over once the
				// table has been emptied.
				db.execSQL("update sqlite_sequence set seq=0 where name='"
						+ START_TABLE_NAME + "';");
			} catch (Exception ilex) {
				CrashHandler.reportCaughtException(ilex);
			}
		}
	}


	public void deleteRecord(int id) {
		synchronized (this) {
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
			
				// An id of -1 selects the row with the largest _id.
				if (id == -1) {
				
					db.execSQL("Delete From " + START_TABLE_NAME
							+ " where " + COL_ID + "=(select max(" + COL_ID
							+ ") from " + START_TABLE_NAME + ")");
				}
				else 
				{
					
					db.execSQL("Delete From " + START_TABLE_NAME
							+ " where " + COL_ID + "=" + id);
				}
			} catch (Exception ilex) {
				CrashHandler.reportCaughtException(ilex);
			} 
			finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}


	public boolean addPost(String post) {
		SQLiteDatabase db = null;
		boolean bRet = false;
		synchronized (this) {
			Cursor crs = null;
	
			ContentValues cv = null;
			try {
				db = helper.getWritableDatabase();
			
				crs = db.rawQuery("SELECT * FROM " + START_TABLE_NAME,
						null);
				crs.moveToFirst();
			
				int cnt = crs.getCount();
				// The check is for exactly 50: with 50 rows, one is deleted and the insert brings
				// the count back to 50.
				if (cnt == START_STORE_NUM) {
				
					// Deletes the row whose _id equals the first column of the cursor's first row,
					// where moveToFirst placed the cursor above.
					db.execSQL("Delete From " + START_TABLE_NAME
							+ " where " + COL_ID + "=" + crs.getInt(0));
				}
				cv = new ContentValues();
			
				cv.put(COL_POST, post);
				// New rows start with an upload count of 0.
				cv.put(COL_MAX_UPLOAD_NUM, 0);
	
				db.insert(START_TABLE_NAME, null, cv);
				// True means the insert ran without throwing.
				bRet = true;
			} catch (Exception ilex) {
				CrashHandler.reportCaughtException(ilex);
			} 
			finally {
				if (crs != null) {
					crs.close();
				}

				if (cv != null) {
					cv.clear();
				}
				if (db != null) {
					db.close();
				}
			}
		}
		return bRet;
	}

	public StartInfo loadLatest() {
		SQLiteDatabase db = null;
		StartInfo info = null;
		synchronized (this) {
			Cursor crs = null;
			
			try {
				db = helper.getReadableDatabase();
				
				crs = db.rawQuery("SELECT * FROM " + START_TABLE_NAME, null);
				int cnt = crs.getCount();
				if (cnt <= 0) {
					// Returning inside try still runs the finally block, so the cursor and
					// database are closed; null means an empty table or an error.
					return info;
				}
				// The last row in cursor order is taken as the latest; column 1 holds the post
				// text.
				crs.moveToLast();
				info = new StartInfo();
				info.setType("register");
				info.setPost(crs.getString(1));// post日志内容从post列上获取
								
			} catch (Exception ilex) {
				CrashHandler.reportCaughtException(ilex);
			} 
			finally {
				if (crs != null) {
					crs.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}
		return info;
	}

	public List loadAll() {
		SQLiteDatabase db = null;
		List al = null;
		synchronized (this) {
			Cursor crs = null;
			al = new ArrayList();
			StartInfo info = null;
			try {
				db = helper.getReadableDatabase();
				
				crs = db.rawQuery("SELECT * FROM " + START_TABLE_NAME, null);
				int cnt = crs.getCount();
				if (cnt <= 0) {
					// An empty table yields an empty list rather than null; on an exception, the
					// rows read so far are returned.
					return al;
				}
				crs.moveToFirst();
				do {
					info = new StartInfo();
					info.setType("register");
					info
							.setPost(crs.getString(1));
					al.add(info);
				} while (crs.moveToNext());
			} catch (Exception ilex) {
				CrashHandler.reportCaughtException(ilex);
			} 
			finally {
				if (crs != null) {
					crs.close();
				}

				if (db != null) {
					db.close();
				}
			}
		}
		return al;
	}


	public void bumpUploadCount(int id) {
		synchronized (this) {
			SQLiteDatabase db = null;
			try {
				db = helper.getReadableDatabase();
			
				// An id of -1 targets the row with the largest _id, as in deleteRecord.
				if (id == -1) {
				
					db.execSQL("update " + START_TABLE_NAME + " set "
							+ COL_MAX_UPLOAD_NUM + "=" + COL_MAX_UPLOAD_NUM
							+ "+1 where " + COL_ID + "=(select max(" + COL_ID
							+ ") from " + START_TABLE_NAME + ")");
				} else {
					db.execSQL("update " + START_TABLE_NAME + " set "
							+ COL_MAX_UPLOAD_NUM + "=" + COL_MAX_UPLOAD_NUM
							+ "+1 where " + COL_ID + "=" + id);
				}
				// The purge covers the whole table after every bump: with a limit of 3, a row
				// bumped from 2 to 3 is deleted here, while rows at 0 or 1 stay.
				db.execSQL("Delete From " + START_TABLE_NAME + " where "
						+ COL_MAX_UPLOAD_NUM + ">="
						+ DeviceUtil.getMaxUploadNum(context));
			
			} catch (Exception ilex) {
				CrashHandler.reportCaughtException(ilex);
			} 
			finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	public void bumpAllUploadCounts() {
		synchronized (this) {
			SQLiteDatabase db = null;
			try {
				db = helper.getReadableDatabase();
			
				// Raises every row's counter by one; then the same purge as in bumpUploadCount
				// removes the rows that reached the limit.
				db.execSQL("update " + START_TABLE_NAME + " set "
						+ COL_MAX_UPLOAD_NUM + "=" + COL_MAX_UPLOAD_NUM
						+ "+1");
				db.execSQL("delete From " + START_TABLE_NAME + " where "
						+ COL_MAX_UPLOAD_NUM + ">="
						+ DeviceUtil.getMaxUploadNum(context));
				
			} catch (Exception ilex) {
				CrashHandler.reportCaughtException(ilex);
			} 
			finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

}
