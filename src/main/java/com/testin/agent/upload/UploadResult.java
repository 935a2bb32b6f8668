/*
 * Collects one upload's outcome for logging. success stays false until setSuccess is called, and
 * toString sums up url, body size, result, answer and error.
 */
package com.testin.agent.upload;

/**
 * The outcome of one upload: success, the server's answer or the error.
 */
public class UploadResult {
	private final String url;
	private final String data;
	private boolean success = false;
	private String response;
	private Exception error;

	public UploadResult(String url, String data) {
		this.url = url;
		this.data = data;
	}

	public boolean isSuccess() {
		return success;
	}

	/**
	 * Takes a boxed Boolean and unboxes it, so a null argument throws NullPointerException.
	 */
	public void setSuccess(Boolean success) {
		this.success = success.booleanValue();
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public void setError(Exception error) {
		this.error = error;
	}

	public String toString() {
		// For example, a 42-char body that succeeded gives "upload to U (42 chars): ok, answer
		// null" when no answer was set.
		return "upload to " + url + " (" + (data == null ? 0 : data.length()) + " chars): "
				+ (success ? "ok" : "failed") + ", answer " + response + (error == null ? "" : ", " + error);
	}
}
