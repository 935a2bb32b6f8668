package com.testin.agent.records;

/**
 * A transaction event: state 0 started, 1 cancelled, 2 finished, 3 failed. A started one's
 * detail is its name. The start time is in nanoseconds since the epoch, as RecordList times
 * its trace records.
 */
public class Transaction {
	private final String name;
	private final int state;
	private final long startTime;
	private String detail;

	public Transaction(String name, int state) {
		// The name doubles as the detail, which is why a started event's detail is its name.
		this(name, name, state);
	}

	public Transaction(String name, String detail, int state) {
		this.name = name;
		this.detail = detail;
		this.state = state;
		// Same ms-to-ns scaling as Interaction, e.g. 2 ms becomes 2,000,000 ns.
		this.startTime = System.currentTimeMillis() * 1000000L;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getDetail() {
		return detail;
	}

	/**
	 * detail is the only field that can change after construction.
	 */
	public void setDetail(String detail) {
		this.detail = detail;
	}
}
