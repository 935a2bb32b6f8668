package com.testin.agent.core;

import com.testin.agent.records.Transaction;

/**
 * Leaves a trace record for a transaction event, named by its detail, off the caller's thread.
 */
class TransactionTask implements Runnable {
	final TransactionMap owner;
	final Transaction txn;

	TransactionTask(TransactionMap owner, Transaction txn) {
		this.owner = owner;
		this.txn = txn;
	}

	/**
	 * Only the detail is recorded, not the state; for a started event the detail is the name.
	 */
	public void run() {
		TestinApplication.infoCollector.addRecord(txn.getDetail());
	}
}
