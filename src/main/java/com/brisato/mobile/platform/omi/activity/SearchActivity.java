/*
 * Runs keyword searches over news and articles and shows the results in one pull-to-refresh list.
 * A plain search sends the text of search_edit, and an advanced search sends three fields from a
 * popup form. The radio tab decides whether the news or the article endpoints are called, and
 * isSeniorSearch records which kind of search was last started. Each first-page response replaces
 * newsList or articleList, which back the two adapters swapped into the list. Pulling down reloads
 * the first page, and pulling up appends the next page after the last row number. A page with
 * fewer than 15 rows gets a trailing marker entry (last type 1), which stops paging and is ignored
 * on click. A user who is not logged in is sent to the login screen instead of searching.
 */
package com.brisato.mobile.platform.omi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.adapter.SearchArticleListAdapter;
import com.brisato.mobile.platform.omi.adapter.SearchNewsListAdapter;
import com.brisato.mobile.platform.omi.model.Article;
import com.brisato.mobile.platform.omi.model.News;
import com.brisato.mobile.platform.omi.model.Pagination;
import com.brisato.mobile.platform.omi.model.SearchExpr;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshBase;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshBase.Mode;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshListView;
import com.brisato.mobile.platform.omi.utils.ActivityCollector;
import com.brisato.mobile.platform.omi.utils.CommonUtil;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索
 * 
 */
