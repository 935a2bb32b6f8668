package com.testin.agent;

/**
 * The agent's settings, given to TestinApplication.config before init().
 */
public class TestinAgentConfig {
	/**
	 * Fixed at construction.
	 */
	private final boolean reportOnlyWifi;

	/** @param reportOnlyWifi report crashes only over wifi; otherwise over any network */
	public TestinAgentConfig(boolean reportOnlyWifi) {
		this.reportOnlyWifi = reportOnlyWifi;
	}

	public boolean isReportOnlyWifi() {
		return reportOnlyWifi;
	}
}
