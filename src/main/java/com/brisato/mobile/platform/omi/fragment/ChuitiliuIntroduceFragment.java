/*
 * Shows three collapsible introduction sections (definition, epidemiology, symptoms) that are
 * switched by a tab bar, with their text loaded from the server. onCreate fills the tab titles and
 * reads the screen size. onCreateView binds the views, and onViewCreated then sets up the tab bar
 * and its check listener. onDisplay needs that setup done first: it resets to the first tab and
 * posts a request whose response fills each section with HTML, including remote images scaled to
 * screen width. Tab taps, pager next/previous and header clicks all end up checking a RadioButton,
 * whose listener calls selectedTab, so at most one section is open at a time.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.inteface.OnPagerDisplay;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;
import com.brisato.mobile.platform.omi.utils.Log;
import com.brisato.mobile.platform.omi.view.SecondHorizontalScrollBar;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChuitiliuIntroduceFragment extends BaseFragment implements View.OnClickListener, SecondHorizontalScrollBar.OnTabChangeListener, OnPagerDisplay {

	/**
	 * Besides logging, this tag is attached to the HTTP request so onCancelHttpRequest can cancel
	 * pending requests by it.
	 */
	private static String TAG = KidneyCancerIntroduceFragment.class.getSimpleName();// 设置log的打印标签
	private SecondHorizontalScrollBar tabBar;// 切换栏
	private View rootView;// 提前声明所有的view组件
	private TextView chuitiliu_introduce_definition, chuitiliu_introduce_epidemiology, chuitiliu_introduce_symptoms;// 声明点击查看相关介绍的text

	private ImageView definitionLayoutView, epidemiologyLayoutView, symptomsLayoutView;// 声明设置小箭头view的image
	private LinearLayout definitionLayout, symptomsLayout, epidemiologyLayout;// 声明所有的layout布局
	private int screenWidth, screenHeight;// 声明屏幕的宽度以及高度
	private RadioGroup tabGroup;
    /**
     * Index 0 to 2 of the selected section; the check listener, onClick and onDisplay keep it
     * current, and after a load selectedTab uses it to reopen that section.
     */
    private int currentIndex = 0;// 声明当前选中的Index
	private List<String> tabTitleList = new ArrayList<String>();// tabBar 对应选项卡的List内容存储容器
    long startTime;//声明开始时间
    long endTime;//声明结束时间
	private int type = 0;

	/**
	 * The type goes into the arguments Bundle so it survives fragment recreation; onCreate reads
	 * it back with getArguments(), which has no Bundle if the fragment is built with the plain
	 * constructor.
	 */
	public static ChuitiliuIntroduceFragment newInstance(int type) {
		ChuitiliuIntroduceFragment f = new ChuitiliuIntroduceFragment();
		Bundle b = new Bundle();
		b.putInt("type", type);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments().getInt("type");

        /********************************************tabBar 初始化数据项	begin*****************************************/
		tabTitleList.add(getResources().getString(R.string.chuitiliu_title1_Chinese));
		tabTitleList.add(getResources().getString(R.string.chuitiliu_title2_Chinese));
		tabTitleList.add(getResources().getString(R.string.chuitiliu_title3_Chinese));

        /********************************************tabBar 初始化数据项	end*****************************************/
		screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();// 获取屏幕的宽度
		screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();// 获取屏幕的高度

		// Only penaltyLog is set. Disk or network access detected on this thread is logged and not
		// stopped.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
				.detectNetwork()
				.penaltyLog().build());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView looks views up in rootView, so it must run after onCreateView has inflated it.
		initView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mp_omi_fragment_chuitiliu_introduce, container, false);
		/************************************* 初始化textview 以及 所有的linearlayout ********************************************************/
		chuitiliu_introduce_definition = (TextView) rootView.findViewById(R.id.chuitiliu_introduce_definition);
		chuitiliu_introduce_epidemiology = (TextView) rootView.findViewById(R.id.chuitiliu_introduce_epidemiology);
		chuitiliu_introduce_symptoms = (TextView) rootView.findViewById(R.id.chuitiliu_introduce_symptoms);
		definitionLayout = (LinearLayout) rootView.findViewById(R.id.definition_layout);
		symptomsLayout = (LinearLayout) rootView.findViewById(R.id.symptoms_layout);
		epidemiologyLayout = (LinearLayout) rootView.findViewById(R.id.epidemiology_layout);
		definitionLayoutView = (ImageView) rootView.findViewById(R.id.definition_imageView);// 初始化小箭头布局
		epidemiologyLayoutView = (ImageView) rootView.findViewById(R.id.epidemiology_imageview);// 初始化小箭头布局
		symptomsLayoutView = (ImageView) rootView.findViewById(R.id.symptoms_imageview);// 初始化小箭头布局
		definitionLayout.setOnClickListener(this);
		symptomsLayout.setOnClickListener(this);
		epidemiologyLayout.setOnClickListener(this);// 为每个layout 设置监听，点击的时候获取不同的ID
		return rootView;
	}

	private void initView() {
		tabBar = (SecondHorizontalScrollBar) rootView.findViewById(R.id.shenai_introduce_tabbar);
		tabBar.setOnTabChangeListener(this);
		tabBar.setTabTitleList(tabTitleList);
		tabBar.initTabBar(getActivity());
		tabGroup = tabBar.getTabGroup();
		// The listener is only attached when the tab bar produced buttons.
		if (tabGroup.getChildCount() > 0) {
			tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// The checked button gets the indicator and opens its section, and every other
					// button has its indicator hidden; checking the second button gives k = 1 and
					// opens epidemiology.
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
        /**********************************点选不同的tabBar 进行不同的显示和隐藏的设置*************************************/
		currentIndex = index;
		// Each case toggles one section: if it is hidden, closeLayout collapses all three first
		// and then this one opens with an up arrow; otherwise only this one collapses to a down
		// arrow.
		switch (index) {
		case 0:
			Log.i(TAG, (chuitiliu_introduce_definition.getVisibility() == View.GONE) + "");
			if (chuitiliu_introduce_definition.getVisibility() == View.GONE) {
				closeLayout();
				chuitiliu_introduce_definition.setVisibility(View.VISIBLE);
				definitionLayoutView.setImageResource(R.drawable.mp_omi_tab_up_arrow);
			} else {
				chuitiliu_introduce_definition.setVisibility(View.GONE);
				definitionLayoutView.setImageResource(R.drawable.mp_omi_tab_down_arrow);
			}
			break;

		case 1:
			if (chuitiliu_introduce_epidemiology.getVisibility() == View.GONE) {
				closeLayout();
				chuitiliu_introduce_epidemiology.setVisibility(View.VISIBLE);
				epidemiologyLayoutView.setImageResource(R.drawable.mp_omi_tab_up_arrow);
			} else {
				chuitiliu_introduce_epidemiology.setVisibility(View.GONE);
				epidemiologyLayoutView.setImageResource(R.drawable.mp_omi_tab_down_arrow);
			}
			break;

		case 2:
			if (chuitiliu_introduce_symptoms.getVisibility() == View.GONE) {
				closeLayout();
				chuitiliu_introduce_symptoms.setVisibility(View.VISIBLE);
				symptomsLayoutView.setImageResource(R.drawable.mp_omi_tab_up_arrow);
			} else {
				chuitiliu_introduce_symptoms.setVisibility(View.GONE);
				symptomsLayoutView.setImageResource(R.drawable.mp_omi_tab_down_arrow);
			}

			break;

		}

	}

    /**********************************网络请求相关内容*************************************/
	private void getShenAiInrtoduce(int index) {
		JSONObject json = new JSONObject();
		try {
			// The body always carries id 1 whatever index is passed, plus the logged-in member's
			// id.
			json.put("id", 1);
			json.put("memberId", MyApplication.getAppContext().getUser().MemberId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Tagging with TAG links this request to the cancellation in onCancelHttpRequest.
		HttpRequest.getInstance().post(getActivity(), MyApplication.getServerUrl() + "/Static/IGetStaticPage", json, true, TAG, "/Static/IGetStaticPage" + 1, new HttpRequestCallback<JSONObject>() {

			@Override
			public void onResult(JSONObject result) {
				if (result != null) {
					try {
						// On SUCCESS "1", the i-th List element's Content goes to section i;
						// showText ignores any element past the third.
						if (result.getString("SUCCESS").equals("1")) {
							JSONArray array = result.getJSONArray("List");
							for (int i = 0; i < array.length(); i++) {
								closeLayout();
								JSONObject resultobj = array.getJSONObject(i);
								showText(i, resultobj.getString("Content"));

							}
							// closeLayout has left every section hidden, so this call opens the
							// current one; with currentIndex 0 the definition is shown with an up
							// arrow.
							selectedTab(currentIndex);

						} else {

							showToast(result.getString("ERROR_MSG"));

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// A null result is reported with the generic network error text.
					showToast(getResources().getString(R.string.network_err));

				}

			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}

		});

	}

	private void showText(int index, String text) {
		switch (index) {
		case 0:
			showTextPic(chuitiliu_introduce_definition, text);
			break;
		case 1:
			showTextPic(chuitiliu_introduce_epidemiology, text);
			break;
		case 2:
			showTextPic(chuitiliu_introduce_symptoms, text);
			break;
		}
	}

	private void showTextPic(TextView tv, String text) {
		// The text is trimmed and rendered with imageGetter, so images in the HTML are fetched
		// through it.
		showHtml(tv, text.trim(), imageGetter);
	}
	
	/**
	 * Fetches each image synchronously on the calling thread. Bounds keep the aspect ratio at
	 * screen width, e.g. width 1080 and a 500x250 image give 1080x540. Any exception, including a
	 * null drawable or zero intrinsic width, is printed, and null is returned.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			try {
				InputStream is = (InputStream) new URL(source).getContent();
				drawable = Drawable.createFromStream(is, "src");
				// 按屏幕宽度等比缩放图片
				drawable.setBounds(0, 0, screenWidth, screenWidth * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());

				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return drawable;
		}

	};

	/***************************************上一个页面以及下一个页面的监听事件****************************************/
	@Override
	public void showNext() {
		// Checking the next button fires the tab listener, which sets currentIndex and opens that
		// section.
		if (currentIndex < tabGroup.getChildCount() - 1) {
			RadioButton button = (RadioButton) tabGroup.getChildAt(currentIndex + 1);
			currentIndex = currentIndex++;
			button.setChecked(true);
		}
	}

	@Override
	public void showPre() {
		if (currentIndex > 0) {
			// Checking the previous button fires the tab listener, which updates currentIndex and
			// opens that section.
			RadioButton button = (RadioButton) tabGroup.getChildAt(currentIndex - 1);
			currentIndex = currentIndex--;
			button.setChecked(true);
		}
	}
	/**
	 * Checking the button fires the tab listener only when it was not already checked, which is
	 * why onClick toggles a section that is already current directly.
	 */
	private void getbutton(int currentIndex){
		RadioButton button = (RadioButton) tabGroup.getChildAt(currentIndex);
		button.setChecked(true);
	}

	@Override
	public void onClick(View v) {

		// Clicking the header of the current section toggles it; clicking any other header selects
		// its tab, which opens that section.
		int id = v.getId();
		if (id == R.id.definition_layout) {
			if (currentIndex == 0) {
				selectedTab(currentIndex);
			} else {
				currentIndex = 0;
				getbutton(currentIndex);
			}
		} else if (id == R.id.epidemiology_layout) {
			if (currentIndex == 1) {
				selectedTab(currentIndex);
			} else {
				currentIndex = 1;
				getbutton(currentIndex);
			}
		} else if (id == R.id.symptoms_layout) {
			if (currentIndex == 2) {
				selectedTab(currentIndex);
			} else {
				currentIndex = 2;
				getbutton(currentIndex);
			}
		}

	}

    /****************************************收起所有的介绍内容并重置小箭头************************************/
	public void closeLayout() {
		// Collapses every section and resets all arrows to point down; it is called before a
		// section is opened.
		chuitiliu_introduce_definition.setVisibility(View.GONE);
		chuitiliu_introduce_epidemiology.setVisibility(View.GONE);
		chuitiliu_introduce_symptoms.setVisibility(View.GONE);
		definitionLayoutView.setImageResource(R.drawable.mp_omi_tab_down_arrow);
		epidemiologyLayoutView.setImageResource(R.drawable.mp_omi_tab_down_arrow);
		symptomsLayoutView.setImageResource(R.drawable.mp_omi_tab_down_arrow);
	}



	@Override
	public void onDisplay() {
		// Runs on every display, so the view is back on the first section and tabGroup must
		// already exist from initView.
		currentIndex = 0;// 打开这个设置Fragment的时候重置选中tabtile的状态
        startTime=System.currentTimeMillis();//获取开始时间
        Log.d("time", "开始。。。。");
		((RadioButton) tabGroup.getChildAt(currentIndex)).setChecked(true);
		// The content is requested again on each display; the response reopens the section at
		// currentIndex.
		getShenAiInrtoduce(currentIndex);
	}

	@Override
	public void onDisappear() {

	}

	@Override
	protected void onCancelHttpRequest() {
		// Cancels only requests queued under this fragment's TAG.
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

}
