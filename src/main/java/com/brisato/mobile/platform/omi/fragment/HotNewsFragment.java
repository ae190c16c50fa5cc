/*
 * Shows a hot-news list for one disease category, chosen by the integer "type" that newInstance
 * stores in the fragment arguments, above an auto-switching image banner with a row of position
 * dots. onCreate maps the type to banner images and a statistics page title; onCreateView builds
 * the views and an empty adapter but loads nothing. Data is fetched only through onDisplay, from
 * the pull-down and pull-up handlers, or on return from an opened article. Each page response
 * appends a closing marker entry when fewer than 15 articles arrive, and later loads and clicks
 * check for that marker.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.brisato.mobile.platform.omi.inteface.OnPagerDisplay;
import com.brisato.mobile.platform.omi.model.News;
import com.brisato.mobile.platform.omi.model.Pagination;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshBase;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshListView;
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

public class HotNewsFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, OnPagerDisplay{

	private static final String TAG = HotNewsFragment.class.getSimpleName();
	/**
	 * Category id from the arguments; sent as articleTypeId in every request and passed to the
	 * detail screen as "flag".
	 */
	private int type;
	private View rootView;
	private LinearLayout mDotsLayout;
	private MyImageSwitchView mySwitchView;
	/**
	 * Banner image resources picked in onCreate; stays null for any type outside 1, 2, 4, 6, 9 and
	 * 10.
	 */
	private int pics[];
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Backing list shared with the adapter; its last entry may be a marker with lastType 1 that
	 * ends paging.
	 */
	private List<News> list;
	private Pagination<News> pager;
	private NewsListAdapter adapter;
	/**
	 * Page name reported to StatService on page start and end.
	 */
	private String titleType;

	/**
	 * Stores the type in the arguments so onCreate can read it back when the fragment is
	 * recreated.
	 */
	public static HotNewsFragment newInstance(int type) {
		HotNewsFragment fragment = new HotNewsFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments().getInt("type");
		// Each known type gets its own image set and statistics title; any other type leaves both
		// fields null.
		if(type==2){
			pics = Images.BreastCancerhotPics;
			titleType = "乳腺癌/热点新闻";
		}else if (type == 4) {
			pics = Images.kindeyCancerhotPics;
			titleType = "肾癌/热点新闻";
		}else if(type==1){
			pics = Images.LeucemizhotPics;
			titleType = "白血病/热点新闻";
		}else if(type == 6){
			pics = Images.EpiloiahotPics;
			titleType = "结节性硬化症/热点新闻";
		}else if(type == 10){
			pics = Images.ChuitiliuPics;
			titleType = "垂体瘤/热点新闻";
		}else if(type == 9){
			pics = Images.GusuiPics;
			titleType = "骨髓增殖性肿瘤/热点新闻";
		}
		// Created here, before any view exists, because the refresh handlers read pager.num and
		// call reset on it.
		pager = new Pagination<News>();
	}
	
	@Override
	protected void onCancelHttpRequest() {
		// Cancels every request this class tagged with TAG, which covers both list loads.
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mp_omi_fragment_hotnews, container, false);
		initView();
		// initView must run first: initData attaches the adapter to the list view that initView
		// looks up.
		initData();
		return rootView;
	}

	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.hotnews_listView);
		mySwitchView = (MyImageSwitchView)rootView.findViewById(R.id.hotnews_switch_view);
		mDotsLayout = (LinearLayout)rootView.findViewById(R.id.hotnews_dots_layout);
		// The banner calls back both when its dot layout needs rebuilding and on each image
		// switch, so the dots follow the current image.
		mySwitchView.setImageLoader(getActivity(), pics, new MyImageSwitchView.OnDotsLayoutListener() {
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
		// BOTH enables pull-down, which reloads from the start, and pull-up, which loads the next
		// page.
		pullToRefreshListView.setMode(com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setShowIndicator(false);
		pullToRefreshListView.setOnRefreshListener(this);
	}

	private void initData() {
		list = new ArrayList<News>();
		adapter = new NewsListAdapter(getActivity(), list, R.layout.mp_omi_news_list);
		pullToRefreshListView.setAdapter(adapter);
	}

	
	/**
	 * Rebuilds one equally weighted, centred dot per banner child, highlighting the current one.
	 */
	private void refreshDotsLayout() {
		mDotsLayout.removeAllViews();
		for(int i=0; i<mySwitchView.getChildCount(); i++) {
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.MATCH_PARENT);
			linearParams.weight = 1;
			RelativeLayout relativeLayout = new RelativeLayout(getActivity());
			ImageView image = new ImageView(getActivity());
			int j = mySwitchView.getCurrentIndex();
			// A negative current index counts from the end: with 4 children, index -1 becomes 3
			// and the last dot is selected.
			if (j < 0) {
				j += mySwitchView.getChildCount();
			}
			if(i == j) {
				image.setBackgroundResource(R.drawable.mp_omi_banner_dot_selected);
			} else {
				image.setBackgroundResource(R.drawable.mp_omi_banner_dot_unselected);
			}
			RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			relativeLayout.addView(image, relativeParams);
			mDotsLayout.addView(relativeLayout, linearParams);
		}
	}
	
	/**
	 * Loads the first page for this type. The cache key includes the type, so each category caches
	 * its own response.
	 */
	private void getNewsList(boolean isShow) {
		JSONObject json = new JSONObject();
		try {
			json.put("articleTypeId",type);
			json.put("count", pager.num);
			json.put("memberId", MyApplication.getAppContext().getUser().MemberId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpRequest.getInstance().post(getActivity(), MyApplication.getServerUrl()+"/News/IGetNewsList", json, true, TAG, "/News/IGetNewsList"+type,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						// Ends the refresh animation before parsing, so it stops whether or not
						// the response is usable.
						pullToRefreshListView.onRefreshComplete();
						int rowNo = 0;
						if (result != null) {
							// The list is cleared before parsing, so a JSON error partway through
							// leaves only the articles read so far.
							list.clear();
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
										// Remembers the last article's rowNo so that a closing
										// marker can carry it.
										rowNo = obj.getInt("rowNo");
										news.articleImg = obj.getString("articleImg");
										news.setLastType(0);
										list.add(news);
									}
									// Fewer than 15 articles means there are no more pages: a
									// marker entry with lastType 1 is appended. On an empty array
									// its rowNo stays 0.
									if (array.length() < 15) {
										News news = new News();
										news.setLastType(1);
										news.setRowNo(rowNo);
										list.add(news);
									}
									adapter.notifyDataSetChanged();
								} else {
									// SUCCESS values other than "1" show the server's ERROR_MSG
									// text.
									showToast(result.getString("ERROR_MSG"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							adapter.notifyDataSetChanged();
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
	
	/**
	 * Loads the next page, using the rowNo of the last list entry as the cursor; it is only called
	 * when the list is not empty.
	 */
	private void getNextNewsList(boolean isShow) {
		JSONObject json = new JSONObject();
		try {
			json.put("rowNo", list.get(list.size()-1).getRowNo());
			json.put("articleTypeId", type);
			json.put("count",pager.num);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		final long startTime = System.currentTimeMillis();
		HttpRequest.getInstance().post(getActivity(), MyApplication.getServerUrl()+"/News/ILoadNewsList", json, true, TAG,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						pullToRefreshListView.onRefreshComplete();
						int rowNo = 0;
						if (result != null) {
							try {
								if (result.getString("SUCCESS").equals("1")) {
									// If the last entry is the closing marker, the response is
									// ignored and the list stays unchanged.
									int lastType = list.get(list.size() - 1).getLastType();
									if (lastType != 1) { // 列表末尾已有结束标记时不再追加
										JSONArray array = result.getJSONArray("List");
										for (int i = 0; i < array.length(); i++) {
											JSONObject obj = array.getJSONObject(i);
											News news = new News();
											news.setNewsTitle(obj.getString("articleTitle"));
											news.setNewsDate(obj.getString("articleDate"));
											news.setNewsId(obj.getString("articleId"));
											news.setArticleFlg(obj.getInt("articleFlg"));
											news.setRowNo(obj.getInt("rowNo"));
											rowNo = obj.getInt("rowNo");
											news.articleImg = obj.getString("articleImg");
											news.setLastType(0);
											list.add(news);
										}
										// Same end-of-data rule as the first page: a short page
										// closes the list with a marker.
										if (array.length() < 15) {
											News news = new News();
											news.setLastType(1);
											news.setRowNo(rowNo);
											list.add(news);
										}
										pager.pageIndex++;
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
						// Logs the round-trip time from request to parsed result.
						long endTime = System.currentTimeMillis();
						System.err.println("耗时："+(endTime-startTime));
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						pullToRefreshListView.onRefreshComplete();
					}
				});
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull-down always restarts paging and replaces the list.
		pager.reset();
		getNewsList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// With nothing loaded there is no rowNo to page from, so pull-up falls back to a full
		// reload.
		if (list.size() == 0) {
			pager.reset();
			getNewsList(true);
		} else {
			getNextNewsList(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicked positions are one higher than list indices, hence position-1. Marker rows do not
		// open anything.
		if(list.get(position-1).getLastType() != 1){
	     	// Ends the statistics page and sets flag, so onResume reloads and restarts statistics
	     	// after the article closes.
	     	onDisappear();
	     	  flag = true;
			Intent intent = new Intent();
			// The article id is stored as a string and parsed to int here; a non-numeric id throws
			// NumberFormatException.
			intent.putExtra("news_id", Integer.parseInt(list.get(position-1).getNewsId()));
			intent.putExtra("flag", type);
			intent.putExtra("isIndex", false);
			intent.setClass(getActivity(), NewsSkimActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		// The banner switches automatically only while the fragment is resumed; onPause stops it.
		mySwitchView.startAutoNext();
		super.onResume();
      // flag is set only by an item click, so only a return from an article triggers onDisplay
      // here.
      if(flag){
		onDisplay();
		flag = false;
      }
	}

	@Override
	public void onPause() {
		mySwitchView.stopAutoSwitch();
		super.onPause();
	}

	@Override
	public void onDisplay() {
		// Called by the hosting pager when this page becomes visible; it reloads the list and
		// starts page statistics.
		getNewsList(true);
		StatService.onPageStart(getActivity(), titleType);
	}

	@Override
	public void onDisappear() {
		StatService.onPageEnd(getActivity(), titleType);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Also ends the statistics page on destroy, in case onDisappear was not called.
		StatService.onPageEnd(getActivity(), titleType);
	}
}
