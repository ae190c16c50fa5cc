/*
 * Shows the meeting's review questions in three tabs (audited, all, unaudited) and lets the user
 * approve or reject each one. The tabs share one pull-to-refresh list and one adapter, and
 * `station` records which tab is selected. Each fetch posts to the same endpoint with a different
 * `reviewStatus` filter, and `parseSearchDataList` fills the tab's list: it replaces the list when
 * `pageIndex` is "0" and otherwise appends, using the last loaded item's ID as the cursor. A row
 * button opens `ConfirmDialog`, whose OK button calls `auditIssue`. On success,
 * `parseAuditIssueResult` moves the question between the in-memory lists without refetching them.
 * Page entry, refreshes and audit results each write a tracking record through
 * `OBUMeetingDaoImpl`.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.auditissue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingLog;
import com.brisato.mobile.platform.meetingcenter.doctor.mealticket.SegmentedRadioGroup;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshBase;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuditIssueFragment extends Fragment implements RadioGroup.OnCheckedChangeListener{
	
	/**
	 * Used as the log tag, as the tag passed to each `HttpRequest.post` call, and as the tag of
	 * every shown `ConfirmDialog`.
	 */
	private final String TAG = "AuditIssueFragment";   
    private SegmentedRadioGroup segmentText;
	private PullToRefreshListView mListView;   //上拉下拉列表
	/**
	 * One adapter serves all three tabs; switching tabs repoints it with `setDataSource` rather
	 * than creating a new adapter.
	 */
	private ListViewAdapter mAdapter=new ListViewAdapter();
	/**
	 * 1 selects the audited tab, 2 the all-questions tab and 3 the unaudited tab, matching
	 * `button_one`, `button_two` and `button_three`. The refresh listener, `parseSearchDataList`
	 * and `parseAuditIssueResult` all branch on this value.
	 */
	private int station;  //用于标记用户当前所在页面
	/**
	 * The three lists are created once and only changed in place, because the adapter keeps a
	 * reference to whichever list is on screen and only sees edits made to that same object.
	 */
	private List<Issue> mAudittedIssuesList;  //已审核问题列表
	private List<Issue> mUnaudittedIssuesList;  //未审核问题列表
	private List<Issue> mAllIssuesList;  //全部问题列表
	/**
	 * Never reassigned here, so every call that passes it asks for the first page, which also
	 * clears the target list.
	 */
	private String mPageIndex="0";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast assumes the host activity is a `MeetingMainActivity2`; any other host throws
		// `ClassCastException` here.
		final MeetingMainActivity2 mainActivity = (MeetingMainActivity2) getActivity();
		mainActivity.hideViewFlipper();
		
		/**埋点*/
		//进入页面
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String operDate = df.format(new Date());// new Date()为获取当前系统时间
		String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
		String operFun = "003";
		String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
		String operType = "099";
		String deviceCode = "003";
		String deviceDetail =  Util.acquireDeviceDetail();
		String version = "";
		// If the package name cannot be resolved, `version` stays "" and the record is still
		// saved.
		try {
			version = Util.getVersionName(this.getActivity());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String operComment = "";
		OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun,
				operKeyId, operType, deviceCode, deviceDetail, version,
				operComment);
		OBUMeetingDaoImpl ds = new OBUMeetingDaoImpl(getActivity());
		ds.addLog(log);
		
		// The lists must exist before the first request, because its callback writes into
		// `mAllIssuesList`.
		mAllIssuesList = new ArrayList<Issue>();
		mAudittedIssuesList = new ArrayList<Issue>();
		mUnaudittedIssuesList = new ArrayList<Issue>();
		station = 2;  //默认显示全部问题列表
		// The request leaves before `onCreateView` runs. Its callback uses `mListView`, which is
		// only assigned in `onCreateView`.
		obtainAllIssues(mPageIndex);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.mp_mc_audit_issue_fragment, container,false);  //获取问题Fragment对应的View(界面)
		segmentText = (SegmentedRadioGroup) root.findViewById(R.id.segment_text);
		// The fragment itself is the listener, so `onCheckedChanged` below handles tab switches.
		segmentText.setOnCheckedChangeListener(this);  //为segmentText设置监听器
		
		mListView = (PullToRefreshListView) root.findViewById(R.id.audit_issue_listview);  //通过id绑定控件
		
		// BOTH turns on pulling from the top, which reloads the first page, and pulling from the
		// bottom, which loads the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The "last updated" label is set to the current date and time in abbreviated form
				// before any request is made.
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
				// A top pull sends "0" for the selected tab, so `parseSearchDataList` clears and
				// refills that list. Each branch first saves a tracking record whose `operType`
				// identifies the tab.
				if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {// currentmode属性读pulltorefreshview中属性方向; 下拉刷新
					if (3 == station) {
						//埋点
						//下拉刷新
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String operDate = df.format(new Date());// new Date()为获取当前系统时间
						String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
						String operFun = "003";
						String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
						String operType = "102";
						String deviceCode = "003";
						String deviceDetail = Util.acquireDeviceDetail();
						String version = "";
						try {
							version = Util.getVersionName(AuditIssueFragment.this.getActivity());
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						String operComment = "";
						OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun,
								operKeyId, operType, deviceCode, deviceDetail, version,
								operComment);
						OBUMeetingDaoImpl ds = new OBUMeetingDaoImpl(getActivity());
						ds.addLog(log);
						
						// "0" makes `parseSearchDataList` discard the loaded unaudited items and
						// keep only the fresh first page.
						obtainUnaudittedIssues("0");  
					} else if(2 == station) {
						//埋点
						//下拉刷新
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String operDate = df.format(new Date());// new Date()为获取当前系统时间
						String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
						String operFun = "003";
						String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
						String operType = "100";
						String deviceCode = "003";
						String deviceDetail = Util.acquireDeviceDetail();
						String version = "";
						try {
							version = Util.getVersionName(AuditIssueFragment.this.getActivity());
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						String operComment = "";
						OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun,
								operKeyId, operType, deviceCode, deviceDetail, version,
								operComment);
						OBUMeetingDaoImpl ds = new OBUMeetingDaoImpl(getActivity());
						ds.addLog(log);
						
						obtainAllIssues("0");
					} else if(1 == station) {
						//埋点
						//下拉刷新
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String operDate = df.format(new Date());// new Date()为获取当前系统时间
						String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
						String operFun = "003";
						String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
						String operType = "101";
						String deviceCode = "003";
						String deviceDetail = Util.acquireDeviceDetail();
						String version = "";
						try {
							version = Util.getVersionName(AuditIssueFragment.this.getActivity());
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						String operComment = "";
						OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun,
								operKeyId, operType, deviceCode, deviceDetail, version,
								operComment);	
						OBUMeetingDaoImpl ds = new OBUMeetingDaoImpl(getActivity());
						ds.addLog(log);
						
						obtainAuditedIssues("0");
					}
				} else if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {// 上拉加载
					if (3 == station) {
						//埋点
						//上拉加载
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String operDate = df.format(new Date());// new Date()为获取当前系统时间
						String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
						String operFun = "003";
						String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
						String operType = "102";
						String deviceCode = "003";
						String deviceDetail = Util.acquireDeviceDetail();
						String version = "";
						try {
							version = Util.getVersionName(AuditIssueFragment.this.getActivity());
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						String operComment = "";
						OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun,
								operKeyId, operType, deviceCode, deviceDetail, version,
								operComment);
						OBUMeetingDaoImpl ds = new OBUMeetingDaoImpl(getActivity());
						ds.addLog(log);
						
						// Example: with unaudited IDs 50, 48, 45 loaded, "45" is sent and the
						// response is appended after 45.
						int count = mUnaudittedIssuesList.size();
						if(count != 0){
							String lastItemId = mUnaudittedIssuesList.get(count-1).getId();
							obtainUnaudittedIssues(lastItemId);
						} else {
							obtainUnaudittedIssues("0");
						}
					} else if(2 == station) {
						//埋点：上拉加载
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String operDate = df.format(new Date());// new Date()为获取当前系统时间
						String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
						String operFun = "003";
						String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
						String operType = "100";
						String deviceCode = "003";
						String deviceDetail = Util.acquireDeviceDetail();
						String version = "";
						try {
							version = Util.getVersionName(AuditIssueFragment.this.getActivity());
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						String operComment = "";
						OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun,
								operKeyId, operType, deviceCode, deviceDetail, version,
								operComment);
						OBUMeetingDaoImpl ds = new OBUMeetingDaoImpl(getActivity());
						ds.addLog(log);
												
						int count = mAllIssuesList.size();
						if(count != 0){
							String lastItemId = mAllIssuesList.get(count-1).getId();
							obtainAllIssues(lastItemId);
						} else {
							obtainAllIssues("0");
						}
					} else if(1 == station) {
						//埋点
						//上拉加载
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String operDate = df.format(new Date());// new Date()为获取当前系统时间
						String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
						String operFun = "003";
						String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
						String operType = "101";
						String deviceCode = "003";
						String deviceDetail = Util.acquireDeviceDetail();
						String version = "";
						try {
							version = Util.getVersionName(AuditIssueFragment.this.getActivity());
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						String operComment = "";
						OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun,
								operKeyId, operType, deviceCode, deviceDetail, version,
								operComment);
						OBUMeetingDaoImpl ds = new OBUMeetingDaoImpl(getActivity());
						ds.addLog(log);
						
						int count = mAudittedIssuesList.size();
						if(count != 0){
							String lastItemId = mAudittedIssuesList.get(count-1).getId();
							obtainAuditedIssues(lastItemId);
						} else {
							obtainAuditedIssues("0");
						}
					}					
				}
			}
		});
		// Registered with an empty body, so reaching the last row starts no load; only an explicit
		// bottom pull does.
		mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
			}
		});
		return root;
	}

	// 横纵按钮点击响应
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only events from the segmented control are handled; any other `RadioGroup` is ignored.
		if (group == segmentText) {
			segmentText.setButtonImage();

			if (checkedId == R.id.button_three) {
				Log.i(TAG, "未审核");
				station = 3;
				// Only an empty list is fetched. The adapter is pointed at the list right away, so
				// an empty tab shows no rows until the response arrives and `parseSearchDataList`
				// rebinds it.
				if(mUnaudittedIssuesList.size() == 0){
					obtainUnaudittedIssues(mPageIndex);  //获取第一页的问题列表
				}
				mAdapter.setDataSource(mUnaudittedIssuesList);  
				// The adapter is set again on every switch, which rebinds the list view to the
				// newly chosen data source.
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();   				
			} else if (checkedId == R.id.button_two) {
				Log.i(TAG, "全部问题");
				station = 2;
				if(mAllIssuesList.size() == 0){
					obtainAllIssues(mPageIndex);
				}
				mAdapter.setDataSource(mAllIssuesList);  
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged(); 
			} else if (checkedId == R.id.button_one) {
				Log.i(TAG, "已审核");
				station = 1;
				if(mAudittedIssuesList.size() == 0){
					obtainAuditedIssues(mPageIndex);
				}
				mAdapter.setDataSource(mAudittedIssuesList);  
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged(); 
			}
		}
	}

	/**
	 * 获得已审核的问题列表
	 * @param pageIndex 
	 */
	private void obtainAuditedIssues(final String pageIndex) {
		// The endpoint is relative; `HttpRequest` resolves it. All three list fetches differ only
		// in `reviewStatus` and in which list the reply fills.
		String url = "OBUMeeting/GetReviewQuestionList"; 
		JSONObject jsonObject = new JSONObject();
		try {
			// The same four credential fields from `LoginUserInfo` are sent with every request in
			// this class.
			jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance()
					.getUserId());
			jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance()
					.getEngineId());
			jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance()
					.getUserType());
			jsonObject.put("meetingId", LoginUserInfo.getLoginUserInfoInstance()
					.getMeetingId());
			jsonObject.put("reviewStatus", "002,003");//002：通过审核 003：未通过审核
			jsonObject.put("pageIndex", pageIndex);			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply arrives asynchronously. By then the user may have switched tabs, which is why
		// `parseSearchDataList` checks `station` before rebinding.
		HttpRequest.getInstance().post(getActivity(), url, jsonObject, true, TAG, new HttpRequestCallback<JSONObject>() {
			
			@Override
			public void onResult(JSONObject result) {
				// A null result changes no list, but the refresh indicator is still stopped on the
				// next line.
				if (result == null) {
					System.out.println("没有返回数据");
				} else {
					parseSearchDataList(result.toString(), mAudittedIssuesList, pageIndex); //返回的结果指定给已审核问题List
				}
				mListView.onRefreshComplete();
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error the list is left unchanged and only the pull-to-refresh
				// indicator is cleared.
				mListView.onRefreshComplete();
			}
		});    
	}

	/**
	 * 获取未审核的问题列表
	 * @param pageIndex
	 */
	private void obtainUnaudittedIssues(final String pageIndex) {
		String url = "OBUMeeting/GetReviewQuestionList"; 
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance()
					.getUserId());
			jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance()
					.getEngineId());
			jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance()
					.getUserType());
			jsonObject.put("meetingId", LoginUserInfo.getLoginUserInfoInstance()
					.getMeetingId());
			// Requests only the items still waiting for review, which is the list the audit
			// buttons act on.
			jsonObject.put("reviewStatus", "001");//001：未审核
			jsonObject.put("pageIndex", pageIndex);		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().post(getActivity(), url, jsonObject, true, TAG, new HttpRequestCallback<JSONObject>() {			
			
			@Override
			public void onResult(JSONObject result) {
				if (result == null) {
					System.out.println("没有返回数据");
				} else {
					parseSearchDataList(result.toString(), mUnaudittedIssuesList, pageIndex); //返回的结果指定给未审核问题List
				}
				mListView.onRefreshComplete();
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				mListView.onRefreshComplete();
			}
		});      
	}

	/**
	 * 获得全部问题列表
	 */
	private void obtainAllIssues(final String pageIndex) {
		
		String url = "OBUMeeting/GetReviewQuestionList"; 
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance()
					.getUserId());
			jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance()
					.getEngineId());
			jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance()
					.getUserType());
			jsonObject.put("meetingId", LoginUserInfo.getLoginUserInfoInstance()
					.getMeetingId());
			// Example: the three fetches send "002,003", "001" and "" respectively, and each reply
			// goes into its own list.
			jsonObject.put("reviewStatus", "");//空字符串返回全部结果
			jsonObject.put("pageIndex", pageIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().post(getActivity(), url, jsonObject, true, TAG, new HttpRequestCallback<JSONObject>() {
			
			@Override
			public void onResult(JSONObject result) {
				if (result == null) {
					System.out.println("没有返回数据");
				} else {
					parseSearchDataList(result.toString(), mAllIssuesList, pageIndex); //返回的结果指定给全部问题List
				}
				mListView.onRefreshComplete();
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				mListView.onRefreshComplete();
			}
		});          
	}
	
	
	/**
	 *解析获取到的数据,绑定到list中
	 */	
	private void parseSearchDataList(String jsondata, List<Issue> issuesList, String pageIndex){
		// The JSON text is parsed again from `result.toString()`. Any `JSONException`, such as a
		// missing key, is printed and ends the parse.
		try {			
			JSONObject jsonIssues = new JSONObject(jsondata);			
			// `SUCCESS` is read as a string and converted to int. A non-numeric value throws
			// `NumberFormatException`, which the `JSONException` handler below does not catch.
			int isOK = Integer.parseInt(jsonIssues.getString("SUCCESS"));   //1：成功；0：失败，原因见ERROR_MSG
			
			if (isOK == 1) {				
				// Example: `pageIndex` "0" with 10 items loaded leaves exactly the items in
				// `DATA`; `pageIndex` "45" keeps all 10 and appends the new ones.
				if("0".equals(pageIndex)){
					issuesList.clear();
				}				
				JSONArray issuesJsonArray = jsonIssues.getJSONArray("DATA");
				for (int i = 0; i < issuesJsonArray.length(); i++) {
					Issue issue = new Issue();
					
					// Every field is read with `getString`, so an item missing any key throws.
					// Items added before it stay in the list and the adapter is not refreshed.
					JSONObject temp = (JSONObject) issuesJsonArray.opt(i);					
					String id = temp.getString("ID");
					String ask_user = temp.getString("ASK_USER");
					String ask_user_nm = temp.getString("ASK_USER_NM");
					String user_type = temp.getString("USER_TYPE");
					String ask_date = temp.getString("ASK_DATE");
					String question = temp.getString("QUESTION");
					String review_status = temp.getString("REVIEW_STATUS");
					String review_user = temp.getString("REVIEW_USER");
					String review_user_nm = temp.getString("REVIEW_USER_NM");
					String review_date = temp.getString("REVIEW_DATE");		
					
					issue.setId(id);
					issue.setAsk_user(ask_user);
					issue.setAsk_user_nm(ask_user_nm);
					issue.setUser_type(user_type);
					issue.setAsk_date(ask_date);
					issue.setQuestion(question);
					issue.setReview_status(review_status);
					issue.setReview_user(review_user);
					issue.setReview_user_nm(review_user_nm);
					issue.setReview_date(review_date);
					
					issuesList.add(issue);
				}
				// The adapter is pointed at the list that was just filled, when the selected tab
				// shows that list.
				if (issuesList != (station == 1 ? mAudittedIssuesList
						: station == 3 ? mUnaudittedIssuesList : mAllIssuesList)) {
					// The data stays in its list and appears the next time that tab is selected,
					// because `onCheckedChanged` rebinds without refetching a non-empty list.
					return;
				}
				// Rebinding and notifying is what makes freshly appended or cleared rows appear.
				mAdapter.setDataSource(issuesList); 
				mListView.setAdapter(mAdapter);			
				mAdapter.notifyDataSetChanged();
			} else if(isOK == 0){
				String error_msg = jsonIssues.getString("ERROR_MSG");
				Toast.makeText(getActivity(), error_msg, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 审核问题
	 */
	private void auditIssue(final String questionId,final String reviewStatus) {
		// Sends the decision for one question. `reviewStatus` comes from the row button that was
		// pressed: "002" or "003".
		String url = "OBUMeeting/SaveQuestionReview"; 
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance()
					.getUserId());
			jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance()
					.getEngineId());
			jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance()
					.getUserType());
			// Unlike the list fetches, no `meetingId` is sent here; the question is identified
			// only by its ID.
			jsonObject.put("questionId", questionId);
			jsonObject.put("reviewStatus", reviewStatus);   //002:审核通过； 003：审核不通过  		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().post(getActivity(), url, jsonObject, true, TAG, new HttpRequestCallback<JSONObject>() {
			
			@Override
			public void onResult(JSONObject result) {
				if (result == null) {
					System.out.println("没有返回数据");
				} else {
					// The question ID and status are passed on so the result handler can find and
					// move the matching `Issue` in the local lists.
					parseAuditIssueResult(questionId, result.toString(), reviewStatus); //解析审核结果
				}
			}
			
			// A failed request is ignored: no toast, no list change and no tracking record.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}); 
	}
	
	/**
	 *解析审核问题的结果
	 */		
	private void parseAuditIssueResult(String questionId, String jsondata, String reviewStatus){
		try {			
			JSONObject jsonIssues = new JSONObject(jsondata);			
			// On success the lists are updated locally instead of refetched, so the screen matches
			// the new status immediately.
			int isOK = Integer.parseInt(jsonIssues.getString("SUCCESS"));   //1：成功；0：失败，原因见ERROR_MSG
			
			if (isOK == 1) {	
				
				//埋点
				//审核成功
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String operDate = df.format(new Date());// new Date()为获取当前系统时间
				String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
				String operFun = "003";
				String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
				String operType = "103";
				String deviceCode = "003";
				String deviceDetail = Util.acquireDeviceDetail();
				String version = "";
				try {
					version = Util.getVersionName(AuditIssueFragment.this.getActivity());
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				
				// The question text for the tracking comment is looked up only in the unaudited
				// list. If the question was never loaded there, the comment holds an empty
				// question.
				String quetion = "";
				for(int i=0; i<mUnaudittedIssuesList.size(); i++){
					if (questionId.equals(mUnaudittedIssuesList.get(i).getId())) {
						quetion = mUnaudittedIssuesList.get(i).getQuestion();
						break;
					}
				}				
				String operComment = "问题：" + quetion + "，操作成功" ;
				OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun,
						operKeyId, operType, deviceCode, deviceDetail, version,
						operComment);
				OBUMeetingDaoImpl ds = new OBUMeetingDaoImpl(getActivity());
				ds.addLog(log);
				
				// Only stations 3 and 2 move the question. When station 1 is selected, the record
				// is still logged, but the lists are left as they are.
				int i;
				if(station == 3){
					Issue _Issue = new Issue();
					
					// The row is removed from the unaudited list. Because the adapter is showing
					// that list at station 3, `notifyDataSetChanged` removes it from the screen.
					for (i = 0; i < mUnaudittedIssuesList.size(); i++) {
						if (questionId.equals(mUnaudittedIssuesList.get(i)
								.getId())) {
							_Issue = mUnaudittedIssuesList.get(i);
							// The status is set before removal, so the same object carries the new
							// status if the lookup below finds no copy in the all-questions list.
							_Issue.setReview_status(reviewStatus);
							mUnaudittedIssuesList.remove(mUnaudittedIssuesList
									.get(i));
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
					
					// If the question is loaded there, _Issue becomes the very object held in
					// mAllIssuesList, so the new status is visible in both lists.
					for (i = 0; i < mAllIssuesList.size(); i++) {
						if (questionId.equals(mAllIssuesList.get(i).getId())) {
							mAllIssuesList.get(i).setReview_status(reviewStatus);
							_Issue = mAllIssuesList.get(i);
							break;
						}
					}
					
					// 按ID降序插入已审核列表
					for (i = 0; i < mAudittedIssuesList
							.size(); i++) {
						
						// Example: audited IDs 30, 20, 10 and question 25. At i=0, 25>30 fails and
						// 25<10 fails, but 25<30 and 25>20 holds, so it is inserted at index 1,
						// giving 30, 25, 20, 10. Question 35 would go to the front and question 5
						// to the end.
						if (Integer.parseInt(questionId) > Integer.parseInt(mAudittedIssuesList
							.get(0).getId())) {
							mAudittedIssuesList.add(0, _Issue);
							break;
						} else if (Integer.parseInt(questionId) < Integer.parseInt(mAudittedIssuesList
								.get(mAudittedIssuesList.size()-1).getId())){
							mAudittedIssuesList.add(_Issue);
							break;								
						} else if (Integer.parseInt(questionId) < Integer.parseInt(mAudittedIssuesList
								.get(i).getId()) && Integer.parseInt(questionId) > Integer.parseInt(mAudittedIssuesList
										.get(i+1).getId())){
							mAudittedIssuesList.add(i+1, _Issue);
							break;
						}
					}
				} else if(2 == station) {
					// At station 2 the adapter shows `mAllIssuesList`. Updating the status in
					// place and notifying redraws that row with both buttons disabled.
					Issue _Issue = new Issue();
					for (i = 0; i < mAllIssuesList.size(); i++) {
						if (questionId.equals(mAllIssuesList.get(i).getId())) {
							mAllIssuesList.get(i).setReview_status(reviewStatus);
							mAdapter.notifyDataSetChanged();
							_Issue = mAllIssuesList.get(i);
							break;
						}
					}
					
					// The question is also dropped from the unaudited list, so that tab no longer
					// offers it when selected; no notify is needed because that list is not on
					// screen.
					for (i = 0; i < mUnaudittedIssuesList
							.size(); i++) {
						if (questionId.equals(mUnaudittedIssuesList.get(i).getId())) {
							mUnaudittedIssuesList.remove(mUnaudittedIssuesList
									.get(i));
							break;
						}
					}
					
					// 按ID降序插入已审核列表
					for (i = 0; i < mAudittedIssuesList
							.size(); i++) {
						
						// Same descending-ID insertion as in the station 3 branch. Every ID
						// compared must parse as an int.
						if (Integer.parseInt(questionId) > Integer.parseInt(mAudittedIssuesList
								.get(0).getId())) {
							mAudittedIssuesList.add(0, _Issue);
							break;
						} else if (Integer.parseInt(questionId) < Integer.parseInt(mAudittedIssuesList
								.get(mAudittedIssuesList.size()-1).getId())){
							mAudittedIssuesList.add(_Issue);
							break;								
						} else if (Integer.parseInt(questionId) < Integer.parseInt(mAudittedIssuesList
								.get(i).getId()) && Integer.parseInt(questionId) > Integer.parseInt(mAudittedIssuesList
										.get(i+1).getId())){
							mAudittedIssuesList.add(i+1, _Issue);
							break;
						}
					}
				}
			} else if(isOK == 0){
				// On failure the lists stay untouched. The server's reason goes both into the
				// tracking comment and into a toast.
				String error_msg = jsonIssues.getString("ERROR_MSG");	
				
				//埋点
				//审核失败
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String operDate = df.format(new Date());// new Date()为获取当前系统时间
				String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
				String operFun = "003";
				String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
				String operType = "103";
				String deviceCode = "003";
				String deviceDetail = Util.acquireDeviceDetail();
				String version = "";
				try {
					version = Util.getVersionName(AuditIssueFragment.this.getActivity());
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				
				// As on the success path, the question text is found only if the question is
				// loaded in the unaudited list.
				String quetion = "";
				for(int i=0; i<mUnaudittedIssuesList.size(); i++){
					if (questionId.equals(mUnaudittedIssuesList.get(i).getId())) {
						quetion = mUnaudittedIssuesList.get(i).getQuestion();
						break;
					}
				}				
				String operComment = "问题：" + quetion + "，操作失败，理由：" + error_msg;
				OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun,
						operKeyId, operType, deviceCode, deviceDetail, version,
						operComment);
				OBUMeetingDaoImpl ds = new OBUMeetingDaoImpl(getActivity());
				ds.addLog(log);
				
				// The toast shows the raw `ERROR_MSG` text returned by the server.
				Toast.makeText(getActivity(), error_msg, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Inner (non-static) class, so its rows can use `getActivity()`, `getFragmentManager()` and
	 * the fragment instance when building views and dialogs.
	 */
	class ListViewAdapter extends BaseAdapter {
		
		private List<Issue> mIssuesList;
		
		public void setDataSource(List<Issue> _issueList) {
			// Stores the caller's list reference itself, so later in-place changes to that list
			// show up after `notifyDataSetChanged`.
			mIssuesList = _issueList;
		}

		@Override
		public int getCount() {
			// `setDataSource` must be called before the list view asks for rows, or `mIssuesList`
			// is still null here.
			return mIssuesList.size();
		}

		@Override
		public Issue getItem(int position) {
			return mIssuesList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the item ID. IDs are not stable across inserts or
			// removals.
			return position;
		}
		
		@Override
		public boolean isEnabled(int position) {
			return super.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view. The `ViewHolder`
			// constructor stores itself as the view's tag, so the `getTag` below works for both
			// new and recycled rows.
			if (convertView == null)
			{
				convertView = View.inflate(getActivity(), R.layout.mp_mc_audit_issue_list_item, null);			
				holder = new ViewHolder(convertView);
			}
			holder = (ViewHolder) convertView.getTag();
			
			Issue item = getItem(position);	
			holder.tv_issue_content.setText("问： " + item.getQuestion());
			holder.tv_ask_user.setText(item.getAsk_user_nm());
			// Dashes in the server date are shown as slashes, e.g. "2-1" becomes "2/1".
			holder.tv_ask_date.setText(item.getAsk_date().replaceAll("-", "/"));	
			
			String _reviewStatus = item.getReview_status();
			// The question ID is written into both buttons on every bind, so a recycled row's
			// click handlers read the ID of the question it currently shows.
			holder.btn_audit_issue_no.setTag(item.getId());
			holder.btn_audit_issue_ok.setTag(item.getId());
			
			// "002" marks the approve button selected and "003" the reject button, and both
			// disable the two buttons. "001" clears and enables both. Any other status leaves the
			// buttons as the recycled view last had them.
			if("002".equals(_reviewStatus)){
				holder.btn_audit_issue_ok.setSelected(true);  //此处记录的按下按钮的状态
				holder.btn_audit_issue_ok.setEnabled(false);
				holder.btn_audit_issue_no.setEnabled(false);
				holder.btn_audit_issue_no.setSelected(false);
			} else if("003".equals(_reviewStatus)){
				holder.btn_audit_issue_no.setSelected(true);
				holder.btn_audit_issue_no.setEnabled(false);
				holder.btn_audit_issue_ok.setEnabled(false);
				holder.btn_audit_issue_ok.setSelected(false);
			} else if("001".equals(_reviewStatus)){
				holder.btn_audit_issue_no.setSelected(false);
				holder.btn_audit_issue_ok.setSelected(false);
				holder.btn_audit_issue_no.setEnabled(true);
				holder.btn_audit_issue_ok.setEnabled(true);
			}	
			return convertView;
		}
		
		/**
		 * Caches the row's views so `findViewById` runs once per inflated row rather than on every
		 * bind.
		 */
		class ViewHolder {
			TextView tv_issue_content; 
			TextView tv_ask_user; 
			TextView tv_ask_date; 
			Button btn_audit_issue_no;
			Button btn_audit_issue_ok;
			
			public ViewHolder(View view)
			{
				this.tv_issue_content = (TextView) view.findViewById(R.id.tv_issue_content);
				this.tv_ask_user = (TextView) view.findViewById(R.id.tv_ask_user);
				this.tv_ask_date = (TextView) view.findViewById(R.id.tv_ask_date);
				this.btn_audit_issue_no = (Button) view.findViewById(R.id.btn_audit_issue_no);
				this.btn_audit_issue_ok = (Button) view.findViewById(R.id.btn_audit_issue_ok);				
		
				// Listeners are attached once per inflated row and read the question ID from the
				// button's tag at click time, not from a captured value.
				this.btn_audit_issue_no.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						if (!com.brisato.mobile.platform.meetingcenter.doctor.utils.Util.isFastDoubleClick()) {  //限制快速点击功能
							String questionId = (String) v.getTag(); //获取该条问题的ID
							String reviewStatus = "003";							
							// The target fragment lets the dialog call `auditIssue` on this
							// fragment. Because the dialog is not cancelable, only its back or OK
							// button closes it.
							ConfirmDialog dialog = new ConfirmDialog(questionId, reviewStatus);  //dialog的出现和隐藏在Dialog的onCreateDialog中
							dialog.setTargetFragment(AuditIssueFragment.this, 0);
							dialog.setCancelable(false);
							dialog.show(getFragmentManager(),TAG);
						}						
					}			
				});
				
				// Same flow as the reject button, but it asks the dialog to confirm status "002".
				this.btn_audit_issue_ok.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						if (!com.brisato.mobile.platform.meetingcenter.doctor.utils.Util.isFastDoubleClick()) {  //限制快速点击功能
							String questionId = (String) v.getTag(); //获取该条问题的ID
							String reviewStatus = "002";							
							ConfirmDialog dialog = new ConfirmDialog(questionId, reviewStatus);  //dialog的出现和隐藏在Dialog的onCreateDialog中					
							dialog.setTargetFragment(AuditIssueFragment.this, 0);
							dialog.setCancelable(false);
							dialog.show(getFragmentManager(),TAG);
						}
					}			
				});		
				// This tag is what the cast in `getView` reads back when the row is recycled.
				view.setTag(this);
			}				
		}
	}
	
	/**
	 * Static with a public no-argument constructor, as Android requires to recreate a
	 * `DialogFragment`. Its inputs therefore live in the arguments `Bundle` rather than in
	 * constructor fields.
	 */
	public static class ConfirmDialog extends DialogFragment
	{  
	    private String mQuestionId;
		private String mReviewStatus;
		
		public ConfirmDialog() {
		}

		/**
		 * The question ID and status go into the arguments, so they survive recreation that uses
		 * the empty constructor.
		 */
		public ConfirmDialog(String questionId, String reviewStatus) {
			Bundle args = new Bundle();
			args.putString("questionId", questionId);
			args.putString("reviewStatus", reviewStatus);
			setArguments(args);
		}
		

		@Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {  
			// The fields are filled from the arguments each time the dialog is created, so both
			// constructors lead to the same state.
			mQuestionId = getArguments().getString("questionId");
			mReviewStatus = getArguments().getString("reviewStatus");
			
			// 1. Instantiate an AlertDialog.Builder with its constructor  
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());  
			// 2. Chain together various setter methods to set the dialog characteristics  
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View view = inflater.inflate(R.layout.mp_mc_confirm_dialog_layout, null);
			
			TextView msgTextView = (TextView) view.findViewById(R.id.confirm_msg);
			// Only "002" and "003" set a message; any other status leaves the layout's own text.
			if("002".equals(mReviewStatus)){
				String msg = "您确认通过审核\n（一旦审核，将无法撤销）";
				msgTextView.setText(msg);
			} else if("003".equals(mReviewStatus)){
				String msg = "您确认不通过审核\n（一旦审核，将无法撤销）";
				msgTextView.setText(msg);
			}
			
			view.findViewById(R.id.btn_confirm_back).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Going back closes the dialog without sending anything, leaving the row's
					// buttons enabled.
					dismiss();				
				}			
			});
			
			// OK sends the audit request through the target fragment and closes right away. The
			// server's answer is handled later in `parseAuditIssueResult`.
			view.findViewById(R.id.btn_confirm_ok).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					((AuditIssueFragment) getTargetFragment()).auditIssue(mQuestionId, mReviewStatus);					
					dismiss();				
				}			
			});
			
		   	// The custom layout supplies both buttons, so the builder adds no buttons of its own.
		   	builder.setView(view);
	        return builder.create();
	    }   	
	}
}
