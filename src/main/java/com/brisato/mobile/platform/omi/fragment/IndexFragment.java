/*
 * Shows the home news list for all categories (articleTypeId 0) under an auto-switching image
 * banner with position dots. Unlike the per-category fragment, it loads the first page as soon as
 * its view is built. Pull-down reloads the list and pull-up appends pages using the last item's
 * rowNo as a cursor. Each article carries its own category id, which is passed on when it is
 * opened. Requests are tagged with TAG so onCancelHttpRequest can drop them together.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.activity.NewsSkimActivity;
import com.brisato.mobile.platform.omi.adapter.NewsListAdapter;
import com.brisato.mobile.platform.omi.model.News;
import com.brisato.mobile.platform.omi.model.Pagination;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshBase;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshListView;
import com.brisato.mobile.platform.omi.utils.CommonUtil;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;
import com.brisato.mobile.platform.omi.utils.Images;
import com.brisato.mobile.platform.omi.view.MyImageSwitchView;
import com.brisato.mobile.platform.omi.view.MySwitchView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
	private static final String TAG = IndexFragment.class.getSimpleName();
	private PullToRefreshListView pullToRefreshListView;
	private NewsListAdapter adapter;
	private List<News> list;
	private MyImageSwitchView mySwitchView;
	private LinearLayout mDotsLayout;
	private View rootView;
	private Pagination<News> pager;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView then initData must follow the inflate: the first looks up views in rootView and
		// the second attaches the adapter and starts loading.
		rootView = inflater.inflate(R.layout.mp_omi_activity_index, container, false);
		initView();
		initData();
		return rootView;
	}

	private void initView() {
		// The title image is looked up in the hosting activity's layout rather than this
		// fragment's, so that layout must contain title_imageView.
		ImageView titleImage = (ImageView) getActivity().findViewById(R.id.title_imageView);
		titleImage.setBackgroundResource(R.drawable.mp_omi_index_logo);

		pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
		mySwitchView = (MyImageSwitchView) rootView.findViewById(R.id.image_switch_view);
		mDotsLayout = (LinearLayout) rootView.findViewById(R.id.dots_layout);

		mySwitchView.setImageLoader(getActivity(), Images.mPics, new MyImageSwitchView.OnDotsLayoutListener() {
			@Override
			public void onRefreshDotsLayout() {
				refreshDotsLayout();
			}
		});
		mySwitchView.setOnImageSwitchListener(new MySwitchView.OnImageSwitchListener() {
			@Override
			public void onImageSwitch(int currentImage) {
				refreshDotsLayout();
			}
		});
		pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
		pullToRefreshListView.setMode(com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setShowIndicator(false);
		pullToRefreshListView.setOnRefreshListener(this);

	}

	private void initData() {
		pager = new Pagination<News>();
		list = new ArrayList<News>();
		adapter = new NewsListAdapter(getActivity(), list, R.layout.mp_omi_news_list);
		pullToRefreshListView.setAdapter(adapter);
		// Starts the first load immediately, using the cache key, so a cached copy may fill the
		// list before the network answers.
		getNewsList(true, true);
	}

	@Override
	public void onResume() {
		mySwitchView.startAutoNext();
		super.onResume();
		// Banner switching and the StatService event span the resumed period; onPause stops and
		// ends them.
		StatService.onEventStart(getActivity(), "IndexFragment", "首页");
	}

	@Override
	public void onPause() {
		mySwitchView.stopAutoSwitch();
		super.onPause();
		StatService.onEventEnd(getActivity(), "IndexFragment", "首页");
	}

	/**
	 * 获取首页新闻列表
	 * 
	 * @param isCache
	 *            为true时使用缓存名 /News/IGetNewsList
	 */
	private void getNewsList(boolean isShow, boolean isCache) {
		// Category 0 requests news across all categories, the same endpoint the category fragment
		// uses with its own id.
		JSONObject json = new JSONObject();
		try {
			json.put("articleTypeId", 0);
			json.put("count", pager.num);
			json.put("memberId", MyApplication.getAppContext().getUser().MemberId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// A null cache name means the response is fetched without that cache key.
		String cacheName = null;
		if(isCache){
			cacheName = "/News/IGetNewsList";
		}
		HttpRequest.getInstance().post(getActivity(), MyApplication.getServerUrl() + "/News/IGetNewsList", json, isShow, TAG, cacheName,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						pullToRefreshListView.onRefreshComplete();
						if (result != null) {
							// Parses into a separate list and replaces the shown list only after
							// every item parsed, so a JSON error keeps the previous contents.
							List<News> newList = new ArrayList<News>();
							try {
								if (result.getString("SUCCESS").equals("1")) {
									JSONArray array = result.getJSONArray("List");
									for (int i = 0; i < array.length(); i++) {
										JSONObject obj = array.getJSONObject(i);
										News news = new News();
										news.setNewsTitle(obj.getString("articleTitle"));
										news.setNewsDate(obj.getString("articleDate"));
										news.setNewsId(obj.getString("articleId"));
										news.setArticleFlg(obj.getInt("articleFlg"));
										news.setRowNo(obj.getInt("rowNo"));
										news.articleImg = obj.getString("articleImg");
										// Each item keeps its own category id, which onItemClick
										// later parses into the "flag" extra.
										news.articleTypeId = obj.getString("articleTypeId");
										Log.i(TAG, news.articleTypeId);
										newList.add(news);
									}
									list.clear();
									list.addAll(newList);
									adapter.notifyDataSetChanged();
								} else {
									// Failure messages pass through CommonUtil.isNull before being
									// shown.
									showToast(CommonUtil.isNull(result.getString("ERROR_MSG")));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// A null result is reported as a network error and the list is left as
							// it was.
							showToast(getResources().getString(R.string.network_err));
						}

					}

					@Override
					public void onErrorResponse(VolleyError error) {
						pullToRefreshListView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// NEW_TASK is set here but not in the category fragment's click handler.
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Clicked positions are one higher than list indices. Both the article id and its category
		// id must parse as ints or the click throws.
		intent.putExtra("news_id", Integer.parseInt(list.get(position - 1).getNewsId()));
		intent.putExtra("flag", Integer.parseInt(list.get(position - 1).articleTypeId));
		intent.putExtra("isIndex", true);
		intent.setClass(getActivity(), NewsSkimActivity.class);
		startActivity(intent);
	}

	/**
	 * Same dot rebuild as in the category fragment: one weighted dot per banner child, with a
	 * negative index wrapped by adding the child count.
	 */
	private void refreshDotsLayout() {
		mDotsLayout.removeAllViews();
		for (int i = 0; i < mySwitchView.getChildCount(); i++) {
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			linearParams.weight = 1;
			RelativeLayout relativeLayout = new RelativeLayout(getActivity());
			ImageView image = new ImageView(getActivity());
			int j = mySwitchView.getCurrentIndex();
			if (j < 0) {
				j += mySwitchView.getChildCount();
			}
			if (i == j) {
				image.setBackgroundResource(R.drawable.mp_omi_banner_dot_selected);
			} else {
				image.setBackgroundResource(R.drawable.mp_omi_banner_dot_unselected);
			}
			RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			relativeLayout.addView(image, relativeParams);
			mDotsLayout.addView(relativeLayout, linearParams);
		}
	}

	/**
	 * 获取更多新闻列表
	 */
	private void getNextNewsList() {
		JSONObject json = new JSONObject();
		try {
			// Uses the rowNo of the last loaded item as the paging cursor; callers ensure the list
			// is not empty.
			json.put("rowNo", list.get(list.size() - 1).getRowNo());
			json.put("articleTypeId", 0);
			json.put("count", pager.num);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Page loads pass no cache name, so only the first page is cached.
		HttpRequest.getInstance().post(getActivity(), MyApplication.getServerUrl() + "/News/ILoadNewsList", json, true, TAG, null,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						pullToRefreshListView.onRefreshComplete();
						if (result != null) {
							try {
								if (result.getString("SUCCESS").equals("1")) {
									JSONArray array = result.getJSONArray("List");
									for (int i = 0; i < array.length(); i++) {
										JSONObject obj = array.getJSONObject(i);
										News news = new News();
										news.setNewsTitle(obj.getString("articleTitle"));
										news.setNewsDate(obj.getString("articleDate"));
										news.setNewsId(obj.getString("articleId"));
										news.setArticleFlg(obj.getInt("articleFlg"));
										news.setRowNo(obj.getInt("rowNo"));
										news.articleImg = obj.getString("articleImg");
										news.articleTypeId = obj.getString("articleTypeId");
										Log.i(TAG, news.articleTypeId);
										// New items are appended directly. No end-of-data marker
										// is added here, so pull-up keeps requesting while the
										// server returns items.
										list.add(news);
									}
									pager.pageIndex++;
									adapter.notifyDataSetChanged();
								} else {
									showToast(result.getString("ERROR_MSG"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// On a JSON error the adapter is still notified, because items
								// parsed before the error were already appended.
								adapter.notifyDataSetChanged();
							}
						} else {
							showToast(getResources().getString(R.string.network_err));
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						pullToRefreshListView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull-down resets paging and reloads the first page with the cache key.
		pager.reset();
		getNewsList(true, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// An empty list has no last rowNo to page from, so pull-up reloads the first page instead.
		if (list.size() == 0) {
			pager.reset();
			getNewsList(true, true);
		} else {
			getNextNewsList();
		}
	}

	@Override
	protected void onCancelHttpRequest() {
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	/**
	 * Hides the soft keyboard using the window token of the given view; the view must be attached
	 * to a window for the token to be valid.
	 */
	public static void hideSystemKeyBoard(Context mcontext, View v) {
		InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏键盘
	}
}
