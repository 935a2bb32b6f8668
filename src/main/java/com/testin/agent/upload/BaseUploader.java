package com.testin.agent.upload;

/**
 * Sends data to a url; a failed upload may go to the upload cache.
 */
public abstract class BaseUploader {

	/**
	 * canCache lets a failed upload be kept in the upload cache for the next start.
	 */
	public abstract UploadResult post(String url, String data, boolean canCache);
}
