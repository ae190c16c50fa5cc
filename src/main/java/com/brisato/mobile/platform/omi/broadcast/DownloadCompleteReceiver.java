package com.brisato.mobile.platform.omi.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brisato.mobile.platform.omi.mozillaonline.providers.DownloadManager;
import com.brisato.mobile.platform.omi.utils.DownloadManagerPro;

public class DownloadCompleteReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			long completeDownloadId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (completeDownloadId != -1) {
				DownloadManager downloadManager = new DownloadManager(context.getContentResolver(), 
				        context.getPackageName());
				DownloadManagerPro util = new DownloadManagerPro(downloadManager);
				// Drop the finished id first so it is not counted below.
				downloadManager.removeFromDownloadQueue(completeDownloadId);
				// With three or more ids still queued (more than three before this one finished),
				// resume the first pending or paused one met while fewer than three running ones
				// have been counted. At most one is resumed per broadcast.
				if (DownloadManager.mQueuedDownloadIdSet.size() > 2) {
					int downLoadingCount = 0;
					for (long downloadId : DownloadManager.mQueuedDownloadIdSet) {
						int status = util.getStatusById(downloadId);
						if (status == DownloadManager.STATUS_RUNNING) {
							downLoadingCount++; // 正在下载项目加1
							continue;
						} else if (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_PAUSED) {
							if (downLoadingCount < 3) {
								downloadManager.resumeDownload(downloadId);
								break;
							}
						}
					}
				}				
			}
		}
	}
}
