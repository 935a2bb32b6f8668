package com.testin.agent.core;

import com.testin.agent.records.Interaction;

/**
 * Leaves a trace record for an interaction set or refreshed, named by its detail, off the caller's thread.
 */
class InteractionTask implements Runnable {
	final InteractionMap owner;
	final Interaction interaction;

	InteractionTask(InteractionMap owner, Interaction interaction) {
		this.owner = owner;
		this.interaction = interaction;
	}

	/**
	 * Only the detail, which is the interaction's name, is recorded; the owner and start time are
	 * not.
	 */
	public void run() {
		TestinApplication.infoCollector.addRecord(interaction.getDetail());
	}
}
