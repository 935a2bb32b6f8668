package com.testin.agent;

/**
 * Called, when set as CrashHandler.userHandler, after an uncaught exception has been reported,
 * instead of the handler that was in place before the agent.
 */
public interface TestinUncaughtExceptionHandler {
	/**
	 * Takes no arguments. The exception has already been reported when this runs.
	 */
	void testinUncaughtException();
}
