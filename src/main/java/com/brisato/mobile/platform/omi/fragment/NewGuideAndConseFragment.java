/*
 * Shows a pull-to-refresh list of target documents for the category given by the "type" argument,
 * and opens a detail screen when a row is tapped. A pull-down, or onDisplay when the user is
 * logged in, calls getarticlelist, which posts to IGetTargetDocumentList and rebuilds
 * bxarticlelist from the response. A pull-up calls getnextarticlelist, which sends the last
 * entry's rowNo to ILoadTargetDocumentList and appends the rows it gets back. When a page has
 * fewer than 15 rows, a marker entry with lastType 1 is added at the end; while it is there, later
 * pages are not appended and taps on it are ignored. Page statistics are started and ended in
 * pairs across onDisplay/onDisappear and onResume/onPause, and the flag field links a detail
 * launch to the next onResume.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.activity.NewBaXiangArticleSkimActivity;
import com.brisato.mobile.platform.omi.adapter.NewArticleListAdapter;
import com.brisato.mobile.platform.omi.inteface.OnPagerDisplay;
import com.brisato.mobile.platform.omi.model.NewTargetArctile;
import com.brisato.mobile.platform.omi.model.Pagination;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshBase;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshListView;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewGuideAndConseFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, OnPagerDisplay {
	public static final String TAG = NewGuideAndConseFragment.class
			.getSimpleName();
	private ListView listView;
	private View rootView;
	private NewArticleListAdapter adapter;
	private List<NewTargetArctile> bxarticlelist;
	/**
	 * Category code taken from the arguments and sent as parType. Values 1 and 2 choose a
	 * statistics label in onCreate; any other value leaves titleType null.
	 */
	private int type;
	private String titleType;
	private String title;
	/**
	 * Only its num field is read here, and it is sent as the page size "count" in both requests.
	 */
	private Pagination<NewTargetArctile> pager;
	private PullToRefreshListView pullToRefreshListView;

	public NewGuideAndConseFragment() {

	}

	/**
	 * Puts type and title into the arguments Bundle, which onCreate reads back.
	 */
	public static NewGuideAndConseFragment newInstance(int type, String title) {
		NewGuideAndConseFragment fragment = new NewGuideAndConseFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("title", title);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must not be null, so the fragment has to be created through newInstance
		// and not the bare constructor.
		type = getArguments().getInt("type");
		title = getArguments().getString("title");
		pager = new Pagination<NewTargetArctile>();
		if (type == 1) {
			titleType = "骨髓增殖性肿瘤/指南与共识";
		} else if (type == 2) {
			titleType = "垂体瘤/指南与共识";
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(
				R.layout.mp_omi_fragment_article_target, container, false);
		pullToRefreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.article_target_listView);
		pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
		// BOTH turns on pull-down, which goes to onPullDownToRefresh, and pull-up, which goes to
		// onPullUpToRefresh.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setShowIndicator(false);
		pullToRefreshListView.setOnRefreshListener(this);
		// Only builds an empty list and adapter. The first fetch comes from onDisplay or from a
		// pull.
		initData();
		return rootView;
	}

	public void initData() {
		bxarticlelist = new ArrayList<NewTargetArctile>();
		adapter = new NewArticleListAdapter(getActivity(), bxarticlelist,
				R.layout.mp_omi_article_list_view);
		pullToRefreshListView.setAdapter(adapter);

	}

	/**
	 * Loads the first page and replaces the list contents. isShow is passed to HttpRequest
	 * together with the request.
	 */
	private void getarticlelist(final boolean isShow) {
		JSONObject json = new JSONObject();
		try {
			json.put("count", pager.num);
			json.put("parType", type);
			json.put("tokenID", MyApplication.getAppContext().getUser()
					.getTokenId());
			json.put("IsOwn", MyApplication.getAppContext().getUser()
					.getIsOwn());
			json.put("IsPawer", MyApplication.getAppContext().getUser()
					.getIsPawer());
			// memberId is sent only with the first-page request, not with the next-page request.
			json.put("memberId", MyApplication.getAppContext().getUser().MemberId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "parType=" + type + ", count=" + pager.num);
		HttpRequest.getInstance().post(getActivity(),
				MyApplication.getServerUrl() + "/Article/IGetTargetDocumentList", json,
				isShow, TAG, "/Article/IGetTargetDocumentList",
				new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
						// Stops the refresh indicator first, so it ends on every result path,
						// including a null result.
						pullToRefreshListView.onRefreshComplete();
						if (result != null) {
							// The list is cleared before SUCCESS is checked, so a failed or
							// unparsable response also leaves the list empty. The
							// notifyDataSetChanged after the try block then shows the empty list.
							bxarticlelist.clear();
							try {
								boolean success = result.getString("SUCCESS")
										.equals("1");
								if (success) {
									JSONArray array = result
											.getJSONArray("List");
									// Holds the rowNo of the last row parsed so far, which the end
									// marker copies. It stays 0 when the array is empty.
									int rowNumber = 0;
									for (int i = 0; i < array.length(); i++) {
										JSONObject articleobj = array
												.getJSONObject(i);
										Log.i(TAG, articleobj.toString());
										NewTargetArctile article = new NewTargetArctile();
										article.setRowNo(articleobj
												.getString("rowNo"));
										article.settDocId(articleobj
												.getString("tDocId"));
										article.settDocTitle(articleobj
												.getString("tDocTitle"));
										article.settDocTrans(articleobj
												.getString("tDocTrans"));
										article.settDocEtc(articleobj
												.getString("tDocEtc"));
										article.settDocAuthor(articleobj
												.getString("tDocAuthor"));
										article.settDocFrom(articleobj
												.getString("tDocFrom"));
										article.settDocFile(articleobj
												.getString("tDocFile"));
										article.settDocDate(articleobj
												.getString("tDocDate"));
										article.setCreatTime(articleobj
												.getString("creatTime"));
										article.setLastType(0);
										// getInt throws if rowNo is not numeric. The loop then
										// stops, and the rows added so far stay in the list.
										rowNumber = articleobj
												.getInt("rowNo");
										bxarticlelist.add(article);
									}
									// With 9 rows numbered 1 to 9, a marker with rowNo "9" and
									// lastType 1 is added, giving 10 entries. With 15 or more rows
									// no marker is added and a pull-up can fetch more. The marker
									// keeps the last real rowNo because getnextarticlelist reads
									// rowNo from the last entry.
									if (array.length() < 15) {
										NewTargetArctile article = new NewTargetArctile();
										article.setRowNo(rowNumber + "");
										article.setLastType(1);
										bxarticlelist.add(article);
									}
									adapter.notifyDataSetChanged();
								} else {
									showToast(result
											.getString("ERROR_MSG"));
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Runs on the failure paths too, so a list cleared above is redrawn.
							adapter.notifyDataSetChanged();

						} else {
							showToast(getResources().getString(
									R.string.network_err));
						}

					}

					@Override
					public void onErrorResponse(VolleyError error) {
						pullToRefreshListView.onRefreshComplete();
					}
				});

	}

	/**
	 * Requires a non-empty list because it reads the last entry; onPullUpToRefresh checks this
	 * before calling it.
	 */
	private void getnextarticlelist(final boolean isShow) {
		JSONObject json = new JSONObject();
		try {
			// When the last entry is the end marker, its rowNo equals the last real row's. The
			// request is still sent, but the lastType check below drops the reply.
			json.put("rowNo", bxarticlelist.get(bxarticlelist.size() - 1)
					.getRowNo());
			json.put("tokenID", MyApplication.getAppContext().getUser()
					.getTokenId());
			json.put("count", pager.num);
			json.put("parType", type);
			json.put("IsOwn", MyApplication.getAppContext().getUser()
					.getIsOwn());
			json.put("IsPawer", MyApplication.getAppContext().getUser()
					.getIsPawer());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().post(getActivity(),
				MyApplication.getServerUrl() + "/Article/ILoadTargetDocumentList", json,
				isShow, TAG, null, new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
						pullToRefreshListView.onRefreshComplete();
						if (result != null) {
							try {
								boolean success = result.getString("SUCCESS")
										.equals("1");
								if (success) {
									// If the list already ends with the marker, the page is not
									// appended. This keeps rows from landing after the marker.
									int lastType = bxarticlelist
											.get(bxarticlelist.size() - 1)
											.getLastType();
									if (lastType != 1) {
										JSONArray array = result
												.getJSONArray("List");
										int rowNumber = 0;
										for (int i = 0; i < array.length(); i++) {
											JSONObject articleobj = array
													.getJSONObject(i);
											NewTargetArctile article = new NewTargetArctile();
											article.setRowNo(articleobj
													.getString("rowNo"));
											article.settDocId(articleobj
													.getString("tDocId"));
											article.settDocTitle(articleobj
													.getString("tDocTitle"));
											article.settDocTrans(articleobj
													.getString("tDocTrans"));
											article.settDocEtc(articleobj
													.getString("tDocEtc"));
											article.settDocAuthor(articleobj
													.getString("tDocAuthor"));
											article.settDocFrom(articleobj
													.getString("tDocFrom"));
											article.settDocFile(articleobj
													.getString("tDocFile"));
											article.settDocDate(articleobj
													.getString("tDocDate"));
											article.setCreatTime(articleobj
													.getString("creatTime"));
											rowNumber = articleobj
													.getInt("rowNo");
											article.setLastType(0);
											bxarticlelist.add(article);
										}
										// Adds a new marker after the appended rows, so the next
										// pull-up reply is dropped.
										if (array.length() < 15) {
											NewTargetArctile article = new NewTargetArctile();
											article.setRowNo(rowNumber + "");
											article.setLastType(1);
											bxarticlelist.add(article);
										}
										adapter.notifyDataSetChanged();
									}
								} else {
									showToast(result
											.getString("ERROR_MSG"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// Here the list is redrawn only when parsing fails. A successful
								// append already called notifyDataSetChanged above.
								adapter.notifyDataSetChanged();
							}

						} else {
							showToast(getResources().getString(
									R.string.network_err));
						}

					}

					@Override
					public void onErrorResponse(VolleyError error) {
						pullToRefreshListView.onRefreshComplete();
					}
				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position is treated as one ahead of the list index, so position 1 reads
		// bxarticlelist.get(0). Taps on the end marker do nothing.
		if (bxarticlelist.get(position - 1).getLastType() != 1) {
			// Ends the page statistics now. Setting flag makes onResume start them again after the
			// detail screen returns.
			flag = true;
			onDisappear();
			Intent intent = new Intent();
			intent.putExtra("baDocId", bxarticlelist.get(position - 1)
					.gettDocId());
			intent.putExtra("badocNavigation", title);
			intent.putExtra("badoctitle",
					bxarticlelist.get(position - 1).gettDocTitle());
			intent.putExtra("badoctrans",
					bxarticlelist.get(position - 1).gettDocTrans());
			intent.putExtra("badocauthor",
					bxarticlelist.get(position - 1).gettDocAuthor());
			intent.putExtra("badocdate",
					bxarticlelist.get(position - 1).gettDocDate());
			intent.putExtra("badocfrom",
					bxarticlelist.get(position - 1).gettDocFrom());
			intent.putExtra("badocetc",
					bxarticlelist.get(position - 1).gettDocEtc());
			intent.putExtra("type", type);
			intent.setClass(getActivity(),
					NewBaXiangArticleSkimActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onCancelHttpRequest() {
	}

	// 下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getarticlelist(true);
	}

	// 上拉加载
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// An empty list would make getnextarticlelist read index -1. Stopping the indicator here
		// keeps the pull-up from hanging.
		if (bxarticlelist.isEmpty()) {
			pullToRefreshListView.onRefreshComplete();
			return;
		}
		getnextarticlelist(true);
	}

	@Override
	public void onDisplay() {
		// Data is loaded only for a logged-in user, but page statistics start either way.
		if (MyApplication.getAppContext().getUser().isLogin()) {
			getarticlelist(true);
		}
		StatService.onPageStart(getActivity(), titleType);
	}

	@Override
	public void onDisappear() {
		StatService.onPageEnd(getActivity(), titleType);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts page statistics only after a detail launch from onItemClick. onPause below ends
		// them on every pause.
		if (flag) {
			StatService.onPageStart(getActivity(), titleType);
			flag = false;
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), titleType);
	};
}
