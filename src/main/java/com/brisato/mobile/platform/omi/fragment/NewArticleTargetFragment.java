/*
 * Shows a pull-to-refresh list of target documents for one category, under a tab bar whose tabs
 * come from the server's first response. onCreateView binds the adapter to bxarticlelist,
 * onViewCreated gives the still-empty tabTitleList to the tab bar, and onDisplay fetches the first
 * page when the user is logged in. That first response fills tabTitleList and articleIds in
 * parallel and builds the tabs. Choosing a tab reloads the first page for that tab's ID, pull-down
 * repeats the load and pull-up appends rows after the last row number. A closing marker row with
 * lastType 1 stops further appends and ignores clicks, while StatService gets page start and end
 * events under titleTypes.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.activity.NewArticleSkimActivity;
import com.brisato.mobile.platform.omi.adapter.NewArticleListAdapter;
import com.brisato.mobile.platform.omi.inteface.OnPagerDisplay;
import com.brisato.mobile.platform.omi.model.NewTargetArctile;
import com.brisato.mobile.platform.omi.model.Pagination;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshBase;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshListView;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;
import com.brisato.mobile.platform.omi.view.SecondHorizontalScrollBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***新的靶标文章fragment**/
public class NewArticleTargetFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, OnPagerDisplay,
		SecondHorizontalScrollBar.OnTabChangeListener, View.OnClickListener {
	/**
	 * Pending requests are tagged with TAG, so onCancelHttpRequest can cancel them all by this
	 * tag.
	 */
	private static final String TAG = NewArticleTargetFragment.class
			.getSimpleName();
	/** 滑动Bar **/
	private SecondHorizontalScrollBar tabBar;
	/** Tabbar的标题 **/
	private List<String> tabTitleList = new ArrayList<String>();
	/**
	 * Stays null until inittabBar runs after a first response with a non-empty SubMenu, so
	 * showNext and showPre rely on that load having finished.
	 */
	private RadioGroup tabGroup;
	/** 当前选中项 **/
	private int currentIndex = 0;
	/** 根视图 **/
	private ViewGroup rootView = null;
	private PullToRefreshListView endocrineListView;
	/** 用于显示 **/
	private NewArticleListAdapter adapter;
	private Pagination<NewTargetArctile> pager;
	private List<NewTargetArctile> bxarticlelist = new ArrayList<NewTargetArctile>();
	/**
	 * Starts as the category from the arguments, then both loaders overwrite it with the parType
	 * they send, so after a tab is chosen it holds that tab's ID and refreshes reuse it.
	 */
	private int type;
	private TextView online_submit;
	private TextView wenxian_apply;
	private TextView neifenmi_desc;
	private LinearLayout neifenmi_ll;
	private TextView selecttitle;
	/**
	 * IDs from SubMenu, kept index-aligned with tabTitleList, so tab k loads articleIds.get(k).
	 */
	private List<Integer> articleIds = new ArrayList<Integer>();
	private String title;
	/**
	 * Keeps the argument category unchanged while type is overwritten per tab, and onItemClick
	 * passes it on as titleType.
	 */
	private int titleType;
	/**
	 * StatService page name; only types 401, 501 and 301 set it, and any other type leaves it
	 * null.
	 */
	private String titleTypes;
	private FragmentManager fm = null;

	public static NewArticleTargetFragment newInstance(int type, String title) {
		NewArticleTargetFragment f = new NewArticleTargetFragment();
		Bundle b = new Bundle();
		b.putInt("type", type);
		b.putString("title", title);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments().getInt("type");
		titleType = getArguments().getInt("type");
		title = getArguments().getString("title");
		if (type == 401) {
			titleTypes = "垂体瘤/肢大症介绍";
		} else if (type == 501) {
			titleTypes = "垂体瘤/库欣病介绍";
		} else if (type == 301) {
			titleTypes = "骨髓增殖性肿瘤/靶向治疗文献";
		}

		// Its num field is sent as count in both requests.
		pager = new Pagination<NewTargetArctile>();

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(
				R.layout.mp_omi_fragment_slidemenuendocrinelistview, container,
				false);
		endocrineListView = (PullToRefreshListView) rootView
				.findViewById(R.id.endocrinelistview);
		online_submit = (TextView) rootView.findViewById(R.id.online_submit);
		wenxian_apply = (TextView) rootView.findViewById(R.id.wenxian_apply);
		online_submit.getPaint().setColor(getResources().getColor(R.color.white));
		wenxian_apply.getPaint().setColor(getResources().getColor(R.color.white));
		// setFlags replaces the whole flag set, so these links draw with underline as their only
		// paint flag.
		online_submit.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		wenxian_apply.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		neifenmi_desc = (TextView) rootView.findViewById(R.id.neifenmi_desc);
		neifenmi_ll = (LinearLayout) rootView.findViewById(R.id.neifenmi_ll);
		online_submit.setOnClickListener(this);
		wenxian_apply.setOnClickListener(this);
		selecttitle = (TextView) rootView.findViewById(R.id.selecttitle);
		endocrineListView.getRefreshableView().setOnItemClickListener(this);
		// BOTH enables pull-down, which calls onPullDownToRefresh, and pull-up, which calls
		// onPullUpToRefresh.
		endocrineListView.setMode(PullToRefreshBase.Mode.BOTH);
		endocrineListView.setShowIndicator(false);
		endocrineListView.setOnRefreshListener(this);
		// Must run after endocrineListView is found, because initData sets the adapter on it.
		initData();
		return rootView;
	}

	/**
	 * Runs from onViewCreated, after onCreateView has set rootView, and hands over the same list
	 * object that the first response later fills.
	 */
	private void initView() {
		tabBar = (SecondHorizontalScrollBar) rootView
				.findViewById(R.id.neifenmi_article_tabbar);
		tabBar.setOnTabChangeListener(this);
		tabBar.setTabTitleList(tabTitleList);

	}

	/**
	 * Called only after tabTitleList has been filled from SubMenu. The listener finds the checked
	 * button's child index k, stores it, loads tab k and moves the indicator there, hiding it on
	 * every other button.
	 */
	private void inittabBar() {
		tabBar.initTabBar(getActivity());
		tabGroup = tabBar.getTabGroup();
		if (tabGroup.getChildCount() > 0) {
			tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					RadioButton btn;
					for (int k = 0; k < group.getChildCount(); k++) {
						btn = (RadioButton) group.getChildAt(k);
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
	 * tabTitleList and articleIds share indexes, so the header text and the requested ID always
	 * belong to the same tab.
	 */
	private void selectedTab(int index) {
		currentIndex = index;
		selecttitle.setText(tabTitleList.get(index));
		getarticlelist(true, articleIds.get(index));
	}

	public void initData() {
		adapter = new NewArticleListAdapter(getActivity(), bxarticlelist,
				R.layout.mp_omi_article_list_view);
		endocrineListView.setAdapter(adapter);
	}

	/************ 进入当前页面获取文章 *********/
	private void getarticlelist(boolean isShow, int parType) {
		type = parType;
		JSONObject json = new JSONObject();
		try {
			json.put("count", pager.num);
			json.put("parType", parType);
			json.put("tokenID", MyApplication.getAppContext().getUser()
					.getTokenId());
			json.put("IsOwn", MyApplication.getAppContext().getUser().getIsOwn());
			json.put("IsPawer", MyApplication.getAppContext().getUser()
					.getIsPawer());
			json.put("memberId", MyApplication.getAppContext().getUser().MemberId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().post(
				getActivity(),
				MyApplication.getServerUrl() + "/Article/IGetTargetDocumentList",
				json, isShow, TAG,
				"/Article/IGetTargetDocumentList" + type,
				new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
						endocrineListView.onRefreshComplete();
						if (result != null) {
							// Stays 0 when List is empty, so the closing marker then gets rowNo
							// "0".
							int rowNumber = 0;
							// The list is cleared before parsing. If parsing throws part way, the
							// rows added so far stay and the catch notifies the adapter.
							bxarticlelist.clear();
							JSONArray array;
							try {
								JSONArray menus = result.getJSONArray("SubMenu");
								// Tabs are built only while tabTitleList is empty, so later
								// responses, including tab switches, leave the tabs unchanged.
								if (menus.length() != 0
										&& tabTitleList.size() < 1) {
									for (int i = 0; i < menus.length(); i++) {
										JSONObject articleobj = menus
												.getJSONObject(i);
										tabTitleList.add(articleobj
												.getString("Name"));
										articleIds.add(articleobj.getInt("ID"));
									}
									// The header shows the first tab's name before any tab has
									// been checked.
									selecttitle.setText(tabTitleList.get(0));
									inittabBar();
								}

								array = result.getJSONArray("List");
								for (int i = 0; i < array.length(); i++) {
									JSONObject articleobj = array
											.getJSONObject(i);
									android.util.Log.i(TAG, articleobj.toString());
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
									article.setCreatTime(articleobj.getString("creatTime"));
									article.setLastType(0);
									// 最后一个
									rowNumber = articleobj.getInt("rowNo");
									bxarticlelist.add(article);
								}
								// A page with fewer than 15 rows ends the list. For example, 10
								// rows ending at rowNo 10 add a marker with rowNo "10" and
								// lastType 1, giving 11 items. The cut-off is the literal 15, not
								// pager.num.
								if (array.length() < 15) {
										NewTargetArctile article = new NewTargetArctile();
										article.setRowNo(rowNumber + "");
										article.setLastType(1);
										bxarticlelist.add(article);
								}
								adapter.notifyDataSetChanged();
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

	/************ 获取更多的文章 *********/
	private void getnextarticlelist(boolean isShow, int parType) {
		type = parType;
		JSONObject json = new JSONObject();
		try {
			json.put(
					"rowNo",
					bxarticlelist.get(bxarticlelist.size() - 1).getRowNo());
			json.put("tokenID", MyApplication.getAppContext().getUser()
					.getTokenId());
			json.put("count", pager.num);
			json.put("parType", parType);
			json.put("IsOwn", MyApplication.getAppContext().getUser().getIsOwn());
			json.put("IsPawer", MyApplication.getAppContext().getUser()
					.getIsPawer());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().post(
				getActivity(),
				MyApplication.getServerUrl()
						+ "/Article/ILoadTargetDocumentList", json, isShow,
				TAG, null, new HttpRequestCallback<JSONObject>() {
					@Override
					public void onResult(JSONObject result) {
						endocrineListView.onRefreshComplete();
						if (result != null) {
							int rowNumber = 0;
							JSONArray array;
							try {
								if (result.getString("SUCCESS").equals("1")) {
									JSONArray lists;
									// The end check runs only after the reply arrives. With the
									// 11-item list above, pull-up still posts rowNo "10", but the
									// marker is last, so nothing is appended.
									int lastType = bxarticlelist.get(
											bxarticlelist.size() - 1)
											.getLastType();
									// 看是否是最后一个 如果是就不进行加载。
									if (lastType != 1) {

										lists = result.getJSONArray("List");
										array = lists;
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
											article.setCreatTime(articleobj.getString("creatTime"));
											// 最后一个
											rowNumber = articleobj
													.getInt("rowNo");
											article.setLastType(0);
											bxarticlelist.add(article);
										}
										// This follows the same rule as the first page. If an
										// appended page is empty, rowNumber stays 0 and the marker
										// gets rowNo "0".
										if (array.length() < 15) {
											NewTargetArctile article = new NewTargetArctile();
											article.setRowNo(rowNumber + "");
											article.setLastType(1);
											bxarticlelist.add(article);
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
						endocrineListView.onRefreshComplete();
					}
				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads position - 1, treating position 0 as a non-data row; clicks on the closing marker
		// do nothing.
		if (bxarticlelist.get(position - 1).getLastType() != 1) {
			// flag is inherited. Setting it lets onResume restart the StatService page after the
			// article screen closes, while onDisappear ends the current page now.
			flag = true;
			onDisappear();
			Intent intent = new Intent();
			intent.putExtra("docId", bxarticlelist.get(position - 1)
					.gettDocId());
			if (titleType == 401 || titleType == 501) {
				getResources().getString(R.string.chuitiliu_side);
			} else if (titleType == 301) {
				getResources().getString(R.string.zengzhiliu_side);
			}

			// Joins the argument title and the current tab name with ">".
			intent.putExtra("docNavigation", title + ">"
					+ selecttitle.getText().toString());
			intent.putExtra("documenttrans", bxarticlelist.get(position - 1)
					.gettDocTrans());
			intent.putExtra("documentauthor", bxarticlelist.get(position - 1)
					.gettDocAuthor());

			intent.putExtra("documentdate", bxarticlelist.get(position - 1).gettDocDate());
			intent.putExtra("documenttitle", bxarticlelist.get(position - 1).gettDocTitle());
			intent.putExtra("documentfrom", bxarticlelist.get(position - 1).gettDocFrom());
			intent.putExtra("documentetc", bxarticlelist.get(position - 1).gettDocEtc());
			// Once a tab has been chosen, type holds that tab's ID, while titleType keeps the
			// original category.
			intent.putExtra("type", type);
			intent.putExtra("titleType", titleType);
			intent.setClass(getActivity(), NewArticleSkimActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void showNext() {
		// Checking the next button fires the group listener, which updates currentIndex and loads
		// that tab.
		if (currentIndex < (tabGroup.getChildCount() - 1)) {
			RadioButton button = (RadioButton) tabGroup
					.getChildAt(currentIndex + 1);
			button.setChecked(true);
		}
	}

	@Override
	public void showPre() {
		if (currentIndex > 0) {
			RadioButton button = (RadioButton) tabGroup
					.getChildAt(currentIndex - 1);
			// The listener then sets currentIndex again to the same index from the checked button.
			currentIndex--;
			button.setChecked(true);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Reloads the first page of the current type and replaces the list.
		getarticlelist(true, type);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Without this, getnextarticlelist would index an empty list; completing the refresh here
		// also hides the pull-up indicator.
		if (bxarticlelist.isEmpty()) {
			endocrineListView.onRefreshComplete();
			return;
		}
		getnextarticlelist(true, type);
	}

	@Override
	public void onDisplay() {
		// Articles load only for a logged-in user, but the statistics page starts either way.
		if (MyApplication.getAppContext().getUser().isLogin()) {
			getarticlelist(true, type);
		}
		StatService.onPageStart(getActivity(), titleTypes);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both links send the same broadcast with no extras.
		if (id == R.id.online_submit || id == R.id.wenxian_apply) {
			Intent intent1 = new Intent("com.omi.fragment.doc");
			getActivity().sendBroadcast(intent1);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// flag is true only after onItemClick, so the page start is re-sent only on return from
		// the article screen.
		if (flag) {
			StatService.onPageStart(getActivity(), titleTypes);
			flag = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
			// Every pause ends the statistics page.
			StatService.onPageEnd(getActivity(), titleTypes);
	}

	@Override
	protected void onCancelHttpRequest() {
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	@Override
	public void onDisappear() {
			StatService.onPageEnd(getActivity(), titleTypes);
	}

}
