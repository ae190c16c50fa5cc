/*
 * Shows three collapsible text sections whose HTML content comes from a server, with a three-tab
 * bar and three clickable headers that both route to selectedTab. Setup runs in this order:
 * onCreate reads the type argument and builds the tab titles, onCreateView binds the views, and
 * onViewCreated calls initView to build the tab bar and its listener. When the host pager calls
 * onDisplay, tab 0 is checked and getShenAiInrtoduce posts the request. Its response fills each
 * section through showText and imageGetter, then reopens the section at currentIndex. currentIndex
 * is the state shared by the tab listener, onClick, showNext/showPre and the response handler.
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
import com.baidu.mobstat.StatService;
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

/**
 * @ClassName: KidneyCancerIntroduceFragment
 * @Description: 肾癌 -肾癌介绍
 */

public class KidneyCancerIntroduceFragment extends BaseFragment implements View.OnClickListener,
        SecondHorizontalScrollBar.OnTabChangeListener, OnPagerDisplay {

    private static String TAG = KidneyCancerIntroduceFragment.class.getSimpleName();

    private View rootView;

    private TextView shenai_introduce_definition;

    private TextView shenai_introduce_epidemiology;

    private TextView shenai_introduce_symptoms;

    private LinearLayout definitionLayout;// 基础知识

    private LinearLayout epidemiologyLayout;// 流行病学

    private LinearLayout symptomsLayout;

    private ImageView definitionLayoutView;

    private ImageView epidemiologyLayoutView;

    private ImageView symptomsLayoutView;

    private RadioGroup tabGroup;

    private SecondHorizontalScrollBar tabBar;

    /**
     * Titles in tab order; index k here is the same index k used by selectedTab and showText (0
     * definition, 1 epidemiology, 2 symptoms).
     */
    private List<String> tabTitleList = new ArrayList<String>();

    /**
     * Index of the selected tab and section, kept in step with the checked radio button by the
     * group listener.
     */
    private int currentIndex = 0;

    /**
     * Filled from the "type" argument that newInstance stores.
     */
    private int type = 0;

    /**
     * Used by imageGetter as the display width of every inline image.
     */
    private int screenWidth;// 屏幕宽度
    private int screenHeight;// 屏幕高度


    /**
     * Stores type under "type" for onCreate to read back; a fragment created without this factory
     * has no arguments for that read.
     */
    public static KidneyCancerIntroduceFragment newInstance(int type) {
        KidneyCancerIntroduceFragment fragment = new KidneyCancerIntroduceFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = getArguments().getInt("type");

        // Adding in this order fixes tab indices 0 to 2 to the three sections.
        tabTitleList.add(getResources().getString(R.string.shenai_title1_Chinese));
        tabTitleList.add(getResources().getString(R.string.shenai_title2_Chinese));
        tabTitleList.add(getResources().getString(R.string.shenai_title3_Chinese));

        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // Replaces the calling thread's policy; with penaltyLog only, detected disk and network
        // access is logged, not fatal.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()   // or .detectAll() for all detectable problems
                .penaltyLog()
                .build());

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView reads rootView, which onCreateView has already set before onViewCreated runs.
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mp_omi_fragment_shenai_introduce, container, false);

        shenai_introduce_definition = (TextView) rootView.findViewById(R.id.shenai_introduce_definition);
        shenai_introduce_epidemiology = (TextView) rootView.findViewById(R.id.shenai_introduce_epidemiology);
        shenai_introduce_symptoms = (TextView) rootView.findViewById(R.id.shenai_introduce_symptoms);

        definitionLayout = (LinearLayout) rootView.findViewById(R.id.definition_layout);
        symptomsLayout = (LinearLayout) rootView.findViewById(R.id.symptoms_layout);
        epidemiologyLayout = (LinearLayout) rootView.findViewById(R.id.epidemiology_layout);

        definitionLayoutView = (ImageView) rootView.findViewById(R.id.definition_imageView);
        epidemiologyLayoutView = (ImageView) rootView.findViewById(R.id.epidemiology_imageview);
        symptomsLayoutView = (ImageView) rootView.findViewById(R.id.symptoms_imageview);

        // Header taps go to onClick, which either toggles the current section or checks a
        // different tab.
        definitionLayout.setOnClickListener(this);
        symptomsLayout.setOnClickListener(this);
        epidemiologyLayout.setOnClickListener(this);
        return rootView;

    }

    private void initView() {
        // initTabBar builds the radio buttons from tabTitleList, so the titles must be set first
        // and tabGroup can only be taken afterwards.
        tabBar = (SecondHorizontalScrollBar) rootView.findViewById(R.id.shenai_introduce_tabbar);
        tabBar.setOnTabChangeListener(this);
        tabBar.setTabTitleList(tabTitleList);
        tabBar.initTabBar(getActivity());

        tabGroup = tabBar.getTabGroup();
        // With no buttons built, no checked-change listener is attached and tab changes do
        // nothing.
        if (tabGroup.getChildCount() > 0) {
            tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // Finds the index of the newly checked button, makes it current and shows its
                    // indicator, and hides the indicator on every other button. This fires only
                    // when the checked button changes, so tapping the current tab again does not
                    // toggle its section.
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
     * Toggles one section: if it is hidden, closeLayout hides all three first and this one opens
     * with an up arrow; if it is shown, it is hidden with a down arrow. For example, calling
     * selectedTab(1) twice opens epidemiology and then collapses it. Indices outside 0 to 2 change
     * nothing but currentIndex.
     */
    private void selectedTab(int index) {
        currentIndex = index;

        switch (index) {
            case 0:

                // Logs whether the definition text is hidden before the toggle.
                Log.i(TAG, (shenai_introduce_definition.getVisibility() == View.GONE) + "");
                if (shenai_introduce_definition.getVisibility() == View.GONE) {
                    closeLayout();
                    shenai_introduce_definition.setVisibility(View.VISIBLE);
                    definitionLayoutView.setImageResource(R.drawable.mp_omi_tab_up_arrow);
                } else {
                    shenai_introduce_definition.setVisibility(View.GONE);
                    definitionLayoutView.setImageResource(R.drawable.mp_omi_tab_down_arrow);
                }

                break;
            case 1:

                if (shenai_introduce_epidemiology.getVisibility() == View.GONE) {
                    closeLayout();
                    shenai_introduce_epidemiology.setVisibility(View.VISIBLE);
                    epidemiologyLayoutView.setImageResource(R.drawable.mp_omi_tab_up_arrow);

                } else {
                    shenai_introduce_epidemiology.setVisibility(View.GONE);
                    epidemiologyLayoutView.setImageResource(R.drawable.mp_omi_tab_down_arrow);
                }

                break;
            case 2:

                if (shenai_introduce_symptoms.getVisibility() == View.GONE) {
                    closeLayout();
                    shenai_introduce_symptoms.setVisibility(View.VISIBLE);
                    symptomsLayoutView.setImageResource(R.drawable.mp_omi_tab_up_arrow);
                } else {
                    shenai_introduce_symptoms.setVisibility(View.GONE);
                    symptomsLayoutView.setImageResource(R.drawable.mp_omi_tab_down_arrow);
                }
                break;

        }
    }


    /**
     * Fetches the content of all three sections in one request; the tab argument is not part of
     * the body.
     */
    private void getShenAiInrtoduce(int index) {

        JSONObject json = new JSONObject();
        try {
            // The body carries a fixed id of 1 and the logged-in member's id.
            json.put("id", 1);
            json.put("memberId", MyApplication.getAppContext().getUser().MemberId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request is tagged with TAG, the same tag onCancelHttpRequest passes to
        // cancelPendingRequests.
        HttpRequest.getInstance().post(
                getActivity(),
                new StringBuilder(String.valueOf(MyApplication.getServerUrl()))
                        .append("/Static/IGetStaticPage").toString(), json, true,
                TAG, new StringBuilder("/Static/IGetStaticPage"+1).toString(), new HttpRequestCallback<JSONObject>() {

                    @Override
                    public void onResult(JSONObject result) {
                        if (result != null) {
                            try {
                                // Only "1" in SUCCESS counts as success; any other value shows the
                                // server's ERROR_MSG.
                                if (result.getString("SUCCESS").equals("1")) {
                                    JSONArray array = result.getJSONArray("List");
                                    // Item i goes to section i, so a three-item List fills
                                    // definition, epidemiology and symptoms, and items past index
                                    // 2 are ignored by showText. closeLayout runs on each pass, so
                                    // every section is hidden when the loop ends.
                                    for (int i = 0; i < array.length(); i++) {
                                        closeLayout();
                                        JSONObject resultobj = array.getJSONObject(i);
                                        showText(i, resultobj.getString("Content"));

                                    }
                                    // All sections were just closed, so this opens the current
                                    // one; with an empty List nothing was closed, and the call
                                    // toggles that section from its present state.
                                    selectedTab(currentIndex);
                                } else {
                                    showToast(result.getString("ERROR_MSG"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A null result is reported as a network error.
                            showToast(getResources().getString(R.string.network_err));

                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        );
    }

    /**
     * Maps a response index to its section view; other indices are ignored.
     */
    private void showText(int index, String text) {
        switch (index) {
            case 0:
                showTextPic(shenai_introduce_definition, text);
                break;
            case 1:
                showTextPic(shenai_introduce_epidemiology, text);
                break;
            case 2:
                showTextPic(shenai_introduce_symptoms, text);
                break;
            default:
                break;
        }
    }


    private void showTextPic(TextView tv, String text) {

        // Leading and trailing whitespace is trimmed before the HTML is rendered with imageGetter
        // resolving images.
        showHtml(tv, text.trim(), imageGetter); // 根据标签来处理文本
    }

    /**
     * Loads each image the HTML references from its URL and sizes it to the full screen width.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            try {
                URL url = new URL(source);
                InputStream is = (InputStream) url.getContent();
                // Example for the bounds set below: an image 400 wide and 300 high on a 1080-wide
                // screen gets 1080 x (1080*300/400) = 1080 x 810. Multiplying before dividing
                // keeps integer precision.
                drawable = Drawable.createFromStream(is, "src"); // 取 drawable
                // 宽高: scale to screen width, keeping the aspect ratio
                drawable.setBounds(0, 0, screenWidth,
                        screenWidth * drawable.getIntrinsicHeight()
                                / drawable.getIntrinsicWidth());
                is.close();
            } catch (Exception e) {
                // Any exception while fetching, decoding or sizing ends here and leaves the result
                // null.
                e.printStackTrace();
                drawable = null;
            }

            return drawable;
        }
    };

    @Override
    public void showNext() {
        // Moves only when a later tab exists, so with three tabs nothing happens at index 2.
        // Checking the next button fires the group listener, which sets currentIndex and toggles
        // that section.
        if (currentIndex < tabGroup.getChildCount() - 1) {

            RadioButton button = (RadioButton) tabGroup
                    .getChildAt(currentIndex + 1);

            currentIndex = currentIndex++;

            button.setChecked(true);

        }
    }

    @Override
    public void showPre() {
        // Moves only when an earlier tab exists; checking that button lets the group listener
        // update currentIndex and the section.
        if (currentIndex > 0) {
            RadioButton button = (RadioButton) tabGroup
                    .getChildAt(currentIndex - 1);

            currentIndex = currentIndex--;

            button.setChecked(true);
        }
    }

    /**
     * Checking the button triggers the group listener when it changes the selection.
     */
    private void getbutton(int currentIndex) {
        RadioButton button = (RadioButton) tabGroup
                .getChildAt(currentIndex);
        button.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        // A tap on the current section's header toggles it directly, because re-checking the same
        // radio button fires no listener. A tap on another header checks that tab, so the listener
        // opens it.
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

    /**
     * Hides all three sections and resets their arrows; selectedTab calls this before opening a
     * section, which leaves only that section visible.
     */
    public void closeLayout() {
        shenai_introduce_definition.setVisibility(View.GONE);
        shenai_introduce_epidemiology.setVisibility(View.GONE);
        shenai_introduce_symptoms.setVisibility(View.GONE);

        definitionLayoutView.setImageResource(R.drawable.mp_omi_tab_down_arrow);
        epidemiologyLayoutView
                .setImageResource(R.drawable.mp_omi_tab_down_arrow);
        symptomsLayoutView.setImageResource(R.drawable.mp_omi_tab_down_arrow);
    }

    long s;

    long e;


    @Override
    public void onDisplay() {
        // Resets to the first tab each time the pager shows this page. Checking button 0 toggles
        // section 0 only when another tab was checked before.
        currentIndex = 0;
        // Start time of the latest display.
        s = System.currentTimeMillis();
        Log.d("time", "开始。。。。");
        RadioButton button =
                (RadioButton) tabGroup.getChildAt(currentIndex);
        button.setChecked(true);

        // Content is requested again on every display, and its response reopens the current
        // section.
        getShenAiInrtoduce(currentIndex);
        StatService.onPageStart(getActivity(), "肾癌/肾癌介绍");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with onPageStart in onDisplay, as onDisappear also does.
        StatService.onPageEnd(getActivity(), "肾癌/肾癌介绍");
    }

    @Override
    protected void onCancelHttpRequest() {
        // Cancels requests sent with TAG, which includes the content request.
        HttpRequest.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    public void onDisappear() {
        StatService.onPageEnd(getActivity(), "肾癌/肾癌介绍");
    }
}
