/*
 * Lists the current user's submitted questions in a pull-to-refresh list, fetched page by page
 * from the server's ask-question endpoint. onDisplay and pull-down request the first page with
 * rowNo 0 and replace the list contents. Pull-up requests the page after the last item's rowNo and
 * appends it. Each response item becomes an AskRecords entry with reformatted send and reply
 * dates. A page shorter than pager.num gets a marker entry with lastType 1 appended. That marker
 * stops further appends and is ignored on tap. Tapping a real entry opens a detail activity with
 * its question and reply fields.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.AskOnlineSkimActivity;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.activity.UserCenterActivity;
import com.brisato.mobile.platform.omi.adapter.AskRecordListAdapter;
import com.brisato.mobile.platform.omi.inteface.OnPagerDisplay;
import com.brisato.mobile.platform.omi.model.AskRecords;
import com.brisato.mobile.platform.omi.model.Pagination;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshBase;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshListView;
import com.brisato.mobile.platform.omi.utils.DateFormater;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineQuestionRecordFragment extends BaseFragment implements
		OnPagerDisplay, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Passed with every post and to cancelPendingRequests, so both requests made here are
	 * cancelled under this key.
	 */
	private static final String TAG = OnlineQuestionRecordFragment.class.getSimpleName();
	private View rootView;

	/**
	 * Supplies the page size num sent as "count"; reset before each first-page load.
	 */
	private Pagination<AskRecords> pager;
	/**
	 * Shared with the adapter by reference; callbacks mutate it and then call
	 * notifyDataSetChanged.
	 */
	private List<AskRecords> list;

	private PullToRefreshListView pullToRefreshListView;
	private AskRecordListAdapter adapter;

	/**
	 * sty2 is the pattern used to parse the server's questionSendDate, and sty1 is the pattern
	 * used for display, e.g. yyyy/MM/dd text is shown as yyyy-MM-dd.
	 */
	private String sty1 = "yyyy-MM-dd";
	private String sty2 = "yyyy/MM/dd";

	public static OnlineQuestionRecordFragment newInstance() {
		OnlineQuestionRecordFragment f = new OnlineQuestionRecordFragment();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mp_omi_onlineask_record,
				container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		initView(); 
		initData();
	}

	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.lv_ask_record);
		pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
		// BOTH enables pull-down and pull-up, which fire onPullDownToRefresh and onPullUpToRefresh
		// respectively.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setShowIndicator(false);
		pullToRefreshListView.setOnRefreshListener(this);

	}
	

	private void initData() {
		// Must run after initView because it sets the adapter on the list view found there.
		pager = new Pagination<AskRecords>();
		list = new ArrayList<AskRecords>();
		adapter = new AskRecordListAdapter(getActivity(), list,
				R.layout.mp_omi_askrecord_item);
		pullToRefreshListView.setAdapter(adapter);

	}

	/**
	 * Loads the first page: rowNo 0 with count equal to pager.num, replacing everything in list.
	 */
	private void getAskRecordList() {
		JSONObject json = new JSONObject();
		try {
			json.put("count", pager.num); 
			json.put("memberId",MyApplication.getAppContext().getUser().MemberId);
			json.put("rowNo", 0); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().post(getActivity(), MyApplication.getServerUrl()+"/User/IGetAskQuestionList",
				json, true,TAG,"/User/IGetAskQuestionList", new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
						// Stops the refresh indicator before any parsing, so it stops on every
						// outcome of a non-error response.
						pullToRefreshListView.onRefreshComplete();
						if (result != null) {
							// Holds the rowNo of the last parsed item; it is copied into the end
							// marker.
							int rowno = 0;
							// The list is cleared before SUCCESS is checked, and the adapter is
							// notified whatever the outcome.
							list.clear();
							try {
								String code = result.getString("SUCCESS");
								// Only "1" counts as success; otherwise ERROR_MSG is toasted and
								// the already-cleared list is shown empty.
								if (code.equals("1")) {
									JSONArray listExpert = result.getJSONArray("List");
									for (int i = 0; i < listExpert.length(); i++) {
										JSONObject itemObj = listExpert.getJSONObject(i);
										AskRecords askReds = new AskRecords();
										askReds.setQuestionContent(itemObj.getString("questionContent"));
										Calendar calendar = null;
										calendar = DateFormater.parse(
												itemObj.getString("questionSendDate"), 
												sty2);
										String formartdate = DateFormater
												.formatDate(calendar, sty1);
										askReds.setQuestionSendDate(formartdate);
										// Calendar.add rolls over month and year, so the reply
										// date is always two calendar days after the send date,
										// e.g. a question sent on the 30th of a 31-day month gets
										// the 1st of the next month.
										calendar.add(Calendar.DAY_OF_YEAR, 2);
										formartdate = DateFormater.formatDate(calendar, sty1);
										askReds.setQuestionReDate(formartdate);
										askReds.setQuestionState(itemObj.getInt("questionState"));
										askReds.setQuestionId(itemObj.getInt("questionId"));
										askReds.setQuestionRefile(itemObj.getString("questionRefile"));
										askReds.setQuestionRecontent(itemObj.getString("questionRecontent"));
										askReds.setRowNo(itemObj.getInt("rowNo"));
										rowno =  itemObj.getInt("rowNo");
										askReds.setCanDelete(itemObj.getInt("CanDelete"));
										askReds.setLastType(0);
										list.add(askReds);
									}
									// With num 10, a page of 7 items gets a marker carrying the
									// 7th item's rowNo. A full page of 10 gets no marker, so
									// pull-up can fetch more. An empty page gets a marker with
									// rowNo 0.
									if(listExpert.length()<pager.num){//如果最后一页的条数小于每页显示的条数,最后的layout显示为加载完毕
										AskRecords modelBar = new AskRecords();
										modelBar.setLastType(1);
										modelBar.setRowNo(rowno);
										list.add(modelBar);
									}
									adapter.notifyDataSetChanged();
								} else {
									showToast(result.getString("ERROR_MSG"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								// Also runs after a JSONException part-way through, so items
								// parsed before the bad entry are still shown.
								adapter.notifyDataSetChanged();
							}
						} else {
							// A null result is treated as a network failure; the list is left
							// untouched.
							showToast(getResources().getString(R.string.network_err));
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// A Volley error only stops the indicator; the current list stays as it
						// was.
						pullToRefreshListView.onRefreshComplete();
					}
				});
	}

	/**
	 * Loads the following page and appends it. Precondition: list is non-empty, which
	 * onPullUpToRefresh checks.
	 */
	private void getNextAskRecordList() {
		JSONObject json = new JSONObject();
		try {
			// If the last entry is the end marker, its copied rowNo equals that of the last real
			// item.
			json.put("rowNo", list.get(list.size()-1).getRowNo()); //获取最后一条的rowNo
			json.put("memberId", MyApplication.getAppContext().getUser().MemberId);
			json.put("count", pager.num); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().post(getActivity(), MyApplication.getServerUrl()+"/User/IGetAskQuestionList",
				json,true,TAG, new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
						pullToRefreshListView.onRefreshComplete();
						if (result != null) {
							int rowno = 0;
							try {
								String code = result.getString("SUCCESS");
								if (code.equals("1")) {
									// When the list already ends with a marker, the response is
									// discarded. Nothing is appended, pageIndex is unchanged and
									// no second marker is added.
									int lastType = list.get(list.size()-1).getLastType();
									if (lastType != 1) {
										JSONArray listExpert = result.getJSONArray("List");
										for (int i = 0; i < listExpert.length(); i++) {
											JSONObject itemObj = listExpert.getJSONObject(i);
											AskRecords askReds = new AskRecords();
											askReds.setQuestionContent(itemObj.getString("questionContent"));
											Calendar calendar = null;
											calendar = DateFormater.parse(itemObj.getString("questionSendDate"), sty2);
											String formartdate = DateFormater.formatDate(calendar, sty1);
											askReds.setQuestionSendDate(formartdate);
											calendar.add(Calendar.DAY_OF_YEAR,2);
											formartdate = DateFormater.formatDate(calendar,sty1);
											askReds.setQuestionReDate(formartdate);
											askReds.setQuestionState(itemObj.getInt("questionState"));
											askReds.setQuestionId(itemObj.getInt("questionId"));
											askReds.setQuestionRefile(itemObj.getString("questionRefile"));
											askReds.setQuestionRecontent(itemObj.getString("questionRecontent"));
											askReds.setCanDelete(itemObj.getInt("CanDelete"));
											askReds.setRowNo(itemObj.getInt("rowNo"));//最后一条数据的rowNo为下一次请求的起始
											rowno = itemObj.getInt("rowNo");
											askReds.setLastType(0); //1全部加载完毕的layout  ，0为默认的layout 
											list.add(askReds);
										}
										if(listExpert.length()<pager.num){//如果最后一页的条数小于每页显示的条数,最后的layout显示为加载完毕
											AskRecords askReds = new AskRecords();
											askReds.setLastType(1);
											askReds.setRowNo(rowno);
											list.add(askReds);
										}
										// Advanced only when a page was actually appended.
										pager.pageIndex++;
										adapter.notifyDataSetChanged();
									}
								} else {
									showToast(result.getString("ERROR_MSG"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// Shows whatever items were appended before the parse failed.
								// pageIndex is not advanced and no marker is added in this case.
								adapter.notifyDataSetChanged();
							}
						} else {
							// Null result: network error toast; list and pager unchanged.
							showToast(getResources().getString(R.string.network_err));
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// Stops the indicator only; no retry is made.
						pullToRefreshListView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onDisplay() {
		((UserCenterActivity) getActivity()).hideInput();
		// Every display reloads the first page, so records changed elsewhere are picked up on
		// return.
		getAskRecordList();
	}

	@Override
	public void onDisappear() {
	}



	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets paging before reloading so counters restart from the first page.
		pager.reset();
		getAskRecordList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// An empty list has no last rowNo to continue from, so a first-page load is done instead.
		if (list.size()==0) {
			pager.reset();
			getAskRecordList();
		}else{
			getNextAskRecordList();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions here are one more than list indexes, so position 1 maps to list.get(0). Marker
		// entries (lastType 1) do nothing when tapped.
		if(list.get(position-1).getLastType()!=1){
			Intent intent = new Intent();
			intent.putExtra("ask_id", list.get(position - 1).getQuestionId()); //QuestionId 历史id
			intent.putExtra("ask_Qcon", list.get(position - 1).getQuestionContent()); //QuestionContent 我提问的内容
			intent.putExtra("ask_QRcon", list.get(position - 1).getQuestionRecontent()); //QuestionRecontent 客服回复内容
			intent.putExtra("ask_QRfile", list.get(position - 1).getQuestionRefile()); //QuestionRefile 客服回复文件
			intent.setClass(getActivity(), AskOnlineSkimActivity.class);
			// Started for a result with request code 2.
			this.startActivityForResult(intent, 2);
		}
	
	}

	@Override
	protected void onCancelHttpRequest() {
		// Cancels pending requests posted under TAG, i.e. both page loads above.
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}
	

}
