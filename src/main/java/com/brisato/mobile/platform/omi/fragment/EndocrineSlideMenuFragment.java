/*
 * Shows a paged, pull-to-refresh list of endocrine-therapy documents split into seven tabs, each
 * mapped to a server document type id. A tab change, a pull-down or a display event loads the
 * first page into endocrinelist. A pull-up appends the next page, continuing from the last entry's
 * rowNo. A short page ends with a marker entry (lastType 1) that stops further appends and ignores
 * clicks. onCreateView must run before onViewCreated: it sets up the list and adapter that
 * initView and the callbacks use.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.EndocrineArticleSkimActivity;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.adapter.EndocrineListAdapter;
import com.brisato.mobile.platform.omi.inteface.OnPagerDisplay;
import com.brisato.mobile.platform.omi.model.Endocrine;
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

public class EndocrineSlideMenuFragment extends BaseFragment implements     //内分泌
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, OnPagerDisplay,
		SecondHorizontalScrollBar.OnTabChangeListener, View.OnClickListener {
	
	private static final String TAG = EndocrineSlideMenuFragment.class
			.getSimpleName();

	/**
	 * Read from the arguments in onCreate.
	 */
	private int type;
	private SecondHorizontalScrollBar tabBar;
	private List<String> tabTitleList = new ArrayList<String>();
	private RadioGroup tabGroup;
	/**
	 * Tab index from 0 to 6, kept in step with the checked radio button. It selects the document
	 * type through map for refreshes and paging.
	 */
	private int currentIndex = 0;
	private ViewGroup rootView = null;
	/**
	 * Only pager.num is read here, sent as the page size ("count") in both requests.
	 */
	private Pagination<Endocrine> pager;
	/**
	 * Backing list shared with the adapter by reference. It is cleared and refilled on first-page
	 * loads and appended to on next-page loads.
	 */
	private List<Endocrine> endocrinelist = new ArrayList<Endocrine>();
	private EndocrineListAdapter adapter;
	private PullToRefreshListView endocrineListView;
	private FragmentManager fm = null;
	/**
	 * Tab index to documentTypeId, for example tab 0 gives 6 and tab 6 gives 8. The switch in
	 * selectedTab uses the same pairs.
	 */
	private Map map = new HashMap();
	private TextView selecttitle,online_submit,wenxian_apply;
	private TextView neifenmi_desc;
	private LinearLayout neifenmi_ll;
	
	/**
	 * Puts type into the arguments Bundle, where onCreate reads it back.
	 */
	public static EndocrineSlideMenuFragment newInstance(int type) {
		EndocrineSlideMenuFragment f = new EndocrineSlideMenuFragment();

		Bundle b = new Bundle();
		b.putInt("type", type);
		f.setArguments(b);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is null unless the fragment was built through newInstance, so onCreate
		// would throw on getInt.
		type = getArguments().getInt("type");
		pager = new Pagination<Endocrine>();
		map.put(0, 6);
		map.put(1, 1);
		map.put(2, 2);
		map.put(3, 3);
		map.put(4, 4);
		map.put(5, 5);
		map.put(6, 8);
		// The title order gives the tab indexes that map and selectedTab rely on, so reordering
		// these lines changes which document type each tab loads.
		tabTitleList.add(getResources().getString(R.string.neifenmi_jdsy));   //内分泌基地实验
		tabTitleList.add(getResources().getString(R.string.neifenmi_jcyj));	//内分泌基础研究
		tabTitleList.add(getResources().getString(R.string.neifenmi_fzzl));   //内分泌辅助治疗
		tabTitleList.add(getResources().getString(R.string.neifenmi_xfzzl));	//内分泌新辅助治疗
		tabTitleList.add(getResources().getString(R.string.neifenmi_lxawqzl));	//内分泌晚期姑息性内分泌治疗
		tabTitleList.add(getResources().getString(R.string.neifenmi_aqxyj));    //内分泌雌激素抑制剂
		tabTitleList.add(getResources().getString(R.string.neifenmi_zs));    //内分泌其他（总述）
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}
    
	/**
	 * Inflates the layout and wires the list, the two link views and the title. It runs before
	 * onViewCreated, which needs rootView here.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		rootView = (ViewGroup) inflater.inflate(R.layout.mp_omi_fragment_slidemenuendocrinelistview, container, false);
		
		endocrineListView = (PullToRefreshListView) rootView.findViewById(R.id.endocrinelistview);
		
		online_submit=(TextView)rootView.findViewById(R.id.online_submit);
		wenxian_apply=(TextView)rootView.findViewById(R.id.wenxian_apply);
		
		online_submit.getPaint().setColor(getResources().getColor(R.color.white));
		wenxian_apply.getPaint().setColor(getResources().getColor(R.color.white));
		
		// setFlags replaces the whole flag set, so the paint keeps only the underline flag.
		online_submit.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		wenxian_apply.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		neifenmi_desc = (TextView) rootView.findViewById(R.id.neifenmi_desc);
		neifenmi_ll = (LinearLayout) rootView.findViewById(R.id.neifenmi_ll);
		online_submit.setOnClickListener(this);
		wenxian_apply.setOnClickListener(this);
		
		selecttitle = (TextView)rootView.findViewById(R.id.selecttitle);
		// Starts on the first tab's title to match currentIndex 0.
		selecttitle.setText(tabTitleList.get(0));
		// 绑定下拉刷新事件监听器
		endocrineListView.getRefreshableView().setOnItemClickListener(this);
	    // BOTH enables pull-down, which reloads page one, and pull-up, which loads the next page.
	    endocrineListView.setMode(PullToRefreshBase.Mode.BOTH);
		endocrineListView.setShowIndicator(false);
		endocrineListView.setOnRefreshListener(this);
	    initData();
		return rootView;
	}

	/**
	 * 初始化界面视图组件
	 */
	private void initView() {

        // Builds the tab bar from tabTitleList, which onCreate filled.
        tabBar = (SecondHorizontalScrollBar) rootView.findViewById(R.id.neifenmi_article_tabbar);
		tabBar.setOnTabChangeListener(this);
		tabBar.setTabTitleList(tabTitleList);
		tabBar.initTabBar(getActivity());

		tabGroup = tabBar.getTabGroup();
		// With no tabs built, no check listener is attached, so tab switching never loads data.
		if (tabGroup.getChildCount() > 0) {
			tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// Walks every button: the checked one becomes currentIndex, triggers a
							// load and shows the indicator, and all others hide it.
							for (int k = 0; k < group.getChildCount(); k++) {
								RadioButton btn = (RadioButton) group
										.getChildAt(k);
								if (checkedId == btn.getId()) {
									currentIndex = k;
									selectedTab(currentIndex);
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
	 * Updates the title and reloads the first page of the chosen tab's document type, with the
	 * loading dialog shown.
	 */
	private void selectedTab(int index) {
		currentIndex = index;
		selecttitle.setText(tabTitleList.get(index));
		switch (currentIndex) {
		case 0:
			getendocrinelist(true, 6); // 内分泌基地实验
			break;
		case 1:
			getendocrinelist(true, 1); // 内分泌基础研究
			break;
		case 2:
			getendocrinelist(true, 2); // 内分泌辅助治疗
			break;
		case 3:
			getendocrinelist(true, 3); // 内分泌新辅助治疗
			break;
		case 4:
			getendocrinelist(true, 4); // 内分泌晚期姑息性内分泌治疗
			break;
		case 5:
			getendocrinelist(true, 5); // 内分泌雌激素抑制剂
			break;
		case 6:
			getendocrinelist(true, 8); // 内分泌其他（总述）
			break;
		default:
			break;
		}
	}

	/**
	 * The adapter holds endocrinelist itself, so later changes appear after notifyDataSetChanged.
	 */
	public void initData() {
		// 初始化下拉刷新适配器
		adapter = new EndocrineListAdapter(getActivity(),
				endocrinelist, R.layout.mp_omi_endocrine_list_view);
		endocrineListView.setAdapter(adapter);
	}

	/**
	 * 获取内分泌文献列表
	 * 
	 * @param isShow 是否显示加载对话框
	 * @param documenttypeid 内分泌文档子类型
	 */
	private void getendocrinelist(boolean isShow, int documenttypeid) {

		// A failing put is only printed, and the request is still sent with whatever fields were
		// added.
		JSONObject json = new JSONObject();
		try {
			json.put("documentTypeId", documenttypeid); // 内分泌文档子类型
			json.put("count", pager.num);
			json.put("tokenID", MyApplication.getAppContext().getUser()
					.getTokenId());
			json.put("IsOwn", MyApplication.getAppContext().getUser()
					.getIsOwn());
			json.put("IsPawer", MyApplication.getAppContext().getUser()
					.getIsPawer());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "" + json.toString());

		// TAG is also the key that onCancelHttpRequest passes to cancelPendingRequests, which
		// drops requests still pending.
		HttpRequest.getInstance().post(getActivity(),
				MyApplication.getServerUrl() + "/Article/IGetDocumentList",
				json, isShow, TAG, "/Article/IGetDocumentList" + documenttypeid,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {

						// Holds the rowNo of the last parsed row, which the end marker copies.
						int rowNumber = 0;
						Log.d("endocrineSlidMenu====",
								"res===" + result);
						// Ends the pull animation on every result, including null.
						endocrineListView.onRefreshComplete();
						if (result != null) {
							// Parsing stops at the first missing or mistyped field. Rows added
							// before that stay in the list, and the adapter is still notified.
							endocrinelist.clear();
							try {
								JSONArray array = result.getJSONArray("List");
								for (int i = 0; i < array.length(); i++) {
									JSONObject endocrineobj = array
											.getJSONObject(i);
									Endocrine endocrine = new Endocrine();
									endocrine.setDocumentId(endocrineobj
											.getInt("documentId"));
									endocrine
											.setDocumentTrans(endocrineobj
													.getString("documentTrans"));
									endocrine.setCreatTime(endocrineobj
											.getString("creatTime"));
									endocrine.setDocumentTitle(endocrineobj
											.getString("documentTitle"));
									endocrine.setDocumentAuthor(endocrineobj
											.getString("documentAuthor"));
									endocrine.setDocumentDate(endocrineobj
											.getString("documentDate"));
									endocrine.setDocumentFrom(endocrineobj
											.getString("documentFrom"));
									endocrine.setDocumentEtc(endocrineobj
											.getString("documentEtc"));
									endocrine.setRowNo(endocrineobj
											.getInt("rowNo"));
									rowNumber = endocrineobj.getInt("rowNo");
									endocrine.setLastType(0);
									endocrinelist.add(endocrine);
								}
								// Fewer than 15 rows means no more pages. The appended marker has
								// lastType 1 and the last rowNo, for example 42 after rows ending
								// at 42, or 0 for an empty page.
								if (array.length() < 15) {
									Endocrine endocrine = new Endocrine();
									endocrine.setLastType(1);
									endocrine.setRowNo(rowNumber);
									endocrinelist.add(endocrine);
								}
								// 获取数据后通知适配器更新界面
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
								adapter.notifyDataSetChanged();
							}
						} else {
							// A null result leaves the list and adapter untouched.
							showToast(getResources().getString(
									R.string.network_err));
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the list stays unchanged, and only the pull animation is
						// stopped.
						endocrineListView.onRefreshComplete();
					}
				});
	}

	/**
	 * Next page, continuing from the rowNo of the last list entry. With an empty endocrinelist
	 * the first page is loaded instead.
	 */
	private void getnextarticlelist(boolean isShow, int documenttypeid) {
		// No last row to continue from, so the first page is fetched instead.
		if (endocrinelist.isEmpty()) {
			getendocrinelist(isShow, documenttypeid);
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("documentTypeId", documenttypeid);
			// The last entry may be the end marker, whose rowNo repeats the final real row.
			json.put("rowNo",
					endocrinelist.get(endocrinelist.size() - 1).getRowNo());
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

		HttpRequest.getInstance().post(getActivity(),
				MyApplication.getServerUrl() + "/Article/ILoadDocumentList",
				json, isShow, TAG, null, new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						int rowNumber = 0;
						endocrineListView.onRefreshComplete();
						if (result != null) {

							try {
								// Any SUCCESS value other than "1" shows the server's ERROR_MSG. A
								// missing SUCCESS field lands in the catch instead.
								if (result.getString("SUCCESS").equals("1")) {

									// The list is non-empty here because of the check at the
									// start.
									int lastType = endocrinelist.get(
											endocrinelist.size() - 1)
											.getLastType();
									// If the end marker is already last, the response is
									// discarded, so repeated pull-ups add nothing past the end.
									if (lastType == 1) {
										// 到底了
									} else {
										JSONArray array = result
												.getJSONArray("List");
										for (int i = 0; i < array.length(); i++) {
											JSONObject endocrineobj = array
													.getJSONObject(i);
											Endocrine endocrine = new Endocrine();
											endocrine.setDocumentId(endocrineobj
													.getInt("documentId"));
											endocrine
													.setDocumentTrans(endocrineobj
															.getString("documentTrans"));
											endocrine.setCreatTime(endocrineobj
													.getString("creatTime"));
											endocrine
													.setDocumentTitle(endocrineobj
															.getString("documentTitle"));
											endocrine
													.setDocumentAuthor(endocrineobj
															.getString("documentAuthor"));
											endocrine
													.setDocumentDate(endocrineobj
															.getString("documentDate"));
											endocrine
													.setDocumentFrom(endocrineobj
															.getString("documentFrom"));
											endocrine
													.setDocumentEtc(endocrineobj
															.getString("documentEtc"));
											endocrine.setRowNo(endocrineobj
													.getInt("rowNo"));
											rowNumber = endocrineobj
													.getInt("rowNo");
											endocrine.setLastType(0);

											endocrinelist.add(endocrine);
										}
										// Same end rule as the first page: a short page appends
										// one marker after the new rows.
										if (array.length() < 15) {
											Endocrine endocrine = new Endocrine();
											endocrine.setLastType(1);
											endocrine.setRowNo(rowNumber);
											endocrinelist.add(endocrine);
										}
										// 获取数据后通知适配器更新界面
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
						endocrineListView.onRefreshComplete();
					}
				});
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Position minus one maps list-view rows to endocrinelist, so row 1 is entry 0. The end
		// marker (lastType 1) opens nothing.
		if (endocrinelist.get(position - 1).getLastType() != 1) {

			Intent intent = new Intent();
			intent.putExtra("neifenmiDocId", endocrinelist.get(position - 1)
					.getDocumentId());
			// Breadcrumb text is the fixed prefix plus the current tab title.
			intent.putExtra("neifenmidocNavigation", "内分泌治疗>"
					+ selecttitle.getText().toString());
			intent.putExtra("documenttrans", endocrinelist.get(position - 1)
					.getDocumentTrans());
			intent.putExtra("documentauthor",
					endocrinelist.get(position - 1).getDocumentAuthor());
			intent.putExtra("documentdate", endocrinelist.get(position - 1)
					.getDocumentDate());
			intent.putExtra("documenttitle",
					endocrinelist.get(position - 1).getDocumentTitle());
			intent.putExtra("documentfrom", endocrinelist.get(position - 1)
					.getDocumentFrom());
			intent.putExtra("documentetc", endocrinelist.get(position - 1)
					.getDocumentEtc());
			intent.putExtra("tabtitle", selecttitle.getText().toString());
			intent.setClass(getActivity(), EndocrineArticleSkimActivity.class);
			startActivity(intent);
			// Ends the statistics page here. The set flag makes onResume start it again once this
			// fragment comes back.
			flag=true;
			onDisappear();
		}
	}

	
	@Override
	public void showNext() {
		// Checking the next button fires the group listener, which updates currentIndex and loads
		// that tab.
		if (currentIndex < tabGroup.getChildCount() - 1) {
			RadioButton button = (RadioButton) tabGroup
					.getChildAt(currentIndex + 1);
			button.setChecked(true);

		}
	}

	@Override
	public void showPre() {
		// The index is lowered before setChecked, and the check listener then sets it again from
		// the button's position.
		if (currentIndex > 0) {
			RadioButton button = (RadioButton) tabGroup
					.getChildAt(currentIndex - 1);
			currentIndex--;
			button.setChecked(true);

		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {

		// Reloads the first page of the current tab's document type. With 6 as currentIndex, map
		// gives 8.
		getendocrinelist(true,
				Integer.valueOf(map.get(currentIndex).toString()));

	}

	/**
	 * 上拉分页加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		// Appends the next page for the current tab, or loads the first page if the list is empty.
		getnextarticlelist(true, Integer.valueOf(map.get(currentIndex)
				.toString()));

	}

	@Override
	public void onDisplay() {
		// Data loads only for a logged-in user, but the statistics page start is recorded either
		// way.
		if (MyApplication.getAppContext().getUser().isLogin()) {
			getendocrinelist(true,
					Integer.valueOf(map.get(currentIndex).toString()));
		}
		StatService.onPageStart(getActivity(), "乳腺癌/内分泌治疗文献");
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.online_submit || viewId == R.id.wenxian_apply) {
			// Both link views send the same broadcast action and carry no extras.
			Intent intent=new Intent("com.omi.fragment.doc");
			getActivity().sendBroadcast(intent);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		StatService.onPageEnd(getActivity(), "乳腺癌/内分泌治疗文献");
	}

	@Override
	protected void onCancelHttpRequest() {
		// Drops pending requests tagged with TAG, covering both list calls.
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		// flag is set only in onItemClick, so statistics restart only after returning from an
		// opened document.
		if(flag){
		StatService.onPageStart(getActivity(),"乳腺癌/内分泌治疗文献");
		flag=false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDisappear() {
		   // Pairs with the onPageStart calls in onDisplay and onResume, using the same page
		   // label.
		   StatService.onPageEnd(getActivity(),"乳腺癌/内分泌治疗文献");
	}
}
