/*
 * Persists crash records in one SQLite table through a helper created once at construction, with
 * every public method synchronized on the store. Rows are told apart by tag: tag 11 rows are
 * merged on msg and et with a ct counter and trimmed against the crash limit, while insertCapped
 * checks the tag 10 row count against the upload limit. Each method opens a database from the
 * helper, runs its statements, passes any exception to CrashHandler instead of throwing, and
 * closes what it opened. The bulk upload methods bump max_upload_num and drop rows that reach the
 * upload limit.
 */
package com.testin.agent.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.testin.agent.core.CrashHandler;
import com.testin.agent.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores captured crash records in the {@code crashtable} SQLite table.
 *
 * <ul>
 *   <li>A crash with the same msg and et as an existing tag 11 row
 *       increments that row's {@code ct} counter instead of inserting a
 *       duplicate row.</li>
 *   <li>When the summed {@code ct} of tag 11 rows exceeds
 *       {@link DeviceUtil#getCrashLimit(android.content.Context)}, the oldest
 *       tag 11 row is deleted.</li>
 * </ul>
 *
 * <p>All DB access is guarded by the store's intrinsic lock.
 */
public class CrashStore {

    private Context context;
    private CrashDbHelper dbHelper = null;

    public CrashStore(Context context) {
        this.context = context;
        ensureHelper();
    }

    /** Creates the database helper if it does not exist yet. */
    public void ensureHelper() {
        // The constructor calls this, so dbHelper is set before any other method runs.
        if (dbHelper == null) {
            dbHelper = new CrashDbHelper(context, "TestinAgent.db", 14);
        }
    }

    /** Insert-or-increment. Returns true when a new row was created. */
    public synchronized boolean saveCrash(CrashRecord record) {
        SQLiteDatabase db = null;
        boolean insert = false;
        Cursor cursor = null;
        ContentValues cv = null;
        try {
            db = dbHelper.getWritableDatabase();
            // Same crash signature: increment count.
            cursor = db.rawQuery("SELECT _id FROM crashtable where tag=11 and msg=? and et=?",
                    new String[]{String.valueOf(record.getMsg()), String.valueOf(record.getEt())});
            // Only the first matching row is bumped, for example ct 2 becomes 3, and its time is
            // overwritten with the new record's time, which moves it later in pruneOldest's
            // ordering.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                db.execSQL("update crashtable set ct=ct+1 , time=" + record.getTime()
                        + " where _id=" + cursor.getInt(0));
            } else {
                cv = toContentValues(record);
                long id = db.insert("crashtable", null, cv);
                // SQLiteDatabase.insert returns -1 on failure, so the result is false both on
                // failure and when an existing row was incremented.
                insert = id != -1;
            }
            // pruneOldest calls the synchronized countCrashes on this same thread; Java intrinsic
            // locks are reentrant, so this does not deadlock.
            pruneOldest();
        } catch (Exception e) {
            CrashHandler.reportCaughtException(e);
        } finally {
            if (cv != null) cv.clear();
            if (db != null) db.close();
            if (cursor != null) cursor.close();
        }
        return insert;
    }

    /** Sum of ct over rows tagged 11. */
    public synchronized int countCrashes() {
        SQLiteDatabase db = null;
        int ct = 0;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            // SUM always yields one row, even when no tag 11 rows exist.
            cursor = db.rawQuery("SELECT sum(ct) FROM crashtable where tag=11", null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The column is looked up by its expression text, because the query gives the
                // aggregate no alias.
                ct = cursor.getInt(cursor.getColumnIndex("sum(ct)"));
            }
        } catch (Exception e) {
            CrashHandler.reportCaughtException(e);
        } finally {
            if (db != null) db.close();
            if (cursor != null) cursor.close();
        }
        return ct;
    }

    /** Inserts a record, first deleting the first tag 10 row when their count has reached the limit. */
    public synchronized boolean insertCapped(CrashRecord record) {
        SQLiteDatabase db = null;
        boolean inserted = false;
        Cursor cursor = null;
        ContentValues cv = null;
        try {
            db = dbHelper.getWritableDatabase();
            cursor = db.rawQuery("SELECT * FROM crashtable where tag=10", null);
            cursor.moveToFirst();
            // Deletion happens only when the count equals the limit exactly. With a limit of 5 and
            // five tag 10 rows, the first row the cursor returns is deleted and the insert brings
            // the count back to 5. A count already above the limit deletes nothing. The inserted
            // row's tag comes from the record and is not forced to 10.
            if (cursor.getCount() == DeviceUtil.getUploadLimit(context)) {
                db.execSQL("Delete From crashtable where _id=" + cursor.getInt(0));
            }
            cv = toContentValues(record);
            long id = db.insert("crashtable", null, cv);
            inserted = id != -1;
        } catch (Exception e) {
            CrashHandler.reportCaughtException(e);
        } finally {
            if (cv != null) cv.clear();
            if (db != null) db.close();
            if (cursor != null) cursor.close();
        }
        return inserted;
    }

    /**
     * Returns CrashRecord objects for tag 11 rows, or an empty list when there are none or the
     * query fails.
     */
    public synchronized List listCrashes() {
        List rt = new ArrayList();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            cursor = db.rawQuery("SELECT * FROM crashtable where tag=11", null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The do/while reads the row that moveToFirst selected before advancing.
                do {
                    rt.add(readRecord(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            CrashHandler.reportCaughtException(e);
        } finally {
            if (db != null) db.close();
            if (cursor != null) cursor.close();
        }
        return rt;
    }

    /**
     * Same as listCrashes but over every tag, through a readable database.
     */
    public synchronized List listAllCrashes() {
        List rt = new ArrayList();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM crashtable", null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    rt.add(readRecord(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            CrashHandler.reportCaughtException(e);
        } finally {
            if (db != null) db.close();
            if (cursor != null) cursor.close();
        }
        return rt;
    }

    public synchronized void clearAll() {
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            db.execSQL("delete from crashtable;");
            // set start index to 0
            db.execSQL("update sqlite_sequence set seq=0 where name='crashtable';");
        } catch (Exception e) {
            CrashHandler.reportCaughtException(e);
        }
    }

    /**
     * Only tag 11 rows are removed; tag 10 rows stay.
     */
    public synchronized void deleteCrashes() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            db.execSQL("DELETE FROM crashtable where tag=11");
        } catch (Exception e) {
            CrashHandler.reportCaughtException(e);
        } finally {
            if (db != null) db.close();
        }
    }

    public synchronized void incrementAndPrune() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            // add max upload num by 1
            db.execSQL("UPDATE crashtable set max_upload_num=max_upload_num+1 where tag=11");
            // Example: with an upload limit of 3, a tag 11 row at 2 becomes 3 and is deleted here.
            db.execSQL("DELETE FROM crashtable where max_upload_num>=" + DeviceUtil.getUploadLimit(context));
        } catch (Exception e) {
            CrashHandler.reportCaughtException(e);
        } finally {
            if (db != null) db.close();
        }
    }

    /**
     * Like incrementAndPrune, but every row's counter is bumped before the same limit delete.
     */
    public synchronized void incrementAllUploads() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            db.execSQL("UPDATE crashtable set max_upload_num=max_upload_num+1");
            db.execSQL("DELETE FROM crashtable where max_upload_num>=" + DeviceUtil.getUploadLimit(context));
        } catch (Exception e) {
            CrashHandler.reportCaughtException(e);
        } finally {
            if (db != null) db.close();
        }
    }

    /** Deletes the oldest tag 11 row when the crash count exceeds the limit. */
    private void pruneOldest() {
        // This runs only from saveCrash, with the store's lock held. At most one row is deleted
        // per call, so the sum can stay above the limit: with a limit of 10 and a sum of 12,
        // removing a row whose ct is 1 leaves 11. Exceptions here go to saveCrash's catch.
        if (countCrashes() > DeviceUtil.getCrashLimit(context)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery(
                    "SELECT * FROM crashtable where tag=11 ORDER BY time ASC", null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                db.execSQL("Delete From crashtable where _id=" + cursor.getInt(0));
            }
            if (cursor != null) cursor.close();
            db.close();
        }
    }

    /**
     * Expects a cursor from SELECT * on crashtable, positioned on a row. Columns are found by
     * name, so their order in the table does not matter.
     */
    private CrashRecord readRecord(Cursor c) {
        CrashRecord rt = new CrashRecord();
        rt.setId(c.getInt(c.getColumnIndex("_id")));
        rt.setType(c.getString(c.getColumnIndex("type")));
        rt.setTime(c.getString(c.getColumnIndex("time")));
        rt.setTag(c.getString(c.getColumnIndex("tag")));
        rt.setDei(c.getString(c.getColumnIndex("dei")));
        rt.setPro(c.getString(c.getColumnIndex("pro")));
        rt.setMach(c.getString(c.getColumnIndex("mach")));
        rt.setOti(c.getString(c.getColumnIndex("oti")));
        rt.setMsg(c.getString(c.getColumnIndex("msg")));
        rt.setNwt(c.getString(c.getColumnIndex("nwt")));
        rt.setAct(c.getString(c.getColumnIndex("act")));
        rt.setEt(c.getString(c.getColumnIndex("et")));
        rt.setLog(c.getString(c.getColumnIndex("log")));
        rt.setCsc(c.getString(c.getColumnIndex("csc")));
        rt.setCpun(c.getString(c.getColumnIndex("cpun")));
        rt.setUuid(c.getString(c.getColumnIndex("uuid")));
        rt.setCrashedNum(c.getInt(c.getColumnIndex("crashed_num")));
        rt.setMaxUploadNum(c.getInt(c.getColumnIndex("max_upload_num")));
        rt.setCt(c.getInt(c.getColumnIndex("ct")));
        return rt;
    }

    private ContentValues toContentValues(CrashRecord rec) {
        // _id is not put, so the database assigns it and the record's own id is ignored.
        ContentValues cv = new ContentValues();
        cv.put("type", rec.getType());
        cv.put("time", rec.getTime());
        cv.put("tag", rec.getTag());
        cv.put("dei", rec.getDei());
        cv.put("pro", rec.getPro());
        cv.put("mach", rec.getMach());
        cv.put("oti", rec.getOti());
        cv.put("msg", rec.getMsg());
        cv.put("nwt", rec.getNwt());
        cv.put("act", rec.getAct());
        cv.put("et", rec.getEt());
        cv.put("log", rec.getLog());
        cv.put("csc", rec.getCsc());
        cv.put("cpun", rec.getCpun());
        cv.put("uuid", rec.getUuid());
        cv.put("crashed_num", rec.getCrashedNum());
        cv.put("max_upload_num", rec.getMaxUploadNum());
        // New rows always start with a count of 1; saveCrash raises it on each later match.
        cv.put("ct", 1);
        return cv;
    }
}
