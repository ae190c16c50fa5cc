/*
 * Binds video entries to grid cells and drives each entry's download through a progress widget
 * whose state is 0 (not started), 1 (pending), 2 (running), 3 (ready to play) or 4 (paused). At
 * bind time, initView looks up the video's download record, writes id, status and local path back
 * onto the bean and picks the widget state. A tap on the widget then acts on that state: confirm
 * and enqueue, pause, open VideoPlayActivity, or resume. In edit mode, an overlay lets successful
 * or paused downloads be deleted, which removes the record and file and resets the bean.
 * completedVideoList holds beans found finished with an existing file, and the listener gets its
 * size when it grows or after a delete.
 */
package com.brisato.mobile.platform.omi.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.activity.VideoPlayActivity;
import com.brisato.mobile.platform.omi.model.VideoBean;
import com.brisato.mobile.platform.omi.mozillaonline.providers.DownloadManager;
import com.brisato.mobile.platform.omi.utils.CommonUtil;
import com.brisato.mobile.platform.omi.utils.DownloadManagerPro;
import com.brisato.mobile.platform.omi.utils.Log;
import com.brisato.mobile.platform.omi.view.CircleProgressLayout;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VideoGridAdapter extends SuperAdapter<VideoBean>{
	private static final String TAG = VideoGridAdapter.class.getSimpleName();
	
	private Context mContext;
	private List<VideoBean> mData;
	private DownloadManager mDownloadManager;
	private DownloadManagerPro downloadManagerPro;
	/**
	 * A HashSet, so an entry counts once by VideoBean's equals and hashCode; it is filled in
	 * initView and emptied of deleted entries in showDeleteDialog.
	 */
	public Set<VideoBean> completedVideoList;
	/**
	 * Read only inside setData, so a change shows only when rows are bound again.
	 */
	private boolean isEditState = false;
	private OnDataSetChangeListener listener;

	/**
	 * mDownloadManager must be non-null because it is dereferenced here; downloadManagerPro comes
	 * from the application object, not from the caller.
	 */
	public VideoGridAdapter(Context context, List<VideoBean> data, int layoutRes, DownloadManager mDownloadManager) {
		super(context,data,layoutRes);
		this.mContext = context;
		this.mData = data;
		this.mDownloadManager = mDownloadManager;
		this.mDownloadManager.setAccessAllDownloads(true);
		this.downloadManagerPro = MyApplication.getAppContext().downloadManagerPro;
		this.completedVideoList = new HashSet<VideoBean>();
	}
	
    public void setOnDataSetChangeListener(OnDataSetChangeListener listener) {  
        this.listener = listener;  
    }  
    
	public void setEditState(boolean editState){
		isEditState = editState;
	}


	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public VideoBean getItem(int i) {
		return mData.get(i);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when mData is reordered.
		return position;
	}

	@Override
	protected void setData(final int pos, View convertView, final VideoBean itemData) {
		TextView tv_link = getViewFromHolder(convertView, R.id.tv_link);
		// Cell views are recycled, so the link row is shown or hidden on every bind rather than
		// only when a link exists.
		if(!TextUtils.isEmpty(itemData.link)){
			tv_link.setVisibility(View.VISIBLE);
			tv_link.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Dialogshow(itemData.link,mContext.getString(R.string.video_item_uri_prompt));
				}
			});
		}else{
			tv_link.setVisibility(View.GONE);
		}
		final LinearLayout layout_item = getViewFromHolder(convertView, R.id.layout_item);
		final TextView tv_title = getViewFromHolder(convertView, R.id.tv_title);
		String title = CommonUtil.isNull(itemData.name);
		tv_title.setText(title);
		final CircleProgressLayout layout_progress = getViewFromHolder(convertView,R.id.layout_progress);
		final TextView tv_download_status = getViewFromHolder(convertView,R.id.tv_download_status);
		// Must run before the edit-state branch below, because it overwrites itemData.status,
		// which that branch reads to decide if the entry is deletable.
		initView(layout_progress, tv_download_status, itemData);
		
		final ImageView overlap = getViewFromHolder(convertView,R.id.overlap_layout);
		
		if(isEditState){
			overlap.setVisibility(View.VISIBLE);
			layout_item.setEnabled(false);
			overlap.setBackgroundResource(
						itemData.status == 1
						?R.drawable.mp_omi_delete_video
						:R.drawable.mp_omi_uncan_delete_draw);
			// only finished or paused downloads can be deleted
			if(itemData.status == DownloadManager.STATUS_SUCCESSFUL || itemData.status == DownloadManager.STATUS_PAUSED){
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)layout_item.getLayoutParams();
				params.leftMargin = MyApplication.getAppContext().dip2px(4);
				params.topMargin = MyApplication.getAppContext().dip2px(4);
				layout_item.setLayoutParams(params);
				overlap.setBackgroundResource(R.drawable.mp_omi_delete_video);
				itemData.isSeleted = true;
				overlap.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showDeleteDialog(itemData,layout_progress);
					}
				});
			}else{
				// Margins are reset and the handler cleared so that a recycled view does not keep
				// the offset or delete action of a previous row.
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)layout_item.getLayoutParams();
				params.leftMargin = 0;
				params.topMargin = 0;
				layout_item.setLayoutParams(params);
				overlap.setBackgroundResource(R.drawable.mp_omi_uncan_delete_draw);
				overlap.setOnClickListener(null);
			}
		}else{
			// Outside edit mode, margins go back to zero for the same recycling reason.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)layout_item.getLayoutParams();
			params.leftMargin = 0;
			params.topMargin = 0;
			layout_item.setLayoutParams(params);
			
			overlap.setVisibility(View.GONE);
			layout_item.setEnabled(true);
			
		}

		layout_progress.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					   Log.d(TAG, "==================" + layout_progress.status);
						// State 0: after confirmation, the download is enqueued and the widget
						// moves to 1 (pending); choosing no leaves everything unchanged.
						if (layout_progress.status == 0) {
							Log.d(TAG, "下载开始");
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setMessage(Html.fromHtml(mContext.getString(R.string.video_item_download_prompt)));
							builder.setTitle("提示");
							builder.setPositiveButton(mContext.getResources().getString(R.string.video_item_dialog_yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									long downloadId = initDownload(itemData);
									itemData.downloadId = downloadId;
									tv_download_status.setText(mContext.getString(R.string.video_item_donload_status_ongoing));
									layout_progress.setStatus(1);
									dialog.dismiss();
								}
							});
							builder.setNegativeButton(mContext.getResources().getString(R.string.video_item_dialog_no), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.create().show();
						} else if (layout_progress.status == 2) {
							Log.d(TAG, "暂停下载");
							try {
								mDownloadManager.pauseDownload(itemData.downloadId);
							} catch (IllegalArgumentException e) {
								Log.e("DownLoadPause", "HERE");
							}
							tv_download_status.setText(mContext.getString(R.string.video_item_donload_status_stop));
							layout_progress.setStatus(4);
						} else if (layout_progress.status == 3) {
							Log.d(TAG, "下载完成");
							Intent i = new Intent(mContext,
									VideoPlayActivity.class);
							Uri localUri = Uri.parse(downloadManagerPro.getDownloadIdByUrl(itemData.url, itemData.version, itemData.id + "")[2]) ;
							i.putExtra("path", localUri.toString());
							itemData.localUrl = localUri.toString();
							i.putExtra("VideoBean", itemData);
							mContext.startActivity(i);
						} else if (layout_progress.status == 4) {
							mDownloadManager.resumeDownload(itemData.downloadId);
							tv_download_status
									.setText(mContext.getString(R.string.video_item_donload_status_ongoing));
							layout_progress.setStatus(2);
						}

					}
					
					
				});
	}
	
	/**
	 * The lookup returns strings [id, status, path]; an id of -1 means no download record exists.
	 * Long.valueOf and Integer.valueOf throw NumberFormatException if either string is not
	 * numeric. The returned id is not used by setData.
	 */
	private long initView(CircleProgressLayout layout_progress,TextView tv_download_status,VideoBean itemData){
		String result[] = downloadManagerPro.getDownloadIdByUrl(itemData.url,itemData.version,itemData.id + ""); 
		long id = Long.valueOf(result[0]);
		int status = Integer.valueOf(result[1]);
		String path = result[2];
		Log.d(TAG, "download----ID---:" + id + " --status---:" + status);
		
		itemData.downloadId = id;
		itemData.status = status;
		itemData.localUrl = path;
		
		if(Long.valueOf(result[0]) == -1){
			layout_progress.setStatus(0);
			tv_download_status.setText(R.string.video_item_donload_status_start);
		}else{ 
			// Success counts only when the file is still on disk. Example: status SUCCESSFUL with
			// the file gone matches none of the later branches either, so the cell falls to the
			// final else and shows state 0.
			if(status == DownloadManager.STATUS_SUCCESSFUL && checkFileExist(itemData.localUrl)){
				// The listener is called only on the first add, not on every rebind of an already
				// completed entry.
				if(!completedVideoList.contains(itemData)){
					completedVideoList.add(itemData);
					if(listener != null){
						listener.onDataSetChange(completedVideoList.size());
					}
				}
				tv_download_status.setText(R.string.video_item_donload_status_play);
				layout_progress.setStatus(3);
			}else if(status == DownloadManager.STATUS_PAUSED){
				tv_download_status.setText(mContext.getString(R.string.video_item_donload_status_stop));
				layout_progress.setStatus(4);
			}else if(status == DownloadManager.STATUS_RUNNING){
				tv_download_status.setText(R.string.video_item_donload_status_ongoing);
				layout_progress.setStatus(2);
			}else if(status == DownloadManager.STATUS_PENDING){
				tv_download_status.setText(R.string.video_item_donload_status_ongoing);
				layout_progress.setStatus(1);
			}else{
				tv_download_status.setText(R.string.video_item_donload_status_start);
				layout_progress.setStatus(0);
			}
		}
		return id;
	}
	
	/**
	 * Returns true only for an existing non-directory path; new File throws NullPointerException
	 * for null, so the delete path tests emptiness before calling this.
	 */
	public boolean checkFileExist(String path){
		File f = new File(path);
		return f.exists() && !f.isDirectory();
	}
	
	/**
	 * The request is limited to Wi-Fi, uses the video id as title and its version as description,
	 * and runs without a notification.
	 */
	private long initDownload(VideoBean item){
		Uri srcUri = Uri.parse(item.url);
		DownloadManager.Request request = new DownloadManager.Request(srcUri);
		request.setDestinationInExternalPublicDir("肿瘤医学信息-视频", "/");
		request.setTitle(item.id + "");
		request.setDescription(item.version);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
		request.setShowRunningNotification(false);
		long downloadId = mDownloadManager.enqueue(request);
		// keep at most three downloads running at once
		if(DownloadManager.mQueuedDownloadIdSet.size() > 3){
			mDownloadManager.pauseDownload(downloadId);
		} 
		return downloadId;
	}
	
	/**
	 * A total of -1 means the size is unknown and yields 0. Otherwise the product is computed in
	 * long before narrowing: current 512, total 2048 gives 51200/2048 = 25.
	 */
	public int getProgressValue(long current,long total){
		int progress = 0;
		if(total == -1){
			progress = 0;
		}else{
			progress = (int)(100*current/total);
		}
		return progress;
	}
	
	void showDeleteDialog(final VideoBean itemData,final CircleProgressLayout layout_progress){
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();   
        // show() comes before setContentView so the custom layout replaces the one AlertDialog
        // installs when created; findViewById then searches that layout.
        dialog.show();   
        Window window = dialog.getWindow();  
        window.setContentView(R.layout.mp_omi_dialog_delete_video);  
        TextView tv_back = (TextView)window.findViewById(R.id.tv_back);  
        TextView tv_ok = (TextView)window.findViewById(R.id.tv_ok);  
        tv_back.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
               dialog.dismiss();  
            }  
        });  
        tv_ok.setOnClickListener(new View.OnClickListener() {  
              
            @Override  
            public void onClick(View v) {  
            	MyApplication.getAppContext().downloadManager.markRowDeleted(itemData.downloadId);
				MyApplication.getAppContext().downloadManager.remove(itemData.downloadId);
            	//墙裂总要的delete逻辑
				if(!TextUtils.isEmpty(itemData.localUrl) && checkFileExist(itemData.localUrl)){
					File file = new File(itemData.localUrl);
					file.delete();
					layout_progress.setStatus(0);
				}
				itemData.status = -1;
				itemData.downloadId = -1;
				itemData.localUrl = null;
				itemData.isSeleted = false;
				dialog.dismiss();
				if(completedVideoList.contains(itemData)){
					completedVideoList.remove(itemData);
				}
				// Invalidation makes rows bind again, so initView re-reads each entry from its
				// download record.
				notifyDataSetInvalidated();
				if(listener != null){
					listener.onDataSetChange(completedVideoList.size());
				}
            }  
        });  
	}
	
	/**
	 * The prompt is rendered as HTML; only the positive button opens contenturl, with ACTION_VIEW.
	 */
	public void Dialogshow(final String contenturl, String promptString) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(Html.fromHtml(promptString));
		builder.setTitle("提示");
		builder.setPositiveButton(mContext.getResources().getString(R.string.video_item_dialog_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse(contenturl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(mContext.getResources().getString(R.string.video_item_dialog_no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * completedCount is the current size of completedVideoList.
	 */
	public interface OnDataSetChangeListener{  
	    void onDataSetChange(int completedCount);
	}  
	
}
