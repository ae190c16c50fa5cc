/*
 * Shows a screen of five tabs: the first four open collapsible sections under a vertical scroll
 * view, and the last shows a paged, pull-to-refresh article list. The section text comes as HTML
 * from one static-page request, and its inline images are fetched by URL. The article list needs a
 * logged-in user and loads fifteen-row pages keyed by the last row number. Call order matters:
 * onCreateView inflates rootView before onViewCreated runs initView, which builds tabGroup, and
 * onDisplay and every tab switch through radiochange use that tabGroup. A broadcast sets a static
 * flag that onDisplay reads to decide whether to open the article tab.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.LoginActivity;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.activity.SupportCureArticleSkimActivity;
import com.brisato.mobile.platform.omi.adapter.EpiloiaListAdapter;
import com.brisato.mobile.platform.omi.inteface.OnPagerDisplay;
import com.brisato.mobile.platform.omi.model.Expr;
import com.brisato.mobile.platform.omi.model.Pagination;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshBase;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshListView;
import com.brisato.mobile.platform.omi.utils.CommonUtil;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;
import com.brisato.mobile.platform.omi.view.SecondHorizontalScrollBar;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as tab listener, section-header click handler, list item handler and pull-to-refresh
 * listener, so the visible state is driven from several entry points that all meet in the tab
 * group's checked-change listener.
 */
