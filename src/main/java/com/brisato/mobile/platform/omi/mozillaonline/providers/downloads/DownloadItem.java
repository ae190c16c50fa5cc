/*
 * Serializable value carried as a HashMap value inside progress broadcasts; one is built per
 * broadcast, holding that moment's byte counts and status.
 */
package com.brisato.mobile.platform.omi.mozillaonline.providers.downloads;

import java.io.Serializable;

/**
 * 一个下载的进度，随进度广播 "android.intent.action.downloadmamager.updateprogress" 发出
 * （HashMap&lt;Long, DownloadItem&gt;，键为下载 id）。
 */
public class DownloadItem implements Serializable {

	private static final long serialVersionUID = 1L;
	public long mCurrentBytes;
	/** 总大小未知时为 -1 */
	public long mTotalBytes;
	/** DownloadManager.STATUS_* */
	public int mStatus;
}
