/*
 * Shows one survey for a meeting room, lets the signed-in user answer it, keeps draft answers in a
 * local database and submits them to a server. onCreate reads the survey and room ids from the
 * launching intent and looks up the local row id. It then loads stored questions, or, when none
 * are stored, fetches them with searchTask, which stores them and renders them through
 * showQuestionnaire. Each answer view gets an id that can be rebuilt from its question and choice
 * ids, so saveCurrentAnswerAndremarks, confirmAllAnswered and collectSurveyData read answers
 * straight from the views rather than from a model. onPause saves drafts, and the confirm dialog
 * validates, saves and posts, after which parseData marks the survey committed on success.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.questionnaire;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingLog;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDetail;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.FileUtil;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Resolution;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the commit button and the back arrow; onClick tells them apart
 * by view id.
 */
public class QuestionnaireForSaleActivity extends Activity implements OnClickListener {
	/**
	 * Passed as the request tag on both HttpRequest posts.
	 */
	private final String TAG = QuestionnaireForSaleActivity.class.getSimpleName();
    /**
     * Filled from intent extras in onCreate; mSurveyId is passed to Integer.parseInt in several
     * places, so it must hold a numeric string, and mRoomId scopes both local storage and the
     * submitted payload.
     */
    private String mRoomId,mSurveyId, mSurveyTitle, mDateStr, mSpeaker;
	private Button mCommitBtn;
	/**
	 * The start is stamped when the screen opens and the end when the user confirms submission;
	 * both come from getStringDate and are sent by collectSurveyData.
	 */
	private String mAnswerStartTime, mAnswerEndTime;
	/**
	 * Local database row id for this user, meeting, survey and room. It stays -1 until
	 * getDateBaseID finds a row, and it keys the committed checks and the commit marking done
	 * after a successful submit.
	 */
	private int mDatabaseId = -1;
	/**
	 * Questions in display order; position i here is also position i in the answerData array built
	 * by collectSurveyData.
	 */
	private List<Question> mQuestions = new ArrayList<Question>();
	/**
	 * Error panel shown when the question fetch fails; tapping it runs searchTask again.
	 */
	private LinearLayout mNetworkAnomaly;
	/**
	 * Holds one block per question plus separator lines; it stays hidden until showQuestionnaire
	 * finishes.
	 */
	private LinearLayout mLinearLayout;
	private RelativeLayout mShowTopicLayout;
	private RelativeLayout mNoData;
	private ProgressBar mProgressBar;
	private TextView mQuestionnaireTitle;
	private RelativeLayout mTitleBar;
	private ImageView mBrandLogo;
	/**
	 * True when the survey was already committed at open time; showQuestionnaire then disables
	 * every input, so saved answers show read-only.
	 */
	private boolean isCommitSave;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mp_mc_quetionnaire_layout_activity);
		
		Intent intent = getIntent();
		// getExtras returns null when the intent carries no extras, so the launcher must always
		// supply this bundle.
		Bundle extras = intent.getExtras();
		mRoomId = extras.getString("roomId");
		mSurveyId = extras.getString("surveyId");
		mSurveyTitle = extras.getString("surveyTitle");
		mDateStr = extras.getString("dateStr");
		mSpeaker = extras.getString("speaker");
		//从数据库获取问卷对应的id，通过该id对数据库中的问题、答案等表定位查找，另外commit以后也要根据这个id操作
		getDateBaseID();
		
		initCustomUI();
		
		// 记录进入问卷的日志
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		String operDate = df.format(new Date());// new Date()为获取当前系统时间
		String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
		String operFun = "003";
		String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
		String operType = "105";
		String deviceCode = "003";
		String deviceDetail = Util.acquireDeviceDetail();
		String versionName = "";
		try {
			versionName = Util.getVersionName(this);
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}
		String operVersion = versionName;
		String operComment = "问卷：" + mSurveyTitle;
		// Records entry to the survey with operType "105"; parseData builds the same record with
		// "106" to log the submission outcome.
		OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun, operKeyId,
				operType, deviceCode, deviceDetail, operVersion, operComment);
		new OBUMeetingDaoImpl(this.getApplicationContext()).addLog(log);
		
		mLinearLayout = (LinearLayout) findViewById(R.id.ll_questionnaire);
		// The list stays hidden and the spinner visible until showQuestionnaire reveals the list
		// and hides the spinner.
		mLinearLayout.setVisibility(View.GONE);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar_my);
		mProgressBar.setVisibility(View.VISIBLE);
		
		mQuestionnaireTitle = (TextView) findViewById(R.id.tv_questionnaire_title);
		mQuestionnaireTitle.setText(mSurveyTitle);
		
		/**
		 * 显示跳转的topic
		 */
		
		mShowTopicLayout = (RelativeLayout) findViewById(R.id.showTopicInQuestionnaire);
		
		// The topic strip appears when either the date or the speaker is present; the date text is
		// set even when it is empty.
		if (!TextUtils.isEmpty(mDateStr) || !TextUtils.isEmpty(mSpeaker)) {
			mShowTopicLayout.setVisibility(View.VISIBLE);
			
			//显示当前直播间的时间
			TextView tempTv = (TextView) mShowTopicLayout.findViewById(R.id.saleTvForQuestionnaire);
			tempTv.setText(mDateStr);
			
			if(TextUtils.isEmpty(mSpeaker)){
				//隐藏头像
				ImageView tempImg = (ImageView)mShowTopicLayout.findViewById(R.id.questionair_spaeker_Img);
				// INVISIBLE rather than GONE keeps the avatar's space, so the strip layout does
				// not shift.
				tempImg.setVisibility(View.INVISIBLE);
			}else{
				//显示当前Topic的发言人
				TextView tempTv2 = (TextView) mShowTopicLayout.findViewById(R.id.speakerTvForQuestionnaire);
				tempTv2.setText(mSpeaker);
			}
		}
		
		//设置颜色
		if(!TextUtils.isEmpty(MeetingDetail.getInstance().getMeetingInfo().getTheme_color())){
			// Color.parseColor throws IllegalArgumentException for a string it cannot read, so the
			// theme colour must be in a form it accepts, such as "#RRGGBB".
			mQuestionnaireTitle.setTextColor(Color.parseColor(MeetingDetail.getInstance().getMeetingInfo().getTheme_color()));
		}
		
		mNetworkAnomaly = (LinearLayout) findViewById(R.id.ll_fillout_quetionnaire_network_anomaly);
		mNetworkAnomaly.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchTask();
			}
		});
		
		mNoData = (RelativeLayout) findViewById(R.id.ll_fillout_quetionnaire_no_data);
		TextView tv_kongShuJu_name = (TextView) mNoData.findViewById(R.id.tv_kongShuJu_name);
		// Label for the panel that parseSearchDataList shows when the server returns no questions.
		tv_kongShuJu_name.setText("该问卷暂无题目");
		
		mCommitBtn = (Button) findViewById(R.id.btn_commit_questionnaire);
		
		// Reads mDatabaseId, so getDateBaseID must already have run; with no local row the id is
		// still -1. isCommitSave has to be set here, before showQuestionnaire, because rendering
		// reads it.
		boolean isCommitted = new QuestionnaireDaoImpl(this).isQuestionnaireForSalesCommitted(mDatabaseId);
		isCommitSave = isCommitted;
		if (isCommitted) {
			mCommitBtn.setEnabled(false);
			mCommitBtn.setVisibility(View.GONE);
		}
		mCommitBtn.setOnClickListener(this);
		findViewById(R.id.iv_questionnaire_back).setOnClickListener(this);
		
		// Answer start time, sent later as answerStartTime.
		mAnswerStartTime = getStringDate();
		//1、读取问题、答案、（评论）
		IQuestionnaireDao dao = new QuestionnaireDaoImpl(this);
		// Questions are looked up by survey id, user id and room; answers and remarks saved
		// earlier come back inside each Question, and showQuestionnaire restores them into the
		// views.
		mQuestions = dao.findAllQuestionsByQuestionnaireId(Integer.parseInt(mSurveyId), LoginUserInfo.getLoginUserInfoInstance().getUserId(),mRoomId);
		
		//2、有，则显示
		//3、没有，则去后台查
		if (mQuestions == null || mQuestions.size() == 0) {
			// Rendering then happens inside the fetch callback, not here.
			searchTask();// 获取问卷问题列表
		} else {
			showQuestionnaire();
		}
	}
	
	/**
	 * 从数据库获取问卷对应的id
	 */
	private void getDateBaseID() {
		// Uses the first matching row's id; when no row matches, mDatabaseId keeps its previous
		// value.
		List<Questionnaire> questionnaires = new QuestionnaireDaoImpl(this).finaAllQuestionnaireByID(LoginUserInfo.getLoginUserInfoInstance()
				.getUserId(), LoginUserInfo.getLoginUserInfoInstance().getMeetingId(), mSurveyId,mRoomId);
		if (questionnaires != null && questionnaires.size() > 0) {
			mDatabaseId = questionnaires.get(0).getId();
		}
	}
	
	/**
	 * 初始化自定义UI
	 */
	private void initCustomUI(){
		//标题
		mTitleBar = (RelativeLayout)findViewById(R.id.rl_questionnaire_title);
		//logo
		mBrandLogo = (ImageView)findViewById(R.id.iv_questionnaire_brand_logo);
		//logo显示图片
		if(!TextUtils.isEmpty(MeetingDetail.getInstance().getMeetingInfo().getBrand_logo())){
			// The logo is reset before loading, cached on disk, scaled exactly and decoded as
			// RGB_565 with a 300 ms fade-in.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
												.resetViewBeforeLoading(true)
												.cacheOnDisk(true)              
												.imageScaleType(ImageScaleType.EXACTLY)              
												.bitmapConfig(Bitmap.Config.RGB_565)
												.considerExifParams(true)       
												.displayer(new FadeInBitmapDisplayer(300))    //设置显示样式，比如渐现等所有
												.build();
			//显示图片
			ImageLoader.getInstance().displayImage(MeetingDetail.getInstance().getMeetingInfo().getBrand_logo(), mBrandLogo, options, new SimpleImageLoadingListener(){
				// All three callbacks are empty, so the load outcome has no effect beyond what the
				// loader displays.
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
				}
			});
		}
		//设置标题背景
		FileUtil.saveBitmap(this, MeetingDetail.getInstance().getMeetingInfo().getNavigation_bar_bg(), mTitleBar);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Drafts are saved on every pause, including after a failed submit, but the save is
		// skipped once the local row is marked committed, so answers stored at commit time stay as
		// they were.
		IQuestionnaireDao dao = new QuestionnaireDaoImpl(this);
		if (dao.isQuestionnaireCommitted(mDatabaseId) != true) {
			saveCurrentAnswerAndremarks(dao);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}
	
	/**
	 * 
	 * 描述：保存问卷当前的答案和留言
	 * @param dao
	 */
	private void saveCurrentAnswerAndremarks(IQuestionnaireDao dao) {
		// Reads each question's views built by showQuestionnaire and stores one answer string and
		// one remark string per question. Single choice stores the choice id, the comment option
		// stores the last choice id plus one, multiple choice joins ids with "|", and text types
		// store the trimmed text.
		int count = mQuestions.size();
		for (int i = 0; i < count; i++) {
			Question question = mQuestions.get(i);
			int questionId = question.getQuestionId();
			int type = question.getType();
			int hasComment = question.getHasComment();
			int makeCommentAsAnswerChoice = question.getMakeCommentAsAnswerChoice();
			String answer = "";
			String remarks = "";
			// 1单选(有可能有留言)、2多选(有可能有留言)、3问答、4宣教、
			if (1 == type) {// 单选且只有一个答案
				List<AnswerChoice> answerChoices = question.getRowAnswerChoices();
				RadioGroup group = (RadioGroup) findViewById(this.assembleId(questionId));
				// -1 means no radio button is checked, which leaves the answer "". Example: for
				// question 12 whose last choice is 3, the comment radio has id 1231, and selecting
				// it stores the answer "4".
				if (-1 != group.getCheckedRadioButtonId()) {
					// 当留言作为一个答案时，最后一个答案的id+1
					if (viewId(questionId + "" + answerChoices.get(answerChoices.size() - 1).getChoiceId()+ "1") == group.getCheckedRadioButtonId()) {
						answer = (answerChoices.get(answerChoices.size() - 1).getChoiceId() + 1) + "";
					} else if(findViewById(group.getCheckedRadioButtonId()).getTag() instanceof AnswerChoice){
						// Ordinary radios carry an AnswerChoice tag, while the comment radio
						// carries its label string, which is why the tag type is checked.
						answer = ((AnswerChoice)(findViewById(group.getCheckedRadioButtonId()).getTag())).getChoiceId() + "";
					}
				}
				if(1 == hasComment){
					// The remark box id ends in "2" (1232 in the example), and the box exists
					// whenever hasComment is 1, in both comment modes.
					EditText remarksEditText = (EditText)findViewById(viewId(questionId + "" + answerChoices.get(answerChoices.size() - 1).getChoiceId()+ "2"));
					remarks = remarksEditText.getText().toString().trim();
				}
			} else if (2 == type) {// 多选(有可能有留言)
				List<AnswerChoice> answerChoices = question.getRowAnswerChoices();
				for (int j = 0; j < answerChoices.size(); j++) {
					AnswerChoice answerChoice = answerChoices.get(j);
					// Rebuilds the checkbox id exactly as showQuestionnaire set it: question 12,
					// choice 3 gives assembleId(123), which is 1123.
					Integer id = assembleId(Long.valueOf(questionId+""+answerChoice.getChoiceId()));
					CheckBox cb = (CheckBox) findViewById(id);
					if (cb.isChecked()) {
						if (cb.getTag() instanceof AnswerChoice) {
							AnswerChoice tag = (AnswerChoice) cb.getTag();
							answer += tag.getChoiceId() + "|";
						}
					}
				}
				if(1 == hasComment){
					// The comment checkbox only exists in comment-as-choice mode; its id ends in
					// "1".
					if(1 == makeCommentAsAnswerChoice){
						Integer id = viewId(questionId + "" + answerChoices.get(answerChoices.size() - 1).getChoiceId()+ "1");
						CheckBox cb = (CheckBox) findViewById(id);
						if(cb.isChecked()){
							// This is a numeric add, so a last choice of 5 appends "6|".
							answer += (answerChoices.get(answerChoices.size() - 1).getChoiceId() + 1) + "" + "|";
						}
					}
					EditText remarksEditText = (EditText)findViewById(viewId(questionId + "" + answerChoices.get(answerChoices.size() - 1).getChoiceId()+ "2"));
					remarks = remarksEditText.getText().toString().trim();
				}
				if(!TextUtils.isEmpty(answer)){
					// Drops the trailing separator, so "3|5|6|" becomes "3|5|6"; an empty answer
					// stays "".
					answer = answer.substring(0, answer.length() - 1);
				}
			} else if (3 == type || 4 == type) {
				// Text answers use assembleId(questionId), the same id scheme a radio group gets
				// for a choice question.
				EditText et_answer = (EditText) findViewById(assembleId(questionId));
				if(!TextUtils.isEmpty(et_answer.getText().toString().trim())){
					answer = et_answer.getText().toString().trim();
					// Blank or whitespace-only text leaves the answer "".
					remarks = "";
				}
			}
			// One save call per question, including questions left unanswered.
			dao.saveAnswerAndReamarks(Integer.parseInt(mSurveyId), questionId, answer, remarks, LoginUserInfo.getLoginUserInfoInstance().getUserId(),mRoomId);
		}
	}

	@Override
	public void onClick(View v) {
		// Util.isFastDoubleClick filters rapid repeat taps, so a double tap opens at most one
		// dialog.
		if (!Util.isFastDoubleClick()) {
			int viewId = v.getId();
			if (viewId == R.id.btn_commit_questionnaire) {
				ConfirmDialog dialog = new ConfirmDialog();
				dialog.setCancelable(false);
				// With cancelling off, only the dialog's two buttons close it.
				dialog.show(getFragmentManager(), "SigninConfirmDialogFragment");
			} else if (viewId == R.id.iv_questionnaire_back) {
				finish();
			}
		}
	}
	
	/**
	 * A static nested DialogFragment lets the framework recreate it; it reaches the host through
	 * getActivity and can use the activity's private members.
	 */
	public static class ConfirmDialog extends DialogFragment {
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The cast requires the dialog to be shown from this activity.
			final QuestionnaireForSaleActivity activity = (QuestionnaireForSaleActivity) getActivity();
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			
			LayoutInflater inflater = getActivity().getLayoutInflater();
			
			View view = inflater.inflate(R.layout.mp_mc_confirm_dialog_layout, null);
			TextView msgTextView = (TextView) view.findViewById(R.id.confirm_msg); 
			msgTextView.setText("您确定提交吗？\n"+"提交后将不能再修改！");
			msgTextView.setTextColor(getResources().getColor(R.color.black));
			view.findViewById(R.id.btn_confirm_back).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dismiss();
						}
					});
			
			view.findViewById(R.id.btn_confirm_ok).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!Util.isFastDoubleClick()){
									// The end time is stamped before validation, so each confirm
									// attempt overwrites it, even one that fails validation.
									activity.mAnswerEndTime = activity.getStringDate();
									// When validation fails, a toast is shown and the draft is
									// left as it was; the dialog is dismissed in both cases.
									boolean isDone = activity.confirmAllAnswered();
									if(isDone){
									IQuestionnaireDao dao = new QuestionnaireDaoImpl(activity);
									// Saves the current view state locally before posting, so a
									// network failure still leaves the latest answers as a draft.
									if (dao.isQuestionnaireCommitted(activity.mDatabaseId) != true) {
										activity.saveCurrentAnswerAndremarks(dao);
									}
									// commitQuestionnaire reads the answers from the views again
									// rather than from the saved rows.
									activity.commitQuestionnaire();
									}else{
										Toast.makeText(activity, "请填写所有的必填问题(*)后再提交问卷",
												Toast.LENGTH_SHORT).show();
									}
								dismiss();
							}
						}
					});
			builder.setView(view);
			
			return builder.create();
		}
	}
	
	/**
	 * 
	* 描述：提交问卷到后台
	 */
	protected void commitQuestionnaire() {		
		String url = "OBUMeeting/SaveMeetingRoomSurveyInfo";
		// Collects the answers at call time, so the payload matches the views at the moment of
		// confirmation.
		JSONArray surveyData = collectSurveyData();
		HttpRequest.getInstance().post(QuestionnaireForSaleActivity.this, url, packageParameter(surveyData), true, TAG, new HttpRequestCallback<JSONObject>() {

			@Override
			public void onResult(JSONObject result) {
				// The response object is turned back into a string and parsed again by parseData.
				parseData(result.toString());
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure leaves the local committed flag untouched, so the user can
				// confirm again.
				Toast.makeText(QuestionnaireForSaleActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void parseData(String jsondata) {
		// An empty response is only printed; nothing changes on screen.
		if (TextUtils.isEmpty(jsondata)) {
			System.out.println("没有返回数据");
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsondata);
				// SUCCESS is read as a string and converted; values other than 1 and 0 fall
				// through with no log and no message.
				Integer isSuccess = Integer.valueOf(jsonObj.getString("SUCCESS"));
				if (isSuccess == 1) {
					// /记录提交成功的日志
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
					String operDate = df.format(new Date());// new Date()为获取当前系统时间
					String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
					String operFun = "003";
					String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
					String operType = "106";
					String deviceCode = "003";
					String deviceDetail = Util.acquireDeviceDetail();
					String versionName = "";
					try {
						versionName = Util.getVersionName(this);
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
					String operVersion = versionName;
					String operComment = "问卷：" + mSurveyTitle + "，操作成功";
					OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun, operKeyId,
							operType, deviceCode, deviceDetail, operVersion, operComment);
					new OBUMeetingDaoImpl(this.getApplicationContext()).addLog(log);

					// 如果提交成功 在本地保存状态
					new QuestionnaireDaoImpl(this).commitQuestionnaireByQuestionnaireIdForSales(mDatabaseId);
					Toast.makeText(this, "问卷提交成功", Toast.LENGTH_LONG).show();
					// The screen closes only after a successful submit.
					finish();
				} else if (isSuccess == 0) {
					// 记录提交失败的日志
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
					String operDate = df.format(new Date());// new Date()为获取当前系统时间
					String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
					String operFun = "003";
					String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
					String operType = "106";
					String deviceCode = "003";
					String deviceDetail = Util.acquireDeviceDetail();
					String versionName = "";
					try {
						versionName = Util.getVersionName(this);
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
					String operVersion = versionName;
					// The server's ERROR_MSG goes into the failure log entry.
					String operComment = "问卷：" + mSurveyTitle + "，操作失败，理由：" + jsonObj.getString("ERROR_MSG");
					OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun, operKeyId,
							operType, deviceCode, deviceDetail, operVersion, operComment);
					new OBUMeetingDaoImpl(this.getApplicationContext()).addLog(log);
					jsonObj.getString("ERROR_MSG");
					// The activity stays open, so the user can submit again.
					Toast.makeText(this, "问卷提交失败，请重新提交", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// Malformed JSON is only logged; no message is shown.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 
	* 描述：封装答案成为json格式
	* @return
	 */
	private JSONArray collectSurveyData() {
		// Payload shape: an array holding one object with the survey, user, hospital and room
		// fields, the two timestamps and an answerData array.
		JSONArray surveyDataArray = new JSONArray();// 封装数据
		
		JSONObject jsonObject = new JSONObject();
		String surveyId = mSurveyId;
		String personId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
		String personNm = LoginUserInfo.getLoginUserInfoInstance().getName();
		String answerStartTime = mAnswerStartTime;
		String answerEndTime = mAnswerEndTime;
		String hospitalNm = LoginUserInfo.getLoginUserInfoInstance().getHospital();
		try {
			jsonObject.put("surveyId", surveyId);
			jsonObject.put("personId", personId);
			jsonObject.put("personNm", personNm);
			jsonObject.put("answerStartTime", answerStartTime);
			jsonObject.put("answerEndTime", answerEndTime);
			jsonObject.put("hospitalNm", hospitalNm);
			jsonObject.put("roomId",mRoomId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JSONArray answerDataArray = new JSONArray();// 封装数据
		// Uses the same answer encoding and view ids as saveCurrentAnswerAndremarks and
		// showQuestionnaire; all three have to change together.
		int count = mQuestions.size();
		for (int i = 0; i < count; i++) {
			Question question = mQuestions.get(i);
			int questionId = question.getQuestionId();
			JSONObject oneAnswerData = new JSONObject();
			int type = question.getType();
			int hasComment = question.getHasComment();
			int makeCommentAsAnswerChoice = question.getMakeCommentAsAnswerChoice();
			String answer = "";
			String remarks = "";
			// 1单选(有可能有留言)、2多选(有可能有留言)、3问答、4宣教、
			if (1 == type) {// 单选且只有一个答案
				List<AnswerChoice> answerChoices = question.getRowAnswerChoices();
				RadioGroup group = (RadioGroup) findViewById(assembleId(questionId));
				// -1 means no radio button is selected, which sends an empty answer.
				if (-1 != group.getCheckedRadioButtonId()) {
					// 当留言作为一个答案时，最后一个答案的id+1
					if (viewId(questionId + "" + answerChoices.get(answerChoices.size() - 1).getChoiceId()+ "1") == group.getCheckedRadioButtonId()) {
						answer = (answerChoices.get(answerChoices.size() - 1).getChoiceId() + 1) + "";
					} else if(findViewById(group.getCheckedRadioButtonId()).getTag() instanceof AnswerChoice){
						answer = ((AnswerChoice)(findViewById(group.getCheckedRadioButtonId()).getTag())).getChoiceId() + "";
					}
				}
				if(1 == hasComment){
					EditText remarksEditText = (EditText)findViewById(viewId(questionId + "" + answerChoices.get(answerChoices.size() - 1).getChoiceId()+ "2"));
					remarks = remarksEditText.getText().toString().trim();
				}
			} else if (2 == type) {// 多选(有可能有留言)
				List<AnswerChoice> answerChoices = question.getRowAnswerChoices();
				for (int j = 0; j < answerChoices.size(); j++) {
					AnswerChoice answerChoice = answerChoices.get(j);
					Integer id = assembleId(Long.valueOf(questionId+""+answerChoice.getChoiceId()));
					CheckBox cb = (CheckBox) findViewById(id);
					if (cb.isChecked()) {
						if (cb.getTag() instanceof AnswerChoice) {
							AnswerChoice tag = (AnswerChoice) cb.getTag();
							answer += tag.getChoiceId() + "|";
						}
					}
				}
				if(1 == hasComment){
					if(1 == makeCommentAsAnswerChoice){
						Integer id = viewId(questionId + "" + answerChoices.get(answerChoices.size() - 1).getChoiceId()+ "1");
						CheckBox cb = (CheckBox) findViewById(id);
						if(cb.isChecked()){
							// Numeric add, so with a last choice of 5 the comment option is sent
							// as 6.
							answer += (answerChoices.get(answerChoices.size() - 1).getChoiceId() + 1) + "" + "|";
						}
					}
					EditText remarksEditText = (EditText)findViewById(viewId(questionId + "" + answerChoices.get(answerChoices.size() - 1).getChoiceId()+ "2"));
					remarks = remarksEditText.getText().toString().trim();
				}
				if(!TextUtils.isEmpty(answer)){
					// Drops the trailing separator, so "3|6|" becomes "3|6".
					answer = answer.substring(0, answer.length() - 1);
				}
			} else if (3 == type || 4 == type) {// 问答题或宣教为简答
				EditText et_answer = (EditText) findViewById(assembleId(questionId));
				if(!TextUtils.isEmpty(et_answer.getText().toString().trim())){
					answer = et_answer.getText().toString().trim();
					remarks = "";
				}
			}
			try {
				//一个answer的jsonObject
				oneAnswerData.put("questionId", questionId);
				oneAnswerData.put("answer", answer);
				oneAnswerData.put("commentChoice", remarks);
				// Puts each answer at index i, so answerData follows the order of mQuestions.
				answerDataArray.put(i, oneAnswerData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		try {
			// answerData is attached only after the loop, so a question whose put failed is
			// skipped while the rest are still sent.
			jsonObject.put("answerData", answerDataArray);
			//加到surveyDataArray数组中
			surveyDataArray.put(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return surveyDataArray;
	}
	
	/**
	 * 
	 * 描述：确认所有的必答题已经回答
	 * @return
	 */
	private boolean confirmAllAnswered() {
		// Returns false at the first required question that is unanswered; questions whose
		// required flag is not 1 are never checked.
		int count = mQuestions.size();
		for (int i = 0; i < count; i++) {
			Question question = mQuestions.get(i);
			int questionId = question.getQuestionId();
			int type = question.getType();
			int required = question.getRequired();
			int hasComment = question.getHasComment();
			int makeCommentAsAnswerChoice = question.getMakeCommentAsAnswerChoice();
			if (1 == required) {// 必答问题
				
				if(1 == type){
					List<AnswerChoice> answerChoices = question.getRowAnswerChoices();
					RadioGroup group = (RadioGroup) findViewById(assembleId(questionId));
					// A required single-choice question needs a selected radio button.
					if(-1 == group.getCheckedRadioButtonId()){
						return false;
					}
					if(1 == hasComment){
						if(1 == makeCommentAsAnswerChoice){
							// When the selected radio is the comment option, its text box must
							// hold non-blank text.
							int comment = viewId(questionId + "" + answerChoices.get(answerChoices.size() - 1).getChoiceId()+ "1");
							
							if(comment == group.getCheckedRadioButtonId()){
								EditText et_comment = (EditText)findViewById(viewId(questionId + "" + answerChoices.get(answerChoices.size() - 1).getChoiceId()+ "2"));
								if(TextUtils.isEmpty(et_comment.getText().toString().trim())){
									return false;
								}
							}
						}
					}
				}else if(2 == type){
					// Set by the first checked ordinary checkbox; one is enough.
					boolean flag = false;
					List<AnswerChoice> answerChoices = question.getRowAnswerChoices();
					for (int j = 0; j < answerChoices.size(); j++) {
						AnswerChoice answerChoice = answerChoices.get(j);
						Integer id = assembleId(Long.valueOf(questionId+""+answerChoice.getChoiceId()));
						CheckBox cb = (CheckBox) findViewById(id);
						if (cb.isChecked()){
							flag = true;
							break;
						}
					}
					if(!flag){
						// With no ordinary box checked, the question passes only in
						// comment-as-choice mode, with the comment box checked and its text
						// non-blank; every other mode fails.
						if(1 == hasComment && 1 == makeCommentAsAnswerChoice){
							Integer id = viewId(questionId + "" + answerChoices.get(answerChoices.size() - 1).getChoiceId()+ "1");
							CheckBox cb = (CheckBox) findViewById(id);
							// 普通选项都未选时，留言选项必须选中且填写内容
							if(!cb.isChecked()){
								return false;
							}
							EditText et_comment = (EditText)findViewById(viewId(questionId + "" + answerChoices.get(answerChoices.size() - 1).getChoiceId()+ "2"));
							if(TextUtils.isEmpty(et_comment.getText().toString().trim())){
								return false;
							}
						} else {
							return false;
						}
					}
				}else if(3 == type || 4 == type){
					// Required text questions need non-blank trimmed text.
					EditText et_answer = (EditText) findViewById(assembleId(questionId));
					if(TextUtils.isEmpty(et_answer.getText().toString().trim())){
						return false;
					}
				}
				
				
				
			}
		}
		// Also returns true when there are no questions.
		return true;
	}
	
	/**
	 * 
	 * 描述：获取问卷问题列表
	 */
	private void searchTask() {
		// Hides both overlays first, so a retry clears the earlier error before the new request.
		mNetworkAnomaly.setVisibility(View.GONE);
		mNoData.setVisibility(View.GONE);
		String url = "OBUMeeting/GetMeetingSurveyInfo";
		HttpRequest.getInstance().post(QuestionnaireForSaleActivity.this, url, packageParameter(), true, TAG, new HttpRequestCallback<JSONObject>() {
			@Override
			public void onResult(JSONObject result) {
				// Parsing appends the questions to mQuestions and stores them; rendering then
				// shows whatever mQuestions holds, which may be nothing.
				parseSearchDataList(result.toString());
				showQuestionnaire();
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// Only the error panel is shown; the spinner is left as it is.
				mNetworkAnomaly.setVisibility(View.VISIBLE);
			}

		});
	}
	
	/**
	 * 显示UI界面
	 */
	protected void showQuestionnaire() {
		// A null list throws; an empty list adds no blocks but still reveals the list and hides
		// the spinner below.
		if (mQuestions == null) {
			throw new RuntimeException("问卷没有题目！");
		} else {
			int count = mQuestions.size();
			if (count == 0) {
				// if question count is zero,show noting
			} else {
				for (int i = 0; i < count; i++) {
					Question question = mQuestions.get(i);
					int questionId = question.getQuestionId();
					int type = question.getType();
					String questionText = question.getQuestionText();
					int hasComment = question.getHasComment();
					String commentLabel = question.getCommentLabel();
					int makeCommentAsAnswerChoice = question.getMakeCommentAsAnswerChoice();
					// Holds saved draft values from the database, or blanks after a fresh fetch.
					String answer = question.getAnswer();
					String remarks = question.getRemarks();
					int required = question.getRequired();
					LinearLayout linearLayout = new LinearLayout(this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT);
					lp.setMargins(20, 8, 20, 8);
					linearLayout.setPadding(6, 2, 6, 2);
					linearLayout.setLayoutParams(lp);
					linearLayout.setOrientation(LinearLayout.VERTICAL);
					
					// Removes the first bracketed span greedily, so "[a] x [b] y" becomes " y" and
					// "[Tag] How often?" becomes " How often?".
					String questionContent = questionText.replaceFirst("\\[.*\\]", "");
					// 如果问题是必填的，对问题前面标红色*
					if (1 == required) {
						// The red asterisk is HTML that Html.fromHtml turns into styled text.
						questionContent = "<font color=\"red\">" + "*" + "</font>" + " "+ questionContent;
					}
					Spanned questionContentHTML = Html.fromHtml(questionContent);
					TextView tv_questionContent = new TextView(this);
					tv_questionContent.setText(questionContentHTML);
					tv_questionContent.setTextSize(20);
					tv_questionContent.setPadding(0, 8, 0, 8);
					tv_questionContent.setTextColor(Color.parseColor("#2F2F2F"));
					linearLayout.addView(tv_questionContent);
					
					// 1单选(有可能有留言)、2多选(有可能有留言)、3问答、4宣教、
					if (1 == type) {// 单选且只有一个答案
						// Stays 0 when no answer is saved; otherwise a radio is checked when its
						// choice id equals the saved value. A saved "4" with a last choice of 3
						// checks the comment radio further down.
						int choiceId = 0;
						if (!TextUtils.isEmpty(answer)) {
							choiceId = Integer.valueOf(answer);
						}
						RadioGroup group = new RadioGroup(this);
						// Disabling the group alone does not disable its buttons, so each radio is
						// disabled as well.
						if(isCommitSave){
							group.setEnabled(false);
						}
						int id = assembleId(questionId);
						group.setId(id);
						List<AnswerChoice> answerChoices = question.getRowAnswerChoices();
						for (int j = 0; j < answerChoices.size(); j++) {
							AnswerChoice answerChoice = answerChoices.get(j);
							RadioButton rb = new RadioButton(this);
							if(isCommitSave){
								rb.setEnabled(false);
							}
							rb.setButtonDrawable(R.drawable.mp_mc_custom_radiobutton);
							// Question 12, choice 3 gives id 1123; the readers rebuild the same
							// id.
							id = assembleId(Long.valueOf(questionId+""+answerChoice.getChoiceId()));
							rb.setId(id);
							rb.setGravity(Gravity.TOP);
							// The AnswerChoice tag is what the save and collect paths read back.
							rb.setTag(answerChoice);
							rb.setText(Html.fromHtml(answerChoice.getChoiceText()));
							//设置选项颜色
							rb.setTextColor(Color.parseColor("#525252"));
							
							//设置选项文字大小
							rb.setTextSize(Util.dip2px(this,8));
							
							// The resolution is queried for each choice; the "1080P" case uses a
							// smaller text size and a negative top padding.
							Resolution.getInstance().setActivity(this);
							Resolution.getInstance().getResolution();
							if("1080P".equals(Resolution.getInstance().getCurrentResolution())){
								rb.setTextSize(Util.dip2px(this, 7));
								rb.setPadding(Util.dip2px(this, 10), -15, 0, 20);
								//答案间间距
								//题目间间距
								tv_questionContent.setPadding(0, 0, 0, 15);
							}else{
								rb.setPadding(Util.dip2px(this, 10), -2, 0, 28);
								//答案间间距
								//题目间间距
								tv_questionContent.setPadding(0, 0, 0, 15);
							}
							
							if (choiceId == answerChoice.getChoiceId()) {
								rb.setChecked(true);
							}
							group.addView(rb);						}
						// 有留言时
						if (1 == hasComment) {
							final EditText et_comment = new EditText(this);
							// The comment box starts disabled; the radio listener enables it in
							// comment-as-choice mode, and the plain comment mode enables it
							// further down.
							et_comment.setEnabled(false);
							if (isCommitSave) {
								et_comment.setEnabled(false);
							}
							if (1 == makeCommentAsAnswerChoice) {
								RadioButton rb = new RadioButton(this);
								rb.setButtonDrawable(R.drawable.mp_mc_custom_radiobutton);
								// Since questionId + "" is already a String, the trailing + 1
								// appends the digit rather than adding, so question 12 with last
								// choice 3 gives "1231".
								id = viewId(questionId + ""
										+ answerChoices.get(answerChoices.size() - 1).getChoiceId() + 1);
								final int id3 = id;
								rb.setId(id);
								// The tag is the label String, not an AnswerChoice, which is why
								// the readers test the tag type.
								rb.setTag(commentLabel);
								rb.setText(Html.fromHtml(commentLabel));
								//设置颜色
								rb.setTextColor(Color.parseColor("#525252"));
								//设置选项文字大小
								rb.setTextSize(Util.dip2px(this, 8));
								
								Resolution.getInstance().setActivity(this);
								Resolution.getInstance().getResolution();
								if("1080P".equals(Resolution.getInstance().getCurrentResolution())){
									rb.setTextSize(Util.dip2px(this, 7));
									rb.setPadding(Util.dip2px(this, 10), -15, 0, 20);
									tv_questionContent.setPadding(0, 0, 0, 15);
								}else{
									rb.setPadding(Util.dip2px(this, 10), -2, 0, 28);
									tv_questionContent.setPadding(0, 0, 0, 15);
								}
								
								rb.setGravity(Gravity.TOP);
								
								//矫正留言两个字位置
								rb.setPadding(Util.dip2px(this, 10), -6, 0, 20);
								// Numeric add here, matching how the answer for the comment option
								// is saved.
								if (choiceId == answerChoices.get(answerChoices.size() - 1).getChoiceId() + 1) {
									rb.setChecked(true);
								}
								
								group.addView(rb);
								// Picking any other option clears and disables the comment text.
								// The listener is registered after the restored check state is
								// set, so restoring does not trigger it.
								group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(RadioGroup group,int checkedId) {
										if (group.getCheckedRadioButtonId() == id3) {
											et_comment.setEnabled(true);
										} else {
											et_comment.setText("");
											et_comment.setEnabled(false);
										}
									}
								});
								// In comment-as-choice mode the group is added here, before the
								// comment box; the other modes add it in their own branches.
								linearLayout.addView(group);
								
							} else if (makeCommentAsAnswerChoice == 0) {
								// In plain comment mode the box is always editable unless the
								// survey is committed.
								et_comment.setEnabled(true);
								if(isCommitSave){
									et_comment.setEnabled(false);
								}
								//留言放到选项之后
								linearLayout.addView(group);
								TextView tv_comment = new TextView(this);
								tv_comment.setText(Html.fromHtml(commentLabel));
								tv_comment.setTextSize(Util.dip2px(this, 7));
								//设置颜色
								tv_comment.setTextColor(Color.parseColor("#525252"));
								tv_comment.setPadding(2, 8, 8, 5);
								linearLayout.addView(tv_comment);
								
							}
							// Suffix "2" gives the remark box id, for example 1232.
							id = viewId(questionId + "" + answerChoices.get(answerChoices.size() - 1).getChoiceId() + 2);
							et_comment.setId(id);
							et_comment.setLines(5);
							et_comment.setGravity(Gravity.TOP);
							et_comment.setBackgroundResource(android.R.drawable.edit_text);
							// Restores the saved remark text.
							et_comment.setText(remarks);
							linearLayout.addView(et_comment);
						}else{
							//没有留言的也需要添加选项组
							linearLayout.addView(group);
						}
					} else if (2 == type) {// 多选(有可能有留言)
						// Splits the saved answer on "|", so "3|5|6" gives ["3","5","6"]. An empty
						// answer gives [""], which is why the matching below runs only for a
						// non-empty answer.
						String[] answerArray = answer.split("\\|");
						List<AnswerChoice> answerChoices = question.getRowAnswerChoices();
						for (int j = 0; j < answerChoices.size(); j++) {
							AnswerChoice answerChoice = answerChoices.get(j);
							CheckBox cb = new CheckBox(this);
							cb.setButtonDrawable(R.drawable.mp_mc_custom_checkbox);
							if(isCommitSave){
								cb.setEnabled(false);
							}
							// Same id scheme as the single-choice radios, for example 1123.
							int id = assembleId(Long.valueOf(questionId+""+answerChoice.getChoiceId()));
							cb.setId(id);
							cb.setText(Html.fromHtml(answerChoice.getChoiceText()));
							cb.setTag(answerChoice);
							//设置颜色
							cb.setTextColor(Color.parseColor("#525252"));
							// This size is overridden just below and may be overridden again in
							// the 1080P branch.
							cb.setTextSize(Util.dip2px(this, 7));
							cb.setGravity(Gravity.TOP);
							
							//选项文字大小
							cb.setTextSize(Util.dip2px(this, 8));
							
							Resolution.getInstance().setActivity(this);
							Resolution.getInstance().getResolution();
							if("1080P".equals(Resolution.getInstance().getCurrentResolution())){
								cb.setTextSize(Util.dip2px(this, 7));
								cb.setPadding(Util.dip2px(this, 10), -15, 0, 20);
								//答案间间距
								//题目间间距
								tv_questionContent.setPadding(0, 0, 0, 15);
							}else{
								cb.setPadding(Util.dip2px(this, 10), -2, 0, 28);
								//答案间间距
								//题目间间距
								tv_questionContent.setPadding(0, 0, 0, 15);
							}
							
							if (!TextUtils.isEmpty(answer)) {
								for (int k = 0; k < answerArray.length; k++) {
									// Compares each saved id with this choice, so any number of
									// boxes can be restored as checked.
									if (Integer.valueOf(answerArray[k]) == answerChoice.getChoiceId()) {
										cb.setChecked(true);
									}
								}
							}
							linearLayout.addView(cb);
						}
						if (1 == hasComment) {
							final EditText et_comment = new EditText(this);
							et_comment.setEnabled(false);
							if(isCommitSave){
								et_comment.setEnabled(false);
							}
							if (1 == makeCommentAsAnswerChoice) {
								CheckBox cb = new CheckBox(this);
								if(isCommitSave){
									cb.setEnabled(false);
								}
								cb.setButtonDrawable(R.drawable.mp_mc_custom_checkbox);
								// The comment checkbox id ends in "1"; the readers rebuild it the
								// same way.
								int id = viewId(questionId + "" + answerChoices.get(answerChoices.size() - 1).getChoiceId()+ "1");
								cb.setId(id);
								cb.setTag(commentLabel);
								cb.setText(Html.fromHtml(commentLabel));
								//设置颜色
								cb.setTextColor(Color.parseColor("#525252"));
								cb.setTextSize(Util.dip2px(this, 7));
								cb.setGravity(Gravity.TOP);
								
								//矫正留言两个字位置
								cb.setPadding(Util.dip2px(this, 10), -6, 0, 20);
								//设置选中的checkbox
								if (!TextUtils.isEmpty(answer)) {
									for (int k = 0; k < answerArray.length; k++) {
										// Numeric add, matching the saved value of the comment
										// option.
										if (Integer.valueOf(answerArray[k]) == (answerChoices.get(answerChoices.size() - 1).getChoiceId() + 1)) {
											cb.setChecked(true);
										}
									}
								}
								linearLayout.addView(cb);
								
								// Unchecking the comment option clears and disables its text box.
								cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(
											CompoundButton buttonView,
											boolean isChecked) {
										if(isChecked){
											et_comment.setEnabled(true);
										}else{
											et_comment.setEnabled(false);
											et_comment.setText("");
										}
									}
								});
							} else if (makeCommentAsAnswerChoice == 0) {
								et_comment.setEnabled(true);
								if(isCommitSave){
									et_comment.setEnabled(false);
								}
								TextView tv_comment = new TextView(this);
								tv_comment.setText(Html.fromHtml(commentLabel));
								tv_comment.setTextSize(Util.dip2px(this, 7));
								// In plain mode only a label is added here; the text box follows
								// below.
								linearLayout.addView(tv_comment);
							}
							//获取id
							int id2 = viewId(questionId + ""
									+ answerChoices.get(answerChoices.size() - 1).getChoiceId() + 2);
							// Suffix "2" gives the remark box id, for example 1232, which the
							// readers look up.
							et_comment.setId(id2);
							et_comment.setLines(5);
							et_comment.setGravity(Gravity.TOP);
							//设置留言栏的内容
							et_comment.setText(remarks);
							et_comment.setBackgroundResource(android.R.drawable.edit_text);
							linearLayout.addView(et_comment);
						}
					} else if ((3 == type) || (4 == type)) {// 3问答、4宣教为简答
						// Question and answer types and the type 4 questions both use a five-line
						// text box.
						EditText et_answer = new EditText(this);
						if(isCommitSave){
							et_answer.setEnabled(false);
						}
						et_answer.setTextColor(Color.BLACK);
						// The text box gets assembleId(questionId); for question 12 that is 112.
						et_answer.setId(assembleId(questionId));
						et_answer.setLines(5);
						et_answer.setGravity(Gravity.TOP);
						et_answer.setBackgroundResource(android.R.drawable.edit_text);
						et_answer.setText(answer);
						linearLayout.addView(et_answer);
					}
					mLinearLayout.addView(linearLayout);
					// Adds a separator between blocks but not after the last one.
					if (i != count - 1) {// 除了最后一个Layout外，下面都加一条线
						TextView tv_line = new TextView(this);
						tv_line.setBackgroundColor(Color.LTGRAY);
						LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT, 2);
						lp2.setMargins(15, 8, 15, 8);
						tv_line.setLayoutParams(lp2);
						mLinearLayout.addView(tv_line);
					}
				}
				
			}
		}
		// Runs in every case, including when there are no questions.
		mLinearLayout.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}
	
	/**
	 * Fetch request body: user id, the engine id under the key "password", user type and survey
	 * id. Failures while filling it are only logged, so a partly filled object can be sent.
	 */
	private JSONObject packageParameter() {
		JSONObject jsonObject = new JSONObject();
		try {
			final LoginUserInfo loginUserInfo = LoginUserInfo.getLoginUserInfoInstance();
			jsonObject.put("userId", loginUserInfo.getUserId());
			jsonObject.put("password", loginUserInfo.getEngineId());
			jsonObject.put("userType", loginUserInfo.getUserType());
			jsonObject.put("surveyId", mSurveyId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * 打包发送问卷信息
	 * @param surveyData 包含很多的问卷、答案以及评论等数据
	 * @return
	 */
	private JSONObject packageParameter(JSONArray surveyData) {
		// Submit request body: the same three user fields plus the surveyData array from
		// collectSurveyData.
		JSONObject jsonObject = new JSONObject();
		try {
			final LoginUserInfo loginUserInfo = LoginUserInfo.getLoginUserInfoInstance();
			jsonObject.put("userId",loginUserInfo.getUserId());
			jsonObject.put("password",loginUserInfo.getEngineId());
			jsonObject.put("userType",loginUserInfo.getUserType());
			jsonObject.put("surveyData",surveyData);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		jsonObject.toString();
		return jsonObject;
	}

	private void parseSearchDataList(String jsondata) {
		if (TextUtils.isEmpty(jsondata)) {
			mNoData.setVisibility(View.VISIBLE);
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsondata);
				// A SUCCESS value other than 1 or 0 does nothing here.
				Integer isSuccess = Integer.valueOf(jsonObj.getString("SUCCESS"));// 0==失败/1==成功
				if (isSuccess == 1) {
					JSONArray jsonQuestions = jsonObj.getJSONArray("QUESTION");
					// With zero questions the no-data panel is shown; an empty list is still saved
					// and the row id is still looked up.
					if(jsonQuestions.length() == 0){
						mNoData.setVisibility(View.VISIBLE);
					}
					for (int i = 0; i < jsonQuestions.length(); i++) {
						Question question = new Question();
						JSONObject jsonQuestion = (JSONObject) jsonQuestions.opt(i);
						question.setQuestionnaireId(Integer.parseInt(mSurveyId));
						// getInt and getString throw JSONException when a key is missing. The
						// handler then ends the parse, and questions already appended stay in
						// mQuestions but are not saved.
						question.setQuestionId(jsonQuestion.getInt("ID"));
						question.setType(jsonQuestion.getInt("TYPE"));
						question.setQuestionText(jsonQuestion.getString("QUESTION_TEXT"));
						question.setRequired(jsonQuestion.getInt("REQUIRED"));
						question.setRequiredMesg(jsonQuestion.getString("REQUIRED_MESS"));
						question.setHasComment(jsonQuestion.getInt("HAS_COMMENT"));
						question.setCommentLabel(jsonQuestion.getString("COMMENT_LABEL"));
						question.setMakeCommentAsAnswerChoice(jsonQuestion.getInt("MAKE_COMMENT_AS_ANSWER_CHOICE"));
						// Fresh questions start with blank answers and remarks, which
						// showQuestionnaire treats as unanswered.
						question.setAnswer("");
						question.setRemarks("");
						// Choices are read only for types 1 and 2; types 3 and 4 get an empty
						// list, and any other type is left without one.
						if (1 == jsonQuestion.getInt("TYPE")|| 2 == jsonQuestion.getInt("TYPE")) {// 只有单选和多选时，选项才有值
							List<AnswerChoice> answerChoices = new ArrayList<AnswerChoice>();
							JSONArray jsonAnswerChoices = jsonQuestion.getJSONArray("ROW_ANSWER_CHOICES");
							for (int j = 0; j < jsonAnswerChoices.length(); j++) {
								JSONObject jsonAnswerChoice = (JSONObject)jsonAnswerChoices.opt(j);
								AnswerChoice answerChoice = new AnswerChoice();
								answerChoice.setQuestionnaireId(Integer.parseInt(mSurveyId));
								answerChoice.setQuestionId(jsonQuestion.getInt("ID"));
								answerChoice.setChoiceId(jsonAnswerChoice.getInt("CHOICES_ID"));
								answerChoice.setChoiceText(jsonAnswerChoice.getString("CHOICES_TEXT"));
								answerChoices.add(answerChoice);
							}
							question.setRowAnswerChoices(answerChoices);
						} else if (3 == jsonQuestion.getInt("TYPE")|| 4 == jsonQuestion.getInt("TYPE")) {// 3问答、4宣教
							List<AnswerChoice> answerChoices = new ArrayList<AnswerChoice>();
							question.setRowAnswerChoices(answerChoices);
						}
						mQuestions.add(question);
					}
					// Stores the questions and then calls getDateBaseID to pick up the new row's
					// id, which onPause and parseData rely on.
					new QuestionnaireDaoImpl(this).saveQuestionsOfQuestionnaireByQuestionnaireId(mQuestions,Integer.parseInt(mSurveyId),
							LoginUserInfo.getLoginUserInfoInstance().getUserId(),mRoomId);
					getDateBaseID();
					
				} else if (isSuccess == 0) {
					String error_msg = jsonObj.getString("ERROR_MSG");
					// Shows the server's message; searchTask still calls showQuestionnaire
					// afterwards.
					Toast.makeText(this, error_msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Formats the current local time as year-month-day and 24-hour time, the form used for both
	 * answer timestamps.
	 */
	private String getStringDate() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(currentTime);
		return dateString;
	}
	
	/**
	 * 
	* 描述：组装问答题答案对应的id用于checkBox等的组件初始化
	* @param id
	* @return
	 *<p>组装规则："1"+id</p>
	 */
	private int assembleId(long id){
		// Every view id used for a question is built by string concatenation and then parsed, so
		// an id can be rebuilt later from the question and choice ids alone. This method prefixes
		// the digit 1, for example question 12 gives group id 112, and question 12 with choice 3
		// gives 1123.
		return viewId("1"+id);
	}

	/**
	 * The view id for a question's or choice's digits. Digits that fit in an int are that int;
	 * longer ones, such as a five-digit question with a five-digit choice, are folded into one.
	 */
	private int viewId(String digits){
		// Long.hashCode is (int)(value ^ (value >>> 32)), so 1123 stays 1123, while 2147483648
		// folds to -2147483648.
		return Long.valueOf(digits).hashCode();
	}
}
