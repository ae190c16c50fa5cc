/*
 * Plays a meeting video from local storage and, when the file is not there yet, offers a download
 * through the system DownloadManager. initForDownload derives the file name and a preferences key
 * from the URL and shows either the player panel or the download panel. A download click enqueues
 * the request and stores its id under that key; the completion broadcast re-queries the status,
 * and on success the player is built and starts at currentMsec. Starting playback schedules a 500
 * ms ticker on the executor that refreshes the seek bar and time label, while pause, reset and
 * seeking cancel it and onDestroy shuts the executor down. currentMsec is the position shared by
 * playback, seeking, completion and the full-screen handoff.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.HyxqBaseFragment;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.FileUtil;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.PreferencesUtils;
import com.brisato.mobile.platform.meetingcenter.doctor.view.VerticalSeekBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressLint("SimpleDateFormat")
public class MPMCHyxqMP4Fragment2 extends HyxqBaseFragment implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {
	
	private static final String TAG = MPMCHyxqMP4Fragment2.class.getSimpleName();
	
	/**
	 * Last known playback position in milliseconds; it is written by pause, the ticker and user
	 * seeks, and read when starting, rebuilding the player or going full screen.
	 */
	private int currentMsec;
	private AudioManager audioManager;
	
	private String mp4Url;
	private String mp4Name;
	/**
	 * Preferences key under which the DownloadManager id for this file is stored; it is derived
	 * from the file name in initForDownload.
	 */
	private String DownlodId;
	ProgressBar mp4looding;
	/**
	 * Runs only the periodic view-update task; start cancels the previous task before scheduling a
	 * new one, so at most one update task is active at a time.
	 */
	private ScheduledThreadPoolExecutor updateViewService = new ScheduledThreadPoolExecutor(
			3);
	private ScheduledFuture<?> updateViewFuture;
	/**
	 * Ensures the download-complete receiver is registered once and that onDestroy unregisters it
	 * only if it was registered.
	 */
	private boolean receiverRegistered;

	private RelativeLayout video_layout;
	private FrameLayout jiazai_layout;
	private VideoView videoView;
	private ImageView img_play;
	private ImageView img_pause;
	private ImageView img_toFull;
	private ImageView img_sound;
	private ImageView img_scaleDown;
	private TextView tv_currentTime;
	private SeekBar sbar_duration;
	private VerticalSeekBar sbar_sound;
	private SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
	private int currentSound;
	private int maxVolume;
