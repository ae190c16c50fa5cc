/*
 * Shows an introduction page as a list of collapsible sections, one for each menu name passed to
 * newInstance, with a scrolling tab bar kept in step with the sections. onCreateView builds a
 * title row and a hidden content view for each name, and initView wires the tab bar so that
 * checking a tab expands only the matching section. When the pager calls onDisplay, the fragment
 * selects the first tab, posts the page type and member id to the static-page endpoint, and fills
 * each section with the returned HTML, loading embedded images from the network scaled to screen
 * width. Clicks, tab changes and showNext/showPre all share currentIndex to track the open
 * section, and page statistics start on display and end on pause, disappearance or a flagged
 * resume.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.inteface.OnPagerDisplay;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;
import com.brisato.mobile.platform.omi.utils.Log;
import com.brisato.mobile.platform.omi.view.SecondHorizontalScrollBar;
import com.brisato.mobile.platform.omi.view.SecondHorizontalScrollBar.OnTabChangeListener;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntroduceFragment extends BaseFragment implements
		OnClickListener, OnTabChangeListener, OnPagerDisplay {
	/**
	 * Used as the tag on HTTP requests, so onCancelHttpRequest can cancel them with the same
	 * value.
	 */
	private static String TAG = IntroduceFragment.class.getSimpleName();
	private View rootView;

	/** 自定义的实时显示tab滑动标题 */
	private SecondHorizontalScrollBar tabBar;

	private RadioGroup tabGroup;
	/** tab标题名称列表 */
	private List<String> tabTitleList = new ArrayList<String>();

	/**
	 * Index of the open section, kept equal to the checked tab's position by onCheckedChanged,
	 * onClick and selectedTab.
	 */
	private int currentIndex = 0;

	/**
	 * Page type from the arguments, sent as the id of the static page and used to pick the
	 * statistics title.
	 */
	private int type = 0;

	private List<LinearLayout> layouts = new ArrayList<LinearLayout>();

	/**
	 * imageViews and textViews are filled in tab order in onCreateView, so position i in each list
	 * belongs to tab i.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<TextView> textViews = new ArrayList<TextView>();
	private int screenHeight;
	private int screenWidth;
	long startTime;
	long endTime;
	/**
	 * Page name passed to StatService, which stays null for types outside 5 to 10.
	 */
	private String titleTypes;
	/**
	 * Arguments must be created here, because onCreate reads both keys and iterates the menu array
	 * without a null check.
	 */
	public static IntroduceFragment newInstance(int type, String[] menuNames) {
		IntroduceFragment fragment = new IntroduceFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putStringArray("menus", menuNames);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments().getInt("type");
		String[] menuNames = getArguments().getStringArray("menus");
		for (String menuName : menuNames) {
			tabTitleList.add(menuName);
		}
		// Only types 5 through 10 get a statistics title.
		if (this.type == 5) {
			titleTypes = "骨髓增殖性肿瘤/疾病概述";
		} else if (this.type == 6) {
			titleTypes = "骨髓增殖性肿瘤/骨髓纤维化";
		} else if (this.type == 7) {
			titleTypes = "骨髓增殖性肿瘤/真性红细胞增多症";
		} else if (this.type == 8) {
			titleTypes = "垂体瘤/肢大症介绍";
		} else if (this.type == 9) {
			titleTypes = "垂体瘤/库欣病介绍";
		} else if (this.type == 10) {
			titleTypes = "骨髓增殖性肿瘤/原发性血小板增多症";
		}
		// 获取屏幕的宽高
		screenWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeight = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();

		// Only logs disk and network access on this thread and does not stop the app.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView, so rootView already holds the inflated layout that initView
		// searches.
		initView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mp_omi_fragment_introduce,
				container, false);
		LinearLayout scrollLayout = (LinearLayout) rootView
				.findViewById(R.id.introduce_scroll_layout);
		// Builds one item block per title: for example, three names give three blocks, each with a
		// clickable title row of text and arrow, and a content TextView that starts GONE.
		for (int i = 0; i < tabTitleList.size(); i++) {
			String title = tabTitleList.get(i);
			LayoutParams itemParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			itemParams.setMargins(5, 0, 5, 0);
			LinearLayout itemLayout = new LinearLayout(getActivity());
			itemLayout.setLayoutParams(itemParams);
			itemLayout.setOrientation(LinearLayout.VERTICAL);

			LayoutParams titleParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			titleParams.setMargins(0, 0, 0, 10);
			LinearLayout titleLayout = new LinearLayout(getActivity());
			titleLayout.setLayoutParams(titleParams);
			titleLayout.setOrientation(LinearLayout.HORIZONTAL);
			titleLayout
					.setBackgroundResource(R.drawable.mp_omi_tab_title_background);
			titleLayout.setGravity(Gravity.CENTER_VERTICAL);
			// The tag holds the section index that onClick reads back, and the arrow image gets
			// the same tag so tapping either one works.
			titleLayout.setTag(i);
			titleLayout.setOnClickListener(this);
			itemLayout.addView(titleLayout);
			LayoutParams titleTextParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
			TextView titleText = new TextView(getActivity());
			titleText.setTextSize(20);
			titleText.setTextColor(getResources().getColor(
					R.color.hsvtitlebg_select));
			titleText.setLayoutParams(titleTextParams);
			titleText.setPadding(20, 0, 0, 0);
			titleText.setText(title);
			titleLayout.addView(titleText);
			ViewGroup.LayoutParams wrapParams = new ViewGroup.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ImageView imageView = new ImageView(getActivity());
			imageView.setImageResource(R.drawable.mp_omi_tab_down_arrow);
			imageView.setPadding(0, 0, 5, 0);
			imageView.setLayoutParams(wrapParams);
			titleLayout.addView(imageView);
			imageViews.add(imageView);
			imageView.setOnClickListener(this);
			imageView.setTag(i);
			ViewGroup.LayoutParams matchParams = new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			TextView contentText = new TextView(getActivity());
			contentText.setVisibility(View.GONE);
			contentText.setLayoutParams(matchParams);
			itemLayout.addView(contentText);
			textViews.add(contentText);
			scrollLayout.addView(itemLayout);
		}
		return rootView;
	}

	/** 初始化TAB栏 */
	private void initView() {
		tabBar = (SecondHorizontalScrollBar) rootView
				.findViewById(R.id.introduce_tabbar);
		tabBar.setOnTabChangeListener(this);
		tabBar.setTabTitleList(tabTitleList);
		tabBar.initTabBar(getActivity());
		tabGroup = tabBar.getTabGroup();

		// The listener is attached only when the tab bar built at least one tab.
		if (tabGroup.getChildCount() > 0) {
			tabGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Walks all tabs so the checked one gets the indicator and opens its section,
					// while every other tab's indicator is hidden.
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

	private void selectedTab(int index) {
		currentIndex = index;
		// Accordion behavior: only the section at index shows its content with an up arrow, and
		// all others collapse with a down arrow.
		for (int i = 0; i < imageViews.size(); i++) {
			if (i == index) {
				imageViews.get(i).setImageResource(
						R.drawable.mp_omi_tab_up_arrow);
				textViews.get(i).setVisibility(View.VISIBLE);
			} else {
				imageViews.get(i).setImageResource(
						R.drawable.mp_omi_tab_down_arrow);
				textViews.get(i).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The index parameter is not read, so the request body carries only the page type and the
	 * current member id.
	 */
	private void getShenAiInrtoduce(int index) {
		JSONObject json = new JSONObject();
		try {
			json.put("id", type);
			json.put("memberId", MyApplication.getAppContext().getUser().MemberId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Requests are tagged with TAG so they can be cancelled together, and the string after TAG
		// appends type, so for example type 7 gives "/Static/IGetStaticPage7".
		HttpRequest.getInstance().post(getActivity(),
				MyApplication.getServerUrl() + "/Static/IGetStaticPage", json,
				true, TAG, "/Static/IGetStaticPage"+type,
				new HttpRequestCallback<JSONObject>() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}

					@Override
					public void onResult(JSONObject result) {
						if (result != null) {
							try {
								// On SUCCESS "1", list entry i fills the content of section i, so
								// the list is expected to hold no more entries than there are
								// tabs.
								if (result.getString("SUCCESS").equals("1")) {
									JSONArray array = result
											.getJSONArray("List");
									for (int i = 0; i < array.length(); i++) {
										closeLayout();
										JSONObject resultobj = array
												.getJSONObject(i);
										showText(i,
												resultobj.getString("Content"));
									}
									// After all sections are filled, this reapplies the open or
									// closed state for currentIndex, so the section chosen while
									// the request was pending stays open.
									selectedTab(currentIndex);
								} else {
									showToast(result.getString("ERROR_MSG"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// A null result is reported to the user as a network error.
							showToast(getResources().getString(
									R.string.network_err));
						}
					}
				});
	}

	private void showText(int viewId, String text) {
		showTextPic(textViews.get(viewId), text);
	}

	private void showTextPic(TextView tv, String myHtmlString) {
		// Leading and trailing whitespace is trimmed before the HTML and the image loader go to
		// showHtml.
		showHtml(tv, myHtmlString.trim(), imageGetter);
	}

	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			URL url;
			try {
				// Each image is fetched synchronously inside getDrawable, from the URL given in
				// the HTML source attribute.
				url = new URL(source);
				// 获取网路图片
				InputStream is = (InputStream) url.getContent();
				drawable = Drawable.createFromStream(is, "src");
				// 按屏幕宽度等比缩放
				drawable.setBounds(0, 0, screenWidth, screenWidth
						* drawable.getIntrinsicHeight()
						/ drawable.getIntrinsicWidth());
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				drawable = null;
			}
			return drawable;
		}
	};

	/** 显示下一个tab标签对应的view */
	@Override
	public void showNext() {
		// Does nothing on the last tab; otherwise it checks the next button, and the
		// checked-change listener then updates currentIndex and the open section.
		if (currentIndex < tabGroup.getChildCount() - 1) {
			RadioButton button = (RadioButton) tabGroup
					.getChildAt(currentIndex + 1);
			currentIndex = currentIndex++;
			button.setChecked(true);
		}
	}

	/** 显示上一个tab标签对应的view */
	@Override
	public void showPre() {
		// Mirrors showNext and is ignored on the first tab.
		if (currentIndex > 0) {
			RadioButton button = (RadioButton) tabGroup
					.getChildAt(currentIndex - 1);
			currentIndex = currentIndex--;
			button.setChecked(true);
		}
	}

	/**
	 * Checking the button fires onCheckedChanged, which moves the tab indicator to match the
	 * clicked section.
	 */
	private void getbutton(int currentIndex) {
		RadioButton button = null;
		button = (RadioButton) tabGroup.getChildAt(currentIndex);
		button.setChecked(true);

	}

	/** 点击一级菜单标签，显示隐藏二级菜单 */
	@Override
	public void onClick(View v) {
		// The tag is the section index that onCreateView set on both the title row and its arrow.
		currentIndex = (Integer) v.getTag();
		selectedTab(currentIndex);
		getbutton(currentIndex);
	}

	public void closeLayout() {
	};

	@Override
	public void onDisplay() {
		// Every display starts from the first tab and reloads the content, then begins the
		// statistics page for titleTypes.
		currentIndex = 0;
		startTime = System.currentTimeMillis();
		Log.d("time", "开始。。。。");
		((RadioButton) tabGroup.getChildAt(currentIndex)).setChecked(true);
		getShenAiInrtoduce(currentIndex);
		StatService.onPageStart(this.getActivity(), titleTypes);
	}

	/** 取消本页面所有未完成的请求 */
	@Override
	protected void onCancelHttpRequest() {
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		// flag is inherited state: when it is set, a resume closes the statistics page and clears
		// the flag.
		if (flag) {
			// 结束Flagment页面统计
			StatService.onPageEnd(this.getActivity(), titleTypes);
			flag = false;
		}
	}

	@Override
	public void onDisappear() {
		StatService.onPageEnd(this.getActivity(), titleTypes);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the statistics page whenever the host pauses, in the same way that onDisappear does
		// when the pager leaves this page.
		StatService.onPageEnd(this.getActivity(), titleTypes);
	}
}
