/*
 * Plays the video named by a VideoBean extra, with play and pause, a position bar with an mm:ss
 * label, a volume bar, full-screen switching and an optional outside link. start seeks and starts
 * the VideoView, then schedules updateViewRunnable on a thread pool to move the bar and label.
 * pause and reset stop that schedule through stopUpdateView. currentMsec is the shared position:
 * the poller, pause and dragging write it, preferences store it on pause and state save, and a
 * later resume or state restore restarts from it.
 */
package com.brisato.mobile.platform.omi.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.fragment.VideoFirstInDialog;
import com.brisato.mobile.platform.omi.model.VideoBean;
import com.brisato.mobile.platform.omi.utils.Log;
import com.brisato.mobile.platform.omi.utils.PreferencesUtils;
import com.brisato.mobile.platform.omi.view.VerticalSeekBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class VideoPlayActivity extends BaseActivity implements OnClickListener,
		OnSeekBarChangeListener {

	private static final String TAG = VideoPlayActivity.class.getSimpleName();
	/**
	 * True from onCreate until the first onResume, so that resume does not restart playback that
	 * initView has just started at 0.
	 */
	private boolean isFirstIn;
	private boolean isNotFirstPlay;
	private VideoView videoView;
	private AudioManager audioManager;
	/**
	 * maxVolume is the music stream's top index and the volume bar's range; currentSound is the
	 * last index set from that bar.
	 */
	private int maxVolume, currentSound;
	private VerticalSeekBar sbar_sound;
	private SeekBar sbar_duration;
	private TextView tv_currentTime;
	private ImageView img_play, img_pause, img_sound, img_link, img_toFull,
			img_scaleDown;

	/**
	 * Playback position in milliseconds, also the value saved to and read from preferences.
	 */
	private int currentMsec;
	/**
	 * Only updateViewRunnable is scheduled here; the pool is shut down in onDestroy.
	 */
	private ScheduledThreadPoolExecutor updateViewService = new ScheduledThreadPoolExecutor(
			3);
	private ScheduledFuture<?> updateViewFuture;
	SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");

	VideoBean bean;

	/**
	 * Runs on a pool thread. It re-reads the duration on every tick because start sets the bar
	 * maximum before the video may be ready, and it moves position only while playing.
	 */
	final Runnable updateViewRunnable = new Runnable() {

		@Override
		public void run() {
			sbar_duration.setMax(videoView.getDuration());
			if (videoView.isPlaying()) {
				currentMsec = videoView.getCurrentPosition();
				updateView(currentMsec, sbar_duration, tv_currentTime);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_omi_activity_video);
		// The position is formatted as a Date instant, so with UTC 75000 ms gives "01:15" whatever
		// the device zone.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		isFirstIn = true;

		isNotFirstPlay = PreferencesUtils.getBoolean(VideoPlayActivity.this,
				"isNotFirstPlay");
		// The extra must be present: initView reads bean.link and bean.url straight away.
		bean = (VideoBean) getIntent().getSerializableExtra("VideoBean");
		initView();
	}

	private void initView() {
		// The help dialog appears on each create while the stored isNotFirstPlay flag is false.
		if (!isNotFirstPlay) {
			VideoFirstInDialog dialog = VideoFirstInDialog.newInstance();
			dialog.show(getSupportFragmentManager(), "VideoFirstInDialog");
		}
		img_play = (ImageView) findViewById(R.id.img_play);
		img_pause = (ImageView) findViewById(R.id.img_pause);
		img_link = (ImageView) findViewById(R.id.img_link);

		if (!TextUtils.isEmpty(bean.link)) {
			img_link.setVisibility(View.VISIBLE);
			img_link.setOnClickListener(this);
		} else {
			img_link.setVisibility(View.GONE);
		}

		// Each orientation has its own controls: portrait has the enlarge button and volume bar,
		// landscape has the shrink button. Fields for the other orientation stay null.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			img_toFull = (ImageView) findViewById(R.id.img_toFull);
			img_toFull.setOnClickListener(this);
			sbar_sound = (VerticalSeekBar) findViewById(R.id.sbar_sound);
			// The bar starts at mid range; the stream volume itself changes only when the user
			// drags.
			sbar_sound.setProgress(maxVolume / 2);
			sbar_sound.setMax(maxVolume);
			sbar_sound.setOnSeekBarChangeListener(this);

		} else {
			img_scaleDown = (ImageView) findViewById(R.id.img_scaleDown);
			img_scaleDown.setOnClickListener(this);
		}
		tv_currentTime = (TextView) findViewById(R.id.tv_currentTime);
		img_sound = (ImageView) findViewById(R.id.img_sound);
		sbar_duration = (SeekBar) findViewById(R.id.sbar_duration);

		videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setVideoURI(Uri.parse(bean.url));
		videoView.requestFocus();
		// Completion and error both return the controls to the stopped state at position 0.
		videoView.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				reset();
			}
		});
		
		videoView.setOnErrorListener(new OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				reset();
				
				// Returning false marks the error as unhandled, so the player's default error
				// handling still runs.
				return false;
			}
		});

		sbar_duration.setOnSeekBarChangeListener(this);

		img_play.setOnClickListener(this);
		img_pause.setOnClickListener(this);
		img_sound.setOnClickListener(this);

		// Playback starts at once from the beginning; a saved position is applied later by the
		// restore paths.
		start(0);
	}

	private void reset() {
		stopUpdateView();

		img_play.setVisibility(View.VISIBLE);
		img_play.setEnabled(true);

		img_pause.setVisibility(View.INVISIBLE);
		img_pause.setEnabled(false);

		// Zeroing the position makes the next Play and the next saved value start from the
		// beginning.
		currentMsec = 0;
		sbar_duration.setProgress(0);
		tv_currentTime.setText("00:00");

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// Android calls this only for a recreated activity, after onStart and before onResume,
			// so playback restarts from the stored position.
			restoreState();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		saveState();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Later resumes restart from the position saved by onPause, since playback was paused or
		// stopped in between.
		if (!isFirstIn) {
			restoreState();
		} else {
			isFirstIn = false;
		}
	}

	private void restoreState() {
		currentMsec = PreferencesUtils.getInt(VideoPlayActivity.this,
				"currentMsec");
		// A stored 0, written after completion or error, leaves the video stopped instead of
		// auto-starting.
		if (currentMsec > 0) {
			start(currentMsec);
		}
	}

	private void saveState() {
		// A position of 0, after the video has ended, is written too, so a return does not
		// resume at an earlier stop.
		if (currentMsec >= 0) {
			PreferencesUtils.putInt(VideoPlayActivity.this, "currentMsec",
					currentMsec);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only the landscape case changes the window; switching back to portrait leaves the
		// full-screen flag as it was.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i(TAG, "landscape");
			// 取消强制非全屏
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			// 全屏显示
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			Log.i(TAG, "portrait");
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img_play) {
			if (!videoView.isPlaying()) {
				start(currentMsec);
			}
		} else if (id == R.id.img_pause) {
			if (videoView.isPlaying()) {
				pause();
			}
		} else if (id == R.id.img_toFull) {
			// Pausing first records currentMsec. If the forced rotation recreates the activity,
			// that value is saved and then restored to resume playback.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				Log.i("info", "portrait");
				pause();
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				// 全屏显示
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else if (id == R.id.img_scaleDown) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Log.i("info", "landscape");
				pause();
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				// 全屏显示
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else if (id == R.id.img_sound) {
			// The sound button toggles the volume bar. In portrait its right margin is 130 dp when
			// the link button is visible and 55 dp when it is gone; the 0 branch covers INVISIBLE.
			if (sbar_sound.getVisibility() == View.GONE) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					ViewGroup.MarginLayoutParams params =  (ViewGroup.MarginLayoutParams) sbar_sound.getLayoutParams();
					if(img_link.getVisibility() == View.VISIBLE){
						params.rightMargin = MyApplication.getAppContext().dip2px(130);
					}else if (img_link.getVisibility() == View.GONE){
						params.rightMargin = MyApplication.getAppContext().dip2px(55);
					}else{
						params.rightMargin = MyApplication.getAppContext().dip2px(0);
					}
					
					sbar_sound.setLayoutParams(params);
				}
				sbar_sound.setVisibility(View.VISIBLE);
			} else {
				sbar_sound.setVisibility(View.GONE);
			}
		} else if (id == R.id.img_link) {
			if (!TextUtils.isEmpty(bean.link)) {
				Uri uri = Uri.parse(bean.link);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		}
	}

	/**
	 * Seeks before starting so playback resumes at msec.
	 */
	private void start(int msec) {
		videoView.seekTo(msec);
		sbar_duration.setMax(videoView.getDuration());
		img_play.setVisibility(View.GONE);
		img_play.setEnabled(false);
		img_pause.setVisibility(View.VISIBLE);
		img_pause.setEnabled(true);
		videoView.start();
		// Cancelling any earlier schedule keeps at most one poller alive. The first tick runs at
		// once, then each next one 500 ms after the previous ends.
		stopUpdateView();
		updateViewFuture = updateViewService.scheduleWithFixedDelay(updateViewRunnable, 0, 500,
				TimeUnit.MILLISECONDS);
	}

	private void stopUpdateView() {
		if (updateViewFuture != null) {
			// false lets a tick already running finish instead of interrupting it.
			updateViewFuture.cancel(false);
			updateViewFuture = null;
		}
	}

	/**
	 * Only the null check uses bar; the progress write always goes to sbar_duration. The label
	 * text is posted to its view's thread, since this also runs from the pool thread.
	 */
	private void updateView(int currentMsec, final SeekBar bar,
			final TextView textView) {
		if (bar != null) {
			sbar_duration.setProgress(currentMsec);
		}
		if (textView != null) {
			final String s = sdf.format(new Date(currentMsec));
			textView.post(new Runnable() {

				@Override
				public void run() {
					textView.setText(s);
				}
			});
		}
	}

	private void pause() {
		// The position is read before pausing so that Play resumes at the same point.
		currentMsec = videoView.getCurrentPosition();
		img_play.setVisibility(View.VISIBLE);
		img_play.setEnabled(true);
		img_pause.setVisibility(View.INVISIBLE);
		img_pause.setEnabled(false);
		videoView.pause();
		stopUpdateView();
	}

	@Override
	protected void onCancelHttpRequest() {
	}

	@Override
	protected void onDestroy() {
		// Stops the pool so no tick runs against views of a destroyed activity.
		updateViewService.shutdownNow();
		super.onDestroy();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user changes count, so the poller's own setProgress calls do not feed back here.
		if (fromUser) {
			int id = seekBar.getId();
			if (id == R.id.sbar_duration) {
				// While dragging, only the position and label change; the actual seek happens on
				// release through start.
				currentMsec = progress;
				updateView(currentMsec, null, tv_currentTime);
			} else if (id == R.id.sbar_sound) {
				currentSound = progress;
				// Flags of 0 change the volume with no system volume panel or sound.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentSound,
								0);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (seekBar.getId() == R.id.sbar_duration) {
			// Pausing on touch stops the poller from moving the bar under the user's finger.
			pause();
			updateViewService.remove(updateViewRunnable);
		}

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar.getId() == R.id.sbar_duration) {
			// On release, playback restarts from the dragged position held in currentMsec.
			start(currentMsec);
		}
	}

}
