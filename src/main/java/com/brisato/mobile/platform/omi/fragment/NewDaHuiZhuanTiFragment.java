/*
 * Lists the conferences of one category, chosen by the type argument, in a pull-to-refresh view;
 * each NewDaHuiZhuanTiBean carries attachments parsed from nested JSON. No data is fetched in
 * onCreateView. The first request comes from onDisplay, which clears the list, calls getDahuiData
 * and starts StatService page timing under titleType; onPause and onDisappear end that timing
 * under the same label. Pulling down reloads page one. Pulling up appends through
 * getNextDahuiList, offset by the list size, until a trailing lastType 1 marker row is present.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.adapter.NewDaHuiZhuanTiAdaptor;
import com.brisato.mobile.platform.omi.inteface.OnPagerDisplay;
import com.brisato.mobile.platform.omi.model.AttachmentDaHui;
import com.brisato.mobile.platform.omi.model.NewDaHuiZhuanTiBean;
import com.brisato.mobile.platform.omi.model.Pagination;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshBase;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshListView;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;
import com.brisato.mobile.platform.omi.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewDaHuiZhuanTiFragment extends BaseFragment implements
		OnPagerDisplay, PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

	/**
	 * Tag passed with every request, taken from DaHuiZhuanTiFragment's simple name.
	 */
	private static final String TAG = DaHuiZhuanTiFragment.class
			.getSimpleName();
	private View rootView;
	/**
	 * Created with the fragment and shared with the adapter, so the rows survive a rebuilt view
	 * and each change needs only notifyDataSetChanged.
	 */
	private List<NewDaHuiZhuanTiBean> dataList = new ArrayList<NewDaHuiZhuanTiBean>();
	private NewDaHuiZhuanTiAdaptor adapter;
	/**
	 * Read from the arguments in onCreate, sent as parType in both requests and stamped on every
	 * parsed bean.
	 */
	private int type = 0;
	private PullToRefreshListView dahui_listview;
	private Pagination<NewDaHuiZhuanTiBean> pager;
	/**
	 * Page label for StatService; set only for type 0 or 1 and left null for any other value.
	 */
	private String titleType;

	public static NewDaHuiZhuanTiFragment newInstance(int type) {
		NewDaHuiZhuanTiFragment f = new NewDaHuiZhuanTiFragment();
		Bundle b = new Bundle();
		b.putInt("type", type);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments().getInt("type");
		if (type == 0) {
			titleType = "垂体瘤/大会专题";
		} else if (type == 1) {
			titleType = "骨髓增殖性肿瘤/大会专题";
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mp_omi_fragment_new_dahuizhuangti,
				container, false);
		dahui_listview = (PullToRefreshListView) rootView
				.findViewById(R.id.dahui_listview);
		dahui_listview.getRefreshableView().setOnItemClickListener(this);
		dahui_listview.setMode(PullToRefreshBase.Mode.BOTH);
		dahui_listview.setShowIndicator(false);
		dahui_listview.setOnRefreshListener(this);
		// Created before any request, since both loaders read pager.num.
		pager = new Pagination<NewDaHuiZhuanTiBean>();
		initData();
		return rootView;
	}

	/**
	 * Only binds the adapter; the first fetch waits for onDisplay.
	 */
	private void initData() {
		adapter = new NewDaHuiZhuanTiAdaptor(getActivity(), dataList,
				R.layout.mp_omi_list_item_new_dahuizhuanti);
		dahui_listview.setAdapter(adapter);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// With no rows there is no last element to check or offset to send, so this reloads page
		// one instead.
		if (dataList.size() == 0) {
			pager.reset();
			getDahuiData();
		} else {
			getNextDahuiList();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		pager.reset();
		getDahuiData();
	}

	@Override
	public void onDisplay() {
		// Clearing and notifying before the request removes the old rows while the reload is
		// pending.
		dataList.clear();
		adapter.notifyDataSetChanged();
		getDahuiData();
		StatService.onPageStart(getActivity(), titleType);
	}

	/**
	 * Posts member id, category and page size to IGetConferenceList and, on a non-null response,
	 * replaces dataList with the returned conferences and their attachments.
	 */
	public void getDahuiData() {
		JSONObject json = new JSONObject();
		try {
			// getMemberId is called directly on the result of getUser(), so a user must be present
			// before any load.
			json.put("memberId", MyApplication.getAppContext().getUser()
					.getMemberId());
			json.put("parType", type);
			json.put("count", pager.num);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpRequest.getInstance().post(
				getActivity(),
				MyApplication.getServerUrl() + "/Conference/IGetConferenceList",
				json, true, TAG, "/Conference/IGetConferenceList" + type,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						dahui_listview.onRefreshComplete();
						if (result != null) { // 数据请求成功
							// Cleared before parsing, so a parse error keeps only the conferences
							// read before it.
							dataList.clear();
							try {
								if (result.getString("SUCCESS")
										.equals("1")) {
									JSONArray array = result
											.getJSONArray("List");
									for (int i = 0; i < array.length(); i++) {
										JSONObject json = array
												.getJSONObject(i);									
										NewDaHuiZhuanTiBean dahui = new NewDaHuiZhuanTiBean();
										dahui.setId(json
												.getString("_conferenceid"));
										dahui.setTitle(json
												.getString("_conferencename"));
										dahui.setPicpath(json
												.getString("_conferencePicPath"));
										dahui.setPicpath1(json
												.getString("_attachmentPicPath"));
										dahui.setContentUrl(json
												.getString("_url"));
										dahui.setType(type);
										dahui.setLastType(0);
										// A missing or non-array _attachment throws JSONException.
										// That ends parsing with the rows read so far held.
										JSONArray attachList = json
												.getJSONArray("_attachment");
										for (int j = 0; j < attachList.length(); j++) {
											JSONObject attachJson = attachList
													.getJSONObject(j);
											AttachmentDaHui attachment = new AttachmentDaHui();
											attachment.setId(attachJson
													.getString("_attachmentid"));
											attachment
													.setTitle(attachJson
															.getString("_attachmentname"));
											attachment
													.setContent(attachJson
															.getString("_attachmentcontent"));
											// A non-blank date keeps only its first 10 characters;
											// a blank one is stored unchanged.
											String date = attachJson
													.getString("_createddate");
											if (StringUtils.isNotBlank(date)) {
												date = date.substring(0, 10);
											}
											attachment.setDate(date);
											dahui.setAttachmentList(attachment);
										}
										dataList.add(dahui);
									}
									// fewer than a full page: append an end-of-list marker
									if (array.length() < 15) {
										NewDaHuiZhuanTiBean a = new NewDaHuiZhuanTiBean();
										a.setLastType(1);
										a.setRowNo(0);
										dataList.add(a);
									}
									adapter.notifyDataSetChanged();
								} else { // 请求失败
									showToast(result
											.getString("ERROR_MSG"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Runs after the try block whether parsing finished or failed, so
							// partial results are still shown.
							adapter.notifyDataSetChanged();
						} else { // 网络访问错误
							showToast(getResources().getString(
									R.string.network_err));
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						dahui_listview.onRefreshComplete();
					}
				});
	}

	/**
	 * Posts rowNo, the current row count, with category and page size, but no member id. Beans
	 * appended here get only the top-level conference fields; _attachment is not read.
	 */
	private void getNextDahuiList() {
		JSONObject json = new JSONObject();
		try {
			json.put("rowNo", dataList.size());
			json.put("parType", type);
			json.put("count", pager.num);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpRequest.getInstance().post(
				getActivity(),
				MyApplication.getServerUrl()
						+ "/Conference/ILoadConferenceList", json, true, TAG,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						dahui_listview.onRefreshComplete();
						if (result != null) { // 数据请求成功
							try {
								if (result.getString("SUCCESS")
										.equals("1")) {
									// dataList is non-empty when this request is sent from
									// onPullUpToRefresh; a marker as the last row means the end
									// was reached and the page is dropped.
									int position = dataList
											.get(dataList.size() - 1)
											.getLastType();
									if (position != 1) {
										JSONArray array = result
												.getJSONArray("List");
										for (int i = 0; i < array.length(); i++) {
											JSONObject json = array
													.getJSONObject(i);
											NewDaHuiZhuanTiBean dahui = new NewDaHuiZhuanTiBean();
											dahui.setId(json
													.getString("_conferenceid"));
											dahui.setTitle(json
													.getString("_conferencename"));
											dahui.setPicpath(json
													.getString("_conferencePicPath"));										
											dahui.setPicpath1(json
													.getString("_attachmentPicPath"));
											dahui.setContentUrl(json
													.getString("_url"));
											dahui.setType(type);
											dahui.setLastType(0);
											dataList.add(dahui);
										}
										if (array.length() < 15) {
											NewDaHuiZhuanTiBean a = new NewDaHuiZhuanTiBean();
											a.setLastType(1);
											a.setRowNo(0);
											dataList.add(a);
										}
										// Advanced only when a page is appended; the request
										// offset comes from rowNo, not from this counter.
										pager.pageIndex++;
										adapter.notifyDataSetChanged();
									}

								} else { // 请求失败
									showToast(result
											.getString("ERROR_MSG"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								adapter.notifyDataSetChanged();
							}
						} else { // 网络访问错误
							showToast(getResources().getString(
									R.string.network_err));
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						dahui_listview.onRefreshComplete();
					}

				});

	}

	@Override
	protected void onCancelHttpRequest() {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {

		dataList.get(position - 1).getLastType();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page timing started in onDisplay, using the same titleType label.
		StatService.onPageEnd(getActivity(), titleType);
	}

	@Override
	public void onDisappear() {
		StatService.onPageEnd(getActivity(), titleType);
	}

}
