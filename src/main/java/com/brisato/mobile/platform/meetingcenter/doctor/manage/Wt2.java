/*
 * Shows one of two server-backed lists in a pull-to-refresh list, chosen by the integer "Type"
 * argument: reviewed questions (0) or user messages (1). onCreateView wires the refresh listener,
 * builds the matching adapter over this fragment's own list field and fires the first request.
 * getWtTask and geTzTask post JSON built from LoginUserInfo. Their callbacks fill the list, notify
 * the adapter, end the refresh and save the parsed result through QuestionAndNotificationDao. On a
 * network error, the rows saved by that DAO for the same user and meeting are shown instead, and
 * an empty-state view is attached when no rows remain.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.base.Base_tz;
import com.brisato.mobile.platform.meetingcenter.doctor.base.Base_wt;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.QuestionAndNotificationDao;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.ReviewQuestionList;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.UserMessageList;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshBase;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * Each instance serves a single page type for its whole life; Wttz builds a fresh instance on
 * every tab selection instead of reusing one.
 */
public class Wt2 extends Fragment {
	private PullToRefreshListView mListView;
	/**
	 * Backing rows for the question adapter; loads append to it, so its last element's id becomes
	 * the paging cursor for the next question request.
	 */
	private List<ReviewQuestionList.ReviewQuestion> reviewQuestionList = new ArrayList<ReviewQuestionList.ReviewQuestion>();
	/**
	 * Backing rows for the message adapter; every message load, successful or failed, clears it
	 * and replaces its contents whole.
	 */
	private List<UserMessageList.UserMessage> messageList = new ArrayList<UserMessageList.UserMessage>();
	private Base_wt base_wt;
	private Base_tz base_tz;
	/**
	 * These values match the "Type" ints Wttz puts into the arguments: 0 for the question tab, 1
	 * for the message tab.
	 */
	private final int QUESTION = 0;
	private final int MESSAGE = 1;
	private int pageType;
	private final String TAG = Wt2.class.getSimpleName();
	
