/*
 * Records one voice clip into a fixed file, shows a running timer, and lets the user play, delete
 * and upload it. All UI changes go through changeUIByState, which switches between four states:
 * initial, recording, playing and stopped. Each button listener, the timer runnable and the three
 * confirmation dialogs feed into that method. The clip's date, submit state and length text are
 * kept in SharedPreferences under keys built from the user id and meeting id. The dialogs reach
 * this fragment through getTargetFragment, so each one is shown with setTargetFragment(this)
 * first.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.FileUtil;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import java.io.IOException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录音
 */
public class RecordSoundFragment extends Fragment implements View.OnClickListener {

	private static final String LOG_TAG = "RecordSoundActivity";

	/**
	 * One preferences file holds the data for every user and meeting; the per-pair keys built in
	 * the constructor keep their entries apart.
	 */
	public static final String PREFS_NAME = "CURRENT_USER_INFO";

	private String FileName = null;
	private MediaPlayer mPlayer = null;
	private MediaRecorder mRecorder = null;
	
	private int startTimeForRecording = 0;

	private Handler mHandler = null;

	private ImageView startRecord;// 开始录音的功能按钮

	private ImageView deleteRecord;// 删除录音的功能按钮

	private ImageView startPlay;// 开始播放录音的功能按钮

	private TextView timerText = null;// 计时器文本框

	private int recordLen = 0;// 定义录音的时长，以s为单位

	/**
	 * Hundredths of a second, 0 to 99, worked out in addMillion alongside recordLen.
	 */
	private int recordLenMillion = 0;// 明细的

	private int maxTime = 180;// 录音的最大时长,3min

	private boolean isStopped = false;// 标识是否执行到了stop方法，用来在打开多个DIALOG时不会出问题

	private Runnable runnable;// 定义线程，用来计时

	/**
	 * Non-null while a ConfirmDialog is showing, so choiceWillStartRecord never stacks a second
	 * one; ConfirmDialog.initConfirmDialog sets it back to null.
	 */
	private ConfirmDialog dialog;

	/**
	 * Values kept in currentState and passed to changeUIByState; PLAY_RECORD also starts playback
	 * and STOP_RECORD also stops the recorder.
	 */
	private final int INIT_STATE = 0;
	private final int RECORDING_STATE = 1;
	private final int PLAY_RECORD = 2;
	private final int STOP_RECORD = 3;
	private Button commitRecord;
	private int currentState = INIT_STATE;

	private View rootView;
	private TextView recordDateTv;// 录音日期
	private TextView recordStateTv;// 录音状态

	// 录音数据保存在sharePerence中
	SharedPreferences settings;
	/**
	 * Codes for changeSharepreferences: NEW writes date, unsubmitted state and length; DELETE
	 * blanks all three; COMMIT changes only the state.
	 */
	private final int NEW_CODE = 0;// 新建录音代号
	private final int DELETE_CODE = 1;// 删除代号
	private final int COMMIT_CODE = 2;// 提交代号

	private String shareForDate;// sharePerence的数据key值
	private String shareForState;// sharePerence的数据key值
	private String shareForLen;// sharePerence的数据key值

	/**
	 * Keys are userId + meetingId + suffix, so each user and meeting pair keeps its own date,
	 * state and length, while the audio file name itself is fixed.
	 */
	public RecordSoundFragment() {
		shareForDate = String.valueOf(LoginUserInfo.getLoginUserInfoInstance().getUserId())
				+ LoginUserInfo.getLoginUserInfoInstance().getMeetingId()
				+ "Date";
		shareForState = String.valueOf(LoginUserInfo.getLoginUserInfoInstance().getUserId())
				+ LoginUserInfo.getLoginUserInfoInstance().getMeetingId()
				+ "State";
		shareForLen = String.valueOf(LoginUserInfo.getLoginUserInfoInstance().getUserId())
				+ LoginUserInfo.getLoginUserInfoInstance().getMeetingId()
				+ "Len";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		MeetingMainActivity2 mainActivity = (MeetingMainActivity2) getActivity();
		mainActivity.hideViewFlipper();
		// settings must be set before initRecord, because initRecord ends in
		// changeUIByState(INIT_STATE), which reads these preferences.
		settings = getActivity().getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		rootView = inflater.inflate(R.layout.mp_mc_fragment_record_name,
				container, false);
		initRecord();
		return rootView;
	}

