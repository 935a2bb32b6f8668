package com.testin.agent.records;

import java.util.List;

/**
 * One trace record: its time and name, with the transactions and interactions running then.
 */
public class TraceRecord {
	private final long time;
	private final String name;
	private final List transactions;
	private final List interactions;

	/**
	 * The lists are held as passed, not copied, so later changes to them show here.
	 */
	public TraceRecord(long time, String name, List transactions, List interactions) {
		this.time = time;
		this.name = name;
		this.transactions = transactions;
		this.interactions = interactions;
	}

	public long getTime() {
		return time;
	}

	public String getName() {
		return name;
	}

	public List getTransactions() {
		return transactions;
	}

	public List getInteractions() {
		return interactions;
	}
}
