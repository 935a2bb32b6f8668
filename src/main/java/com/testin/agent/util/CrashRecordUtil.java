package com.testin.agent.util;

import android.content.Context;
import android.os.Build;

import com.testin.agent.core.CrashHandler;
import com.testin.agent.core.TestinApplication;
import com.testin.agent.storage.CrashRecord;
import com.testin.agent.storage.CrashStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds crash records, stores them and turns them into report content.
 */
public class CrashRecordUtil {

	/**
	 * A record of type and tag {@code type} (10 crash, 11 caught exception) with the session's
	 * trace records.
	 *
	 * @param kind the crash kind (0: Java)
	 * @param act the screen, when known
	 * @param et the stack trace
	 * @param msg the message
	 */
	public static CrashRecord build(Context context, int kind, int type, String act, String et, String msg) {
		// tag always equals type. log is a snapshot of the collected trace records at build time.
		CrashRecord crash = new CrashRecord();
		crash.setType(String.valueOf(type));
		crash.setTag(String.valueOf(type));
		crash.setTime(String.valueOf(System.currentTimeMillis()));
		crash.setDei(Build.MANUFACTURER + " " + Build.MODEL);
		crash.setPro(AppInfoUtil.packageName + " " + AppInfoUtil.versionName);
		crash.setMach(Build.HARDWARE);
		crash.setOti("Android " + Build.VERSION.RELEASE);
		crash.setMsg(msg);
		crash.setNwt(String.valueOf(DeviceUtil.getNetworkType(context)));
		crash.setAct(act);
		crash.setEt(et);
		crash.setLog(TestinApplication.infoCollector.toJsonArray().toString());
		crash.setCsc(String.valueOf(kind));
		crash.setCpun(String.valueOf(Runtime.getRuntime().availableProcessors()));
		crash.setUuid(CommonUtil.session);
		return crash;
	}

	/** Caught exceptions (tag 11) are counted, the same one once more; crashes (tag 10) each kept, up to the limit. */
	public static void save(Context context, CrashRecord crash) {
		// Tag "11" goes through saveCrash and every other tag through insertCapped.
		CrashStore store = new CrashStore(context);
		if ("11".equals(crash.getTag())) {
			store.saveCrash(crash);
		} else {
			store.insertCapped(crash);
		}
	}

	/**
	 * Never throws; a JSON failure is reported and the fields put so far are returned. ct is not
	 * included.
	 */
	public static JSONObject toSubmitJson(CrashRecord crash) {
		JSONObject json = new JSONObject();
		try {
			json.put("time", crash.getTime());
			json.put("dei", crash.getDei());
			json.put("pro", crash.getPro());
			json.put("mach", crash.getMach());
			json.put("oti", crash.getOti());
			json.put("msg", crash.getMsg());
			json.put("nwt", crash.getNwt());
			json.put("act", crash.getAct());
			json.put("et", crash.getEt());
			json.put("log", crash.getLog());
			json.put("csc", crash.getCsc());
			json.put("cpun", crash.getCpun());
			json.put("uuid", crash.getUuid());
		} catch (JSONException e) {
			CrashHandler.reportCaughtException(e);
		}
		return json;
	}

	/** As a crash, with how often it happened (once while not stored). */
	public static JSONObject toExceptionJson(CrashRecord crash) {
		// ct is at least 1, e.g. a fresh record with ct 0 sends 1 and a stored one counted 3 sends
		// 3.
		JSONObject json = toSubmitJson(crash);
		try {
			json.put("ct", Math.max(1, crash.getCt()));
		} catch (JSONException e) {
			CrashHandler.reportCaughtException(e);
		}
		return json;
	}
}