	/**
	 * 初始化录音的各个组件及事件
	 */
	private void initRecord() {
		// 控制开始/停止录音的按钮事件
		startRecord = (ImageView) rootView.findViewById(R.id.startRecord);
		startRecord.setOnClickListener(new startRecordListener());
		// 控制删除的按钮事件
		deleteRecord = (ImageView) rootView.findViewById(R.id.deleteRecord);
		deleteRecord.setOnClickListener(new deleteRecordListener());
		// 控制播放/停止播放的按钮事件
		startPlay = (ImageView) rootView.findViewById(R.id.startPlay);
		startPlay.setOnClickListener(new startPlayListener());
		// 控制删除的按钮事件
		deleteRecord = (ImageView) rootView.findViewById(R.id.deleteRecord);
		deleteRecord.setOnClickListener(new deleteRecordListener());
		// 录音保存的路径
		FileName = FileUtil.getMeetingSoundFolder();
		// Every recording overwrites this same path, so the file can be missing, unsubmitted or
		// already submitted.
		FileName = FileName + "/myRecord.m4a";
		// 获取显示计时器框
		this.timerText = (TextView) rootView.findViewById(R.id.timer_record);
		this.mHandler = new Handler();
		// 每10ms刷新一次计时器，达到最大时长或被停止时停止录音
		this.runnable = new Runnable() {
			@Override
			public void run() {
				// Runs on mHandler every 10 ms while recording; it leaves its loop once recordLen
				// reaches maxTime (180 s) or isStopped is set, and then drives the STOP_RECORD
				// transition itself.
				if (maxTime > recordLen && !isStopped) {
					addMillion();
					String timeString = getTimeAfterFormat();
					timerText.setText(timeString);
					// Re-posting itself is what keeps the timer going; the else branch does not
					// re-post, which ends the loop.
					mHandler.postDelayed(this, 10);
				} else {
					// 停止录音
					changeUIByState(STOP_RECORD);
				}
			}
		};

		commitRecord = (Button) rootView.findViewById(R.id.commitRecord);
		commitRecord.setOnClickListener(this);

		recordDateTv = (TextView) rootView.findViewById(R.id.timeForRecord);
		recordStateTv = (TextView) rootView.findViewById(R.id.stateForRecord);

		// 初始化UI
		changeUIByState(INIT_STATE);
	}

	/**
	 * Elapsed time is the current clock minus startTimeForRecording minus 100 ms, so during the
	 * first 100 ms len is negative and nothing changes. For example, len = 65432 gives
	 * recordLenMillion = 432 / 10 = 43 and recordLen = 65.
	 */
	protected void addMillion() {
		int len = (int) Calendar.getInstance().getTimeInMillis()
				- startTimeForRecording - 100;
		if (len >= 0) {
			// A missing output file while the timer runs is treated as lack of microphone
			// permission: setting isStopped makes the next tick take the stop branch.
			if (!FileUtil.isFileExist(FileName)) {
				Toast.makeText(
						getActivity(),
						"你可能没有权限使用录音，\n请在设置中打开此应用的录音权限！",
						Toast.LENGTH_SHORT).show();
				isStopped = true;
			} else {
				// 获得毫秒数
				recordLenMillion = len % 1000 / 10;
				// 秒数
				recordLen = len / 1000;
				// At the cap the hundredths are zeroed, so the display ends exactly on 03:00.00.
				if (recordLen >= maxTime) {
					recordLenMillion = 0;
				}
			}
		}
	}

