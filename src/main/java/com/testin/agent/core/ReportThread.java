/*
 * Builds a crash record on a separate thread, then either uploads or saves it depending on the
 * device's report mode. Mode 0 uploads it through the owning handler. Mode 1 saves it locally and
 * marks the handler as handled.
 */
package com.testin.agent.core;

import com.testin.agent.storage.CrashRecord;
import com.testin.agent.util.CrashRecordUtil;
import com.testin.agent.util.DeviceUtil;

class ReportThread extends Thread {
	final CrashHandler owner;
	
	final int type;
	final String name;
	final String detail;
	
	ReportThread(CrashHandler owner, int type, String name, String detail) {
		this.owner = owner;
		this.type = type;
		this.name = name;
		this.detail = detail;
	}
	
	public void run() {
		// Category 10 selects the submit branch in CrashHandler.report.
		CrashRecord crash = CrashRecordUtil.build(owner.context, type, 10, "", name, detail);
		int mode = DeviceUtil.getReportMode(owner.context);
		switch (mode) {
		case 0:
			owner.report(crash);
			break;
		case 1:
			try{
				CrashRecordUtil.save(owner.context, crash);
			} catch (Exception e) {
				CrashHandler.reportCaughtException(e);
			} finally {
				owner.handled = true;
			}
			break;
		default:
			break;
		}
		super.run();
	}
}