public class EpiloiaCureFragment extends BaseFragment implements
		View.OnClickListener, OnPagerDisplay, SecondHorizontalScrollBar.OnTabChangeListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
	private static final String TAG = EpiloiaCureFragment.class.getSimpleName();
	private LinearLayout epiloia_cure_layout;
	private PullToRefreshListView epiloia_listview;
	private ScrollView verticalScrollView;
	private LinearLayout epiloia_list_layout;
	private SecondHorizontalScrollBar tabBar;
	/**
	 * Filled in onCreate; its order fixes the tab indexes: 0 to 3 match the four sections in
	 * showText and showContent, and the last index is the article list.
	 */
	private List<String> tabTitleList = new ArrayList<String>();
	private LinearLayout diagnosisLayout;
	private LinearLayout treatmentLayout;
	private LinearLayout mTOR_InhibitorLayout;
	private LinearLayout clinical_trialLayout;
	private ImageView diagnosisView;
	private ImageView treatmentView;
	private TextView epiloia_cure_diagnosis;
	private TextView epiloia_cure_treatment;
	private TextView epiloia_cure_mTOR_Inhibitor;
	private TextView epiloia_cure_clinical_trial;
	private ImageView mTOR_InhibitorView;
	private ImageView clinical_trialView;
	private int screenWidth;
	private int screenHeight;
	private RadioGroup tabGroup;
	/**
	 * Index of the checked tab. Only the tab listener and onClick write it; radiochange sets it
	 * indirectly by checking a button.
	 */
	private int currentIndex = 0;
	private View rootView;
	private EpiloiaListAdapter adapter;
	/**
	 * num is sent as the page size, pageIndex counts loaded pages, and a pull-down resets it.
	 */
	private Pagination<Expr> pager;
	/**
	 * Backing rows for the article list adapter; the request callbacks change it in place and then
	 * call notifyDataSetChanged.
	 */
	private List<Expr> gaclist = new ArrayList<Expr>();
	/**
	 * Set once the static-page request reports success, so onDisplay stops refetching the section
	 * text.
	 */
	private boolean hasData = false;
	/**
	 * Taken from the fragment arguments; sent as expressTypeId and passed on to the article
	 * activity.
	 */
	private int type;
	private int rowno;

	/**
	 * Stores type in the arguments Bundle rather than a field, so onCreate can read it back
	 * whenever the fragment is created from its arguments.
	 */
	public static EpiloiaCureFragment newInstance(int type) {
		EpiloiaCureFragment f = new EpiloiaCureFragment();
		Bundle b = new Bundle();
		b.putInt("type", type);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments built by newInstance; getArguments() would be null for a fragment
		// created without them.
		type = getArguments().getInt("type");
		pager = new Pagination<Expr>();
		tabTitleList.add(getResources().getString(
				R.string.epiloia_cure_name_diagnosis));
		tabTitleList.add(getResources().getString(
				R.string.epiloia_cure_name_treatment));
		tabTitleList.add(getResources().getString(
				R.string.epiloia_cure_name_mTOR_Inhibitor));
		tabTitleList.add(getResources().getString(
				R.string.epiloia_cure_name_clinical_trial));
		tabTitleList.add(getResources().getString(
				R.string.epiloia_cure_name_clinical_article));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
		screenWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeight = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();
		// 违规只记录日志
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		// The policy is set on the calling thread, not only for this fragment, and penaltyLog
		// leaves detected disk and network access running with just a log entry.
		StrictMode.setThreadPolicy(policy);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
		// rootView must be set here first, because initView, which runs later from onViewCreated,
		// looks up the tab bar and sections through it.
		rootView = inflater.inflate(R.layout.mp_omi_fragment_epiloia_cure,
				container, false);
		epiloia_cure_layout = (LinearLayout) rootView
				.findViewById(R.id.epiloia_cure_layout);
		epiloia_listview = (PullToRefreshListView) rootView
				.findViewById(R.id.epiloia_listview);
		verticalScrollView = (ScrollView) rootView
				.findViewById(R.id.verticalScrollView);
		epiloia_list_layout = (LinearLayout) rootView
				.findViewById(R.id.epiloia_list_layout);
		// Item clicks go to onItemClick, which maps the clicked position to gaclist index position
		// - 1.
		epiloia_listview.getRefreshableView().setOnItemClickListener(this);
		// BOTH turns on pull-down (reload the first page) and pull-up (load the next page),
		// handled by the two onRefresh callbacks below.
		epiloia_listview.setMode(PullToRefreshBase.Mode.BOTH);
		epiloia_listview.setShowIndicator(false);
		epiloia_listview.setOnRefreshListener(this);
		initData();
		return rootView;
	}

	/**
	 * Registers the receiver, builds the tab bar from tabTitleList and wires the tab listener and
	 * section headers; tabGroup is usable only after this runs.
	 */
	private void initView() {
		registerBoradcastReceiver();
		screenWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		tabBar = (SecondHorizontalScrollBar) rootView
				.findViewById(R.id.epiloia_cure_tabbar);
		tabBar.setOnTabChangeListener(this);
		tabBar.setTabTitleList(tabTitleList);
		tabBar.initTabBar(getActivity());
		tabGroup = tabBar.getTabGroup();
		// The listener is attached only if the tab bar produced buttons; with an empty tab group
		// no tab change reaches showContent or the list.
		if (tabGroup.getChildCount() > 0) {
			tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Walks every button so that the checked one shows its indicator and all the
					// others hide theirs.
					for (int k = 0; k < group.getChildCount(); k++) {
						final RadioButton btn = (RadioButton) group
								.getChildAt(k);
						if (checkedId == btn.getId()) {
							currentIndex = k;
							// With five titles the last index is 4, so checking the fifth tab
							// swaps to the article list instead of opening a section.
							if (currentIndex == group.getChildCount() - 1) {
								// 在这里去请求网络
								tabBar.showIndicator(btn, k);
								// A logged-out user is sent to the login screen; the fifth tab
								// stays checked but no list request is made.
								if (MyApplication.getAppContext().getUser().isLogin) {
									getGuideAndConseList(true);
									epiloia_cure_layout
											.setVisibility(View.VISIBLE);
									verticalScrollView
											.setVisibility(View.GONE);
									epiloia_list_layout
											.setVisibility(View.VISIBLE);
								} else {
									startActivity(new Intent(getActivity(), LoginActivity.class));
								}
							} else {
								// Coming back from the article tab, the scroll view is shown again
								// and the list hidden before the section is opened.
								if (verticalScrollView.getVisibility() == View.GONE) {
									verticalScrollView
											.setVisibility(View.VISIBLE);
									epiloia_list_layout
											.setVisibility(View.GONE);
								}
								// showContent toggles, so the chosen section opens unless it is
								// already visible, in which case it closes.
								showContent(currentIndex);
								tabBar.showIndicator(btn, k);
							}
						} else {
							tabBar.hideIndicator(btn);
						}
					}
				}
			});
		}
		diagnosisLayout = (LinearLayout) rootView
				.findViewById(R.id.diagnosis_layout);
		treatmentLayout = (LinearLayout) rootView
				.findViewById(R.id.treatment_layout);
		mTOR_InhibitorLayout = (LinearLayout) rootView
				.findViewById(R.id.mTOR_Inhibitor_layout);
		clinical_trialLayout = (LinearLayout) rootView
				.findViewById(R.id.clinical_trial_layout);
		diagnosisView = (ImageView) rootView
				.findViewById(R.id.diagnosis_imageView);
		treatmentView = (ImageView) rootView
				.findViewById(R.id.treatment_imageview);
		mTOR_InhibitorView = (ImageView) rootView
				.findViewById(R.id.mTOR_Inhibitor_imageview);
		clinical_trialView = (ImageView) rootView
				.findViewById(R.id.clinical_trial_imageview);
		epiloia_cure_clinical_trial = (TextView) rootView
				.findViewById(R.id.epiloia_cure_clinical_trial);
		epiloia_cure_mTOR_Inhibitor = (TextView) rootView
				.findViewById(R.id.epiloia_cure_mTOR_Inhibitor);
		epiloia_cure_treatment = (TextView) rootView
				.findViewById(R.id.epiloia_cure_treatment);
		epiloia_cure_diagnosis = (TextView) rootView
				.findViewById(R.id.epiloia_cure_diagnosis);
		// All four headers share onClick, which tells them apart by view id.
		diagnosisLayout.setOnClickListener(this);
		treatmentLayout.setOnClickListener(this);
		mTOR_InhibitorLayout.setOnClickListener(this);
		clinical_trialLayout.setOnClickListener(this);
	}

	/**
	 * Must run after epiloia_listview is found in onCreateView; the adapter draws its rows from
	 * gaclist.
	 */
	private void initData() {
		adapter = new EpiloiaListAdapter(getActivity(), gaclist,
				R.layout.mp_omi_guideandconselist_item);
		epiloia_listview.setAdapter(adapter);
	}

	/**
	 * Requests the static page and fills the four section texts from its List array, matching
	 * entries to sections by array index.
	 */
	private void getEpiloiaCure() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", 4);
			json.put("memberId", MyApplication.getAppContext().getUser().MemberId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest
				.getInstance()
				.post(getActivity(),
						(new StringBuilder(String.valueOf(MyApplication
								.getServerUrl())).append("/Static/IGetStaticPage")
								.toString()),
						json,
						true,
						TAG,
						"/Static/IGetStaticPage4",
						new HttpRequestCallback<JSONObject>() {
							public void onResult(JSONObject result) {
								if (result != null) {
									try {
										if ("1".equals(result.getString("SUCCESS"))) {
											// Set before parsing, so a success reply with a
											// malformed List still counts as loaded and onDisplay
											// will not refetch it.
											hasData = true;
											JSONArray array = result.getJSONArray("List");
											// closeLayout on each pass resets every section,
											// leaving only the diagnosis section open with its up
											// arrow, whatever the tab listener toggled before the
											// reply came.
											for (int i = 0; i < array.length(); i++) {
												closeLayout();
												epiloia_cure_diagnosis.setVisibility(View.VISIBLE);
												diagnosisView
														.setImageResource(R.drawable.mp_omi_tab_up_arrow);
												// Entry 0 goes to diagnosis, 1 to treatment, 2 to
												// mTOR inhibitor, 3 to clinical trial; any further
												// entries are dropped by the switch default.
												showText(
														i,
														array.getJSONObject(i)
																.getString(
																		"Content"));
											}
										} else {
											// A reply whose SUCCESS is not "1" shows the server's
											// ERROR_MSG and leaves hasData false, so the next
											// onDisplay retries.
											showToast(result.getString("ERROR_MSG"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									// A null result gets the generic network error text.
									showToast(getResources().getString(
											R.string.network_err));
								}

							}

							@Override
							public void onErrorResponse(VolleyError error) {

							}
						});
	}

	/**
	 * Maps an array index to one of the four section TextViews; any other index is ignored.
	 */
	private void showText(final int index, final String text) {
		switch (index) {
		case 0:
			showTextPic(epiloia_cure_diagnosis, text);
			break;
		case 1:
			showTextPic(epiloia_cure_treatment, text);
			break;
		case 2:
			showTextPic(epiloia_cure_mTOR_Inhibitor, text);
			break;
		case 3:
			showTextPic(epiloia_cure_clinical_trial, text);
			break;

		default:
			break;
		}
	}

	// 显示图文混排
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		// Fetches each image source URL and scales it to the screen width, keeping its aspect
		// ratio.
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			try {
				InputStream is = (InputStream) new URL(source).getContent();
				drawable = Drawable.createFromStream(is, "src");
				// Multiplying before dividing keeps integer precision: with screenWidth 1080 and a
				// 400 by 300 image, the height is 1080 * 300 / 400 = 810.
				drawable.setBounds(0, 0, screenWidth, screenWidth
						* drawable.getIntrinsicHeight()
						/ drawable.getIntrinsicWidth());
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				// A failed fetch, a null drawable or a zero intrinsic width each end here, so that
				// image comes back as null.
				drawable = null;
			}
			return drawable;
		}
	};

	// 返回 text 显示网络图片的文字
	private void showTextPic(TextView tv, String text) {
		// Leading and trailing whitespace is trimmed before the HTML is rendered.
		showHtml(tv, text.trim(), imageGetter);
	}

	/**
	 * Opens the section for index 0 to 3 and closes the rest, or closes it if it is already open,
	 * so at most one section is expanded at a time.
	 */
	public void showContent(int index) {
		Log.i(TAG, "step in  =------");
		switch (index) {
		case 0:
			if (epiloia_cure_diagnosis.getVisibility() == View.GONE) {
				// Every section is closed first so that opening this one leaves no other expanded.
				closeLayout();
				epiloia_cure_diagnosis.setVisibility(View.VISIBLE);
				diagnosisView.setImageResource(R.drawable.mp_omi_tab_up_arrow);
			} else {
				epiloia_cure_diagnosis.setVisibility(View.GONE);
				diagnosisView.setImageResource(R.drawable.mp_omi_tab_down_arrow);
			}
			break;
		case 1:
			if (epiloia_cure_treatment.getVisibility() == View.GONE) {
				closeLayout();
				epiloia_cure_treatment.setVisibility(View.VISIBLE);
				treatmentView.setImageResource(R.drawable.mp_omi_tab_up_arrow);
			} else {
				epiloia_cure_treatment.setVisibility(View.GONE);
				treatmentView
						.setImageResource(R.drawable.mp_omi_tab_down_arrow);
			}
			break;
		case 2:
			if (epiloia_cure_mTOR_Inhibitor.getVisibility() == View.GONE) {
				closeLayout();
				epiloia_cure_mTOR_Inhibitor.setVisibility(View.VISIBLE);
				mTOR_InhibitorView
						.setImageResource(R.drawable.mp_omi_tab_up_arrow);
			} else {
				epiloia_cure_mTOR_Inhibitor.setVisibility(View.GONE);
				mTOR_InhibitorView
						.setImageResource(R.drawable.mp_omi_tab_down_arrow);
			}
			break;
		case 3:
			if (epiloia_cure_clinical_trial.getVisibility() == View.GONE) {
				closeLayout();
				epiloia_cure_clinical_trial.setVisibility(View.VISIBLE);
				clinical_trialView
						.setImageResource(R.drawable.mp_omi_tab_up_arrow);
			} else {
				epiloia_cure_clinical_trial.setVisibility(View.GONE);
				clinical_trialView
						.setImageResource(R.drawable.mp_omi_tab_down_arrow);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Hides all four section texts and turns every arrow back to its down state.
	 */
	public void closeLayout() {
		epiloia_cure_diagnosis.setVisibility(View.GONE);
		epiloia_cure_treatment.setVisibility(View.GONE);
		epiloia_cure_mTOR_Inhibitor.setVisibility(View.GONE);
		epiloia_cure_clinical_trial.setVisibility(View.GONE);
		diagnosisView.setImageResource(R.drawable.mp_omi_tab_down_arrow);
		treatmentView.setImageResource(R.drawable.mp_omi_tab_down_arrow);
		mTOR_InhibitorView.setImageResource(R.drawable.mp_omi_tab_down_arrow);
		clinical_trialView.setImageResource(R.drawable.mp_omi_tab_down_arrow);
	}

	@Override
	protected void onCancelHttpRequest() {
		// Every request in this class is posted under TAG, so this cancels all of them at once.
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	@Override
	public void showNext() {
		// Guard keeps the target within the last tab; checking the next button fires the tab
		// listener, which sets currentIndex to that button's index.
		if (currentIndex < tabGroup.getChildCount() - 1) {
			currentIndex = currentIndex++;
			radiochange(currentIndex + 1);
		}

	}

	@Override
	public void showPre() {
		// Mirror of showNext: checks the previous button, and the tab listener updates
		// currentIndex.
		if (currentIndex > 0) {
			currentIndex = currentIndex--;
			radiochange(currentIndex - 1);
		}
	}

	/**
	 * Index must be a valid child of tabGroup. Checking a button that was not checked fires the
	 * tab listener; checking the one already checked causes no change.
	 */
	public void radiochange(int index) {
		final RadioButton btn = (RadioButton) tabGroup.getChildAt(index);
		btn.setChecked(true);
	}

	@Override
	public void onDisappear() {
	}

	@Override
	public void onDisplay() {
		Log.i(TAG, "currentIndex:" + currentIndex);
		Log.i(TAG, tabGroup.getChildCount() + "");
		Log.i(TAG, CommonUtil.isBroast + "");
		if (currentIndex == tabGroup.getChildCount() - 1
				&& CommonUtil.isBroast && MyApplication.getAppContext().getUser().isLogin) {
			initClassicalArticle();
		} else if (hasData == false) {
			initEpiloiaCure();
		} else {
			// Content is already loaded, so display just goes back to the first tab.
			currentIndex = 0;
			radiochange(currentIndex);
		}
	}

	/**
	 * Checks the first tab before switching to the scroll view and fetching, so the request's
	 * reply decides which section ends up open.
	 */
	public void initEpiloiaCure() {
		currentIndex = 0;
		radiochange(currentIndex);
		verticalScrollView.setVisibility(View.VISIBLE);
		epiloia_list_layout.setVisibility(View.GONE);
		getEpiloiaCure();
	}

	/**
	 * Keeps the current tab, switches to the list view and reloads the first page with the
	 * progress display turned on.
	 */
	public void initClassicalArticle() {
		radiochange(currentIndex);
		verticalScrollView.setVisibility(View.GONE);
		epiloia_list_layout.setVisibility(View.VISIBLE);
		getGuideAndConseList(true);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.diagnosis_layout) {
			if (currentIndex == 0) {
				showContent(currentIndex);
			} else {
				currentIndex = 0;
				radiochange(currentIndex);
			}
		} else if (viewId == R.id.treatment_layout) {
			if (currentIndex == 1) {
				showContent(currentIndex);
			} else {
				currentIndex = 1;
				radiochange(currentIndex);
			}
		} else if (viewId == R.id.mTOR_Inhibitor_layout) {
			if (currentIndex == 2) {
				showContent(currentIndex);
			} else {
				currentIndex = 2;
				radiochange(currentIndex);
			}
		} else if (viewId == R.id.clinical_trial_layout) {
			if (currentIndex == 3) {
				showContent(currentIndex);
			} else {
				currentIndex = 3;
				radiochange(currentIndex);
			}
		} else {
			// Any other id is handled the same way as the diagnosis header.
			if (currentIndex == 0) {
				showContent(currentIndex);
			} else {
				currentIndex = 0;
				radiochange(currentIndex);
			}
		}
	}

	/**
	 * 获取文章列表
	 */
	private void getGuideAndConseList(boolean isShow) {
		// Loads the first page: count is the page size, and the user's token and flags go with
		// expressTypeId.
		JSONObject json = new JSONObject();
		try {
			json.put("count", pager.num);
			json.put("expressTypeId", type);
			json.put("tokenID", MyApplication.getAppContext().getUser().getTokenId());
			json.put("IsOwn", MyApplication.getAppContext().getUser().getIsOwn());
			json.put("IsPawer", MyApplication.getAppContext().getUser().getIsPawer());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest
				.getInstance()
				.post(getActivity(),
						(new StringBuilder(String.valueOf(MyApplication
								.getServerUrl()))
								.append("/Article/IGetExprList").toString()),
						json,
						isShow,
						TAG,
						"/Article/ILoadExprList3",
						new HttpRequestCallback<JSONObject>() {
							public void onResult(JSONObject result) {
								// Ends the refresh animation before any parsing, so it stops even
								// when the reply is null or fails.
								epiloia_listview.onRefreshComplete();
								if (result != null) {
									// Both lists are cleared even if the reply then fails, so a
									// failed first-page load shows an empty list.
									pager.list.clear();
									gaclist.clear();
									// Holds the rowNo of the last parsed entry, which the end
									// marker copies; with an empty List it stays 0.
									int rowNumber = 0;
									try {
										if (result.getString("SUCCESS")
												.equals("1")) {
											JSONArray array = result
													.getJSONArray("List");
											for (int i = 0; i < array.length(); i++) {
												Expr expr = new Expr();
												JSONObject json = array
														.getJSONObject(i);
												expr.creatTime = json
														.getString("creatTime");
												expr.exprId = json
														.getInt("exprId");
												expr.exprTitle = json
														.getString("exprTitle");
												expr.exprTrans = json
														.getString("exprTrans");
												expr.exprAuthor = json
														.getString("exprAuthor");
												expr.exprDate = json.getString("exprDate");
												expr.exprFrom = json.getString("exprFrom");
												expr.exprEtc = json.getString("exprEtc");
												expr.exprDate = json.getString("exprDate");
												expr.rowNO = json.getInt("rowNo");
												rowNumber = json.getInt("rowNo");
												expr.setLastType(0);
												gaclist.add(expr);
											}
											// A page shorter than 15 means no more rows: for
											// example, 10 entries give 11 rows, the last being a
											// marker with lastType 1 that carries the tenth
											// entry's rowNo. A full page of 15 gets no marker.
											if (array.length() < 15){
												//add one item with change type to 1
												Expr expr = new Expr();
												expr.setLastType(1);
												expr.setRowNO(rowNumber);
												gaclist.add(expr);
											}
											pager.list.addAll(gaclist);
											// Counts one loaded page per successful reply.
											pager.pageIndex++;
											adapter.notifyDataSetChanged();
										} else {
											showToast(result
													.getString("ERROR_MSG"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// Refreshes the list after any non-null reply, including one
									// where parsing failed after the lists were cleared.
									adapter.notifyDataSetChanged();
								} else {
									showToast(getResources().getString(
											R.string.network_err));
								}
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								// A network error only stops the refresh animation; the rows
								// already shown stay.
								epiloia_listview.onRefreshComplete();
							}
						});
	}
	
	/**
	 * 加载文章列表下一页
	 */
	private void getNextGuideAndConseList(boolean isShow) {
		// Needs a non-empty gaclist, which onPullUpToRefresh checks before calling this.
		JSONObject json = new JSONObject();
		try {
			// The server continues after the last row held; when that row is the end marker it
			// carries the last real rowNo.
			json.put("rowNo", gaclist.get(gaclist.size() - 1).getRowNO());
			json.put("expressTypeId", type);
			json.put("tokenID", MyApplication.getAppContext().getUser().getTokenId());
			json.put("count", pager.num);
			json.put("IsOwn", MyApplication.getAppContext().getUser().getIsOwn());
			json.put("IsPawer", MyApplication.getAppContext().getUser().getIsPawer());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest
				.getInstance()
				.post(getActivity(),
						(new StringBuilder(String.valueOf(MyApplication
								.getServerUrl())).append("/Article/ILoadExprList")
								.toString()), json, isShow, TAG, null,
						new HttpRequestCallback<JSONObject>() {
							public void onResult(JSONObject result) {
								epiloia_listview.onRefreshComplete();
								if (result != null) {
									try {
										int rowNumber = 0;
										if (result.getString("SUCCESS").equals("1")) {
											// Once the end marker is the last row, later replies
											// are not appended, so further pull-ups leave the list
											// unchanged.
											int lastType = gaclist.get(gaclist
													.size() - 1).getLastType();
											if (lastType != 1) {
												JSONArray array = result
														.getJSONArray("List");
												for (int i = 0; i < array
														.length(); i++) {
													Expr expr = new Expr();
													JSONObject json = array
															.getJSONObject(i);

													expr.creatTime = json
															.getString("creatTime");
													expr.exprId = json
															.getInt("exprId");
													expr.exprTitle = json
															.getString("exprTitle");
													expr.exprTrans = json
															.getString("exprTrans");
													expr.exprAuthor = json
															.getString("exprAuthor");
													expr.exprDate = json
															.getString("exprDate");
													expr.exprFrom = json
															.getString("exprFrom");
													expr.exprEtc = json
															.getString("exprEtc");
													expr.rowNO = json
															.getInt("rowNo");
													rowNumber = json
															.getInt("rowNo");
													expr.setLastType(0);
													gaclist.add(expr);
												}
												// Same end-of-data rule as the first page: a reply
												// shorter than 15 appends a marker row.
												if (array.length() < 15){
													//add one item with change type to 1
													Expr expr = new Expr();
													expr.setLastType(1);
													expr.setRowNO(rowNumber);
													gaclist.add(expr);
												}
												pager.list.addAll(gaclist);
												pager.pageIndex++;
												adapter.notifyDataSetChanged();
											}
										} else {
											showToast(result
													.getString("ERROR_MSG"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
										// Redraws only when parsing fails; a successful append
										// already called notifyDataSetChanged above.
										adapter.notifyDataSetChanged();
									}
								} else {
									showToast(getString(R.string.network_err));
								}
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								// As for the first page, an error only ends the refresh animation.
								epiloia_listview.onRefreshComplete();
							}
						});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		pager.reset();
		getGuideAndConseList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (gaclist.isEmpty()) {
			// Nothing loaded yet, so start over from the first page.
			pager.reset();
			getGuideAndConseList(true);
		} else {
			getNextGuideAndConseList(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The code treats list position 1 as gaclist index 0, and end-marker rows are skipped
		// because they carry no article fields.
		if (gaclist.get(position - 1).getLastType() != 1) {
			Intent intent = new Intent();
			intent.putExtra("exprId", gaclist.get(position - 1).exprId);
			intent.putExtra("exprtitle", gaclist.get(position - 1).exprTitle);
			intent.putExtra("exprtrans", gaclist.get(position - 1).exprTrans);
			intent.putExtra("exprauthor", gaclist.get(position - 1).exprAuthor);
			intent.putExtra("exprfrom", gaclist.get(position - 1).exprFrom);
			intent.putExtra("expretc", gaclist.get(position - 1).exprEtc);
			intent.putExtra("exprdate", gaclist.get(position - 1).exprDate);
			// Forwards this fragment's type, along with the article fields, to the article
			// activity.
			intent.putExtra("type", type);
			Log.i(TAG, gaclist.get(position - 1).exprDate);
			intent.setClass(getActivity(), SupportCureArticleSkimActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Listens for the epiloia classical action and records it in the static CommonUtil.isBroast
	 * flag, which onDisplay checks.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i(TAG, action);
			if (action.equals("com.omi.epiloia.classical")) {
				CommonUtil.isBroast = true;
			}
		}
	};

	/**
	 * Called from initView on every onViewCreated, and registers with the host activity under the
	 * single action that onReceive checks.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.omi.epiloia.classical");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

}
