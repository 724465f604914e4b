package com.calnotia.desktop.model.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL to dir + fileName in its own thread. The caller polls getStatus and
 * getProgress, and may cancel.
 */
public class Download implements Runnable {

	// Status values, as UpdateService compares them.
	private static final int DOWNLOADING = 0;
	private static final int COMPLETE = 2;
	private static final int CANCELLED = 3;
	private static final int ERROR = 4;

	private static final int TIMEOUT_CONEXAO = 15000;
	private static final int TAMANHO_BUFFER = 8192;

	private URL url;
	private String dir;
	private String fileName;
	/** Total size in bytes; -1 while unknown. */
	private volatile long size = -1;
	/**
	 * Only the download thread writes this; other threads only read it, through getProgress.
	 */
	private volatile long downloaded;
	private volatile int status;

	public Download(URL url, String dir, String fileName) {
		this.url = url;
		this.dir = dir;
		this.fileName = fileName;
	}

	/**
	 * Starts the download in a new daemon thread. The status is DOWNLOADING as soon as this
	 * returns.
	 */
	public void start() {
		// Set before the thread starts, so a poll right after start never sees the status of an
		// earlier run.
		status = DOWNLOADING;
		Thread thread = new Thread(this);
		thread.setDaemon(true);
		thread.start();
	}

	public void cancel() {
		status = CANCELLED;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Percentage downloaded, 0 to 100; 0 while the size is unknown.
	 */
	public Float getProgress() {
		// Without a Content-Length, getContentLengthLong gives -1. Progress then stays 0 until the
		// download completes.
		if (size <= 0) {
			return status == COMPLETE ? 100f : 0f;
		}
		// 4096 of 16384 bytes gives 25.0.
		return ((float) downloaded / size) * 100;
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIMEOUT_CONEXAO);
			connection.connect();

			// Any status outside 200–299 ends as ERROR, and no file is written.
			if (connection.getResponseCode() / 100 != 2) {
				erro();
				return;
			}
			size = connection.getContentLengthLong();

			// dir and fileName are joined as they are, so dir must end with a separator.
			File arquivo = new File(dir + fileName);
			if (arquivo.getParentFile() != null) {
				arquivo.getParentFile().mkdirs();
			}

			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(arquivo)) {
				byte[] buffer = new byte[TAMANHO_BUFFER];
				int lidos;
				// The status is checked before every read, so a cancel stops within one 8 KB
				// buffer. The partial file stays on disk.
				while (status == DOWNLOADING && (lidos = in.read(buffer)) != -1) {
					out.write(buffer, 0, lidos);
					downloaded += lidos;
				}
			}

			// A cancel during the loop leaves the status CANCELLED.
			if (status == DOWNLOADING) {
				status = COMPLETE;
			}
		} catch (IOException e) {
			e.printStackTrace();
			erro();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void erro() {
		// A cancel is kept as it is; only a running download turns into an error.
		if (status == DOWNLOADING) {
			status = ERROR;
		}
	}
}
