/*
 * Shows a pull-to-refresh list of articles of one type, fetched in pages from the server and
 * opened in LeucemizTargetArticleSkimActivity on tap. newInstance stores the type in the arguments
 * and onCreate reads it back. onCreateView builds the list and binds the adapter to gaclist but
 * loads nothing. Loading starts from onDisplay when the user is logged in, or from the pull
 * gestures: pulling down resets the pager and reloads the first page, and pulling up appends the
 * next one. Both load paths fill the shared gaclist and may close it with a marker entry whose
 * lastType is 1, which blocks further appends and clicks.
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
import com.brisato.mobile.platform.omi.activity.LeucemizTargetArticleSkimActivity;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.adapter.Leucemiz_GuideAndConseAdapter;
import com.brisato.mobile.platform.omi.inteface.OnPagerDisplay;
import com.brisato.mobile.platform.omi.model.Incretion;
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

public class Leucemiz_GuideAndConseFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, OnPagerDisplay {

	/**
	 * Every request is posted under this tag, so onCancelHttpRequest can cancel all pending ones
	 * at once.
	 */
	private static String TAG = Leucemiz_GuideAndConseFragment.class
			.getSimpleName();

	/**
	 * Article type id sent as incretionTypeId on every request; set only from the "type" argument.
	 */
	private int type;
	private View rootView;
	private PullToRefreshListView pullToRefreshListView;
	private Leucemiz_GuideAndConseAdapter adapter;
	private Pagination<Incretion> pager;
	/**
	 * Backing list for the adapter: articles with lastType 0, optionally followed by one end
	 * marker with lastType 1.
	 */
	private List<Incretion> gaclist = new ArrayList<Incretion>();

	/**
	 * A fragment built any other way has no arguments, so onCreate would fail on getArguments().
	 */
	public static Leucemiz_GuideAndConseFragment newInstance(int type) {
		Leucemiz_GuideAndConseFragment f = new Leucemiz_GuideAndConseFragment();
		Bundle b = new Bundle();
		b.putInt("type", type);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		type = getArguments().getInt("type");
		pager = new Pagination<Incretion>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.mp_omi_fragment_guideandconse, container, false);
		// initView must come before initData, because initData hands the adapter to the list view
		// that initView looks up.
		initView();
		initData();
		return rootView;
	}

	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.guideandconse);
		pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
		// BOTH enables the pull-down gesture (first-page reload) and the pull-up gesture (next
		// page), routed to onPullDownToRefresh and onPullUpToRefresh.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setShowIndicator(false);
		pullToRefreshListView.setOnRefreshListener(this);
	}

	private void initData() {
		adapter = new Leucemiz_GuideAndConseAdapter(getActivity(), gaclist,
				R.layout.mp_omi_incretion_list_view);
		pullToRefreshListView.setAdapter(adapter);

	}

	private void getGuideAndConseList(final boolean isShow) {
		// Request body holds the page size from pager.num, the article type, and the user's token
		// and two flags; a JSONException is only printed, so a partly filled body would still be
		// sent.
		JSONObject json = new JSONObject();
		try {
			json.put("count", pager.num);
			json.put("incretionTypeId", type);
			json.put("tokenID", MyApplication.getAppContext().getUser()
					.getTokenId());
			json.put("IsOwn", MyApplication.getAppContext().getUser()
					.getIsOwn());
			json.put("IsPawer", MyApplication.getAppContext().getUser()
					.getIsPawer());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpRequest.getInstance().post(
				getActivity(),
				MyApplication.getServerUrl() + "/Article/IGetIncretionMessageList", json,
				isShow, TAG, "/Article/IGetIncretionMessageList" + type,
				new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
						Log.d("leuce==", "res==" + result);
						// The refresh indicator is stopped first, so it closes whether the
						// response is parsed, rejected or null.
						pullToRefreshListView.onRefreshComplete();
						if (result != null) {

							// The first page replaces everything: old items are dropped and the
							// view notified before parsing, so a failed parse leaves an empty
							// list.
							pager.list.clear();
							gaclist.clear();
							adapter.notifyDataSetChanged();
							// Holds the rowNo of the last parsed item so the end marker can carry
							// it.
							int rowNumber = 0;
							try {

								// getString throws when SUCCESS is missing, which lands in the
								// catch below.
								if (result.getString("SUCCESS").equals("1")) {

									JSONArray array = result
											.getJSONArray("List");
									for (int i = 0; i < array.length(); i++) {
										JSONObject incretionobj = array
												.getJSONObject(i);
										Incretion incretion = new Incretion();
										incretion.setIncretionId(incretionobj
												.getInt("incretionId"));
										incretion.setIncretionTitle(incretionobj
												.getString("incretionTitle"));
										incretion.setIncretionTrans(incretionobj
												.getString("incretionTrans"));
										incretion.setIncretionEtc(incretionobj
												.getString("incretionEtc"));
										incretion
												.setIncretionAuthor(incretionobj
														.getString("incretionAuthor"));
										incretion
												.setIncretionFrom(incretionobj
														.getString("incretionFrom"));
										incretion.setCreatTime(incretionobj
												.getString("creatTime"));
										incretion
												.setIncretionDate(incretionobj
														.getString("incretionDate"));
										// rowNo is the server's position for the item;
										// getNextGuideAndConseList sends the last one back to page
										// on from there.
										incretion.setRowNo(incretionobj
												.getInt("rowNo"));
										rowNumber = incretionobj
												.getInt("rowNo");
										incretion.setLastType(0);
										gaclist.add(incretion);

									}

									// A page shorter than 15 items closes the list. For example, 9
									// items with rowNo 1 to 9 give 10 entries, the last being a
									// marker with lastType 1 and rowNo 9. With 0 items, the marker
									// gets rowNo 0.
									if (array.length() < 15) {
										Incretion incretion = new Incretion();
										incretion.setLastType(1);
										incretion.setRowNo(rowNumber);
										gaclist.add(incretion);
									}

									adapter.notifyDataSetChanged();

								} else {
									showToast(result.getString("ERROR_MSG"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// Notifies so the view matches whatever items were added before
								// the error.
								adapter.notifyDataSetChanged();
							}

						} else {
							showToast(getResources().getString(
									R.string.network_err));
						}

					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// Volley failures only stop the indicator; the list keeps its current
						// items.
						pullToRefreshListView.onRefreshComplete();
					}
				});
	}

	/**
	 * Pages on from the rowNo of gaclist's last entry; an empty gaclist loads the first page instead.
	 */
	private void getNextGuideAndConseList(final boolean isShow) {
		if (gaclist.isEmpty()) {
			getGuideAndConseList(isShow);
			return;
		}
		// Same body as the first-page request, plus the rowNo of the last entry, which may be the
		// end marker.
		JSONObject json = new JSONObject();
		try {
			json.put("rowNo", gaclist.get(gaclist.size() - 1).getRowNo());
			json.put("incretionTypeId", type);
			json.put("tokenID", MyApplication.getAppContext().getUser()
					.getTokenId());
			json.put("count", pager.num);
			json.put("IsOwn", MyApplication.getAppContext().getUser()
					.getIsOwn());
			json.put("IsPawer", MyApplication.getAppContext().getUser()
					.getIsPawer());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().post(
				getActivity(),
				MyApplication.getServerUrl() + "/Article/ILoadIncretionMessageList", json,
				isShow, TAG, null, new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
						pullToRefreshListView.onRefreshComplete();
						if (result != null) {

							int rowNumber = 0;
							try {

								if (result.getString("SUCCESS").equals("1")) {

									// When the list already ends with a marker, the response is
									// accepted but ignored, so nothing is ever appended after the
									// end.
									int lastType = gaclist.get(
											gaclist.size() - 1).getLastType();

									if (lastType != 1) {
										JSONArray array = result
												.getJSONArray("List");
										for (int i = 0; i < array.length(); i++) {
											JSONObject incretionobj = array
													.getJSONObject(i);
											Incretion incretion = new Incretion();
											incretion.setIncretionId(incretionobj
													.getInt("incretionId"));
											incretion.setIncretionTitle(incretionobj
													.getString("incretionTitle"));
											incretion.setIncretionTrans(incretionobj
													.getString("incretionTrans"));
											incretion.setIncretionEtc(incretionobj
													.getString("incretionEtc"));
											incretion
													.setIncretionAuthor(incretionobj
															.getString("incretionAuthor"));
											incretion
													.setIncretionFrom(incretionobj
															.getString("incretionFrom"));
											incretion
													.setCreatTime(incretionobj
															.getString("creatTime"));
											incretion
													.setIncretionDate(incretionobj
															.getString("incretionDate"));
											incretion.setRowNo(incretionobj
													.getInt("rowNo"));
											rowNumber = incretionobj
													.getInt("rowNo");
											incretion.setLastType(0);
											gaclist.add(incretion);

										}

										// Same end rule as the first page: fewer than 15 new items
										// append a marker, after which further pull-ups add
										// nothing.
										if (array.length() < 15) {
											Incretion incretion = new Incretion();
											incretion.setLastType(1);
											incretion.setRowNo(rowNumber);
											gaclist.add(incretion);
										}

										adapter.notifyDataSetChanged();
									}

								} else {
									showToast(result.getString("ERROR_MSG"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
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
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pager.reset() is called before the first page is re-requested; its num is what goes out
		// as count.
		pager.reset();

		getGuideAndConseList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getNextGuideAndConseList(true);
	}

	@Override
	public void onDisplay() {
		// A load starts only for a logged-in user; the page-start statistics event is recorded
		// either way.
		if (MyApplication.getAppContext().getUser().isLogin()) {
			getGuideAndConseList(true);
		}
		StatService.onPageStart(getActivity(), "白血病/大会专题");

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// List positions are one ahead of gaclist, so tapping position 1 opens gaclist item 0. The
		// end marker opens nothing.
		if (gaclist.get(position - 1).getLastType() != 1) {
			// flag is inherited; it is set here so onResume can tell the user is returning from
			// the article screen. onDisappear ends the statistics page before leaving.
			flag = true;
			onDisappear();
			Intent intent = new Intent();
			intent.putExtra("baixuebing_baxiangincretionId", gaclist.get(
					position - 1).getIncretionId());
			intent.putExtra("baixuebing_title",
					gaclist.get(position - 1).getIncretionTitle());
			intent.putExtra("baixuebing_trans",
					gaclist.get(position - 1).getIncretionTrans());
			intent.putExtra("baixuebing_from",
					gaclist.get(position - 1).getIncretionFrom());
			intent.putExtra("baixuebing_date",
					gaclist.get(position - 1).getIncretionDate());
			intent.putExtra("baixuebing_author",
					gaclist.get(position - 1).getIncretionAuthor());
			intent.putExtra("baixuebing_etc",
					gaclist.get(position - 1).getIncretionEtc());

			// The navigation text is two string resources joined by ">".
			intent.putExtra("baixuebing_baxiangdocNavigation", getResources()
					.getString(R.string.leucemiz_side)
					+ ">"
					+ getResources().getString(R.string.tab_name_zhi_nan_gong_shi));
			intent.setClass(getActivity(), LeucemizTargetArticleSkimActivity.class);

			startActivity(intent);
		}

	}

	@Override
	protected void onCancelHttpRequest() {
		// Cancels every request posted with this fragment's TAG, which covers both list requests.
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "白血病/指南与共识");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs only after returning from an article opened by onItemClick; clearing the flag makes
		// later resumes skip this.
		if (flag) {
			flag = false;
			StatService.onPageEnd(getActivity(), "白血病/指南与共识");
		}
	}

	@Override
	public void onDisappear() {
		StatService.onPageEnd(getActivity(), "白血病/指南与共识");
	}
}
