/*
 * Sends crash reports to the /cpi/crash endpoint, or saves them locally when sending is not
 * possible. uncaughtException builds the report on a ReportThread and polls until the handler is
 * marked as handled. It then passes the crash to a user handler, or to the handler that was
 * installed before this one. report chooses between upload and local save from the network state
 * and the wifi-only setting, and it pairs the new record with the latest stored start record.
 * There is a single instance, bound to the first context passed in.
 */
package com.testin.agent.core;

import android.content.Context;
import android.text.TextUtils;

import com.testin.agent.TestinUncaughtExceptionHandler;
import com.testin.agent.records.StartInfo;
import com.testin.agent.storage.CrashRecord;
import com.testin.agent.storage.StartStore;
import com.testin.agent.util.CommonUtil;
import com.testin.agent.util.CrashRecordUtil;
import com.testin.agent.util.DeviceUtil;
import com.testin.agent.util.NetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.Thread.UncaughtExceptionHandler;

public class CrashHandler implements UncaughtExceptionHandler {
	/**
	 * Set once a report has been sent or stored. reportAndWait polls it, and uncaughtException
	 * kills the process if it is already true on entry.
	 */
	boolean handled = false;
	/**
	 * While true, reportAsync does nothing.
	 */
	boolean paused = false;
	Context context;
    static public TestinUncaughtExceptionHandler userHandler;
    private UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;

    private CrashHandler(Context aContext) {
    	
    	this.context = aContext;
    	// Captures whichever default handler was installed when the instance was first made, so
    	// the crash can be passed on to it later.
    	defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static CrashHandler getInstance(Context aContext) {
        // Later calls ignore their argument and return the first instance.
        if (instance == null) instance = new CrashHandler(aContext);
        return instance;
    }
    
    void report(CrashRecord crash) {
    	
    	StartInfo newStart = new StartInfo();
    	StartStore startStore = new StartStore(context);
		StartInfo preStart = startStore.loadLatest();
    	// Uploads only when a network is available and either wifi is in use or the wifi-only flag
    	// is off; otherwise the crash is saved locally.
    	if(NetUtil.isNetworkAvailable(context) && (CommonUtil.isWifi() || !TestinApplication.config.isReportOnlyWifi())){
    		// Type "10" makes a submit record and "11" an exception record; any other type leaves
    		// the new record without type or content. A non-numeric type throws here, before the
    		// try block.
    		switch (Integer.valueOf(crash.getType())) {
			case 10: {
				newStart.setType("submit");
				newStart.setContent(CrashRecordUtil.toSubmitJson(crash));
				break;
			}
			case 11: {
				newStart.setType("exception");
				newStart.setContent(CrashRecordUtil.toExceptionJson(crash));
				break;
			}
			default:
				break;
			}
    		
    		// The new record goes first, followed by the previous start record if one is stored.
    		final JSONArray jArray = new JSONArray();
    		jArray.put(newStart.toJson());
    		if(preStart != null){
    			jArray.put(preStart.toJson());
    		}
    		
    		try {
				CommonUtil.updateSession(null);
				String url = NetUtil.buildUrl("/cpi/crash");
				int networkType = DeviceUtil.getNetworkType(context);
	    		String response = HttpUtil.post(
	    				url, jArray.toString(),
	    				"submore", networkType);
	    		// An empty reply saves the crash locally.
	    		if(TextUtils.isEmpty(response)) {
	    			CrashRecordUtil.save(context, crash);
	    		}else {
	    			JSONObject json = new JSONObject(response);
	    			// An en of 0 deletes the stored start record; any other value saves the crash
	    			// and bumps that record's upload count. A missing en throws, and the catch
	    			// below saves the crash.
	    			int en = json.getInt("en");
	    			switch (en) {
					case 0:
						if(preStart != null){
							startStore.deleteRecord(-1);
						}
						break;
	
					default:
						CrashRecordUtil.save(context, crash);
						if(preStart != null){
							startStore.bumpUploadCount(-1);
						}
						break;
					}
	    		}
    		} catch (Exception e) {
    			CrashRecordUtil.save(context, crash);
    			reportCaughtException(e);
    		} finally {
    			// Set whether the post succeeds, fails or throws, so reportAndWait stops polling.
    			handled = true;
    		}
    		
        }else{
        	CrashRecordUtil.save(context, crash);
        	handled = true;
        }
    }
    /**
     * Reports an exception raised inside the agent itself. It sends only the stack trace, tagged
     * "sdkcatch", under the same wifi and network checks, and swallows any error.
     */
    public static void reportCaughtException(Exception exception){
    	try {
    		if(CommonUtil.isWifi() || !TestinApplication.config.isReportOnlyWifi()){
    			JSONObject _json;
    			_json = new JSONObject();
    			_json.put("et", CommonUtil.getStackTrace(exception));
        		String jResult = _json.toString();
    			if (NetUtil.isNetworkAvailable(TestinApplication.context)) {
            		 String url = NetUtil.buildUrl("/cpi/crash");
            		 HttpUtil.post(url, jResult, "sdkcatch", 30000);
            	}
    		}
		} catch (Exception e) {
		}
    }
    
    
    /**
     * Starts a ReportThread and polls every millisecond until handled is true. With no context it
     * reports that condition instead and returns at once.
     */
    public void reportAndWait(int type, String msg, String title) {
    	if(context == null){
    		CrashHandler.reportCaughtException(new Exception("mContext is null"));
    		return;
    	}
    	CommonUtil.updateSession(null);
		new ReportThread(this, type, msg, title).start();
		// block until the report thread has finished
		while (! handled) {
			try {
				Thread.sleep(1);
			} catch (Exception e) {
				CrashHandler.reportCaughtException(e);
			}
		}
    }
    
    /**
     * Returns without waiting, and skips reporting entirely when there is no context or reporting
     * is paused.
     */
    public void reportAsync(int type, String msg, String title) {
    	if(context == null || paused){
    		return;
    	}
    	CommonUtil.updateSession(null);
		new AsyncReportThread(this, type, msg, title).start();
    }

    @Override
	public void uncaughtException(Thread thread, Throwable ex) {
    	if(handled){
    		android.os.Process.killProcess(android.os.Process.myPid());
    	}else{
    		reportAndWait(0, CommonUtil.getStackTrace(ex), "");
    	}
    	
    	// Waits two seconds before calling the user handler. Without a user handler, the crash
    	// goes to the previous default handler, if there was one.
    	if (userHandler != null) {
    		try {
				Thread.sleep(2000);
			} catch (Exception e) {
				CrashHandler.reportCaughtException(e);
			}
    		userHandler.testinUncaughtException();
    	} else {
    		if (defaultHandler != null) defaultHandler.uncaughtException(thread, ex);
    	}
	}
}
