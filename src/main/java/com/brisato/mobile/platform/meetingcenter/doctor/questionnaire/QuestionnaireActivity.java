/*
 * Shows one survey as a screen of generated views, keeps the user's answers in a local store and
 * submits them to a server. onCreate writes an OBUMeetingLog entry and reads the committed flag
 * and the cached questions through QuestionnaireDaoImpl. It then either renders the questions at
 * once or fetches them with searchTask, whose reply is parsed into mQuestions and stored before
 * rendering. Each answer widget gets a view id built from its question and choice ids, and the
 * save, validate and collect methods find the widgets again through those same ids. onPause saves
 * the current answers while the survey is uncommitted; submitting goes through ConfirmDialog, a
 * required-answer check, a local save and a POST whose reply marks the survey committed.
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
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.brisato.mobile.platform.meetingcenter.doctor.ShowAfterCommitActivity;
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
 * Acts as the click listener for the back and submit buttons; the network-error panel has its own
 * listener that retries the fetch.
 */
public class QuestionnaireActivity extends Activity implements OnClickListener {

	/**
	 * Passed as the request tag on every HttpRequest post made from this screen.
	 */
	private final String TAG = "QuestionnaireActivity";
	
	/** 数据库ID */
	private int mDatabaseId;

	/** 问卷ID */
	private String mSurveyId;

	/** 问卷标题 */
	private String mSurveyTitle;

	/** RoomId */
	private String mRoomId;

	/** 问卷题目列表 */
	private List<Question> mQuestions = new ArrayList<Question>();

	/** 动态生成界面 */
	private LinearLayout mLinearLayout;

	/**
	 * Empty-state panel, shown when the fetch reply has no body or an empty QUESTION array;
	 * onCreate sets its label text.
	 */
	private RelativeLayout mNoData;

	/**
	 * Shown when a fetch fails; tapping it calls searchTask again, which hides it before the new
	 * request.
	 */
	private LinearLayout mNetworkAnomaly;
	
	/**
	 * Visible from onCreate until showQuestionnaire has finished building the question views.
	 */
	private ProgressBar mProgressBar;

	/** 问卷提交按钮 */
	private Button mCommitBtn;

	/** 问卷是否已经提交过 */
	private boolean isCommitSave;

	/** 问卷答题开始时间 */
	private String mAnswerStartTime;
	/** 问卷答题结束时间 */
	private String mAnswerEndTime;