	/**
	 * Kept from onCreateView so the network callbacks, which run later, can still inflate the
	 * empty-state view.
	 */
	private LayoutInflater myInflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mp_mc_wt2, container, false);
		mListView = (PullToRefreshListView) view.findViewById(R.id.wt_List);
		// A missing "Type" key falls back to QUESTION, but getArguments() itself must be non-null,
		// which holds because Wttz always sets a Bundle.
		pageType = getArguments().getInt("Type", QUESTION);
		myInflater=inflater;

		// Set a listener to be invoked when the list should be refreshed.
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						DateUtils.formatDateTime(
								getActivity().getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Pull-up fetches the next page only for questions, since the message
						// request carries no cursor; in MESSAGE mode pull-up is switched off below
						// anyway.
						if (pageType == QUESTION) {
							getWtTask();
						}
					}

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (pageType == QUESTION) {
							// 列表中可能已有缓存数据，这里要先清除这部分数据
							reviewQuestionList.clear();
							getWtTask();
						} else {
							// Messages are always reloaded whole, so nothing is cleared here;
							// geTzTask's callbacks clear the list themselves.
							geTzTask();
						}

					}
				});
		if (pageType == MESSAGE) {
			//只能从开始加一次
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			// BOTH adds pull-up paging for questions on top of the pull-down reload.
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		ListView actualListView = mListView.getRefreshableView();
		// The adapter gets the same list field the loaders later change in place, so after each
		// load they only call notifyDataSetChanged.
		if (pageType == QUESTION) {
			base_wt = new Base_wt(getActivity(), reviewQuestionList);
			actualListView.setAdapter(base_wt);
		} else {
			base_tz = new Base_tz(getActivity(), messageList);
			actualListView.setAdapter(base_tz);
		}

		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});

		// The first load goes straight to the network; with the question list still empty, that
		// request is sent with pageIndex "0".
		if (pageType == QUESTION) {
			getWtTask();
		} else {
			geTzTask();
		}
		return view;
	}

	/**
	 * 第一次进入页面获取通知数据
	 */
	private void firstGetTz() {
		// Reads the messages saved for the current user and meeting and replaces the list with
		// them. It requests them from the network only when nothing was saved.
		UserMessageList tempUserMsgList = new QuestionAndNotificationDao(
				getActivity()).findUserMessageList(LoginUserInfo
				.getLoginUserInfoInstance().getUserId(), LoginUserInfo
				.getLoginUserInfoInstance().getMeetingId());
		List<UserMessageList.UserMessage> rqs = tempUserMsgList.getRqs();
		messageList.clear();
		messageList.addAll(rqs);
		Collections.sort(reviewQuestionList, new ComparatorRq());
		base_tz.notifyDataSetChanged();
		mListView.onRefreshComplete();
		if (messageList.size() == 0) {
			geTzTask();
		}
	}

	/**
	 * 第一次进入页面获取问题数据
	 */
	private void firstGetWt() {
		// Same as firstGetTz but for questions, except that saved rows are appended without
		// clearing the list first.
		ReviewQuestionList tempReviewQuestionList = new QuestionAndNotificationDao(
				getActivity()).findReviewQuestionList(LoginUserInfo
				.getLoginUserInfoInstance().getUserId(), LoginUserInfo
				.getLoginUserInfoInstance().getMeetingId());
		List<ReviewQuestionList.ReviewQuestion> rqs = tempReviewQuestionList
				.getRqs();
		reviewQuestionList.addAll(rqs);
		Collections.sort(reviewQuestionList, new ComparatorRq());
		base_wt.notifyDataSetChanged();
		mListView.onRefreshComplete();
		if (reviewQuestionList.size() == 0) {
			getWtTask();
		}
	}

	/**
	 * 获取问题的网络请求
	 */
	private void getWtTask() {
		String url = "OBUMeeting/GetPassQuestionList";
		JSONObject jsondata = new JSONObject();
		// Paging cursor: "0" when the list is empty, otherwise the id of the last row. For
		// example, rows with ids "90" then "75" send "75". A pull-down reload clears the list
		// beforehand and so always sends "0".
		String pageIndex = "0";
		if (reviewQuestionList.size() > 0) {
			pageIndex = reviewQuestionList
					.get(reviewQuestionList.size() - 1).getId();
		}
		// A JSONException from put is printed and swallowed, so the request is still posted with
		// whatever fields were added before the failure.
		try {
			jsondata.put("userId", LoginUserInfo.getLoginUserInfoInstance()
					.getUserId());
			jsondata.put("password",
					LoginUserInfo.getLoginUserInfoInstance().getEngineId());
			jsondata.put("userType", LoginUserInfo.getLoginUserInfoInstance()
					.getUserType());
			jsondata.put("meetingId", LoginUserInfo.getLoginUserInfoInstance()
					.getMeetingId());
			jsondata.put("pageIndex", pageIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().post(getActivity(), url, jsondata, true, TAG,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the questions stored for this user and meeting are shown
						// only when the list holds no rows yet.
						ReviewQuestionList tempReviewQuestionList = new QuestionAndNotificationDao(
								getActivity()).findReviewQuestionList(
								LoginUserInfo.getLoginUserInfoInstance()
										.getUserId(), LoginUserInfo
										.getLoginUserInfoInstance().getMeetingId());
						List<ReviewQuestionList.ReviewQuestion> rqs = tempReviewQuestionList
								.getRqs();
						if (reviewQuestionList.size() == 0) {
							reviewQuestionList.addAll(rqs);
						}
						// The empty-state view starts GONE, is added beside the list in its parent
						// and is passed to setEmptyView, leaving its visibility to the list
						// widget.
						if (reviewQuestionList.size()==0) {
							View emptyView=myInflater.inflate(R.layout.mp_mc_no_data_fragment, null, false);
							TextView 	tv_kongShuJu_name = (TextView)emptyView.findViewById(R.id.tv_kongShuJu_name);
							tv_kongShuJu_name.setText("暂无问题");
							ActionBar.LayoutParams llParam=new ActionBar.LayoutParams(
				        		     android.view.ViewGroup.LayoutParams.FILL_PARENT,
				        		     android.view.ViewGroup.LayoutParams.FILL_PARENT);
							emptyView.setLayoutParams(llParam);
							emptyView.setVisibility(View.GONE);
							((ViewGroup)mListView.getParent()).addView(emptyView);
							mListView.setEmptyView(emptyView);
						}
						base_wt.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}

					@Override
					public void onResult(JSONObject result) {
						// A null result leaves the list, the adapter and the stored rows
						// untouched.
						if (result != null) {
							ReviewQuestionList tempReviewQuestionList = new ReviewQuestionList();
							tempReviewQuestionList.parser(result);
							List<ReviewQuestionList.ReviewQuestion> rqs = tempReviewQuestionList
									.getRqs();
							// Appended, not replaced, which is how pull-up paging grows the list;
							// a pull-down has already emptied it before the request.
							reviewQuestionList.addAll(rqs);
							base_wt.notifyDataSetChanged();
							mListView.onRefreshComplete();
							// 将获得的问题数据存入本地数据库
							new QuestionAndNotificationDao(getActivity())
									.addReviewQuestionList(LoginUserInfo
											.getLoginUserInfoInstance()
											.getUserId(), LoginUserInfo
											.getLoginUserInfoInstance()
											.getMeetingId(), tempReviewQuestionList);
							// Checked after the append, so the empty view is attached only when
							// neither earlier pages nor this response produced a row.
							if (reviewQuestionList.size() == 0) {
								View emptyView=myInflater.inflate(R.layout.mp_mc_no_data_fragment, null, false);
								TextView 	tv_kongShuJu_name = (TextView)emptyView.findViewById(R.id.tv_kongShuJu_name);
								tv_kongShuJu_name.setText("暂无问题");
								ActionBar.LayoutParams llParam=new ActionBar.LayoutParams(
					        		     android.view.ViewGroup.LayoutParams.FILL_PARENT,
					        		     android.view.ViewGroup.LayoutParams.FILL_PARENT);
								emptyView.setLayoutParams(llParam);
								emptyView.setVisibility(View.GONE);
								((ViewGroup)mListView.getParent()).addView(emptyView);
								mListView.setEmptyView(emptyView);
							}
						}
					}

				});
	}

	/**
	 * 获取通知的网络请求
	 */
	private void geTzTask() {
		// Unlike the question request, this body has no pageIndex: the full message list is
		// fetched on every call.
		String url = "OBUMeeting/GetUserMessageList";
		JSONObject jsondata = new JSONObject();
		try {
			jsondata.put("userId", LoginUserInfo.getLoginUserInfoInstance()
					.getUserId());
			jsondata.put("password",
					LoginUserInfo.getLoginUserInfoInstance().getEngineId());
			jsondata.put("userType", LoginUserInfo.getLoginUserInfoInstance()
					.getUserType());
			jsondata.put("meetingId", LoginUserInfo.getLoginUserInfoInstance()
					.getMeetingId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().post(getActivity(), url, jsondata, true, TAG,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						UserMessageList tempUserMsgList = new QuestionAndNotificationDao(
								getActivity()).findUserMessageList(LoginUserInfo
								.getLoginUserInfoInstance().getUserId(),
								LoginUserInfo.getLoginUserInfoInstance()
										.getMeetingId());
						List<UserMessageList.UserMessage> rqs = tempUserMsgList
								.getRqs();
						// Cleared first, so a failure shows exactly the saved messages rather than
						// saved rows mixed with whatever was on screen.
						messageList.clear();
						messageList.addAll(rqs);
						if (messageList.size()==0) {
							View emptyView=myInflater.inflate(R.layout.mp_mc_no_data_fragment, null, false);
							TextView 	tv_kongShuJu_name = (TextView)emptyView.findViewById(R.id.tv_kongShuJu_name);
							tv_kongShuJu_name.setText("暂无通知");
							ActionBar.LayoutParams llParam=new ActionBar.LayoutParams(
				        		     android.view.ViewGroup.LayoutParams.FILL_PARENT,
				        		     android.view.ViewGroup.LayoutParams.FILL_PARENT);
							emptyView.setLayoutParams(llParam);
							emptyView.setVisibility(View.GONE);
							((ViewGroup)mListView.getParent()).addView(emptyView);
							mListView.setEmptyView(emptyView);
						}
						base_tz.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}

					@Override
					public void onResult(JSONObject result) {
						if (result != null) {
							UserMessageList tempUserMsgList = new UserMessageList();
							tempUserMsgList.parser(result);
							List<UserMessageList.UserMessage> rqs = tempUserMsgList
									.getRqs();
							// Replaced whole, matching the single-page request built above.
							messageList.clear();
							messageList.addAll(rqs);
							base_tz.notifyDataSetChanged();
							mListView.onRefreshComplete();
							// Saved under the current user and meeting ids, the same keys the
							// error path and firstGetTz use to read messages back.
							new QuestionAndNotificationDao(getActivity())
									.addUserMessageList(LoginUserInfo
											.getLoginUserInfoInstance()
											.getUserId(), LoginUserInfo
											.getLoginUserInfoInstance()
											.getMeetingId(), tempUserMsgList);
							if (messageList.size() == 0) {
								View emptyView=myInflater.inflate(R.layout.mp_mc_no_data_fragment, null, false);
								TextView 	tv_kongShuJu_name = (TextView)emptyView.findViewById(R.id.tv_kongShuJu_name);
								tv_kongShuJu_name.setText("暂无通知");
								ActionBar.LayoutParams llParam=new ActionBar.LayoutParams(
					        		     android.view.ViewGroup.LayoutParams.FILL_PARENT,
					        		     android.view.ViewGroup.LayoutParams.FILL_PARENT);
								emptyView.setLayoutParams(llParam);
								emptyView.setVisibility(View.GONE);
								((ViewGroup)mListView.getParent()).addView(emptyView);
								mListView.setEmptyView(emptyView);
							}
						}
					}

				});
	}

	/**
	 * Orders questions by id parsed as an int, largest first. For ids "3" and "10", 10 sorts
	 * before 3, an order a string comparison would reverse. A non-numeric or null id makes
	 * parseInt throw NumberFormatException out of the sort.
	 */
	public class ComparatorRq implements Comparator {
		public int compare(Object arg0, Object arg1) {
			int flag = 0;
			ReviewQuestionList.ReviewQuestion rq0 = (ReviewQuestionList.ReviewQuestion) arg0;
			ReviewQuestionList.ReviewQuestion rq1 = (ReviewQuestionList.ReviewQuestion) arg1;
			int id0 = Integer.parseInt(rq0.getId());
			int id1 = Integer.parseInt(rq1.getId());
			if (id0 == id1) {
				flag = 0;
			} else if (id0 > id1) {
				flag = -1;
			} else {
				flag = 1;
			}
			return flag;
		}
	}

	/**
	 * Same descending numeric-id order as ComparatorRq, applied to message rows, with the same
	 * NumberFormatException on non-numeric ids.
	 */
	public class ComparatorTz implements Comparator {
		public int compare(Object arg0, Object arg1) {
			int flag = 0;
			UserMessageList.UserMessage rq0 = (UserMessageList.UserMessage) arg0;
			UserMessageList.UserMessage rq1 = (UserMessageList.UserMessage) arg1;
			int id0 = Integer.parseInt(rq0.getId());
			int id1 = Integer.parseInt(rq1.getId());
			if (id0 == id1) {
				flag = 0;
			} else if (id0 > id1) {
				flag = -1;
			} else {
				flag = 1;
			}
			return flag;
		}
	}
}