private ImageView	img_jiazai,img_link;
	private DownloadManager downloadManager;
	private SharedPreferences prefs;
	/**
	 * Set only by initView, and checked before videoView is used when the page is hidden, because
	 * on the download path videoView is never bound.
	 */
	private Boolean isinitView = false;
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mp_mc_activity_video);
		// The formatter renders a millisecond count as a Date, so UTC keeps the local zone offset
		// from shifting the minutes shown.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		// The "mp4Url" argument is required: initForDownload dereferences it right away.
		mp4Url = getArguments().getString("mp4Url");

		downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		// 获取系统服务
		this.audioManager = (AudioManager) getActivity().getSystemService(
				Context.AUDIO_SERVICE);
		// 获取streamType类型为音乐的最大音量
		this.maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		initForDownload();

	}
	private void downLoad(){
		// The stored id marks a download already enqueued, so a second click queries its status
		// instead of enqueueing a duplicate.
		if (!prefs.contains(DownlodId)) {// 如果已经下载过,不再重复下载
			Uri resource = Uri.parse(mp4Url);
			DownloadManager.Request request = new DownloadManager.Request(resource);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
					| DownloadManager.Request.NETWORK_MOBILE);
			request.setAllowedOverRoaming(false);
			// 设置文件类型，可以在下载结束后自动打开该文件
			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap
					.getFileExtensionFromUrl(mp4Url));
			request.setMimeType(mimeString);
			// 在通知栏中显示，默认就是显示的
			request.setShowRunningNotification(true);
			request.setVisibleInDownloadsUi(true);
			// sdcard的目录下的下载路径
			request.setDestinationInExternalPublicDir(FileUtil.getMp4Path(),
					mp4Name);
			// 将该下载请求放入队列
			request.setTitle(mp4Name);
			// enqueue returns the id that queryDownloadStatus later filters on, so it is saved
			// before any completion broadcast can arrive.
			long id = downloadManager.enqueue(request);
			// 把当前下载的ID保存起来
			prefs.edit().putLong(DownlodId, id).commit();
		} else {
			queryDownloadStatus();
		}
		// The receiver is registered after the request is enqueued or queried, so the completion
		// broadcast triggers queryDownloadStatus.
		if (!receiverRegistered) {
			getActivity().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			receiverRegistered = true;
		}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This may run before onCreateView has set the URL, so the empty check skips setup until
		// the URL is known.
		if(getUserVisibleHint()){
			System.out.println("看到了");
			if(!TextUtils.isEmpty(mp4Url)) {
				initForDownload();
			}
		} else {
			System.out.println("消失了");
			// Leaving the page pauses the video, which also saves the position in currentMsec, but
			// only when the player views have been bound.
			if(isinitView && videoView.isPlaying()){
				pause();
			}
		}
	}

	private void initForDownload() {
		// The file name is everything after the last slash, so "a/b/talk.mp4" gives "talk.mp4";
		// with no slash, lastIndexOf returns -1 and the whole URL is used.
		mp4Name = mp4Url.substring(mp4Url.lastIndexOf("/") + 1);
		// The key is the name up to its first dot plus "Id", so "talk.mp4" gives "talkId"; the
		// name is expected to contain a dot.
		DownlodId = mp4Name.substring(0, mp4Name.indexOf("."))+"Id";
		
		File mp4File =new File(FileUtil.getMp4Folder(mp4Url));
		// An existing local file goes straight to the player panel; otherwise only the download
		// controls are bound and the download panel is shown.
		if (mp4File.exists()) {
			// 本地有视频
			initView();
			jiazai_layout.setVisibility(View.GONE);
			video_layout.setVisibility(View.VISIBLE);
		} else {
			// 下载

			initView2();
			jiazai_layout.setVisibility(View.VISIBLE);
			video_layout.setVisibility(View.GONE);
		}
	}
	private void queryDownloadStatus() {
		DownloadManager.Query query = new DownloadManager.Query();
		// If no id is stored, the filter uses 0, which normally matches no row, so moveToFirst is
		// false and nothing changes.
		query.setFilterById(prefs.getLong(DownlodId, 0));
		Cursor c = downloadManager.query(query);
		if (c.moveToFirst()) {
			int status = c.getInt(c
					.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
			// PAUSED and PENDING fall through to the RUNNING case, so all three only log and leave
			// the loading view as it is.
			case DownloadManager.STATUS_PAUSED:
				Log.v("down", "STATUS_PAUSED");
			case DownloadManager.STATUS_PENDING:
				Log.v("down", "STATUS_PENDING");
			case DownloadManager.STATUS_RUNNING:
				// 正在下载，不做任何事情
				Log.v("down", "STATUS_RUNNING");
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				// 完成
				Log.v("down", "下载完成");
				// The player is built only now that the file exists, and playback resumes from the
				// remembered position.
				initView();
				start(currentMsec);
				jiazai_layout.setVisibility(View.GONE);
				video_layout.setVisibility(View.VISIBLE);
				// Only this download's id is removed from the default preferences file.
				prefs.edit().remove(DownlodId).commit();
				break;
			case DownloadManager.STATUS_FAILED:
				// 清除已下载的内容，重新下载
				Log.v("down", "STATUS_FAILED");
				// Both the system download record and the stored id are cleared, so the next click
				// enqueues a fresh request; the download image comes back for that retry.
				downloadManager.remove(prefs.getLong(DownlodId, 0));
				prefs.edit().remove(DownlodId).commit();
				img_jiazai.setVisibility(View.VISIBLE);
				mp4looding.setVisibility(View.GONE);
				break;
			}
		}
	}
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast's download id is only logged; the status is always looked up by the
			// stored id, so any completed download triggers a query for this file.
			Log.v("intent", "" + intent.getLongExtra("extra_download_id", 0));
			queryDownloadStatus();
		}
	};

	@Override
	public void onDestroy() {
		if (receiverRegistered) {
			getActivity().unregisterReceiver(receiver);
			receiverRegistered = false;
		}
		// shutdownNow stops the update ticker so it cannot touch the views after the fragment is
		// gone.
		updateViewService.shutdownNow();
		super.onDestroy();
	}
	/**
	 * 初始化下载界面
	 */
	private void initView2() {

		// Binds only what the download panel needs, plus the play and pause images; the player,
		// seek bars and time label stay unbound on this path.
		video_layout = (RelativeLayout) findViewById(R.id.video_layout);
		jiazai_layout = (FrameLayout) findViewById(R.id.jiazai_layout);
		img_jiazai = (ImageView) findViewById(R.id.jiazai);
		img_jiazai.setOnClickListener(this);
		mp4looding = (ProgressBar) findViewById(R.id.mp4looding);
		img_play = (ImageView) findViewById(R.id.img_play);
		img_pause = (ImageView) findViewById(R.id.img_pause);
	}

	/**
	 * 初始化mp4播放界面
	 */
	private void initView() {
		isinitView = true;
		video_layout = (RelativeLayout) findViewById(R.id.video_layout);
		jiazai_layout = (FrameLayout) findViewById(R.id.jiazai_layout);
		img_play = (ImageView) findViewById(R.id.img_play);
		img_pause = (ImageView) findViewById(R.id.img_pause);
		img_toFull = (ImageView) findViewById(R.id.img_toFull);
		img_toFull.setOnClickListener(this);

		sbar_sound = (VerticalSeekBar) findViewById(R.id.sbar_sound);
		// Progress is set before the max, so it is clamped to the seek bar's current max; with a
		// max volume of 15 the bar starts at 7 of 15.
		sbar_sound.setProgress(maxVolume / 2);
		sbar_sound.setMax(maxVolume);
		sbar_sound.setOnSeekBarChangeListener(this);
		tv_currentTime = (TextView) findViewById(R.id.tv_currentTime);
		img_sound = (ImageView) findViewById(R.id.img_sound);

		sbar_duration = (SeekBar) findViewById(R.id.sbar_duration);
		videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setVideoURI(Uri.parse(FileUtil.getMp4Folder(mp4Url)));
		// 设置获取焦点
		videoView.requestFocus();

		// Completion and error both call reset, which stops the ticker, shows the play button and
		// rewinds the position to 0.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				reset();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				reset();
				// onError返回了false，说明程序没有处理错误，
				// 那么OnCompletionListener会被调用；
				// 反之，程序处理了错误，那么OnCompletionListener不会被调用。
				return false;
			}
		});
		// Seeking before any start keeps a position saved earlier, for example one restored after
		// a download or a page switch.
		videoView.seekTo(currentMsec);
		System.out.println("当前进度：" + currentMsec);
		sbar_duration.setProgress(currentMsec);
		img_play.setOnClickListener(this);
		img_pause.setOnClickListener(this);
		img_sound.setOnClickListener(this);

	}

	/**
	 * 复位操作
	 */
	private void reset() {
		cancelUpdateView();// 移除线程
		img_play.setVisibility(View.VISIBLE);
		img_play.setEnabled(true);
		img_pause.setVisibility(View.INVISIBLE);
		img_pause.setEnabled(false);
		currentMsec = 0;
		sbar_duration.setProgress(0);
		tv_currentTime.setText("00:00");
	}

	/**
	 * 恢复数据方法
	 */
	private void restoreState() {
		// 获取currentMsec的值用于恢复状态
		currentMsec = PreferencesUtils.getInt(getActivity(), "currentMsec");
		// A stored value of 0 means nothing to resume, so playback does not start automatically.
		if (currentMsec > 0) {
			// 开始播放，并指定播放位置
			start(currentMsec);
		}
	}

	/**
	 * 先用一个SP文件记录当前播放到何种程度
	 */
	private void saveState() {
		// Only a positive position is saved, so a rewind to 0 never overwrites an earlier stored
		// position.
		if (currentMsec > 0) {
			PreferencesUtils.putInt(getActivity(), "currentMsec", currentMsec);
		}
	}


	/*
	 * 鼠标点击
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();

		// 播放
		if (id == R.id.img_play) {
			if (!this.videoView.isPlaying()) {
				start(currentMsec);
			}
			// 暂停
		} else if (id == R.id.img_pause) {
			if (this.videoView.isPlaying()) {
				pause();
			}

			// 音量
		} else if (id == R.id.img_sound) {
			if (this.sbar_sound.getVisibility() == View.GONE) {
				// 竖屏显示
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					// The existing layout params are reassigned unchanged, which only asks for a
					// new layout pass before the bar is shown in portrait.
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.sbar_sound
							.getLayoutParams();
					this.sbar_sound.setLayoutParams(params);
				} else {
					// 如果要设置年在横屏状态下调节音量seekbar位置，此处应添加。
				}

				this.sbar_sound.setVisibility(View.VISIBLE);
			} else {
				this.sbar_sound.setVisibility(View.GONE);
			}

			// 全屏
		} else if (id == R.id.img_toFull) {
			Log.i("info", "portrait");
			// Pausing first stores the current position in currentMsec, so the full-screen player
			// receives the exact point where playback stopped.
			this.pause();
			Bundle bundle = new Bundle();
			bundle.putString("mp4Path", FileUtil.getMp4Folder(mp4Url));
			bundle.putInt("currentMsec", currentMsec);
			// Hands the file path, position, download key and address to the host for full-screen
			// playback.
			bundle.putString("DownlodId", DownlodId);
			bundle.putString("mp4Url", mp4Url);
			MeetingMainActivity2 m2 = (MeetingMainActivity2) getActivity();
			m2.intentactivity(bundle);
			// 下载
		} else if (id == R.id.jiazai) {
			// The download image is swapped for the progress spinner before the request goes out;
			// a failed download swaps them back.
			img_jiazai.setVisibility(View.GONE);
			mp4looding.setVisibility(View.VISIBLE);
			downLoad();
		} 
	}


	/**
	 * 开始播放
	 */
	private void start(int msec) {
		this.videoView.seekTo(msec);
		// The seek bar's max is the duration in milliseconds, so its progress values are positions
		// in milliseconds.
		this.sbar_duration.setMax(this.videoView.getDuration());// 设置播放时長條的長度
		this.img_play.setVisibility(View.GONE);
		this.img_play.setEnabled(false);
		this.img_pause.setVisibility(View.VISIBLE);
		this.img_pause.setEnabled(true);
		this.videoView.start();
		cancelUpdateView();
		// Cancelling first keeps a single update task alive; the new one runs at once and then
		// every 500 ms after each run finishes.
		updateViewFuture = this.updateViewService.scheduleWithFixedDelay(updateViewRunnable, 0,
				500, TimeUnit.MILLISECONDS);
	}

	/**
	 * 暂停
	 */
	private void pause() {
		currentMsec = this.videoView.getCurrentPosition();
		this.img_play.setVisibility(View.VISIBLE);
		this.img_play.setEnabled(true);
		this.img_pause.setVisibility(View.INVISIBLE);
		this.img_pause.setEnabled(false);
		this.videoView.pause();
		cancelUpdateView();
	}

	private void cancelUpdateView() {
		if (updateViewFuture != null) {
			// cancel(false) lets an update that is already running finish instead of interrupting
			// it.
			updateViewFuture.cancel(false);
			updateViewFuture = null;
		}
	}

	/**
	 * seekbar滑动改变事件监听器,进度发生变化 当用户滑动时，会时刻更换现实进度，但不会时刻刷新视图
	 * 由于设置了seekbar的max=videoView.duration(总时间/ms为单位)，所以progress为毫秒
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags are handled, so setProgress calls from the ticker or reset do not loop
		// back into seeking or volume changes.
		if (fromUser) {
			int id = seekBar.getId();
			if (id == R.id.sbar_duration) {
				// While dragging, only the position and time label change; the video seeks when
				// the drag ends, in onStopTrackingTouch.
				currentMsec = progress;
				updateView(currentMsec, null, this.tv_currentTime);
			}
			else if (id == R.id.sbar_sound) {
				currentSound = progress;
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						currentSound, 0);
			}
		}
	}

	/**
	 * seekbar开始滑动
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		int id = seekBar.getId();
		if (id == R.id.sbar_duration) {
			// Pausing stops the ticker, so the bar does not jump back under the finger while it is
			// being dragged.
			pause();
			updateViewService.remove(updateViewRunnable);
		}
		else if (id == R.id.sbar_sound) {

		}
	}

	/**
	 * seekbar开始滑动之后又停止
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int id = seekBar.getId();
		if (id == R.id.sbar_duration) {
			// On release the video seeks to the dragged position and resumes playing, even if it
			// was paused before the drag.
			start(currentMsec);
		}
		else if (id == R.id.sbar_sound) {

		}

	}

	/**
	 * 用于更新动态界面的操作 包括播放时长 duration和播放的时间 currentMsec、设置的音量
	 */
	final Runnable updateViewRunnable = new Runnable() {
		@Override
		public void run() {
			// The max is refreshed on every tick because the duration may not be known yet at the
			// moment start runs.
			sbar_duration.setMax(videoView.getDuration());// 设置播放时長條的長度
			if (videoView.isPlaying()) {
				currentMsec = videoView.getCurrentPosition();
				updateView(currentMsec, MPMCHyxqMP4Fragment2.this.sbar_duration,
						tv_currentTime);
			}
		}
	};

	/**
	 * 更换视图中涉及会随时间变化的组件
	 * 
	 * @param currentMsec
	 *            当前时间/用于更新时长条显示进度和text的播放时间显示 *
	 * @param bar
	 *            时长条/当不为空，会更新时长条
	 * @param textView
	 *            featureMsec的text值/当不为空，会更新text
	 */
	private void updateView(int currentMsec, SeekBar bar,
			final TextView textView) {
		if (bar != null) {
			// The bar argument only switches the update on; the progress always goes to
			// sbar_duration.
			sbar_duration.setProgress(currentMsec);
		}
		if (textView != null) {
			// Minutes and seconds come from the millisecond count, so 754000 ms shows as "12:34";
			// the text is posted because this can run on the executor thread.
			final String s = sdf.format(new Date(currentMsec));
			textView.post(new Runnable() {
				@Override
				public void run() {
					textView.setText(s);
				}
			});
		}
	}

}