	/** 自定义UI相关变量 */
	private RelativeLayout mTitleBar;
	/**
	 * Loaded from the meeting's brand logo address in initCustomUI, but only when that address is
	 * non-empty.
	 */
	private ImageView mBrandLogo;
	/**
	 * Shows mSurveyTitle; its text colour follows the meeting theme colour when one is set.
	 */
	private TextView mQuestionnaireTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or the platform rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mp_mc_quetionnaire_layout_activity);
		Intent intent = this.getIntent();
		// getExtras returns null when the intent carries no extras, so this screen must be started
		// with a bundle; a missing databaseId reads as 0 and the missing strings read as null.
		Bundle extras = intent.getExtras();
		mDatabaseId = extras.getInt("databaseId");
		mSurveyId = extras.getString("surveyId");
		mSurveyTitle = extras.getString("surveyTitle");
		mRoomId = extras.getString("roomId");

		initCustomUI();

		// Builds the entry record for opening this survey; the code strings are passed through as
		// they are, and the comment carries the survey title.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String operDate = df.format(new Date());
        String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
        String operFun = "003";
        String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
        String operType = "105";
        String deviceCode = "003";
        String deviceDetail = Util.acquireDeviceDetail();
        String version = "";
		// If the version name can't be read, the record keeps an empty version string and is still
		// written.
		try {
			version = Util.getVersionName(this);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}		
		String operComment = "问卷：" + mSurveyTitle;
		OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun, operKeyId, operType, deviceCode, deviceDetail, version, operComment);
		new OBUMeetingDaoImpl(getApplicationContext()).addLog(log);
		
		// The question container stays hidden and the progress bar stays visible until
		// showQuestionnaire fills the container.
		mLinearLayout = (LinearLayout) super.findViewById(R.id.ll_questionnaire);
		mLinearLayout.setVisibility(View.GONE);
		mProgressBar = (ProgressBar) super.findViewById(R.id.progressBar_my);
		mProgressBar.setVisibility(View.VISIBLE);
		

		// 设置问卷标题颜色
		mQuestionnaireTitle = (TextView) super
				.findViewById(R.id.tv_questionnaire_title);
		// Color.parseColor throws IllegalArgumentException for text it can't parse, so a non-empty
		// theme colour must be in a form such as #RRGGBB.
		if (!TextUtils.isEmpty(MeetingDetail.getInstance().getMeetingInfo()
				.getTheme_color())) {
			mQuestionnaireTitle.setTextColor(Color.parseColor(MeetingDetail
					.getInstance().getMeetingInfo().getTheme_color()));
		}

		mNetworkAnomaly = (LinearLayout) super
				.findViewById(R.id.ll_fillout_quetionnaire_network_anomaly);
		// Retries the question fetch after a failed request.
		mNetworkAnomaly.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchTask();

			}
		});
		mNoData = (RelativeLayout) super
				.findViewById(R.id.ll_fillout_quetionnaire_no_data);
		TextView textView;
		textView = (TextView) mNoData.findViewById(R.id.tv_kongShuJu_name);
		textView.setText("该问卷暂无题目");

		mCommitBtn = (Button) super.findViewById(R.id.btn_commit_questionnaire);
		// The committed flag is read once here and kept in isCommitSave; showQuestionnaire uses it
		// to disable every input, and the submit button is hidden and disabled so the survey can't
		// be sent again from this screen.
		IQuestionnaireDao questionnaireDao = new QuestionnaireDaoImpl(this);
		isCommitSave = questionnaireDao.isQuestionnaireCommitted(mDatabaseId);
		if (isCommitSave) {
			mCommitBtn.setEnabled(false);
			mCommitBtn.setVisibility(View.GONE);
		}
		mCommitBtn.setOnClickListener(this);
		super.findViewById(R.id.iv_questionnaire_back).setOnClickListener(this);

		// The start time is taken when the screen opens, not when the first answer is given;
		// collectSurveyData sends it as answerStartTime.
		mAnswerStartTime = getStringDate();

		IQuestionnaireDao dao = new QuestionnaireDaoImpl(this);
		// Cached questions carry the answers and remarks saved on earlier visits, and
		// showQuestionnaire restores them into the widgets.
		mQuestions = dao.findAllQuestionsByQuestionnaireId(mDatabaseId);

		// A null or empty cache means nothing is stored yet for this database id, so the questions
		// come from the server and rendering happens in the request callback.
		if (mQuestions != null && mQuestions.size() != 0) {
			showQuestionnaire();
		} else {
			searchTask();
		}

	}

	/**
	 * 自定义UI初始化
	 * */
	private void initCustomUI() {
		// Applies the meeting's branding to the title bar: the logo image and the navigation bar
		// background from MeetingDetail.
		mTitleBar = (RelativeLayout) findViewById(R.id.rl_questionnaire_title);
		mBrandLogo = (ImageView) findViewById(R.id.iv_questionnaire_brand_logo);

		// 品牌logo
		if (!TextUtils.isEmpty(MeetingDetail.getInstance().getMeetingInfo()
				.getBrand_logo())) {

			// Loader options: reset the view before loading, cache on disk, scale exactly, decode
			// as RGB_565 (two bytes per pixel), respect EXIF orientation, and fade in over 300 ms.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();
			// The listener's callbacks are all empty, so no action is taken when loading starts,
			// fails or completes.
			ImageLoader.getInstance().displayImage(
					MeetingDetail.getInstance().getMeetingInfo()
							.getBrand_logo(), mBrandLogo, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

						}
					});
		}

		// 标题栏背景
		FileUtil.saveBitmap(
				this,
				MeetingDetail.getInstance().getMeetingInfo()
						.getNavigation_bar_bg(), mTitleBar);
	}

	@Override
	protected void onPause() {
		// Runs on every pause, including before finish and when another screen covers this one, so
		// answers survive leaving the screen.
		super.onPause();
		// The committed state is queried afresh rather than read from isCommitSave, so a submit
		// that succeeded during this visit also stops the save from overwriting anything.
		IQuestionnaireDao dao = new QuestionnaireDaoImpl(this);
		if (!dao.isQuestionnaireCommitted(mDatabaseId)) {
			saveCurrentAnswerAndremarks(dao);
		}
	}

	/**
	 * Only delegates to the superclass.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 获取问卷界面答案填写情况和其他选项填写情况,并保存.
	 */
	@SuppressWarnings("deprecation")
	private void saveCurrentAnswerAndremarks(IQuestionnaireDao dao) {
		// Reads each question's widgets back through the ids showQuestionnaire assigned and stores
		// one answer and one remark per question. collectSurveyData repeats this same reading
		// logic, so any change to the answer format must be made in both places.
		int count = mQuestions.size();
		for (int i = 0; i < count; i++) {
			Question question = mQuestions.get(i);
			int questionId = question.getQuestionId();
			int type = question.getType();
			int hasComment = question.getHasComment();
			int makeCommentAsAnswerChoice = question
					.getMakeCommentAsAnswerChoice();

			String answer = "";
			String remarks = "";
			// The single-choice answer is the checked choice id as text, or the last choice id
			// plus one when the comment option is checked. For question 12 with choices 1 to 5,
			// the comment radio has id viewId("1251") and is saved as "6".
			if (1 == type) {// 单选题
				List<AnswerChoice> answerChoices = question.getRowAnswerChoices();
				RadioGroup group = (RadioGroup) super
						.findViewById(assembleId(questionId));
				// -1 means no radio in the group is checked, which leaves the answer empty.
				if (-1 != group.getCheckedRadioButtonId()) {// 当前题有做答
					if (viewId(questionId + ""
							+ answerChoices.get(answerChoices.size() - 1)
									.getChoiceId() + 1) == group
							.getCheckedRadioButtonId()) {// 做答选中其他
						answer = (answerChoices.get(answerChoices.size() - 1)
								.getChoiceId() + 1)
								+ "";
					} else {
						// The comment radio is tagged with its label String rather than an
						// AnswerChoice, so this instanceof test admits only regular choices.
						if (super.findViewById(group.getCheckedRadioButtonId())
								.getTag() instanceof AnswerChoice) {
							AnswerChoice answerChoice = (AnswerChoice) super
									.findViewById(
											group.getCheckedRadioButtonId())
									.getTag();
							answer = answerChoice.getChoiceId() + "";
						}
					}
				}
				// 获取选中"其他"后，EditText中的内容
				if (1 == hasComment) {
					// The comment box id joins the question id, the last choice id and the digit 2
					// as text, for example "1252" for question 12 with last choice 5. The box
					// exists whenever hasComment is 1, whether or not the comment is offered as a
					// choice.
					EditText other_remark = (EditText) super.findViewById(viewId(
							questionId
									+ ""
									+ answerChoices.get(
											answerChoices.size() - 1)
											.getChoiceId() + 2));
					remarks = other_remark.getText().toString().trim();
				}
			} else if (2 == type) {// 多选题
				List<AnswerChoice> answerChoices = question.getRowAnswerChoices();
				// Each checked regular box appends its choice id and a bar. For example, choices 2
				// and 4 plus the comment option on a five-choice question give "2|4|6|" before the
				// last bar is trimmed.
				for (int j = 0; j < answerChoices.size(); j++) {
					AnswerChoice answerChoice = answerChoices.get(j);
					// Checkbox ids pass the question and choice ids, joined as digits, to
					// assembleId: question 12 with choice 3 gives 123, then "1123", then 1123.
					int id = assembleId(Long.valueOf(questionId
							+ "" + answerChoice.getChoiceId()));// 使每一 组件ID 不同
					CheckBox cb = (CheckBox) super.findViewById(id);
					if (cb.isChecked()) {
						if (cb.getTag() instanceof AnswerChoice) {
							AnswerChoice tag = (AnswerChoice) cb.getTag();
							answer += tag.getChoiceId() + "|";
						}
					}
				}
				if (1 == hasComment) {
					if (1 == makeCommentAsAnswerChoice) {
						// The comment checkbox id appends the digit 1 to the question and last
						// choice ids as text, while the saved value is the last choice id plus one
						// as a number.
						int id = viewId(questionId
								+ "" + answerChoices.get(answerChoices.size() - 1).getChoiceId() + 1);
						CheckBox cb = (CheckBox) super.findViewById(id);
						if (cb.isChecked()) {
							answer += (answerChoices.get(answerChoices.size() - 1)
											.getChoiceId() + 1) + "|";
						}
					}

					EditText other_remark = (EditText) super.findViewById(viewId(
									questionId + ""
											+ answerChoices.get(answerChoices.size() - 1).getChoiceId() + 2));
					remarks = other_remark.getText().toString().trim();
				}
				// If nothing is checked the answer stays empty, and it is stored as the empty
				// string.
				if (!TextUtils.isEmpty(answer)) {
					answer = answer.substring(0, answer.length() - 1);// 去除末尾的"|"分隔符.
				}
			} else if (3 == type || 4 == type) {
				EditText et_answer = (EditText) super.findViewById(assembleId(questionId));
				if (!TextUtils.isEmpty(et_answer.getText().toString().trim())) {
					answer = et_answer.getText().toString().trim();
					remarks = "";
				}
			}

			// Called for every question, so an unanswered question overwrites any earlier saved
			// answer with empty strings.
			dao.saveAnswerAndReamarks(mDatabaseId, questionId, answer, remarks);
		}
	}

	@Override
	public void onClick(View v) {
		// Returns early when Util.isFastDoubleClick reports a repeated tap, so a quick double tap
		// can't open two dialogs.
		if (Util.isFastDoubleClick()) 
			return;
		
		int id = v.getId();
		// Submission is confirmed in a dialog; back just finishes the screen, and onPause then
		// saves any uncommitted answers.
		if (id == R.id.btn_commit_questionnaire) {
			ConfirmDialog dialog = new ConfirmDialog();
			dialog.setCancelable(false);
			dialog.show(getFragmentManager(), "SigninConfirmDialogFragment");
		} else if (id == R.id.iv_questionnaire_back) {
			finish();
		}
	}

	/**
	 * A DialogFragment must be public and static with a no-argument constructor so the framework
	 * can recreate it. It reaches the activity's private members through getActivity, so it works
	 * only while attached to a QuestionnaireActivity.
	 */
	public static class ConfirmDialog extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Captured when the dialog is created; the OK handler uses it later, on the click.
			final QuestionnaireActivity activity = (QuestionnaireActivity) getActivity();
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View view = inflater.inflate(R.layout.mp_mc_confirm_dialog_layout,
					null);

			TextView msgTextView = (TextView) view
					.findViewById(R.id.confirm_msg);
			// Tells the user that the answers can't be changed after submitting.
			msgTextView.setText("您确定提交吗？\n提交后将不能再修改！");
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
							// Ignores a repeated tap so the survey isn't posted twice.
							if (Util.isFastDoubleClick())
								return;
							
							// The end time is stamped before validation, so a failed check still
							// moves it; the next confirmation stamps it again.
							activity.mAnswerEndTime = activity.getStringDate();
							// Validation reads the live widgets, not the store, so it reflects
							// exactly what is on screen.
							boolean isDone = activity.confirmAllAnswered();
							if (isDone) {
								IQuestionnaireDao dao = new QuestionnaireDaoImpl(
										activity);
								// Saving first keeps the local answers equal to what is sent; the
								// committed check skips the save if the survey was already sent.
								if (!dao.isQuestionnaireCommitted(activity.mDatabaseId)) {
									activity.saveCurrentAnswerAndremarks(dao);
								}
								// commitQuestionnaire collects the answers again from the widgets,
								// so the posted data doesn't depend on the save above.
								activity.commitQuestionnaire();
							} else {
								Toast.makeText(activity,
										"请填写所有的必填问题(*)后再提交问卷", Toast.LENGTH_SHORT).show();
							}
							// The dialog closes in both cases; after a failed check the user stays
							// on the form with the toast showing.
							dismiss();
						}
					});
			builder.setView(view);
			return builder.create();
		}
	}

	/**
	 * 提交问卷
	 */
	protected void commitQuestionnaire() {
		String url;

		// Util.enterByWhich picks the endpoint. With 1, the post goes to SaveMeetingSurveyInfo
		// without a roomId; any other value posts to SaveMeetingRoomSurveyInfoObu, and
		// collectSurveyData adds mRoomId.
		if (1 == Util.enterByWhich) {
			url = "OBUMeeting/SaveMeetingSurveyInfo";
		} else {
			url = "OBUMeeting/SaveMeetingRoomSurveyInfoObu";
		}
		JSONArray surveyData = collectSurveyData();
		// The reply is handed to parseData as text. A Volley error only shows a toast and leaves
		// the survey uncommitted, so the user can submit again.
		HttpRequest.getInstance().post(
				this,
				url,
				packageParameter(surveyData),
				true,
				TAG,
				new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
						QuestionnaireActivity.this.parseData(result.toString());
					}
					
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(QuestionnaireActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * Reads SUCCESS as a decimal string. A value of 1 records success, marks the survey committed
	 * locally and leaves the screen; 0 records the server's ERROR_MSG and asks the user to
	 * resubmit; any other value does nothing. A JSONException from a missing key is only printed.
	 */
	private void parseData(String jsondata) {
		if (TextUtils.isEmpty(jsondata)) {
			System.out.println("没有返回数据");
		} else {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(jsondata);

				int isSuccess = Integer.valueOf(jsonObj
						.getString("SUCCESS"));
				// The success record uses the same codes as the opening record except the
				// operation type, and its comment notes the success.
				if (isSuccess == 1) {
					
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			        String operDate = df.format(new Date());
			        String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
			        String operFun = "003";
			        String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
			        String operType = "106";
			        String deviceCode = "003";
			        String deviceDetail = Util.acquireDeviceDetail();
			        String version = "";
					try {
						version = Util.getVersionName(this);
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}		
					String operComment = "问卷：" + mSurveyTitle + "，操作成功";
					OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun, operKeyId, operType, deviceCode, deviceDetail, version, operComment);
					new OBUMeetingDaoImpl(getApplicationContext()).addLog(log);
					
					IQuestionnaireDao dao = new QuestionnaireDaoImpl(this);
					// Marking the survey committed makes onPause skip its save from now on, and
					// the next visit shows the form disabled.
					dao.commitQuestionnaireByQuestionnaireId(mDatabaseId);
					
					Toast.makeText(QuestionnaireActivity.this, "问卷提交成功",
							Toast.LENGTH_LONG).show();

					// With enterByWhich 1 the screen just closes. Otherwise
					// ShowAfterCommitActivity opens with the room and survey ids, and this screen
					// closes behind it.
					if (1 == Util.enterByWhich) {
						finish();
					} else {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("roomId", mRoomId);
						bundle.putString("surveyId", mSurveyId);
						intent.putExtras(bundle);
						intent.setClass(QuestionnaireActivity.this,
								ShowAfterCommitActivity.class);
						startActivity(intent);

						finish();
					}
				} else if (isSuccess == 0) {
					
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String operDate = df.format(new Date());
					String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
					String operFun = "003";
					String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
					String operType = "106";
					String deviceCode = "003";
					String deviceDetail = Util.acquireDeviceDetail();
					String version = "";
					try {
						version = Util.getVersionName(this);
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}		
					// The failure record carries the server's ERROR_MSG in its comment; if that
					// key is missing, the JSONException skips both the record and the toast.
					String operComment = "问卷：" + mSurveyTitle + "，操作失败，理由：" + jsonObj.getString("ERROR_MSG");
					OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun, operKeyId, operType, deviceCode, deviceDetail, version, operComment);
					new OBUMeetingDaoImpl(getApplicationContext()).addLog(log);
					
					jsonObj.getString("ERROR_MSG");
					Toast.makeText(QuestionnaireActivity.this, "问卷提交失败，请重新提交",
							Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Builds a one-element array. Its object holds the survey header (survey id, user id and name,
	 * hospital, start and end times, and roomId when enterByWhich isn't 1) and an answerData array
	 * with one entry per question, in mQuestions order.
	 */
	private JSONArray collectSurveyData() {
		JSONArray surveyDataArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		String surveyId = mSurveyId;
		String personId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
		String personNm = LoginUserInfo.getLoginUserInfoInstance().getName();
		String answerStartTime = mAnswerStartTime;
		String answerEndTime = mAnswerEndTime;
		String hospitalNm = LoginUserInfo.getLoginUserInfoInstance()
				.getHospital();
		try {
			jsonObject.put("surveyId", surveyId);
			jsonObject.put("personId", personId);
			jsonObject.put("personNm", personNm);
			jsonObject.put("answerStartTime", answerStartTime);
			jsonObject.put("answerEndTime", answerEndTime);
			jsonObject.put("hospitalNm", hospitalNm);
			// Only the room endpoint receives the room id, matching the URL choice in
			// commitQuestionnaire.
			if (1 != Util.enterByWhich) {
				jsonObject.put("roomId", mRoomId);
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		/** collect the answerData of each question **/
		JSONArray answerDataArray = new JSONArray();
		int count = mQuestions.size();
		for (int i = 0; i < count; i++) {
			Question question = mQuestions.get(i);
			int questionId = question.getQuestionId();
			JSONObject oneAnswerData = new JSONObject();
			int type = question.getType();
			int hasComment = question.getHasComment();
			int makeCommentAsAnswerChoice = question
					.getMakeCommentAsAnswerChoice();
			String answer = "";
			String remarks = "";
			// Uses the same reading rules as saveCurrentAnswerAndremarks, so the posted and stored
			// answers have the same format, such as "6" for the comment option or "2|4" for
			// several choices.
			if (1 == type) {// 单选题
				List<AnswerChoice> answerChoices = question.getRowAnswerChoices();
				RadioGroup group = (RadioGroup) super
						.findViewById(assembleId(questionId));
				if (-1 != group.getCheckedRadioButtonId()) {// 当前题有做答
					if (viewId(questionId + ""
							+ answerChoices.get(answerChoices.size() - 1)
									.getChoiceId() + 1) == group
							.getCheckedRadioButtonId()) {// 做答选中其他
						answer = (answerChoices.get(answerChoices.size() - 1)
								.getChoiceId() + 1)
								+ "";
					} else {
						if (super.findViewById(group.getCheckedRadioButtonId())
								.getTag() instanceof AnswerChoice) {
							AnswerChoice answerChoice = (AnswerChoice) super
									.findViewById(
											group.getCheckedRadioButtonId())
									.getTag();
							answer = answerChoice.getChoiceId() + "";
						}
					}
				}
				// 获取选中"其他"后，EditText中的内容
				if (1 == hasComment) {
					EditText other_remark = (EditText) super.findViewById(viewId(
							questionId
									+ ""
									+ answerChoices.get(
											answerChoices.size() - 1)
											.getChoiceId() + 2));
					remarks = other_remark.getText().toString().trim();
				}
			} else if (2 == type) {// 多选题
				List<AnswerChoice> answerChoices = question.getRowAnswerChoices();
				for (int j = 0; j < answerChoices.size(); j++) {
					AnswerChoice answerChoice = answerChoices.get(j);
					int id = assembleId(Long.valueOf(questionId
							+ "" + answerChoice.getChoiceId()));// 使每一 组件ID 不同
					CheckBox cb = (CheckBox) super.findViewById(id);
					if (cb.isChecked()) {
						if (cb.getTag() instanceof AnswerChoice) {
							AnswerChoice tag = (AnswerChoice) cb.getTag();
							answer += tag.getChoiceId() + "|";
						}
					}
				}
				if (1 == hasComment) {
					if (1 == makeCommentAsAnswerChoice) {
						int id = viewId(questionId
								+ "" + answerChoices.get(answerChoices.size() - 1).getChoiceId() + 1);
						CheckBox cb = (CheckBox) super.findViewById(id);
						if (cb.isChecked()) {
							answer += (answerChoices.get(answerChoices.size() - 1)
											.getChoiceId() + 1) + "|";
						}
					}

					EditText other_remark = (EditText) super.findViewById(viewId(
							questionId
									+ ""
									+ answerChoices
											.get(answerChoices.size() - 1)
											.getChoiceId() + 2));
					remarks = other_remark.getText().toString().trim();
				}
				if (!TextUtils.isEmpty(answer)) {
					answer = answer.substring(0, answer.length() - 1);// 去除末尾的"|"分隔符.
				}
			} else if (3 == type || 4 == type) {
				EditText et_answer = (EditText) super.findViewById(assembleId(questionId));
				if (!TextUtils.isEmpty(et_answer.getText().toString().trim())) {
					answer = et_answer.getText().toString().trim();
					remarks = "";
				}
			}

			// Remarks are sent under the key commentChoice; unanswered questions are still sent,
			// with empty strings.
			try {
				oneAnswerData.put("questionId", questionId);
				oneAnswerData.put("answer", answer);
				oneAnswerData.put("commentChoice", remarks);

				// put(i, ...) fills index i, and since i runs up from 0 without gaps this amounts
				// to appending.
				answerDataArray.put(i, oneAnswerData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		try {
			// The answer list is attached to the header object, and the array's single element is
			// that object.
			jsonObject.put("answerData", answerDataArray);

			surveyDataArray.put(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return surveyDataArray;
	}

	/**
	 * 确认是否全部必填问题已完成
	 * 
	 * @return 都已完成返回true;否则返回false
	 */
	@SuppressWarnings("deprecation")
	private boolean confirmAllAnswered() {
		// Checks only questions whose required flag is 1 and returns false at the first one that
		// fails; an empty list passes.
		int count = mQuestions.size();
		for (int i = 0; i < count; i++) {
			Question question = mQuestions.get(i);
			int questionId = question.getQuestionId();
			int type = question.getType();
			int required = question.getRequired();
			int hasComment = question.getHasComment();
			int makeCommentAsAnswerChoice = question
					.getMakeCommentAsAnswerChoice();

			// 判断是否是必填、单选、多选、简答、文本
			if (1 == required) {
				if (1 == type) {// 单选题
					List<AnswerChoice> answerChoices = question.getRowAnswerChoices();
					RadioGroup group = (RadioGroup) super
							.findViewById(assembleId(questionId));
					// A required single-choice question fails when none of its radios is checked.
					if (-1 == group.getCheckedRadioButtonId()) {
						return false;
					} else {
						// A checked comment option counts only when its comment box has non-blank
						// text; a checked regular choice passes without the box being looked at.
						if (1 == hasComment) {
							if (1 == makeCommentAsAnswerChoice) {
								if (viewId(questionId + ""
										+ answerChoices.get(
												answerChoices.size() - 1)
												.getChoiceId() + 1) == group
										.getCheckedRadioButtonId()) {// 做答选了其他
									EditText other_remark = (EditText) super
											.findViewById(viewId(
													questionId
															+ ""
															+ answerChoices
																	.get(answerChoices
																			.size() - 1)
																	.getChoiceId()
															+ 2));
									String remarks = other_remark.getText().toString().trim();
									if (TextUtils.isEmpty(remarks)) {
										return false;
									}
								}
							}
						}
					}
				} else if (2 == type) {// 多选题
					// Any checked regular box passes the question at once, whatever the comment
					// box holds.
					boolean flag = false;
					List<AnswerChoice> answerChoices = question.getRowAnswerChoices();
					for (int j = 0; j < answerChoices.size(); j++) {
						AnswerChoice answerChoice = answerChoices.get(j);
						int id = assembleId(Long.valueOf(questionId
								+ "" + answerChoice.getChoiceId()));// 使每一
																	// 组件ID不同
						CheckBox cb = (CheckBox) super.findViewById(id);
						if (cb.isChecked()) {
							flag = true;
							break;
						}
					}
					// With no regular box checked, the question passes only through a checked
					// comment option whose box has non-blank text; without a comment option it
					// fails.
					if (!flag) {// 都没有选中
						if (1 == hasComment && 1 == makeCommentAsAnswerChoice) {// "备注"作为一个选项添加进去的
							// 获取“其他”CheckBox的选中情况
							int id = viewId(questionId
									+ ""
									+ answerChoices.get(
											answerChoices.size() - 1)
											.getChoiceId() + 1);
							CheckBox cb = (CheckBox) super
									.findViewById(id);
							if (!cb.isChecked()) {// “其他”也没有选中
								return false;
							}
							EditText other_remark = (EditText) super
									.findViewById(viewId(
											questionId
													+ ""
													+ answerChoices
															.get(answerChoices
																	.size() - 1)
															.getChoiceId()
													+ 2));
							String remarks = other_remark.getText().toString().trim();
							if (TextUtils.isEmpty(remarks)) {
								return false;
							}
						} else {
							return false;
						}
					}
				} else if (3 == type || 4 == type) {
					// Text questions fail when the box is blank after trimming.
					EditText et_answer = (EditText) super.findViewById(assembleId(questionId));
					if (TextUtils.isEmpty(et_answer.getText().toString().trim())) {// 简答和文本题，没有填写答案
						return false;
					}
				}
			}
		}
		// Reached only when no required question failed.
		return true;
	}

	/**
	 * 根据组件ID生成合法ID
	 * 
	 * @param id
	 *            原始组件ID
	 * @return 合法的组件ID
	 */
	private int assembleId(long id) {
		// Prefixes the digit "1" to the decimal form: 12 becomes 112 and 123 becomes 1123.
		return viewId("1" + id);
	}

	/**
	 * The view id for a question's or choice's digits. Digits that fit in an int are that int;
	 * longer ones, such as a five-digit question with a five-digit choice, are folded into one.
	 */
	private int viewId(String digits) {
		// The folding is Long.hashCode, which XORs the low 32 bits with the high 32 bits. Text
		// that isn't a decimal number makes Long.valueOf throw NumberFormatException, so every id
		// part must be numeric.
		return Long.valueOf(digits).hashCode();
	}

	/**
	 * 从服务器获取问卷题目并刷新界面
	 */

	private void searchTask() {
		// Both status panels are hidden before the request, so a retry clears the previous error
		// or empty message.
		mNetworkAnomaly.setVisibility(View.GONE);
		mNoData.setVisibility(View.GONE);

		// 请求接口
		String url = "OBUMeeting/GetMeetingSurveyInfo";

		// On success, the reply is parsed into mQuestions and the form is built in the same
		// callback whatever SUCCESS held; on a Volley error only the network panel is shown.
		HttpRequest.getInstance().post(
				this,
				url,
				packageParameter(),
				true,
				TAG,
				new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
						QuestionnaireActivity.this.parseSearchDataList(result.toString());
						QuestionnaireActivity.this.showQuestionnaire();
					}
					
					@Override
					public void onErrorResponse(VolleyError error) {
						mNetworkAnomaly.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * Appends one block per question to mLinearLayout, restoring saved answers and remarks, and
	 * disables the inputs when isCommitSave is set. It adds views without removing any that are
	 * already there.
	 */
	protected void showQuestionnaire() {
		mQuestionnaireTitle.setText(mSurveyTitle);
		// A null list throws at once; an empty list only reveals the container and hides the
		// progress bar.
		if (mQuestions == null) {
			throw new RuntimeException("问卷没有题目！");
		}
		int count = mQuestions.size();
		if (count != 0) {
			for (int i = 0; i < count; i++) {
				final Question question = mQuestions.get(i);
				int questionId = question.getQuestionId();
				int type = question.getType();
				String questionText = question.getQuestionText();
				int hasComment = question.getHasComment();
				final String commentLabel = question.getCommentLabel();
				int makeCommentAsAnswerChoice = question
						.getMakeCommentAsAnswerChoice();
				String answer = question.getAnswer();
				String remarks = question.getRemarks();
				int required = question.getRequired();

				LinearLayout linearLayout = new LinearLayout(this);
				// Margins and padding in this method are raw pixel values, not dp.
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				lp.setMargins(20, 8, 20, 8);

				linearLayout.setPadding(6, 2, 6, 2);
				linearLayout.setLayoutParams(lp);
				linearLayout.setOrientation(LinearLayout.VERTICAL);

				// The greedy pattern removes everything from the first '[' to the last ']' on a
				// line before the text is read as HTML: "[Q1]How old?" becomes "How old?", and
				// "a[x]b[y]c" becomes "ac".
				Spanned questionContentHTML = Html.fromHtml(questionText.replaceFirst("\\[.*\\]", ""));
				final TextView tv_questionContent = new TextView(this);
				if (1 == required) {// 必填项在题目前标记*号
					// Required questions get a red asterisk in front of the question text.
					tv_questionContent.setText(Html.fromHtml("<font color=\"red\">*</font> " + questionContentHTML));
				} else {
					tv_questionContent.setText(questionContentHTML);
				}

				tv_questionContent.setTextSize(20);
				tv_questionContent.setPadding(0, 8, 0, 8);
				tv_questionContent.setTextColor(Color.parseColor("#2F2F2F"));
				linearLayout.addView(tv_questionContent);

				// 根据类型生成RadioGroup
				if (1 == type) {
					int choiceId;
					// A saved single answer is one choice id as text; with nothing saved, choiceId
					// is 0, which matches only a choice whose id is 0.
					if (!TextUtils.isEmpty(answer)) {
						choiceId = Integer.valueOf(answer);
					} else {
						choiceId = 0;
					}

					// 生成选项
					final RadioGroup group = new RadioGroup(this);
					if (isCommitSave) {
						group.setEnabled(false);
					}
					// The group id is assembleId of the question id, for example 112 for question
					// 12, and the read methods look the group up by it.
					final int id = assembleId(questionId);
					group.setId(id);

					List<AnswerChoice> answerChoices = question.getRowAnswerChoices();
					for (int j = 0; j < answerChoices.size(); j++) {
						AnswerChoice answerChoice = answerChoices.get(j);
						final RadioButton rb = new RadioButton(this);
						if (isCommitSave) {
							rb.setEnabled(false);
						}

						rb.setButtonDrawable(R.drawable.mp_mc_custom_radiobutton);

						// Joins the question and choice ids as digits before assembleId, as for
						// checkboxes, so that radios in different questions get different ids.
						int id2 = assembleId(Long.valueOf(questionId + ""
								+ answerChoice.getChoiceId()));// 使每一 组件ID不同
						rb.setId(id2);
						rb.setGravity(Gravity.TOP);
						// The AnswerChoice tag is how saving and collecting get the choice id back
						// from the checked button.
						rb.setTag(answerChoice);
						rb.setText(Html.fromHtml(answerChoice.getChoiceText()));
						rb.setTextColor(Color.parseColor("#525252"));
						rb.setTextSize(Util.dip2px(this, 7));

						// Padding differs when Resolution reports "1080P"; the text size is the
						// same in both branches.
						if ("1080P".equals(Resolution.getInstance().getCurrentResolution())) {
							rb.setTextSize(Util.dip2px(this, 7));
							rb.setPadding(Util.dip2px(this, 10), -15, 0, 20);
							tv_questionContent.setPadding(0, 0, 0, 15);
						} else {
							rb.setPadding(Util.dip2px(this, 10), -2, 0, 28);
							tv_questionContent.setPadding(0, 0, 0, 15);
						}

						// 恢复已保存的选中状态
						if (choiceId == answerChoice.getChoiceId()) {
							rb.setChecked(true);
						}

						group.addView(rb);
					}

					// Created for every single-choice question, but added to the layout only when
					// hasComment is 1; it starts disabled.
					final EditText et_comment = new EditText(this);
					et_comment.setEnabled(false);
					if (1 == hasComment) {// 如果可以填写备注
						if (isCommitSave) {
							et_comment.setEnabled(false);
						}
						if (1 == makeCommentAsAnswerChoice) {// "备注"作为一个选项添加进去的
							final RadioButton rb = new RadioButton(this);
							if (isCommitSave) {
								rb.setEnabled(false);
							}
							rb.setButtonDrawable(R.drawable.mp_mc_custom_radiobutton);
							// The comment radio id appends the digit 1 to the question and last
							// choice ids as text, for example "1251", and the radio is tagged with
							// the label String.
							final int id3 = viewId(questionId + ""
									+ answerChoices
											.get(answerChoices.size() - 1)
											.getChoiceId() + 1);

							rb.setId(id3);
							rb.setTag(commentLabel);
							
							
							if ("1080P".equals(Resolution.getInstance().getCurrentResolution())) {
								rb.setText(Html.fromHtml(commentLabel));
								// 设置radiobutton上字体的颜色
								rb.setTextColor(Color.parseColor("#525252"));
								rb.setGravity(Gravity.TOP);

								rb.setTextSize(Util.dip2px(this, 7));
								rb.setPadding(Util.dip2px(this, 10), -15, 0, 20);
								tv_questionContent.setPadding(0, 0, 0, 15);

							} else {
								rb.setText(Html.fromHtml(commentLabel));
								// 设置radiobutton上字体的颜色
								rb.setTextColor(Color.parseColor("#525252"));
								rb.setGravity(Gravity.TOP);
								rb.setTextSize(Util.dip2px(this, 7));
								rb.setPadding(Util.dip2px(this, 10), -2, 0, 28);
								tv_questionContent.setPadding(0, 0, 0, 15);
							}

							// 恢复已保存的选中状态
							if (choiceId == answerChoices
									.get(answerChoices.size() - 1)
									.getChoiceId() + 1) {
								rb.setChecked(true);
							}
							group.addView(rb);
							// Enables the box when the comment option is checked; choosing any
							// other option clears and disables it, so an old comment isn't saved.
							// The listener is attached after the saved state is restored, so the
							// restore doesn't trigger it.
							group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(RadioGroup group,
										int checkedId) {
									if (group.getCheckedRadioButtonId() == id3) {
										et_comment.setEnabled(true);
									} else {
										et_comment.setText("");
										et_comment.setEnabled(false);
									}

								}
							});
							linearLayout.addView(group);
						} else if (makeCommentAsAnswerChoice == 0) {
							et_comment.setEnabled(true);
							if (isCommitSave) {
								et_comment.setEnabled(false);
							}
							linearLayout.addView(group);
							
							TextView tv_comment = new TextView(this);
							tv_comment.setText(Html.fromHtml(commentLabel));
							tv_comment.setTextSize(Util.dip2px(this, 7));
							tv_comment.setTextColor(Color
									.parseColor("#525252"));
							tv_comment.setPadding(2, 8, 8,5);
							linearLayout.addView(tv_comment);
							
						}
						// The same "2"-suffixed id that the read methods use to find the comment
						// box.
						int id2 = viewId(questionId + "" + answerChoices.get(answerChoices.size() - 1).getChoiceId() + 2);
						et_comment.setId(id2);
						et_comment.setLines(5);
						et_comment.setGravity(Gravity.TOP);
						
						et_comment.setBackgroundResource(android.R.drawable.edit_text);
						// Restores the saved remark into the box.
						et_comment.setText(remarks);
						linearLayout.addView(et_comment);
					} else {
						linearLayout.addView(group);
					}

				} else if (2 == type) {
					// A saved multiple answer is choice ids joined by '|', such as "2|4|6"; each
					// part is parsed with Integer.valueOf, so a non-numeric part throws
					// NumberFormatException.
					String[] answerArray = answer.split("\\|");

					List<AnswerChoice> answerChoices = question.getRowAnswerChoices();
					for (int j = 0; j < answerChoices.size(); j++) {
						AnswerChoice answerChoice = answerChoices.get(j);
						CheckBox cb = new CheckBox(this);
						if (isCommitSave) {
							cb.setEnabled(false);
						}
						cb.setButtonDrawable(R.drawable.mp_mc_custom_checkbox);
						int id = assembleId(Long.valueOf(questionId + ""
								+ answerChoice.getChoiceId()));// 使每一 组件ID不同
						cb.setId(id);
						cb.setText(Html.fromHtml(answerChoice.getChoiceText()));
						cb.setTag(answerChoice);
						// 设置CheckBox字体颜色
						cb.setTextColor(Color.parseColor("#525252"));
						cb.setGravity(Gravity.TOP);
						cb.setTextSize(Util.dip2px(this, 7));

						if ("1080P".equals(Resolution.getInstance().getCurrentResolution())) {
							cb.setTextSize(Util.dip2px(this, 7));
							cb.setPadding(Util.dip2px(this, 10), -15, 0, 20);
							tv_questionContent.setPadding(0, 0, 0, 15);
						} else {
							cb.setPadding(Util.dip2px(this, 10), -2, 0, 28);
							tv_questionContent.setPadding(0, 0, 0, 15);
						}

						// The empty check stands in front of the parse because splitting "" yields
						// one empty part.
						if (!TextUtils.isEmpty(answer)) {
							for (int k = 0; k < answerArray.length; k++) {
								if (Integer.valueOf(answerArray[k]) == answerChoice.getChoiceId()) {
									cb.setChecked(true);
									break;
								}
							}
						}
						linearLayout.addView(cb);
					}

					final EditText et_comment = new EditText(this);
					et_comment.setEnabled(false);
					if (1 == hasComment) {// 如果可以填写备注
						if (1 == makeCommentAsAnswerChoice) {// "备注"作为一个选项添加进去的
							// The comment option for multiple choice is its own checkbox, with id
							// viewId of the question id, the last choice id and the digit 1 joined
							// as text.
							CheckBox cb = new CheckBox(this);
							if (isCommitSave) {
								cb.setEnabled(false);
							}
							cb.setButtonDrawable(R.drawable.mp_mc_custom_checkbox);
							int id = viewId(questionId + ""
									+ answerChoices.get(answerChoices.size() - 1).getChoiceId() + 1);
							cb.setId(id);
							if ("1080P".equals(Resolution.getInstance().getCurrentResolution())) {
								cb.setTag(commentLabel);
								cb.setText(Html.fromHtml(commentLabel));
								// 设置CheckBox上字体的颜色
								cb.setTextColor(Color.parseColor("#525252"));
								cb.setGravity(Gravity.TOP);
								cb.setTextSize(Util.dip2px(this, 7));
								cb.setPadding(Util.dip2px(this, 10), -15, 0, 20);
								tv_questionContent.setPadding(0, 0, 0, 15);

							} else {
								cb.setTag(commentLabel);
								cb.setText(Html.fromHtml(commentLabel));
								// 设置CheckBox上字体的颜色
								cb.setTextColor(Color.parseColor("#525252"));
								cb.setGravity(Gravity.TOP);
								cb.setTextSize(Util.dip2px(this, 7));
								cb.setPadding(Util.dip2px(this, 10), -2, 0, 28);
								tv_questionContent.setPadding(0, 0, 0, 15);
							}

							if (!TextUtils.isEmpty(answer)) {
								for (int k = 0; k < answerArray.length; k++) {
									// Checked when the saved ids include the last choice id plus
									// one, matching what saving writes.
									if (Integer.valueOf(answerArray[k]) == answerChoices.get(answerChoices.size() - 1).getChoiceId() + 1) {
										cb.setChecked(true);
									}
								}
							}
							linearLayout.addView(cb);
							// Checking the comment option enables the box; unchecking it clears
							// and disables the box. The listener is attached after the restore
							// above, so the restore doesn't trigger it.
							cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									if (isChecked) {
										et_comment.setEnabled(true);
									} else {
										et_comment.setEnabled(false);
										et_comment.setText("");
									}

								}
							});
						} else if (makeCommentAsAnswerChoice == 0) {
							et_comment.setEnabled(true);
							if (isCommitSave) {
								et_comment.setEnabled(false);
							}
							
							TextView tv_comment = new TextView(this);
							tv_comment.setText(Html.fromHtml(commentLabel));
							tv_comment.setTextSize(Util.dip2px(this, 7));
							linearLayout.addView(tv_comment);
						}
						// The box id matches the one the read methods look up for this question.
						int id2 = viewId(questionId + "" + answerChoices.get(answerChoices.size() - 1).getChoiceId() + 2);
						et_comment.setId(id2);
						et_comment.setLines(5);
						et_comment.setGravity(Gravity.TOP);
						et_comment.setText(remarks);
						et_comment.setBackgroundResource(android.R.drawable.edit_text);
						linearLayout.addView(et_comment);
					}
				} else if (3 == type || 4 == type) {
					// Types 3 and 4 share one five-line box; its id is assembleId of the question
					// id, and the saved answer is restored as its text.
					EditText et_answer = new EditText(this);
					if (isCommitSave) {
						et_answer.setEnabled(false);
					}
					int id = assembleId(questionId);
					et_answer.setId(id);
					et_answer.setLines(5);
					et_answer.setGravity(Gravity.TOP);
					et_answer.setBackgroundResource(android.R.drawable.edit_text);
					et_answer.setText(answer);
					linearLayout.addView(et_answer);
				}

				mLinearLayout.addView(linearLayout);

				// A two-pixel grey line separates blocks; none follows the last one.
				if (i != count - 1) {
					TextView tv_line = new TextView(this);
					tv_line.setBackgroundColor(Color.LTGRAY);
					LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
					lp2.setMargins(15, 8, 15, 8);
					tv_line.setLayoutParams(lp2);
					mLinearLayout.addView(tv_line);
				}
			}
		}
		// Revealed even when the list is empty, so the progress bar never stays up after a
		// completed fetch.
		mLinearLayout.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Body for the question fetch: user id, userType, surveyId, and the value of getEngineId under
	 * the key password. An exception while building is printed, and the partly filled object is
	 * still returned.
	 */
	private JSONObject packageParameter() {
		JSONObject jsonObject = new JSONObject();
		try {
			LoginUserInfo loginUserInfo = LoginUserInfo.getLoginUserInfoInstance();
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
	 * Body for the submit request: the same user fields as the fetch body, plus the array built by
	 * collectSurveyData under surveyData.
	 */
	private JSONObject packageParameter(JSONArray surveyData) {
		JSONObject jsonObject = new JSONObject();
		try {
			LoginUserInfo loginUserInfo = LoginUserInfo.getLoginUserInfoInstance();
				jsonObject.put("userId", loginUserInfo.getUserId());
				jsonObject.put("password", loginUserInfo.getEngineId());
				jsonObject.put("userType", loginUserInfo.getUserType());
			 	jsonObject.put("surveyData", surveyData);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		jsonObject.toString();
		return jsonObject;
	}

	/**
	 * Turns the fetch reply into Question objects with empty answers and remarks, appends them to
	 * mQuestions and stores the whole list under mDatabaseId. A missing key throws JSONException,
	 * which stops parsing and skips the store call, leaving the questions added so far in
	 * mQuestions.
	 */
	private void parseSearchDataList(String jsondata) {
		if (TextUtils.isEmpty(jsondata)) {
			mNoData.setVisibility(View.VISIBLE);
		} else {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(jsondata);

				int isSuccess = Integer.valueOf(jsonObj
						.getString("SUCCESS"));
				if (isSuccess == 1) {

					JSONArray jsonQuestions = jsonObj.getJSONArray("QUESTION");
					// An empty array shows the empty-state panel, but the empty list is still
					// stored.
					if (jsonQuestions.length() == 0) {
						mNoData.setVisibility(View.VISIBLE);
					}
					for (int i = 0; i < jsonQuestions.length(); i++) {
						Question question = new Question();

						JSONObject jsonQuestion = (JSONObject) jsonQuestions
								.opt(i);
						// Questions and choices are keyed by the local database id, not the
						// server's survey id.
						question.setQuestionnaireId(mDatabaseId);
						question.setQuestionId(jsonQuestion.getInt("ID"));
						question.setType(jsonQuestion.getInt("TYPE"));
						question.setQuestionText(jsonQuestion
								.getString("QUESTION_TEXT"));
						question.setRequired(jsonQuestion.getInt("REQUIRED"));
						question.setRequiredMesg(jsonQuestion
								.getString("REQUIRED_MESS"));
						question.setHasComment(jsonQuestion
								.getInt("HAS_COMMENT"));
						question.setCommentLabel(jsonQuestion
								.getString("COMMENT_LABEL"));
						question.setMakeCommentAsAnswerChoice(jsonQuestion
								.getInt("MAKE_COMMENT_AS_ANSWER_CHOICE"));
						question.setAnswer("");
						question.setRemarks("");

						// Types 1 and 2 read their choices from ROW_ANSWER_CHOICES; types 3 and 4
						// get an empty choice list; any other type gets no choice list set.
						if (1 == jsonQuestion.getInt("TYPE")
								|| 2 == jsonQuestion.getInt("TYPE")) {
							List<AnswerChoice> answerChoices = new ArrayList<AnswerChoice>();
							JSONArray jsonAnswerChoices = jsonQuestion
									.getJSONArray("ROW_ANSWER_CHOICES");
							for (int j = 0; j < jsonAnswerChoices.length(); j++) {

								JSONObject jsonAnswerChoice = (JSONObject) jsonAnswerChoices
										.opt(j);
								AnswerChoice answerChoice = new AnswerChoice();
								answerChoice.setQuestionnaireId(mDatabaseId);
								answerChoice.setQuestionId(jsonQuestion
										.getInt("ID"));
								answerChoice.setChoiceId(jsonAnswerChoice
										.getInt("CHOICES_ID"));
								answerChoice.setChoiceText(jsonAnswerChoice
										.getString("CHOICES_TEXT"));
								answerChoices.add(answerChoice);
							}
							question.setRowAnswerChoices(answerChoices);
						} else if (3 == jsonQuestion.getInt("TYPE")
								|| 4 == jsonQuestion.getInt("TYPE")) {
							List<AnswerChoice> answerChoices = new ArrayList<AnswerChoice>();
							question.setRowAnswerChoices(answerChoices);
						}

						mQuestions.add(question);
					}
					new QuestionnaireDaoImpl(this)
							.saveQuestionsOfQuestionnaireByQuestionnaireId(
									mQuestions, mDatabaseId);

				} else if (isSuccess == 0) {
					String error_msg = jsonObj
							.getString("ERROR_MSG");
					Toast.makeText(QuestionnaireActivity.this, error_msg,
							Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Returns the current local time in the "yyyy-MM-dd HH:mm:ss" pattern; it is used for
	 * answerStartTime and answerEndTime.
	 */
	private String getStringDate() {
		Date currentTime = new Date();// 得到当前系统时间
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss"); // 将日期时间格式化
		String dateString = formatter.format(currentTime); // 将Date类型转为指定格式的String类型
		return dateString;
	}

}
