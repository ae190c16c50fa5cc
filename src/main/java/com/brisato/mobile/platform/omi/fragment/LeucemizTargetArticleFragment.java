/*
 * Shows a pull-to-refresh list of articles for one of six tabs, fetched from the server by type id
 * and paged with a row-number cursor. Choosing a tab, directly or through showNext/showPre, runs
 * selectedTab, which replaces incretionlist with the first page for that tab's type id. Pulling
 * down reloads that page and pulling up appends the next one. incretionlist is shared by both
 * request callbacks, the adapter and onItemClick, and a final entry with lastType 1 marks that no
 * more pages exist. Tapping a real entry opens a detail activity, and StatService page tracking
 * starts and ends around display, item clicks and destruction.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.LeucemizTargetArticleSkimActivity;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.adapter.LeucemizTargetArticleAdapter;
import com.brisato.mobile.platform.omi.inteface.OnPagerDisplay;
import com.brisato.mobile.platform.omi.model.Incretion;
import com.brisato.mobile.platform.omi.model.Pagination;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshBase;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshListView;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;
import com.brisato.mobile.platform.omi.view.SecondHorizontalScrollBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeucemizTargetArticleFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2, OnPagerDisplay, SecondHorizontalScrollBar.OnTabChangeListener,
		View.OnClickListener {

	/**
	 * Used as the request tag for both server calls here and again in onCancelHttpRequest to
	 * cancel them.
	 */
	public static final String TAG = LeucemizTargetArticleFragment.class.getSimpleName();
	/**
	 * Its num is sent as count in both requests; pull-down resets it first.
	 */
	private Pagination<Incretion> pager;
	private PullToRefreshListView baixuebingarticleListView;
	private LeucemizTargetArticleAdapter adapter;
	private SecondHorizontalScrollBar tabBar;
	/**
	 * Titles in tab order; index k here is the same index used as a key in map and as a case in
	 * selectedTab.
	 */
	private List<String> tabTitleList = new ArrayList<String>();
	private RadioGroup tabGroup;
	/**
	 * Index of the checked tab, starting at the first; it picks the type id for refresh, paging
	 * and display.
	 */
	private int currentIndex = 0;
	private ViewGroup rootView = null;
	/**
	 * Backing list handed to the adapter, changed in place so the adapter keeps the same
	 * reference; it may end with a sentinel entry whose lastType is 1.
	 */
	private List<Incretion> incretionlist = new ArrayList<Incretion>();
	private FragmentManager fm = null;
	/**
	 * Raw map from tab index to server type id, so values are read back through toString and
	 * Integer.valueOf.
	 */
	private Map map = new HashMap();
	private TextView selecttitle;
	private int type;
	private TextView online_submit;
	private TextView wenxian_apply;
	private TextView baixuebing_desc;

	/**
	 * Stores type in the arguments bundle so onCreate reads it back, also when the fragment is
	 * recreated.
	 */
	public static LeucemizTargetArticleFragment newInstance(int type) {
		LeucemizTargetArticleFragment fragment = new LeucemizTargetArticleFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments().getInt("type");
		pager = new Pagination<Incretion>();
		// Tab 3 maps to 5 and tab 4 to 4, so ids are not simply index plus one; this table must
		// stay in step with the switch in selectedTab. Example: currentIndex 5 gives type 7.
		map.put(0, 1);
		map.put(1, 2);
		map.put(2, 3);
		map.put(3, 5);
		map.put(4, 4);
		map.put(5, 7);
		tabTitleList.add(getResources().getString(R.string.baixuebing_baxiang_jchjc));
		tabTitleList.add(getResources().getString(R.string.baixuebing_baxiang_cmlmxq));
		tabTitleList.add(getResources().getString(R.string.baixuebing_baxiang_cmljzq));
		tabTitleList.add(getResources().getString(R.string.baixuebing_baxiang_ywjjx));
		tabTitleList.add(getResources().getString(R.string.baixuebing_baxiang_hjb));
		tabTitleList.add(getResources().getString(R.string.baixuebing_baxiang_qt));

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initData runs here so the adapter is set before any request can answer; onViewCreated,
		// which calls initView, runs after this method.
		rootView = (ViewGroup) inflater.inflate(R.layout.mp_omi_fragment_baixuebing_baxiangarticle_listview, container,
				false);
		baixuebingarticleListView = (PullToRefreshListView) rootView
				.findViewById(R.id.baixuebing_baxiangarticle_listview);
		online_submit = (TextView) rootView.findViewById(R.id.online_submit);
		wenxian_apply = (TextView) rootView.findViewById(R.id.wenxian_apply);
		// Both links are drawn white and underlined; setFlags replaces the paint's existing flags
		// with the underline flag alone.
		online_submit.getPaint().setColor(getResources().getColor(R.color.white));
		wenxian_apply.getPaint().setColor(getResources().getColor(R.color.white));
		online_submit.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		wenxian_apply.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		baixuebing_desc = (TextView) rootView.findViewById(R.id.baixuebing_article_desc);
		online_submit.setOnClickListener(this);
		wenxian_apply.setOnClickListener(this);
		selecttitle = (TextView) rootView.findViewById(R.id.selecttitle);
		// Shows the first tab's title to match currentIndex 0 before any tab is picked.
		selecttitle.setText(tabTitleList.get(0));
		baixuebingarticleListView.getRefreshableView().setOnItemClickListener(this);
		// BOTH enables the pull-down callback that reloads the first page and the pull-up callback
		// that loads the next one.
		baixuebingarticleListView.setMode(PullToRefreshBase.Mode.BOTH);
		baixuebingarticleListView.setShowIndicator(false);
		baixuebingarticleListView.setOnRefreshListener(this);
		initData();

		return rootView;
	}

	private void initView() {
		tabBar = (SecondHorizontalScrollBar) rootView.findViewById(R.id.baixuebing_baxiangarticle_tabbar);
		tabBar.setOnTabChangeListener(this);
		tabBar.setTabTitleList(tabTitleList);
		tabBar.initTabBar(getActivity());
		tabGroup = tabBar.getTabGroup();
		// The listener is attached only when the bar produced tab buttons; without them no tab
		// change loads data.
		if (tabGroup.getChildCount() > 0) {
			tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Walks every button: the checked one updates currentIndex, loads its tab and
					// shows its indicator, and all others hide theirs.
					for (int k = 0; k < group.getChildCount(); k++) {
						RadioButton btn = (RadioButton) group.getChildAt(k);
						if (checkedId == btn.getId()) {
							currentIndex = k;
							selectedTab(k);
							tabBar.showIndicator(btn, k);
						} else {
							tabBar.hideIndicator(btn);
						}
					}
				}
			});
		}
	}

	/**
	 * Each case passes the same type id that map holds for that index, with the loading indicator
	 * shown.
	 */
	private void selectedTab(int index) {
		currentIndex = index;
		selecttitle.setText(tabTitleList.get(index));
		switch (currentIndex) {
		case 0:
			getincretionlist(true, 1);
			break;
		case 1:
			getincretionlist(true, 2);
			break;
		case 2:
			getincretionlist(true, 3);
			break;
		case 3:
			getincretionlist(true, 5);
			break;
		case 4:
			getincretionlist(true, 4);
			break;
		case 5:
			getincretionlist(true, 7);
			break;
		default:
			break;
		}

	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// The adapter is bound to incretionlist itself, so clear or add followed by
		// notifyDataSetChanged is how the list view gets updated.
		adapter = new LeucemizTargetArticleAdapter(getActivity(), incretionlist, R.layout.mp_omi_incretion_list_view);
		baixuebingarticleListView.setAdapter(adapter);
	}

	/**
	 * Loads the first page for a type id and replaces the whole list.
	 */
	private void getincretionlist(final boolean isShow, final int incretiontypeId) {
		JSONObject json = new JSONObject();
		try {
			json.put("incretionTypeId", incretiontypeId);
			json.put("count", pager.num);
			json.put("tokenID", MyApplication.getAppContext().getUser().getTokenId());
			json.put("IsOwn", MyApplication.getAppContext().getUser().getIsOwn());
			json.put("IsPawer", MyApplication.getAppContext().getUser().getIsPawer());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().post(getActivity(),
				new StringBuilder(String.valueOf(MyApplication.getServerUrl()))
						.append("/Article/IGetIncretionMessageList").toString(),
				json, isShow, TAG, "/Article/IGetIncretionMessageList" + incretiontypeId,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						int rowNumber = 0;
						// The refresh indicator is stopped on every answer, whether it carries
						// data or not.
						baixuebingarticleListView.onRefreshComplete();
						if (result != null) {
							// Old entries are dropped before parsing, so a parse failure or a
							// SUCCESS other than 1 leaves the list empty instead of showing the
							// previous tab.
							incretionlist.clear();
							adapter.notifyDataSetChanged();
							try {
								// Only SUCCESS equal to "1" is parsed; any other value shows
								// ERROR_MSG as a toast.
								if (result.getString("SUCCESS").equals("1")) {
									JSONArray array = result.getJSONArray("List");
									for (int i = 0; i < array.length(); i++) {
										JSONObject incretionobj = array.getJSONObject(i);
										Incretion incretion = new Incretion();
										incretion.setIncretionId(incretionobj.getInt("incretionId"));
										incretion.setIncretionTitle(incretionobj.getString("incretionTitle"));
										incretion.setIncretionTrans(incretionobj.getString("incretionTrans"));
										incretion.setIncretionEtc(incretionobj.getString("incretionEtc"));
										incretion.setIncretionAuthor(incretionobj.getString("incretionAuthor"));
										incretion.setIncretionFrom(incretionobj.getString("incretionFrom"));
										incretion.setCreatTime(incretionobj.getString("creatTime"));
										incretion.setIncretionDate(incretionobj.getString("incretionDate"));
										incretion.setRowNo(incretionobj.getInt("rowNo"));
										// Remembers the last parsed rowNo so the sentinel can
										// carry it as the paging cursor.
										rowNumber = incretionobj.getInt("rowNo");
										incretion.setLastType(0);
										incretionlist.add(incretion);
									}
									// A page shorter than 15 entries is taken as the last one and
									// gets a sentinel. Example: 10 entries with rowNo 1 to 10 end
									// with a sentinel whose rowNo is 10; an empty array gives a
									// sentinel with rowNo 0.
									if (array.length() < 15) {
										Incretion lastType = new Incretion();
										lastType.setLastType(1);
										lastType.setRowNo(rowNumber);
										incretionlist.add(lastType);
									}
									adapter.notifyDataSetChanged();
								} else {
									showToast(result.getString("ERROR_MSG"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								adapter.notifyDataSetChanged();
							}
						} else {
							// A null result shows a network error and, unlike the other failures,
							// leaves the current entries in place.
							showToast(getResources().getString(R.string.network_err));
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors only stop the refresh indicator; the list keeps its
						// current entries.
						baixuebingarticleListView.onRefreshComplete();
					}
				});
	}

	/**
	 * 获取下一条消息
	 * 
	 * @param isShow
	 * @param incretiontypeId
	 */
	private void getnextincretionlist(final boolean isShow, int incretiontypeId) {
		// This guard keeps the get(size - 1) below from failing on an empty list.
		if (incretionlist.isEmpty()) {
			getincretionlist(isShow, incretiontypeId);
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("incretionTypeId", incretiontypeId);
			// The last entry's rowNo is the paging cursor. An empty list loads the first page
			// instead.
			json.put("rowNo", incretionlist.get(incretionlist.size() - 1).getRowNo());
			json.put("tokenID", MyApplication.getAppContext().getUser().getTokenId());
			json.put("count", pager.num);
			json.put("IsOwn", MyApplication.getAppContext().getUser().getIsOwn());
			json.put("IsPawer", MyApplication.getAppContext().getUser().getIsPawer());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().post(getActivity(),
				new StringBuilder(String.valueOf(MyApplication.getServerUrl()))
						.append("/Article/ILoadIncretionMessageList").toString(),
				json, isShow, TAG, null, new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						int rowNumber = 0;
						baixuebingarticleListView.onRefreshComplete();
						if (result != null) {
							try {
								if (result.getString("SUCCESS").equals("1")) {
									// If the list already ends with a sentinel, the end was
									// reached and the response is dropped. Example: after a
									// 10-entry first page the sentinel with rowNo 10 is last, so
									// the next pull-up still posts rowNo 10 but appends nothing.
									int lastType = incretionlist.get(incretionlist.size() - 1).getLastType();
									if (lastType != 1) {
										JSONArray array = result.getJSONArray("List");
										for (int i = 0; i < array.length(); i++) {
											JSONObject incretionobj = array.getJSONObject(i);
											Incretion incretion = new Incretion();
											incretion.setIncretionId(incretionobj.getInt("incretionId"));
											incretion.setIncretionTitle(incretionobj.getString("incretionTitle"));
											incretion.setIncretionTrans(incretionobj.getString("incretionTrans"));
											incretion.setIncretionEtc(incretionobj.getString("incretionEtc"));
											incretion.setIncretionAuthor(incretionobj.getString("incretionAuthor"));
											incretion.setIncretionFrom(incretionobj.getString("incretionFrom"));
											incretion.setCreatTime(incretionobj.getString("creatTime"));
											incretion.setIncretionDate(incretionobj.getString("incretionDate"));
											incretion.setRowNo(incretionobj.getInt("rowNo"));
											rowNumber = incretionobj.getInt("rowNo");
											incretion.setLastType(0);
											// Entries are appended after the existing ones, unlike
											// the first-page load, which clears them.
											incretionlist.add(incretion);
										}
										// Same end-of-data rule as the first page: fewer than 15
										// new entries adds a sentinel carrying the last parsed
										// rowNo.
										if (array.length() < 15) {
											Incretion lastItem = new Incretion();
											lastItem.setLastType(1);
											lastItem.setRowNo(rowNumber);
											incretionlist.add(lastItem);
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
							showToast(getResources().getString(R.string.network_err));
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						baixuebingarticleListView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions from the list view are one ahead of incretionlist, hence position - 1; the
		// sentinel row with lastType 1 does nothing on click.
		if (incretionlist.get(position - 1).getLastType() != 1) {
			// flag makes onResume restart page tracking once when the user comes back, because
			// onDisappear ends it here.
			flag = true;
			onDisappear();
			Intent intent = new Intent();
			intent.putExtra("baixuebing_baxiangincretionId", incretionlist.get(position - 1).getIncretionId());
			intent.putExtra("baixuebing_title", incretionlist.get(position - 1).getIncretionTitle());
			intent.putExtra("baixuebing_trans", incretionlist.get(position - 1).getIncretionTrans());
			intent.putExtra("baixuebing_from", incretionlist.get(position - 1).getIncretionFrom());
			intent.putExtra("baixuebing_date", incretionlist.get(position - 1).getIncretionDate());
			intent.putExtra("baixuebing_author", incretionlist.get(position - 1).getIncretionAuthor());
			intent.putExtra("baixuebing_etc", incretionlist.get(position - 1).getIncretionEtc());
			// Navigation text is a fixed prefix followed by the current tab title shown in
			// selecttitle.
			intent.putExtra("baixuebing_baxiangdocNavigation", "靶向治疗>" + selecttitle.getText().toString());
			intent.setClass(getActivity(), LeucemizTargetArticleSkimActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void showNext() {
		// Checking the neighbouring button fires the group listener, which updates currentIndex
		// and loads data. Example: at tab 2, showNext checks child 3 and loads type 5; at the last
		// tab nothing happens.
		if (currentIndex < tabGroup.getChildCount() - 1) {
			((RadioButton) tabGroup.getChildAt(currentIndex + 1)).setChecked(true);
		}
	}

	@Override
	public void showPre() {
		// Mirror of showNext; at the first tab nothing happens.
		if (currentIndex > 0) {
			((RadioButton) tabGroup.getChildAt(currentIndex - 1)).setChecked(true);
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The pager is reset before its num is sent again as count.
		pager.reset();
		getincretionlist(true, Integer.valueOf(map.get(currentIndex).toString()));
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The type id comes from map for the current tab, so paging stays on the tab being shown.
		getnextincretionlist(true, Integer.valueOf(map.get(currentIndex).toString()));
	}

	@Override
	public void onDisplay() {
		// Data is loaded only for a logged-in user, but page tracking starts either way.
		if (MyApplication.getAppContext().getUser().isLogin()) {
			getincretionlist(true, Integer.valueOf(map.get(currentIndex).toString()));
		}
		StatService.onPageStart(getActivity(), "白血病/靶向治疗文献");
	}

	@Override
	public void onClick(View v) {
		// Both links send the same broadcast action with no extras.
		switch (v.getId()) {
		case R.id.online_submit:
		case R.id.wenxian_apply:
			Intent j = new Intent("com.omi.fragment.leu.doc");
			getActivity().sendBroadcast(j);

			break;

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tracking restarts only after returning from an article opened by onItemClick; clearing
		// flag stops later resumes from restarting it again.
		if (flag) {
			flag = false;
			StatService.onPageStart(getActivity(), "白血病/靶向治疗文献");

		}
	}

	@Override
	protected void onCancelHttpRequest() {
		// Cancels every pending request posted with TAG, which covers both the first-page and the
		// next-page calls.
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends page tracking under the same page name used by onDisplay and onResume.
		StatService.onPageEnd(getActivity(), "白血病/靶向治疗文献");
	}

	@Override
	public void onDisappear() {
		// Also called by onItemClick before it opens an article.
		StatService.onPageEnd(getActivity(), "白血病/靶向治疗文献");
	}
}