	/**
	 * Builds mm:ss.hh from recordLen and recordLenMillion. For example, recordLen 65 with
	 * hundredths 43 takes the under-600, seconds-below-10 branch: "0" + 1 + ":0" + 5 = "01:05",
	 * then ".43" gives "01:05.43". The 3600 limit is never reached because maxTime caps recordLen
	 * at 180.
	 */
	protected String getTimeAfterFormat() {
		String tempTimeStr = "";

		// 时间格式化
		if (recordLen < 10) {
			tempTimeStr = "00:0" + recordLen;
		} else if (recordLen < 60) {
			tempTimeStr = "00:" + recordLen;
		} else if (recordLen < 600 && recordLen % 60 < 10) {
			tempTimeStr = "0" + recordLen / 60 + ":0" + recordLen % 60;
		} else if (recordLen < 600 && recordLen % 60 >= 10) {
			tempTimeStr = "0" + recordLen / 60 + ":" + recordLen % 60;
		} else if (recordLen < 3600 && recordLen % 60 < 10) {
			tempTimeStr = recordLen / 60 + ":0" + recordLen % 60;
		} else if (recordLen < 3600 && recordLen % 60 >= 10) {
			tempTimeStr = recordLen / 60 + ":" + recordLen % 60;
		}
		// 毫秒格式化
		if (recordLenMillion < 10) {
			// Hundredths below 10 get a leading zero, so 7 prints as ".07".
			tempTimeStr = tempTimeStr + ".0" + recordLenMillion;
		} else {
			tempTimeStr = tempTimeStr + "." + recordLenMillion;
		}
		return tempTimeStr;
	}

	// 停止录音
	private void stopRecord() {
		// Only a live recorder is stopped. If stop() throws, the exception is logged, the release
		// and null steps are skipped, and isStopped keeps its value.
		try {
			if (mRecorder != null) {
				mRecorder.stop();
				mRecorder.release();
				Log.e("STOP", "No");
				mRecorder = null;
				isStopped = true;
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "stop() failed");
		}
	}