public class SearchActivity extends FBaseActivity implements OnClickListener,
		OnItemClickListener, RadioGroup.OnCheckedChangeListener,
		OnRefreshListener2 {
	/**
	 * Passed as the request tag on every post, so onCancelHttpRequest can cancel all of this
	 * screen's pending requests in one call.
	 */
	public static final String TAG = SearchActivity.class.getSimpleName();
	private ImageButton seniorSearchBtn, search_Btn;
	/**
	 * initView first binds the three advanced fields from the activity layout, and
	 * initPopuptWindow then rebinds them to the popup's views. The advanced requests read the
	 * popup versions.
	 */
	private EditText search_edit, first_search, second_search,
			three_search;
	private PullToRefreshListView pullToRefreshListView;
	private RadioGroup searchRadioGroup;
	private RadioButton newsRadioButton, articleRadioButton;
	/**
	 * Holds the advanced search form. It is created once in initPopuptWindow, and the
	 * senior_search button shows or hides it.
	 */
	private PopupWindow popupWindow;
	private List<News> newsList;

	/**
	 * Set in onCreate to the most recently created instance of this screen.
	 */
	public static SearchActivity instance = null;
	private SearchNewsListAdapter adapter;
	/**
	 * Supplies the page size num sent as "count" in news requests. It is reset after each
	 * first-page load, and its pageIndex grows by one for each appended page.
	 */
	private Pagination<News> pager;
	private SearchArticleListAdapter articleAdapter;
	/**
	 * Article results are kept as SearchExpr objects, while articlePager is typed Article. Only
	 * num, reset and pageIndex of the pager are used here.
	 */
	private List<SearchExpr> articleList;
	private LinearLayout radioGroupLayout;
	private Pagination<Article> articlePager;
	/**
	 * Set true by the popup search button and false by the keyboard search action. Tab switches,
	 * pull-down, pull-up and onResume use it to choose between the advanced and plain endpoints.
	 */
	private boolean isSeniorSearch = false;
	private int rowNo = 0;
	private boolean isFirstIn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		// The base class takes the layout id, and the views must exist before initView looks them
		// up.
		super.onCreate(savedInstanceState, R.layout.mp_omi_activity_search);
		ActivityCollector.add(this);
		// initView only wires listeners and starts no request itself, so the pagers that initData
		// creates afterwards are ready before any callback reads their num.
		initView();
		initData();
	}

	private void initData() {
		pager = new Pagination<News>();
		// 存储文章的
		articlePager = new Pagination<Article>();
	}

	/**
	 * Called through the base class's title setup, and replaces the title text with the search
	 * title.
	 */
	protected void setTitle() {
		super.setTitle();
		setTitleText(R.string.search_title);
	}

	private void initView() {
		seniorSearchBtn = (ImageButton) findViewById(R.id.senior_search);
		search_edit = (EditText) findViewById(R.id.search_edit);
		first_search = (EditText) findViewById(R.id.senior_search_first);
		second_search = (EditText) findViewById(R.id.senior_search_second);
		three_search = (EditText) findViewById(R.id.senior_search_three);
		pullToRefreshListView = (com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshListView) findViewById(R.id.search_listview);
		searchRadioGroup = (RadioGroup) findViewById(R.id.search_radio_group);
		newsRadioButton = (RadioButton) findViewById(R.id.search_news);
		articleRadioButton = (RadioButton) findViewById(R.id.search_article);
		radioGroupLayout = (LinearLayout) findViewById(R.id.radiogroup_layout);
		// The news/article tabs stay hidden until a search is started; the keyboard action, the
		// popup button and onResume each make them visible.
		radioGroupLayout.setVisibility(View.GONE);
		searchRadioGroup.setOnCheckedChangeListener(this);
		seniorSearchBtn.setOnClickListener(this);

		search_edit.setOnEditorActionListener(new OnEditorActionListener() {
			// 软键盘监听事件是这个
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action is consumed, and every other editor action returns
				// false so the default handling still runs.
				boolean ret = false;
				// 这里判断是否是搜索键
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 切换软键盘
					displayKeybord();
					// A keyboard search always switches back to plain mode, even if an advanced
					// search was shown before.
					isSeniorSearch = false;
					// 请求网络数据
					if (MyApplication.getAppContext().getUser().isLogin) {
						if (radioGroupLayout.getVisibility() == View.GONE) {
							radioGroupLayout.setVisibility(View.VISIBLE);
						}
						// If the article tab was checked, setChecked fires onCheckedChanged, which
						// starts its own news search before the call below.
						if (!newsRadioButton.isChecked()) {
							newsRadioButton.setChecked(true);
						}
						SearchNewsList();
					} else {
						startIntent();
					}

					ret = true;
				}
				return ret;
			}
		});

		newsList = new ArrayList<News>();
		articleList = new ArrayList<SearchExpr>();
		// Both adapters are built once over these list objects, and every callback changes the
		// lists in place with clear and add. Assigning new list objects would leave the adapters
		// showing the old ones.
		adapter = new SearchNewsListAdapter(this.getApplicationContext(),
				newsList, R.layout.mp_omi_search_listview);
		articleAdapter = new SearchArticleListAdapter(
				this.getApplicationContext(), articleList,
				R.layout.mp_omi_search_listview);
		// onItemClick subtracts one from the position it gets before indexing into the lists.
		pullToRefreshListView.getRefreshableView()
				.setOnItemClickListener(this);
		// BOTH enables pull-down, which reloads the first page, and pull-up, which loads the next
		// page.
		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView.setShowIndicator(false);
		pullToRefreshListView.setOnRefreshListener(this);

		search_edit.setFocusable(true);
		// Opens the keyboard on the main field as soon as the screen appears.
		CommonUtil.showInputMethod(this, search_edit);
		// Must run after the lookups above, because it replaces first_search, second_search and
		// three_search with the popup's fields.
		initPopuptWindow();
		// The back button hides the keyboard for the main field and, while the popup is open, for
		// each popup field too, then closes the screen.
		backImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtil.hideInputMethod(SearchActivity.this,
						search_edit.getWindowToken());
				if (popupWindow.isShowing()) {
					CommonUtil.hideInputMethod(SearchActivity.this,
							first_search.getWindowToken());
					CommonUtil.hideInputMethod(SearchActivity.this,
							second_search.getWindowToken());
					CommonUtil.hideInputMethod(SearchActivity.this,
							three_search.getWindowToken());

				}
				finish();

			}

		});
	}

	/**
	 * Init Popwindow
	 */
	private void initPopuptWindow() {
		// Inflated with no parent, so the popup window alone decides its width and height.
		View popupView = getLayoutInflater().inflate(
				R.layout.mp_omi_search_popupwindow, null, false);

		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// A background drawable combined with focusable and outside-touchable lets the popup be
		// dismissed by touches outside it and by the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		search_Btn = (ImageButton) popupView.findViewById(R.id.search_btn_pop);
		first_search = (EditText) popupView
				.findViewById(R.id.senior_search_first);
		second_search = (EditText) popupView
				.findViewById(R.id.senior_search_second);
		three_search = (EditText) popupView
				.findViewById(R.id.senior_search_three);
		
		if(popupWindow!=null&&popupWindow.isShowing()){
			first_search.setFocusable(true);
			second_search.setFocusable(true);
			three_search.setFocusable(true);
			CommonUtil.showInputMethod(this, first_search);
			CommonUtil.showInputMethod(this, second_search);
			CommonUtil.showInputMethod(this, three_search);
		}
		
		// The popup's search button is handled in onClick under the search_btn_pop id.
		search_Btn.setOnClickListener(this);
		// Any touch on the popup's content dismisses it. Returning false lets the touch still
		// reach the content's views.
		popupView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * 标题搜索
	 */
	private void SearchNewsList() {
		// The plain news request body carries the page size, the search text and the user's token.
		// It has no rowNo, so it always fetches the first page.
		JSONObject json = new JSONObject();
		try {
			json.put("count", pager.num);
			json.put("condition", search_edit.getText().toString());
			json.put("tokenID", MyApplication.getAppContext().getUser()
					.getTokenId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String SearchNewsListUrl = MyApplication.getServerUrl()
				+ "/News/ISearchNewsList";
		HttpRequest.getInstance().post(SearchActivity.this, SearchNewsListUrl,
				json, true, TAG, null, new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject json) {
						// Ends the pull animation first, so it stops even when the response is
						// null, unsuccessful or fails to parse.
						pullToRefreshListView.onRefreshComplete();
						// The list is cleared before the response is checked, so a null or failed
						// response leaves newsList empty.
						newsList.clear();
						if (null != json) {
							try {
								// Success is the string "1". Any other value shows the server's
								// ERROR_MSG and leaves the list empty.
								if (json.getString("SUCCESS").equals("1")) {
									JSONArray array = json.getJSONArray("List");
									News news = null;
									// This local shadows the field of the same name and keeps the
									// rowNo of the last parsed row, so the marker entry can carry
									// it.
									int rowNo = 0;
									for (int i = 0; i < array.length(); i++) {
										news = new News();
										JSONObject object = array
												.getJSONObject(i);
										news.setNewsTitle(object
												.getString("articleTitle"));
										news.setNewsId(object
												.getString("articleId"));
										news.setNewsDate(object
												.getString("articleDate"));
										// The row number becomes the paging cursor that
										// SearchNextNewsList sends as "rowNo".
										news.setRowNo(object.getInt("rowNo"));
										news.setArticleTypeId(object
												.getString("articleTypeId"));
										rowNo = object.getInt("rowNo");
										news.setLastType(0);
										newsList.add(news);
									}
									// A page of 15 or more is treated as full. For example, 8 rows
									// give 8 entries and then a marker with lastType 1 and the 8th
									// row's rowNo. An empty array gives only a marker with rowNo
									// 0.
									if (array.length() < 15) {
										news = new News();
										news.setLastType(1);
										news.setRowNo(rowNo);
										newsList.add(news);
									}
									// The adapter is set again after a first page because the
									// article adapter may be the one attached to the list.
									pager.reset();
									pullToRefreshListView.setAdapter(adapter);
									adapter.notifyDataSetChanged();
									CommonUtil.hideInputMethod(
											SearchActivity.this,
											search_edit.getWindowToken());
								} else {
									showToast(json.getString("ERROR_MSG"));

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}

	/**
	 * 搜索发现
	 */

	private void searchArticleList() {
		JSONObject json = new JSONObject();
		try {
			// The article pager's page size is sent, while the condition is the same search_edit
			// text used for news.
			json.put("count", articlePager.num);
			json.put("condition", search_edit.getText().toString());
			json.put("tokenID", MyApplication.getAppContext().getUser()
					.getTokenId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String SearchArticleListUrl = MyApplication.getServerUrl()
				+ "/Article/ISearchArticleList";
		HttpRequest.getInstance().post(SearchActivity.this,
				SearchArticleListUrl, json, true, TAG, null,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						pullToRefreshListView.onRefreshComplete();
						articleList.clear();
						if (null != result) {
							try {
								// The article endpoints use the same SUCCESS / ERROR_MSG / List
								// envelope as the news ones, but their rows have capitalised keys.
								if (result.getString("SUCCESS").equals("1")) {
									JSONArray jsonArray = result
											.getJSONArray("List");
									int rowNo = 0;
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject json = jsonArray
												.getJSONObject(i);
										SearchExpr expr = new SearchExpr();
										expr.setProId(json.getInt("ProId"));
										expr.setProAuthor(json
												.getString("ProAuthor"));
										expr.setProCode(json
												.getString("ProCode"));
										expr.setProType(json
												.getString("ProType"));
										expr.setProDate(json
												.getString("ProDate"));
										expr.setProEtc(json
												.getString("ProEtc"));
										expr.setProFrom(json
												.getString("ProFrom"));
										expr.setProTitle(json
												.getString("ProTitle"));
										expr.setProTrans(json
												.getString("ProTrans"));
										// The server key is spelled "CreatTime", and it fills
										// createTime.
										expr.setCreateTime(json
												.getString("CreatTime"));
										// Article rows carry "RowNo" where news rows carry
										// "rowNo"; this value is the cursor for
										// SearchNextArticleList.
										expr.setRowNO(json.getInt("RowNo"));
										rowNo = json.getInt("RowNo");
										// 0是非最后一条，1是最后一条
										expr.setLastType(0);
										articleList.add(expr);
									}
									// This is the same short-page rule as for news: fewer than 15
									// rows appends a SearchExpr marker holding the last RowNo.
									if (jsonArray.length() < 15) {
										SearchExpr expr = new SearchExpr();
										expr.setLastType(1);
										expr.setRowNO(rowNo);
										articleList.add(expr);
									}
									articlePager.reset();
									pullToRefreshListView
											.setAdapter(articleAdapter);
									articleAdapter.notifyDataSetChanged();
									CommonUtil.hideInputMethod(
											SearchActivity.this,
											search_edit.getWindowToken());
								} else {
									showToast(result.getString("ERROR_MSG"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onErrorResponse(VolleyError arg0) {
						
						
					}
				});
	}

	/**
	 * Only a checked article tab selects the article search. Every other state, including no tab
	 * checked, runs the news search.
	 */
	private void SeniorSearchList() {
		if (!articleRadioButton.isChecked()) {
			SeniorSearchNewsList();
		} else {
			SeniorSearchArticleList();
		}
	}

	private void SeniorSearchNewsList() {
		JSONObject json = new JSONObject();
		try {
			// An advanced request sends the three popup fields as allContents, anyContents and
			// noContents instead of a single condition.
			json.put("count", pager.num);
			json.put("allContents", first_search.getText().toString());
			json.put("anyContents", second_search.getText().toString());
			json.put("noContents", three_search.getText().toString());
			json.put("tokenID", MyApplication.getAppContext().getUser()
					.getTokenId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String SeniorSearchNewsListUrl = MyApplication.getServerUrl()
				+ "/News/ISearchAdvancedNewsList";
		HttpRequest.getInstance().post(SearchActivity.this,
				SeniorSearchNewsListUrl, json, true, TAG, null,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject json) {
						pullToRefreshListView.onRefreshComplete();
						newsList.clear();
						if (null != json) {
							try {
								if (json.getString("SUCCESS").equals("1")) {
									JSONArray array = json.getJSONArray("List");
									News news = null;
									int rowNo = 0;
									for (int i = 0; i < array.length(); i++) {
										news = new News();
										JSONObject object = array
												.getJSONObject(i);
										news.setNewsTitle(object
												.getString("articleTitle"));
										news.setNewsId(object
												.getString("articleId"));
										news.setNewsDate(object
												.getString("articleDate"));
										news.setArticleTypeId(object
												.getString("articleTypeId"));
										news.setRowNo(object.getInt("rowNo"));
										rowNo = object.getInt("rowNo");
										news.setLastType(0);
										newsList.add(news);
									}
									// Same marker rule as the plain search: a page shorter than 15
									// ends with a lastType 1 entry.
									if (array.length() < 15) {
										news = new News();
										news.setRowNo(rowNo);
										news.setLastType(1);
										newsList.add(news);
									}
									// A new advanced search restarts paging, so the pager is reset
									// just as a plain search resets it.
									pager.reset();
									pullToRefreshListView.setAdapter(adapter);
									adapter.notifyDataSetChanged();
									CommonUtil.hideInputMethod(
											SearchActivity.this,
											search_edit.getWindowToken());
								} else {
									showToast(json.getString("ERROR_MSG"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						
						
					}
				});

	}

	/**
	 * 高级文章搜索
	 */
	public void SeniorSearchArticleList() {
		JSONObject json = new JSONObject();
		try {
			// The article page size and the three popup fields are sent; the first page has no
			// rowNo.
			json.put("count", articlePager.num);
			json.put("allContents", first_search.getText().toString());
			json.put("anyContents", second_search.getText().toString());
			json.put("noContents", three_search.getText().toString());
			json.put("tokenID", MyApplication.getAppContext().getUser()
					.getTokenId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String SeniorSearchArticleListUrl = MyApplication
				.getServerUrl()
				+ "/Article/ISearchAdvancedArticleList";
		HttpRequest.getInstance().post(SearchActivity.this,
				SeniorSearchArticleListUrl, json, true, TAG, null,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject json) {
						pullToRefreshListView.onRefreshComplete();
						articleList.clear();
						if (null != json) {
							try {
								if (json.getString("SUCCESS").equals("1")) {
									JSONArray jsonArray = json
											.getJSONArray("List");
									int rowNo = 0;
									for (int i = 0; i < jsonArray.length(); i++) {

										JSONObject object = jsonArray
												.getJSONObject(i);
										SearchExpr expr = new SearchExpr();
										expr.setProId(object
												.getInt("ProId"));
										expr.setProAuthor(object
												.getString("ProAuthor"));
										expr.setProCode(object
												.getString("ProCode"));
										expr.setProType(object
												.getString("ProType"));
										expr.setProDate(object
												.getString("ProDate"));
										expr.setProEtc(object
												.getString("ProEtc"));
										expr.setProFrom(object
												.getString("ProFrom"));
										expr.setProTitle(object
												.getString("ProTitle"));
										expr.setProTrans(object
												.getString("ProTrans"));
										expr.setCreateTime(object
												.getString("CreatTime"));
										expr.setRowNO(object.getInt("RowNo"));
										rowNo = object.getInt("RowNo");
										// 0是非最后一条
										expr.setLastType(0);
										articleList.add(expr);
									}
									// As with news, a short page ends with a SearchExpr marker
									// carrying the last RowNo.
									if (jsonArray.length() < 15) {
										SearchExpr expr = new SearchExpr();
										expr.setRowNO(rowNo);
										expr.setLastType(1);
										articleList.add(expr);
									}
									articlePager.reset();
									pullToRefreshListView
											.setAdapter(articleAdapter);
									articleAdapter.notifyDataSetChanged();

									CommonUtil.hideInputMethod(
											SearchActivity.this,
											search_edit.getWindowToken());
								} else {
									showToast(json.getString("ERROR_MSG"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						
						
					}
				});
	}

	/**
	 * 搜索发现上拉
	 * 
	 * @param type
	 *            //type 0 代表高级搜索
	 */
	public void SearchNextArticleList(int type) {
		// Type 0 uses the advanced load endpoint and the popup fields, and any other value uses
		// the plain endpoint and search_edit.
		String url = null;
		JSONObject json = new JSONObject();
		try {
			if (type == 0) {
				// The cursor is the RowNo of the current last entry, so articleList must not be
				// empty; onPullUpToRefresh checks this. A trailing marker carries the same RowNo
				// as the last real row.
				json.put("rowNo", articleList.get(articleList.size() - 1)
						.getRowNO());
				json.put("count", articlePager.num);
				json.put("allContents", first_search.getText().toString());
				json.put("anyContents", second_search.getText().toString());
				json.put("noContents", three_search.getText().toString());
				json.put("tokenID", MyApplication.getAppContext().getUser()
						.getTokenId());
				url = MyApplication.getServerUrl()
						+ "/Article/ILoadSearchAdvancedArticleList";
			} else {
				json.put("rowNo", articleList.get(articleList.size() - 1)
						.getRowNO());
				json.put("count", articlePager.num);
				// Plain paging sends the current text of search_edit, so text edited since the
				// first page changes the query for later pages.
				json.put("condition", search_edit.getText().toString());
				json.put("tokenID", MyApplication.getAppContext().getUser()
						.getTokenId());

				url = MyApplication.getServerUrl()
						+ "/Article/ILoadSearchArticleList";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().post(SearchActivity.this, url, json, true,
				TAG, null, new HttpRequestCallback<JSONObject>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						

					}

					@Override
					public void onResult(JSONObject json) {
						// The pull animation ends whatever the outcome of the request.
						pullToRefreshListView.onRefreshComplete();
						if (null != json) {
							try {
								if (json.getString("SUCCESS").equals("1")) {
									// The last entry is read when the response arrives. If it is
									// already a marker, the whole response is dropped. For
									// example, a full first page of 15 and a second page of 6 give
									// 21 rows plus a marker, and a third pull still posts a
									// request but ignores its result.
									int lastType = articleList.get(
											articleList.size() - 1)
											.getLastType();
									if (lastType != 1) {
										JSONArray array = json
												.getJSONArray("List");
										SearchExpr expr = null;
										int rowNo = 0;
										for (int i = 0; i < array.length(); i++) {
											JSONObject object = array
													.getJSONObject(i);
											expr = new SearchExpr();
											expr.setProId(object.getInt("ProId"));
											expr.setProAuthor(object
													.getString("ProAuthor"));
											expr.setProCode(object.getString("ProCode"));
											expr.setProType(object.getString("ProType"));
											expr.setProDate(object.getString("ProDate"));
											expr.setProEtc(object.getString("ProEtc"));
											expr.setProFrom(object.getString("ProFrom"));
											expr.setProTitle(object.getString("ProTitle"));
											expr.setProTrans(object.getString("ProTrans"));
											expr.setCreateTime(object.getString("CreatTime"));
											expr.setLastType(0);
											expr.setRowNO(object.getInt("RowNo"));
											rowNo = object.getInt("RowNo");
											articleList.add(expr);
										}
										if (array.length() < 15) {
											expr = new SearchExpr();
											expr.setLastType(1);
											expr.setRowNO(rowNo);
											articleList.add(expr);
										}
										// pageIndex grows only when rows were actually appended.
										articlePager.pageIndex++;
										// setAdapter scrolls the ListView back to the top, so the
										// first visible position and its pixel offset are saved
										// here and restored with setSelectionFromTop below. This
										// keeps the user's place after more rows are appended.
										int position = pullToRefreshListView.getRefreshableView().getFirstVisiblePosition();
										View firstView = pullToRefreshListView.getRefreshableView().getChildAt(0);
										int top = firstView == null ? 0 : firstView.getTop();
										pullToRefreshListView
												.setAdapter(articleAdapter);
										articleAdapter.notifyDataSetChanged();
										pullToRefreshListView.getRefreshableView().setSelectionFromTop(position, top);
										CommonUtil.hideInputMethod(
												SearchActivity.this,
												search_edit.getWindowToken());
									}
								} else {
									showToast(json.getString("ERROR_MSG"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

				});
	}

	/**
	 * 标题上拉
	 */
	private void SearchNextNewsList(int type) {
		String url = null;
		JSONObject json = new JSONObject();
		try {
			if (type == 0) {
				// Same cursor rule as for articles: the last news entry's rowNo, with a marker
				// repeating the last real row's value.
				json.put("rowNo", newsList.get(newsList.size() - 1).getRowNo());
				json.put("count", pager.num);
				json.put("allContents", first_search.getText().toString());
				json.put("anyContents", second_search.getText().toString());
				json.put("noContents", three_search.getText().toString());
				json.put("tokenID", MyApplication.getAppContext().getUser()
						.getTokenId());
				url = MyApplication.getServerUrl()
						+ "/News/ILoadSearchAdvancedNewsList";
			} else {
				json.put("rowNo", newsList.get(newsList.size() - 1).getRowNo());
				json.put("count", pager.num);
				json.put("condition", search_edit.getText().toString());
				json.put("tokenID", MyApplication.getAppContext().getUser()
						.getTokenId());

				// Plain news paging uses search_edit's current text as the condition.
				url = MyApplication.getServerUrl() + "/News/ILoadSearchNewsList";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpRequest.getInstance().post(SearchActivity.this, url, json, true,
				TAG, null, new HttpRequestCallback<JSONObject>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						

					}

					@Override
					public void onResult(JSONObject json) {
						pullToRefreshListView.onRefreshComplete();
						if (null != json) {
							try {
								if (json.getString("SUCCESS").equals("1")) {
									// A marker at the end means the previous page was short, so
									// this response is discarded and the list is not touched.
									int lastType = newsList.get(
											newsList.size() - 1).getLastType();
									if (lastType != 1) {
										JSONArray array = json
												.getJSONArray("List");
										News news = null;
										int rowNo = 0;
										for (int i = 0; i < array.length(); i++) {
											news = new News();
											JSONObject object = array
													.getJSONObject(i);
											news.setNewsTitle(object
													.getString("articleTitle"));
											news.setNewsId(object
													.getString("articleId"));
											news.setNewsDate(object
													.getString("articleDate"));
											news.setArticleTypeId(object
													.getString("articleTypeId"));
											news.setRowNo(object.getInt("rowNo"));
											rowNo = object.getInt("rowNo");
											news.setLastType(0);
											newsList.add(news);
										}
										if (array.length() < 15) {
											news = new News();
											news.setLastType(1);
											news.setRowNo(rowNo);
											newsList.add(news);
										}
										// Counted only when the response was appended.
										pager.pageIndex++;
										// The scroll position is saved before setAdapter and
										// restored afterwards so the view does not jump to the
										// top.
										int position = pullToRefreshListView.getRefreshableView().getFirstVisiblePosition();
										View firstView = pullToRefreshListView.getRefreshableView().getChildAt(0);
										int top = firstView == null ? 0 : firstView.getTop();
										pullToRefreshListView.setAdapter(adapter);
										adapter.notifyDataSetChanged();
										pullToRefreshListView.getRefreshableView().setSelectionFromTop(position, top);
										CommonUtil.hideInputMethod(
												SearchActivity.this,
												search_edit.getWindowToken());
									}
								} else {
									showToast(json.getString("ERROR_MSG"));
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * tab颜色变色
	 * 
	 * @param radioButton
	 *            对应的radioButton
	 * @param focus
	 *            是否获取焦点
	 */
	public void changeTabColor(RadioButton radioButton, boolean focus) {
		// A selected tab gets the selected text color and a red line drawn below its text (the
		// fourth slot is the bottom drawable). An unselected tab gets the other color and no
		// drawable.
		if (focus) {
			radioButton.setTextColor(getResources().getColor(
					R.color.tab_select_color));
			radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, getResources().getDrawable(
							R.drawable.mp_omi_search_red_line));
		} else {
			radioButton.setTextColor(getResources().getColor(
					R.color.tab_unselect_color));
			radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
		}

	}

	/**
	 * 修改为未选中状态
	 */
	public void ChangeAllTab() {
		// Clears both tabs so that onCheckedChanged can then highlight only the newly checked one.
		changeTabColor(newsRadioButton, false);
		changeTabColor(articleRadioButton, false);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull-down reruns the first-page search for the current tab and mode, which clears and
		// refills that tab's list.
		if (newsRadioButton.isChecked()) {
			if (isSeniorSearch) {
				SeniorSearchNewsList();
			} else {
				SearchNewsList();
			}
		} else {
			if (isSeniorSearch) {
				SeniorSearchArticleList();
			} else {
				searchArticleList();
			}
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// This checks that the list for the checked tab has entries. The paging methods then read
		// the last entry of that list.
		if (newsRadioButton.isChecked() ? newsList.size() > 0 : articleList.size() > 0) {
			// Paging type 0 means advanced and 1 means plain, following isSeniorSearch.
			if (newsRadioButton.isChecked()) {
				if (isSeniorSearch) {
					SearchNextNewsList(0);
				} else {
					SearchNextNewsList(1);
				}
			} else {
				if (isSeniorSearch) {
					SearchNextArticleList(0);
				} else {
					SearchNextArticleList(1);
				}
			}
		} else {
			// Shown when the current tab has no entries yet, so no request is sent.
			showToast("请重新搜索!!");
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The senior_search button toggles the popup, which drops down below the button and 100
		// pixels to its right.
		if (id == R.id.senior_search) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popupWindow.showAsDropDown(v, 100, 0);
			}
		} else if (id == R.id.search_btn_pop) {
			// The mode flag is set before the login check, so later pulls, tab switches and
			// onResume use the advanced endpoints even if the user was sent to log in.
			isSeniorSearch = true;
			popupWindow.dismiss();
			// The popup button's view supplies the window token used to close the keyboard.
			hideSystemKeyBoard(this, v);
			// 判断是否为空
			if (MyApplication.getAppContext().getUser().isLogin) {
				// SeniorCheck returns true when all three fields are empty, so a search runs only
				// if at least one field has text.
				if (!SeniorCheck()) {
					if (radioGroupLayout.getVisibility() == View.GONE) {
						radioGroupLayout.setVisibility(View.VISIBLE);
					}
					// If the article tab was checked, setChecked fires onCheckedChanged, which
					// runs SeniorSearchNewsList because isSeniorSearch is already true.
					if (!newsRadioButton.isChecked()) {
						newsRadioButton.setChecked(true);
					}
					SeniorSearchList();
				} else {
					showToast(getString(R.string.search_condition_empty));
				}
			} else {
				startIntent();
			}
		}
	}

	/**
	 * 切换软键盘
	 */
	public void displayKeybord() {
		((InputMethodManager) search_edit.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// 关闭软键盘
	public static void hideSystemKeyBoard(Context mcontext, View v) {
		// The context is cast to SearchActivity, so passing any other Context throws
		// ClassCastException.
		InputMethodManager imm = (InputMethodManager) ((SearchActivity) mcontext)
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		Intent intent = new Intent();
		if (newsRadioButton.isChecked()) {
			// Marker entries (last type 1) hold no real item, so clicks on them do nothing.
			if (newsList.get(position - 1).getLastType() != 1) {
				intent.putExtra("news_id",
						Integer.parseInt(newsList.get(position - 1).getNewsId()));
				intent.putExtra(
						"flag",
						Integer.parseInt(newsList.get(position - 1)
								.getArticleTypeId()));

				intent.setClass(SearchActivity.this, NewsSkimActivity.class);
				startActivity(intent);
			}
		} else {
			if (articleList.get(position - 1).getLastType() != 1) {
				Bundle bundle = new Bundle();
				// The whole SearchExpr record goes to SearchSkimActivity as a Serializable extra,
				// so that screen gets every parsed field.
				bundle.putSerializable("searchExpr",
						articleList.get(position - 1));
				intent.putExtras(bundle);
				intent.setClass(this, SearchSkimActivity.class);
				startActivity(intent);
			}

		}
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int i) {
		ChangeAllTab();
		if (i == R.id.search_news) {
			changeTabColor(newsRadioButton, true);
			if (isSeniorSearch) {
				SeniorSearchNewsList();
			} else {
				SearchNewsList();
			}
		} else if (i == R.id.search_article) {
			changeTabColor(articleRadioButton, true);
			if (isSeniorSearch) {
				SeniorSearchArticleList();
			} else {
				searchArticleList();
			}
		}

	}

	/**
	 * On every return to this screen, a logged-in user with text in search_edit gets the news tab
	 * forced and its first page reloaded. On the first start the field is empty, so nothing runs.
	 */
	protected void onResume() {
		super.onResume();
		if (MyApplication.getAppContext().getUser().isLogin) {
			// Only search_edit is checked here. When isSeniorSearch is true, though, the advanced
			// news search runs with the popup fields.
			if (!TextUtils.isEmpty(search_edit.getText().toString())) {
				if (radioGroupLayout.getVisibility() == View.GONE) {
					radioGroupLayout.setVisibility(View.VISIBLE);
				}
				// As in the other entry points, checking news when articles were checked also
				// fires onCheckedChanged and its request.
				if (!newsRadioButton.isChecked()) {
					newsRadioButton.setChecked(true);
				}
				changeTabColor(newsRadioButton, true);
				if (isSeniorSearch) {
					SeniorSearchNewsList();
				} else {
					SearchNewsList();
				}
			}
		}
	}

	@Override
	protected void onCancelHttpRequest() {
		// Cancels every pending request that was posted with this screen's TAG.
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	/**
	 * 跳转到登录页
	 */
	public void startIntent() {
		// The login screen opens with slide animations. When it closes, onResume runs again and
		// repeats the search if search_edit has text.
		Intent intent = new Intent(SearchActivity.this, LoginActivity.class);
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.mp_omi_slide_in_right,
				R.anim.mp_omi_slide_out_left);
	}

	/**
	 * 高级搜索是否为空
	 */
	public boolean SeniorCheck() {
		// Any one non-empty field makes this return false. For example, only the third field
		// filled still allows the search.
		if (TextUtils.isEmpty(first_search.getText().toString())
				&& TextUtils.isEmpty(second_search.getText().toString())
				&& TextUtils.isEmpty(three_search.getText().toString())) {
			// 高级搜索为空
			return true;
		} else {
			return false;
		}
	}

}
