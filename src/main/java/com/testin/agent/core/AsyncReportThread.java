package com.testin.agent.core;

import com.testin.agent.storage.CrashRecord;
import com.testin.agent.util.CrashRecordUtil;
import com.testin.agent.util.DeviceUtil;

/**
 * Reports a caught exception (type 11) without blocking its caller.
 */
class AsyncReportThread extends Thread {
	final CrashHandler owner;

	final int type;
	final String name;
	final String detail;

	AsyncReportThread(CrashHandler owner, int type, String name, String detail) {
		this.owner = owner;
		this.type = type;
		this.name = name;
		this.detail = detail;
	}

	public void run() {
		// 11 marks a caught exception, stored next to the given type.
		CrashRecord crash = CrashRecordUtil.build(owner.context, type, 11, "", name, detail);
		// Mode 0 reports at once. Any other mode only saves the record.
		if (DeviceUtil.getReportMode(owner.context) == 0) {
			owner.report(crash);
			// report() marks the crash handled; a caught exception is not the crash uncaughtException waits for
			owner.handled = false;
		} else {
			CrashRecordUtil.save(owner.context, crash);
		}
	}
}