	// 开始录音
	private void startRecord() throws IllegalStateException, IOException {
		// MediaRecorder needs its calls in this order: source, output format, output file and
		// encoder settings, then prepare and start. prepare() or start() can throw, and
		// changeUIByState catches that.
		mRecorder = new MediaRecorder();
		// 设置 音频的 来源
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// 设置 输出 格式 ，不固定的。
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		// 设置 输出 文件的 位置
		mRecorder.setOutputFile(FileName);
		// 音频 的 采样 频率
		mRecorder.setAudioSamplingRate(16000);
		// 音频 的 编码 比特率
		mRecorder.setAudioEncodingBitRate(8);
		// 设置 通道
		mRecorder.setAudioChannels(1);
		// 设置 音频 的 编码，不固定
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		// 准备 录音
		mRecorder.prepare();
		// 开始 录音
		mRecorder.start();
		isStopped = false;
		recordLen = 0;
		recordLenMillion = 0;
		// The runnable is posted before startTimeForRecording is set. This works because the
		// handler runs it on this same thread only after the method returns, so the start time is
		// always in place for the first tick.
		mHandler.postDelayed(runnable, 10);
		startTimeForRecording = (int) Calendar.getInstance().getTimeInMillis();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.commitRecord:
			CommitDialog dialog = new CommitDialog();
			// The target fragment lets the dialog call commitOperation on this instance; setting
			// it not cancelable means only its two buttons close it.
			dialog.setTargetFragment(RecordSoundFragment.this, 0);
			dialog.setCancelable(false);
			dialog.show(getFragmentManager(),
					"RecordSoundFragment");
			break;
		default:
			break;
		}
	}

	/**
	 * 开始录音的按钮事件处理
	 */
	class startRecordListener implements View.OnClickListener {

		/**
		 * A click stops an active recording; in every other state it first releases a playing
		 * clip, then lets choiceWillStartRecord decide whether to ask before overwriting.
		 */
		@Override
		public void onClick(View v) {
			// 如果当前状态是录音中
			if (RECORDING_STATE == currentState) {
				// 点击则停止录音
				changeUIByState(STOP_RECORD);
				// 如果当前状态是初始状态或者停止录音状态
			} else {
				if (INIT_STATE == currentState || STOP_RECORD == currentState) {
					choiceWillStartRecord();
				} else if (PLAY_RECORD == currentState) {
					if (null != mPlayer) {
						mPlayer.release();
						mPlayer = null;
					}
					choiceWillStartRecord();
				}
			}
		}

	}

	/**
	 * 根据状态确定UI的显示
	 */
	private void changeUIByState(int newState) {
		// currentState is set before the branch runs, so a failed start (below) has to reset it by
		// hand.
		currentState = newState;
		if (currentState == INIT_STATE) {
			changeUIByInitState();
		} else if (currentState == RECORDING_STATE) {
			boolean canRecord = true;
			try {
				startRecord();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				Toast.makeText(
						getActivity(),
						"你可能没有权限使用录音，\n请在设置中打开此应用的录音权限！",
						Toast.LENGTH_SHORT).show();
				// On IllegalStateException the method returns at once, leaving currentState as
				// RECORDING_STATE and skipping updateCommitBtn and the isStopped step at the end.
				return;
			} catch (IOException e) {
				canRecord = false;
				Toast.makeText(
						getActivity(),
						"你可能没有权限使用录音，\n请在设置中打开此应用的录音权限！",
						Toast.LENGTH_SHORT).show();
			}
			if (canRecord) {
				changePlayAndStateBtn(false);
				startRecord.setBackgroundResource(R.drawable.stop_icon);
			} else {
				// On IOException the UI returns to the initial state and the stored date, state
				// and length are blanked.
				currentState = INIT_STATE;
				changeSharepreferences(DELETE_CODE);
				changeUIByInitState();
			}
		} else if (currentState == PLAY_RECORD) {
			// A player that exists but is not playing is not released here before a new one
			// replaces the reference.
			if (null != mPlayer && mPlayer.isPlaying()) {
				mPlayer.release();
				mPlayer = null;
			}
			mPlayer = new MediaPlayer();
			try {
				mPlayer.setDataSource(FileName);
				mPlayer.prepare();

				Log.v("recordLen", Integer.toString(mPlayer.getDuration()));
				mPlayer.start();
			} catch (IOException e) {
				Log.e(LOG_TAG, "播放失败");
			}
		} else if (currentState == STOP_RECORD) {
			// The recorder is stopped before NEW_CODE is saved, so the stored length is the final
			// timer text; changeUIByInitState then shows that stored value. After a manual stop,
			// the next timer tick enters this branch once more and writes the same data again.
			stopRecord();
			startRecord.setBackgroundResource(R.drawable.recording_icon);
			changeSharepreferences(NEW_CODE);
			changeUIByInitState();
		}
		// The commit button is re-evaluated after every transition, because file existence, stored
		// state and currentState can each change it.
		updateCommitBtn();
		// Leaving the recording state always sets isStopped, so any pending timer tick ends its
		// loop.
		if (currentState != RECORDING_STATE && isStopped == false) {
			isStopped = true;
		}
	}

	/**
	 * 处理提交按钮是否可用
	 */
	private void updateCommitBtn() {
		if (!FileUtil.isFileExist(FileName)) {
			commitRecord.setTextColor(commitRecord.getResources().getColor(R.color.black));
			commitRecord.setEnabled(false);
		} else {
			// Commit is allowed only when the file exists, the stored state is the unsubmitted
			// marker, and no recording is in progress; after a successful upload the state becomes
			// the submitted marker, so the button turns off.
			if ("未提交".equals(getRecordState()) && currentState != RECORDING_STATE) {
				commitRecord.setTextColor(Color.parseColor("#547481"));
				commitRecord.setEnabled(true);
			} else {
				commitRecord.setTextColor(commitRecord.getResources().getColor(R.color.black));
				commitRecord.setEnabled(false);
			}
		}
	}

	/**
	 * 根据初始状态调整UI
	 */
	private void changeUIByInitState() {
		// The file on disk decides the screen: if it exists, the saved length, date and state are
		// shown and play and delete are enabled; if not, everything is cleared to 00:00.00.
		String tempRecordDate = getRecordDate();
		String tempRecordState = getRecordState();
		// 文件没有被创建则最初界面
		if (FileUtil.isFileExist(FileName)) {
			changePlayAndStateBtn(true);
			// 获取录音长度
			String lastRecordLen = getRecordLen();
			if (!TextUtils.isEmpty(lastRecordLen)) {
				timerText.setText(lastRecordLen);
			} else {
				timerText.setText("00:00.00");
			}
			recordDateTv.setText(tempRecordDate);
			recordStateTv.setText(tempRecordState);
		} else {
			changePlayAndStateBtn(false);
			timerText.setText("00:00.00");
			recordDateTv.setText("");
			recordStateTv.setText("");
		}
	}

	private String getRecordLen() {
		return settings.getString(shareForLen, "");
	}

	/**
	 * 改变录音磁盘中的数据
	 * 
	 * @param code
	 *            新建、删除或者提交
	 */
	private void changeSharepreferences(int code) {

		// 新建
		if (NEW_CODE == code) {
			// 更改录音数据
			SharedPreferences.Editor editor = settings.edit();
			// The date comes from getCurrentDate, as yyyy/MM/dd HH:mm.
			editor.putString(shareForDate, getCurrentDate());
			editor.putString(shareForState, "未提交");
			// 当时计时器有内容,则获取长度，否则赋为""
			if (null != timerText) {
				// The length is stored as the timer's display text, such as "01:05.43", not as a
				// number, so it can be shown again directly.
				editor.putString(shareForLen, timerText.getText().toString());
			}
			editor.commit();
		}
		// 删除
		if (DELETE_CODE == code) {
			// 初始化数据
			SharedPreferences.Editor editor = settings.edit();
			// All three are blanked rather than removed, and readers treat "" as "no recording
			// data".
			editor.putString(shareForDate, "");
			editor.putString(shareForState, "");
			editor.putString(shareForLen, "");
			editor.commit();
		}
		// 提交
		if (COMMIT_CODE == code) {
			SharedPreferences.Editor editor = settings.edit();
			// Only the state changes; the date and length from the recording stay as they were.
			editor.putString(shareForState, "已提交");
			editor.commit();
		}
	}

	private String getRecordDate() {
		return settings.getString(shareForDate, "");
	}

	private String getRecordState() {
		return settings.getString(shareForState, "");
	}

	/**
	 * Calendar.MONTH counts from 0, hence the +1. Each field is zero-padded, so for example 2
	 * March 09:05 becomes "/03/02 09:05" after the year.
	 */
	private String getCurrentDate() {
		Calendar mCalendar = Calendar.getInstance();
		String yearStr = this.completeDateStr(mCalendar.get(Calendar.YEAR));
		String monthStr = this
				.completeDateStr(mCalendar.get(Calendar.MONTH) + 1);
		String dayStr = this.completeDateStr(mCalendar
				.get(Calendar.DAY_OF_MONTH));
		String hourStr = this
				.completeDateStr(mCalendar.get(Calendar.HOUR_OF_DAY));
		String minuteStr = this.completeDateStr(mCalendar.get(Calendar.MINUTE));
		String date = yearStr + "/" + monthStr + "/" + dayStr + " " + hourStr
				+ ":" + minuteStr;
		return date;
	}

	/**
	 * 使日期标准化
	 * 
	 * @param date
	 * @return
	 */
	private String completeDateStr(int date) {
		// Pads one-digit values: 7 gives "07", 12 stays "12".
		String tempStr = "";
		if (date < 10) {
			tempStr = tempStr + "0";
		}
		tempStr = tempStr + date;
		return tempStr;
	}

	/**
	 * 是否显示播放进度和重新录制按钮
	 */
	private void changePlayAndStateBtn(boolean isShow) {
		// Play and delete are enabled together; false is used while recording and when no file
		// exists.
		if (!isShow) {
			startPlay.setEnabled(false);
			startPlay.setBackgroundResource(R.drawable.start_icon_gary);
			deleteRecord.setEnabled(false);
			deleteRecord.setBackgroundResource(R.drawable.delete_icon_gary);
		} else {
			startPlay.setEnabled(true);
			startPlay.setBackgroundResource(R.drawable.start_icon);
			deleteRecord.setEnabled(true);
			deleteRecord.setBackgroundResource(R.drawable.delete_icon);
		}
	}

	/**
	 * 处理播放的按钮事件
	 */
	class startPlayListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Each click goes through PLAY_RECORD, which creates a new MediaPlayer for the saved
			// file.
			changeUIByState(PLAY_RECORD);
		}
	}

	/**
	 * 处理删除的按钮事件
	 */
	class deleteRecordListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Deletion happens only through the dialog's confirm button, which runs
			// DeleteDialog.deleteOperation on this fragment.
			DeleteDialog dialog = new DeleteDialog();
			dialog.setTargetFragment(RecordSoundFragment.this, 0);
			dialog.setCancelable(false);
			dialog.show(getFragmentManager(),
					"RecordSoundFragment");
		}
	}

	/**
	 * 界面销毁时保存录音信息并释放播放器和录音器
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 如果正在录音则保存当前录音信息
		if (RECORDING_STATE == currentState) {
			// If recording is in progress, metadata is saved before the recorder is stopped below,
			// so the length saved is the timer text at the moment the view is destroyed.
			changeSharepreferences(NEW_CODE);
		}
		// 如果界面处于播放状态，则停止播放
		if (null != mPlayer) {
			mPlayer.release();
			mPlayer = null;
		}
		// 如果正录音，则停止录音
		if (null != mRecorder) {
			// stop() can throw a RuntimeException, for example when nothing usable was recorded;
			// it is caught so that the reference is still cleared and isStopped still set.
			try {
				mRecorder.stop();
				mRecorder.release();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mRecorder = null;
			isStopped = true;
		}
	}

	/**
	 * 提交录音文件
	 * 
	 * @throws IOException
	 */
	protected void commitOperation() throws IOException {
		// 提交
		String url = "OBUMeeting/UploadAudioFile";
		// 创建JSONOBJECT
		JSONObject jsonObject = new JSONObject();
		try {
			// The request body carries the logged-in user's identity fields and the meeting id
			// taken from LoginUserInfo.
			jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance()
					.getUserId());
			jsonObject.put("password", LoginUserInfo
					.getLoginUserInfoInstance().getEngineId());
			jsonObject.put("userType", LoginUserInfo
					.getLoginUserInfoInstance().getUserType());
			jsonObject.put("meetingId", LoginUserInfo.getLoginUserInfoInstance()
					.getMeetingId());
			// The clip is sent in the JSON body as whatever FileUtil.readFileSdcardFile returns
			// for the saved file. If a put throws JSONException, it is logged and the request
			// still goes out with the fields added so far.
			jsonObject.put("audioContent", FileUtil.readFileSdcardFile(FileName));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().post(getActivity(), url, jsonObject, true,
				LOG_TAG, new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(final JSONObject result) {
						if (result == null) {
							System.out.println("没有返回数据");
						} else {
							// 转换为JsonObject
							try {
								JSONObject jsonObject = new JSONObject(result
										.toString());
								// SUCCESS 1 marks the clip as submitted and refreshes the screen;
								// SUCCESS 0 shows the server's ERROR_MSG. Any other value, or a
								// JSON error, only reaches the log.
								if (jsonObject.getInt("SUCCESS") == 1) {
									// 提交成功则更新提交状态
									Toast.makeText(getActivity(), "提交成功!",
											Toast.LENGTH_SHORT).show();
									// Saving first matters: changeUIByState(INIT_STATE) reads the
									// new state, so the commit button turns off.
									changeSharepreferences(COMMIT_CODE);
									changeUIByState(INIT_STATE);
								} else if (jsonObject.getInt("SUCCESS") == 0) {
									String errMsg = jsonObject
											.getString("ERROR_MSG");
									Toast
											.makeText(getActivity(), errMsg,
													Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onErrorResponse(final VolleyError error) {
						// Network failures leave the stored state unsubmitted, so the user can
						// submit again.
						Toast.makeText(getActivity(),
								"网络无法连接，请确认联网后再提交",
								Toast.LENGTH_SHORT).show();
					}

				});

	}

	/**
	 * Confirmation step before upload; it holds no state and works only on its target fragment.
	 */
	public static class CommitDialog extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			LayoutInflater inflater = getActivity().getLayoutInflater();
			View view = inflater.inflate(R.layout.mp_mc_confirm_dialog_layout,
					null);

			// 对话框信息描述
			TextView msgTextView = (TextView) view
					.findViewById(R.id.confirm_msg);
			msgTextView.setText("您确定提交录音吗？");
			msgTextView.setTextColor(getResources().getColor(R.color.black));

			view.findViewById(R.id.btn_confirm_back).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dismiss();
						}
					});

			view.findViewById(R.id.btn_confirm_ok).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The confirm action runs only when Util.isFastDoubleClick returns
							// false, so a quick repeated tap does not send twice.
							if (!Util.isFastDoubleClick()) {
								dismiss();
								try {
									((RecordSoundFragment) getTargetFragment()).commitOperation();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					});
			builder.setView(view);
			return builder.create();
		}
	}

	/**
	 * Confirmation step before deleting the saved clip; deleteOperation resets the owner fragment.
	 */
	public static class DeleteDialog extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			LayoutInflater inflater = getActivity().getLayoutInflater();
			View view = inflater.inflate(R.layout.mp_mc_confirm_dialog_layout,
					null);

			// 对话框信息描述
			TextView msgTextView = (TextView) view
					.findViewById(R.id.confirm_msg);
			msgTextView.setText("您确定删除该录音吗？\n删除后将不可恢复！");
			msgTextView.setTextColor(getResources().getColor(R.color.black));

			view.findViewById(R.id.btn_confirm_back).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dismiss();
						}
					});

			view.findViewById(R.id.btn_confirm_ok).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!Util.isFastDoubleClick()) {
								deleteOperation();
								dismiss();
							}
						}
					});
			builder.setView(view);
			return builder.create();
		}

		/**
		 * Order: release any player, which may still have the file open, then delete the file,
		 * blank the metadata, and finally redraw from INIT_STATE so the screen reflects the empty
		 * file.
		 */
		protected void deleteOperation() {
			RecordSoundFragment owner = (RecordSoundFragment) getTargetFragment();
			// 如果记录在播放，则停止
			if (null != owner.mPlayer) {
				if (owner.mPlayer.isPlaying()) {
					owner.mPlayer.stop();
				}
				owner.mPlayer.release();
				owner.mPlayer = null;
			}
			// 删除录音文件
			FileUtil.deleteFile(owner.FileName);
			// 删除文件信息
			owner.changeSharepreferences(owner.DELETE_CODE);
			// 更改UI
			owner.changeUIByState(owner.INIT_STATE);
		}
	}

	/**
	 * Shown by choiceWillStartRecord when an unsubmitted clip exists; confirming overwrites it by
	 * starting a new recording.
	 */
	public static class ConfirmDialog extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			LayoutInflater inflater = getActivity().getLayoutInflater();
			View view = inflater.inflate(R.layout.mp_mc_confirm_dialog_layout,
					null);

			// 对话框信息描述
			TextView msgTextView = (TextView) view
					.findViewById(R.id.confirm_msg);
			msgTextView.setText("存在未提交的录音！\n是否覆盖？");
			msgTextView.setTextColor(getResources().getColor(R.color.black));

			view.findViewById(R.id.btn_confirm_back).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 销毁弹层
							dismiss();
							// Cancel leaves the old file and its metadata untouched and only
							// clears the owner's dialog reference.
							initConfirmDialog();
						}

					});

			view.findViewById(R.id.btn_confirm_ok).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!Util.isFastDoubleClick()) {
								// The old file is deleted before recording starts, so the new
								// recording gets a fresh file; its metadata is replaced when that
								// recording stops.
								RecordSoundFragment owner = (RecordSoundFragment) getTargetFragment();
								// 先删除原来录音数据
								FileUtil.deleteFile(owner.FileName);
								// 销毁弹层
								dismiss();
								// 重新录制
								owner.changeUIByState(owner.RECORDING_STATE);
								// Clearing the owner's reference lets choiceWillStartRecord show a
								// new ConfirmDialog later.
								initConfirmDialog();
							}
						}
					});
			builder.setView(view);
			return builder.create();
		}

		/**
		 * ConfirmDialog执行完共用操作
		 */
		protected void initConfirmDialog() {
			((RecordSoundFragment) getTargetFragment()).dialog = null;
		}
	}

	/**
	 * 对于开始录音的可能性预先处理
	 */
	private void choiceWillStartRecord() {
		// 如果存在录音，且录音状态不为空，且录音状态不为“已提交”
		if (FileUtil.isFileExist(FileName)
				&& !TextUtils.isEmpty(getRecordState())
				&& !"已提交".equals(getRecordState())) {
			// The dialog field prevents a second overwrite prompt while one is already open.
			if (dialog == null) {
				dialog = new ConfirmDialog();
				dialog.setTargetFragment(RecordSoundFragment.this, 0);
				dialog.setCancelable(false);
				dialog.show(getFragmentManager(),
						"RecordSoundFragment");
			}
		} else {
			// If there is no file, the state is blank, or the clip was already submitted,
			// recording starts straight away without asking.
			if (currentState != RECORDING_STATE) {
				changeUIByState(RECORDING_STATE);
			}
		}
	}
}
