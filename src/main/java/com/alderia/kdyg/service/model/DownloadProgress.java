/*
 * Holds a download's total size and downloaded amount, and derives a whole-number percentage from
 * them that is clamped to 0..100.
 */
package com.alderia.kdyg.service.model;

import java.io.Serializable;

public class DownloadProgress implements Serializable {
	private int fileSize;// 文件总大小
	private int downSize;// 已下载的数量

	public DownloadProgress(int fileSize, int downSize) {
		super();
		this.fileSize = fileSize;
		this.downSize = downSize;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getDownSize() {
		return downSize;
	}

	public void setDownSize(int downSize) {
		this.downSize = downSize;
	}

	public int getPercent() {
		// Dividing as double keeps the fraction, so 50 of 200 gives 25. A zero fileSize gives
		// infinity, which is cast to a huge int and clamped to 100, or NaN for 0 of 0, which is
		// cast to 0.
		int percent = (int) ((double) downSize / fileSize * 100);
		if (percent > 100) {
			percent = 100;
		}
		if (percent < 0) {
			percent = 0;
		}
		return percent;
	}
}
