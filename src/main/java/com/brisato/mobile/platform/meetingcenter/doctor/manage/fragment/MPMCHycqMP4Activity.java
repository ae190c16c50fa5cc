/*
 * Plays a local MP4 in landscape with no title bar, first fetching it through the system
 * DownloadManager when no file exists at the given path. The download id is kept in default
 * SharedPreferences under the key passed as DownlodId. Reopening the screen while a download is
 * stored therefore queries its status instead of enqueuing again. A completion broadcast also
 * re-queries the status and builds the player once the download succeeds. Playback position lives
 * in currentMsec, which start, pause, the seek bar callbacks and a 500 ms background ticker all
 * read or write.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.FileUtil;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.PreferencesUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MPMCHycqMP4Activity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = MPMCHycqMP4Activity.class.getSimpleName();
    private int maxVolume;// 获得声音最大音量
    private int currentSound;// 获得当前音量
    private ImageView img_play, img_pause, img_scaleDown, img_link;// 播放、暂停、缩小按钮
    private SeekBar sbar_sound, sbar_duration;
    private VideoView videoView;
    private TextView tv_currentTime;// 显示播放时间
    private int currentMsec;// 当期播放时间
    private AudioManager audioManager;// 声音管理对象
    private String mp4Url;
    private String mp4Path;
    private String mp4Name;
    /**
     * Used as the SharedPreferences key under which the enqueued download id is stored; it is a
     * key, not the id itself.
     */
    private String DownlodId;
    private DownloadManager downloadManager;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        this.setContentView(R.layout.mp_mc_land_mp_mc_activity_video);
        // Formatting in UTC makes a millisecond count print as elapsed time with no zone offset,
        // e.g. 75000 prints 01:15.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Bundle bundle = getIntent().getExtras();
        mp4Path = bundle.getString("mp4Path");
        currentMsec = bundle.getInt("currentMsec");
        DownlodId = bundle.getString("DownlodId");
        mp4Url = bundle.getString("mp4Url");
        // The launching intent must carry these extras and mp4Url must be non-null; its last path
        // segment becomes the file name, e.g. a URL ending in /video/talk.mp4 gives talk.mp4.
        mp4Name = mp4Url.substring(mp4Url.lastIndexOf("/") + 1);
        downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        File mp4File = new File(mp4Path);
        // Builds the player at once when the file is on disk; otherwise the player UI is built
        // only after the download succeeds.
        if (mp4File.exists()) {
            initView();
        } else {
            downLoad();
        }
    }

    private void downLoad() {
        // A stored id means an earlier visit already enqueued this download, so only its status is
        // checked; this also covers a download that finished while the screen was closed.
        if (!prefs.contains(DownlodId)) {
            Uri resource = Uri.parse(mp4Url);
            Request request = new Request(resource);
            request.setAllowedNetworkTypes(Request.NETWORK_MOBILE | Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(false);
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(mp4Url));
            request.setMimeType(mimeString);
            request.setShowRunningNotification(true);
            request.setVisibleInDownloadsUi(true);
            // Playback later reads mp4Path, not this destination, so the two must name the same
            // file.
            request.setDestinationInExternalPublicDir(FileUtil.getMp4Path(), mp4Name);
            request.setTitle(mp4Name);
            long id = downloadManager.enqueue(request);
            prefs.edit().putLong(DownlodId, id).commit();
        } else {
            queryDownloadStatus();
        }

        // Registered on both paths, so any download-complete broadcast, not only this one,
        // triggers a status query for the stored id.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v("intent", intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) + "");
            // The id from the broadcast is only logged; the query always uses the stored id.
            queryDownloadStatus();
        }
    };

    private void queryDownloadStatus() {
        Query query = new Query();
        query.setFilterById(prefs.getLong(DownlodId, 0));
        Cursor c = downloadManager.query(query);
        // With no matching row, as when no id is stored and 0 is queried, nothing happens.
        if (c.moveToFirst()) {
            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
            switch (c.getInt(columnIndex)) {
                // Paused and pending have no break, so they fall through to the running case and
                // end there: while the download is in progress, only logging occurs.
                case DownloadManager.STATUS_PAUSED:
                    Log.v("down", "STATUS_PAUSED");

                case DownloadManager.STATUS_PENDING:

                    Log.v("down", "STATUS_PENDING");

                case DownloadManager.STATUS_RUNNING:
                    // 正在下载，不做任何事情
                    Log.v("down", "STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Log.v("down", "下载完成");
                    // The file is at its destination, so the player is built; the manager entry
                    // and stored id are then cleared so a later visit starts a fresh check.
                    initView();
                    downloadManager.remove(prefs.getLong(DownlodId, 0));
                    prefs.edit().remove(DownlodId).commit();
                    // 完成
                    break;
                case DownloadManager.STATUS_FAILED:
                    // 清除已下载的内容
                    Log.v("down", "STATUS_FAILED");
                    // Forgetting the id of a failed download means the next visit enqueues a new
                    // request.
                    downloadManager.remove(prefs.getLong(DownlodId, 0));
                    prefs.edit().remove(DownlodId).commit();
                    break;
            }
        }
    }

    /**
     * Runs on the executor's pool thread while scheduled; it re-reads the duration each tick and
     * copies the position into currentMsec only while the video is playing.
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
    private SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
    private ScheduledThreadPoolExecutor updateViewService = new ScheduledThreadPoolExecutor(3);
    /**
     * Handle of the single live ticker; start replaces it and cancelUpdateView clears it.
     */
    private ScheduledFuture<?> updateViewFuture;

    private void cancelUpdateView() {
        if (updateViewFuture != null) {
            // cancel(false) lets a tick already running finish instead of interrupting it.
            updateViewFuture.cancel(false);
            updateViewFuture = null;
        }
    }

    @Override
    protected void onDestroy() {
        // shutdownNow stops the ticker and drops pending ticks when the screen is destroyed.
        updateViewService.shutdownNow();
        super.onDestroy();
    }

    /**
     * 设置播放界面
     */
    private void initView() {
        img_play = (ImageView) findViewById(R.id.img_play);
        img_pause = (ImageView) findViewById(R.id.img_pause);
        img_scaleDown = (ImageView) findViewById(R.id.img_scaleDown);
        img_scaleDown.setOnClickListener(this);

        sbar_sound = (SeekBar) findViewById(R.id.sbar_sound);
        // Only the bar is placed at half of maxVolume, e.g. 7 of 15; the stream volume changes
        // only when the user drags this bar.
        sbar_sound.setProgress(maxVolume / 2);
        sbar_sound.setMax(maxVolume);
        sbar_sound.setOnSeekBarChangeListener(this);
        tv_currentTime = (TextView) findViewById(R.id.tv_currentTime);
        videoView = (VideoView) findViewById(R.id.videoView);
        // Plays the local mp4Path, never the remote mp4Url.
        videoView.setVideoURI(Uri.parse(mp4Path));
        videoView.requestFocus();
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                reset();
            }
        });
        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false leaves the error unhandled, so VideoView's default error
                // handling still runs after the reset.
                reset();
                return false;
            }
        });

        sbar_duration = (SeekBar) findViewById(R.id.sbar_duration);
        sbar_duration.setProgress(currentMsec);
        sbar_duration.setMax(videoView.getDuration());
        // Positions the video, bar and label at the starting offset without starting playback; the
        // user must press play.
        videoView.seekTo(currentMsec);
        updateView(currentMsec, sbar_duration, tv_currentTime);
        sbar_duration.setOnSeekBarChangeListener(this);

        img_play.setOnClickListener(this);
        img_pause.setOnClickListener(this);
    }

    /**
     * 重置
     */
    private void reset() {
        cancelUpdateView();
        img_play.setVisibility(View.VISIBLE);
        img_play.setEnabled(true);
        img_pause.setVisibility(View.INVISIBLE);
        img_pause.setEnabled(false);
        // currentMsec is not cleared, so the bar stays at the last sampled position while the
        // label reads 00:00, and the next play resumes from there.
        sbar_duration.setProgress(currentMsec);
        tv_currentTime.setText("00:00");
    }

    private void restoreState() {
        currentMsec = PreferencesUtils.getInt(this, "currentMsec");
        // Resumes playback only for a positive saved offset.
        if (currentMsec > 0) {
            start(currentMsec);
        }
    }

    private void saveState() {
        // A zero position never overwrites a stored one.
        if (currentMsec > 0) {
            PreferencesUtils.putInt(this, "currentMsec", currentMsec);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_play) {
            if (!videoView.isPlaying()) {
                // Resumes from currentMsec, as last set by pause, a tick or the seek bar.
                start(currentMsec);
            }
        } else if (id == R.id.img_pause) {
            if (videoView.isPlaying()) {
                pause();
            }
        } else if (id == R.id.img_scaleDown) {
            Log.i("info", "landscape");
            // Pausing stores the position in currentMsec before the screen closes.
            pause();
            MPMCHycqMP4Activity.this.finish();
        }
    }

    private void start(int currentMsec) {
        // The parameter shadows the field; seeking before start makes playback begin at that
        // offset without changing the field.
        videoView.seekTo(currentMsec);
        sbar_duration.setMax(videoView.getDuration());
        img_play.setVisibility(View.GONE);
        img_play.setEnabled(false);
        img_pause.setVisibility(View.VISIBLE);
        img_pause.setEnabled(true);
        videoView.start();
        // Cancelling first keeps only one ticker; delay 0 gives an immediate first tick, then one
        // 500 ms after each tick ends.
        cancelUpdateView();
        updateViewFuture = updateViewService.scheduleWithFixedDelay(updateViewRunnable, 0, 500, TimeUnit.MILLISECONDS);
    }

    /**
     * Called from both the UI thread and the ticker's pool thread, so the label text is posted to
     * the view's thread; a null bar or view skips that part.
     */
    private void updateView(int currentMsec, final SeekBar sbar_duration, final TextView textView) {
        if (sbar_duration != null) {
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
        // Reading the position before pausing lets play resume from the same spot.
        currentMsec = videoView.getCurrentPosition();
        img_play.setVisibility(View.VISIBLE);
        img_play.setEnabled(true);
        img_pause.setVisibility(View.INVISIBLE);
        img_pause.setEnabled(false);
        videoView.pause();
        cancelUpdateView();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags act; setProgress calls from code also fire this callback and are
        // ignored.
        if (fromUser) {
            int id = seekBar.getId();
            if (id == R.id.sbar_duration) {
                currentMsec = progress;
                // The bar is passed as null because the user already moved it; only currentMsec
                // and the label follow the drag.
                updateView(currentMsec, null, tv_currentTime);
            } else if (id == R.id.sbar_sound) {
                currentSound = progress;
                // Progress is a volume index from 0 to maxVolume; flag 0 asks for no system volume
                // UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentSound, 0);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        int id = seekBar.getId();
        if (id == R.id.sbar_duration) {
            // Pausing stops the ticker, so ticks cannot move the thumb under the finger while the
            // user drags.
            pause();
            cancelUpdateView();
        } else if (id == R.id.sbar_sound) {

        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int id = seekBar.getId();
        if (id == R.id.sbar_duration) {
            // Releasing resumes from the dragged position, e.g. a drag to 30000 ms seeks there and
            // restarts playback with the label at 00:30.
            start(currentMsec);
        } else if (id == R.id.sbar_sound) {

        }
    }
}
