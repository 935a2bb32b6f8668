package com.testin.agent.worker.upload;

import java.util.concurrent.ThreadFactory;

/**
 * Threads for the agent's background work.
 */
public class UploadThreadFactory implements ThreadFactory {

	public Thread newThread(Runnable r) {
		// Every thread gets the same name; its other settings come from the creating thread.
		return new Thread(r, "TestinUpload");
	}
}
