package com.calnotia.desktop.to;

/**
 * The reply of getLastVersionDesktop. description holds the change lines separated by ";".
 */
public class VersionInfoTO {

	/**
	 * A Double, so "1.10" reads as 1.1 and compares below 1.2.
	 */
	private Double version;
	private String description;
	private String downloadUrl;
	private String downloadUpdateWorkerUrl;

	public Double getVersion() {
		return version;
	}

	public String getDescription() {
		return description;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getDownloadUpdateWorkerUrl() {
		return downloadUpdateWorkerUrl;
	}
}
