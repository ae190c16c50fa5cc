/*
 * Shows five collapsible HTML text panels, each tied to one tab of a horizontal tab bar and to one
 * clickable header row, with at most one panel expanded at a time. When the page is displayed it
 * selects the first tab, posts one request and fills the panels from the response list by
 * position, then expands the panel of the current tab. The field currentIndex is shared by the tab
 * listener, the header clicks, the pager callbacks and the response handler. The view must be
 * inflated by onCreateView before onViewCreated builds the tab bar, and onDisplay relies on that
 * tab bar.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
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
import com.brisato.mobile.platform.omi.view.SecondHorizontalScrollBar;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the five header rows, for tab changes on the bar, and for pager display
 * events. The page name sent to StatService is the same string in the start and end calls, so the
 * two can be matched.
 */
public class KidneyCancerAndCureFragment extends BaseFragment implements View.OnClickListener, SecondHorizontalScrollBar.OnTabChangeListener, OnPagerDisplay {
    private SecondHorizontalScrollBar tabBar;
    /**
     * Position k in this list is tab k, which selectedTab and showText map to the k-th panel, so
     * this order must match theirs.
     */
    private List<String> tabTitleList = new ArrayList<String>();

    private View rootView;
    private RadioGroup tabGroup;
    private static String TAG = KidneyCancerAndCureFragment.class.getSimpleName();

    /**
     * The five content panels, numbered 0 to 4 in this order by selectedTab, showText and
     * closeLayout.
     */
    private TextView shenai_fenqizhiliao_state,shenai_fenqizhiliao_diagnosis,shenai_fenqizhiliao_treatment,shenai_fenqizhiliao_mtorpathway,shenai_fenqizhiliao_mtorinhibitor;
    private int screenWidth,screenHeight;
    /**
     * Index of the focused tab, from 0 to one less than the tab count. It is written by the
     * checked-change listener, onClick, selectedTab and onDisplay.
     */
    private int currentIndex=0;
    private int type = 0;
    private LinearLayout state_layout,diagnosis_layout,treatment_layout,mtorpathway_layout,mtorinhibitor_layout;
    private ImageView state_imageview,diagnosis_imageview,treatment_imageview,mtorpathway_imageview,mtorinhibitor_imageview;

    /**
     * The type is stored under the key "type". onCreate reads the arguments without a null check,
     * so instances need to come from here.
     */
    public static KidneyCancerAndCureFragment newInstance(int type){
        KidneyCancerAndCureFragment f = new KidneyCancerAndCureFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("type");
        tabTitleList.add(getResources().getString(R.string.shenai_fenqizhiliao_state_chinese));
        tabTitleList.add(getResources().getString(R.string.shenai_fenqizhiliao_diagnosis_chinese));
        tabTitleList.add(getResources().getString(R.string.shenai_fenqizhiliao_treatment_chinese));
        tabTitleList.add(getResources().getString(R.string.shenai_fenqizhiliao_mtorpathway_chinese));
        tabTitleList.add(getResources().getString(R.string.shenai_fenqizhiliao_mtorinhibitor_chinese));
        // These are the pixel width and height of the default display.
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView looks up the tab bar in rootView, so it depends on onCreateView having already
        // inflated and stored that view.
        initView();
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // penaltyLog only reports disk and network access on this thread and does not abort it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
                .detectNetwork().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mp_omi_fragment_shenai_fenqiyuzhiliao, container, false);
        shenai_fenqizhiliao_state = (TextView) rootView.findViewById(R.id.shenai_fenqizhiliao_state);
        shenai_fenqizhiliao_diagnosis = (TextView) rootView.findViewById(R.id.shenai_fenqizhiliao_diagnosis);
        shenai_fenqizhiliao_treatment = (TextView) rootView.findViewById(R.id.shenai_fenqizhiliao_treatment);
        shenai_fenqizhiliao_mtorpathway = (TextView) rootView.findViewById(R.id.shenai_fenqizhiliao_mtorpathway);
        shenai_fenqizhiliao_mtorinhibitor = (TextView) rootView.findViewById(R.id.shenai_fenqizhiliao_mtorinhibitor);

        state_layout = (LinearLayout) rootView.findViewById(R.id.state_layout);
        diagnosis_layout = (LinearLayout) rootView.findViewById(R.id.diagnosis_layout);
        treatment_layout = (LinearLayout) rootView.findViewById(R.id.treatment_layout);
        mtorpathway_layout = (LinearLayout) rootView.findViewById(R.id.mtorpathway_layout);
        mtorinhibitor_layout = (LinearLayout) rootView.findViewById(R.id.mtorinhibitor_layout);

        state_imageview = (ImageView) rootView.findViewById(R.id.state_imageview);
        diagnosis_imageview = (ImageView) rootView.findViewById(R.id.diagnosis_imageview);
        treatment_imageview = (ImageView) rootView.findViewById(R.id.treatment_imageview);
        mtorpathway_imageview = (ImageView) rootView.findViewById(R.id.mtorpathway_imageview);
        mtorinhibitor_imageview = (ImageView) rootView.findViewById(R.id.mtorinhibitor_imageview);


        // All five header rows share this fragment's onClick, which tells them apart by view id.
        state_layout.setOnClickListener(this);
        diagnosis_layout.setOnClickListener(this);
        treatment_layout.setOnClickListener(this);
        mtorpathway_layout.setOnClickListener(this);
        mtorinhibitor_layout.setOnClickListener(this);

        return rootView;
    }

    private void initView() {
        // The bar receives its titles before initTabBar, and tabGroup is read only afterwards, so
        // the radio buttons exist by the time later code indexes into them.
        tabBar = (SecondHorizontalScrollBar) rootView.findViewById(R.id.shenai_introduce_tabbar);
        tabBar.setOnTabChangeListener(this);
        tabBar.setTabTitleList(tabTitleList);
        tabBar.initTabBar(getActivity());
        tabGroup = tabBar.getTabGroup();
        // If the bar produced no buttons, no listener is attached, and tab selection never reaches
        // selectedTab.
        if(tabGroup.getChildCount()>0){
            tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Every button is visited. For example, if checkedId belongs to child 2,
                    // currentIndex becomes 2, panel 2 is toggled and its indicator shown, and the
                    // indicators of buttons 0, 1, 3 and 4 are hidden.
                    for(int k=0; k<group.getChildCount(); k++){
                        RadioButton btn = (RadioButton)group.getChildAt(k);
                        if(checkedId == btn.getId()){
                            currentIndex = k;
                            selectedTab(k);
                            tabBar.showIndicator(btn, k);
                        }else{
                            tabBar.hideIndicator(btn);
                        }
                        }
                    }
            });
        }
    }
    //展开或收起所选项的内容
    private void selectedTab(int index){
        // A hidden panel is opened only after closeLayout hides all panels, so only one stays
        // open, and its arrow turns up. An open panel is simply hidden with its arrow down,
        // leaving none open. An index outside 0 to 4 changes only currentIndex.
        currentIndex = index;
        switch (index) {
            case 0:
                 if ( shenai_fenqizhiliao_state.getVisibility()==View.GONE) {
                    closeLayout();
                     shenai_fenqizhiliao_state.setVisibility(View.VISIBLE);
                     state_imageview.setImageResource(R.drawable.mp_omi_tab_up_arrow);
                }else{
                     shenai_fenqizhiliao_state.setVisibility(View.GONE);
                     state_imageview.setImageResource(R.drawable.mp_omi_tab_down_arrow);
                }
            break;
            case 1:
                if ( shenai_fenqizhiliao_diagnosis.getVisibility()==View.GONE) {
                    closeLayout();
                    shenai_fenqizhiliao_diagnosis.setVisibility(View.VISIBLE);
                    diagnosis_imageview.setImageResource(R.drawable.mp_omi_tab_up_arrow);
                }else{
                    shenai_fenqizhiliao_diagnosis.setVisibility(View.GONE);
                    diagnosis_imageview.setImageResource(R.drawable.mp_omi_tab_down_arrow);
                }
                break;
            case 2:
                if ( shenai_fenqizhiliao_treatment.getVisibility()==View.GONE) {
                    closeLayout();
                    shenai_fenqizhiliao_treatment.setVisibility(View.VISIBLE);
                    treatment_imageview.setImageResource(R.drawable.mp_omi_tab_up_arrow);
                }else{
                    shenai_fenqizhiliao_treatment.setVisibility(View.GONE);
                    treatment_imageview.setImageResource(R.drawable.mp_omi_tab_down_arrow);
                }
                break;
            case 3:
                if ( shenai_fenqizhiliao_mtorpathway.getVisibility()==View.GONE) {
                    closeLayout();
                    shenai_fenqizhiliao_mtorpathway.setVisibility(View.VISIBLE);
                    mtorpathway_imageview.setImageResource(R.drawable.mp_omi_tab_up_arrow);
                }else{
                    shenai_fenqizhiliao_mtorpathway.setVisibility(View.GONE);
                    mtorpathway_imageview.setImageResource(R.drawable.mp_omi_tab_down_arrow);
                }
                break;
            case 4:
                if ( shenai_fenqizhiliao_mtorinhibitor.getVisibility()==View.GONE) {
                    closeLayout();
                    shenai_fenqizhiliao_mtorinhibitor.setVisibility(View.VISIBLE);
                    mtorinhibitor_imageview.setImageResource(R.drawable.mp_omi_tab_up_arrow);
                }else{
                    shenai_fenqizhiliao_mtorinhibitor.setVisibility(View.GONE);
                    mtorinhibitor_imageview.setImageResource(R.drawable.mp_omi_tab_down_arrow);
                }
                break;
        }
    }

    //获取肾癌分期与治疗内容
    private void getShenAiStagingandTreatment(final int index) {
        // The request body carries a fixed id of 2 and the member id of the current user. A
        // JSONException here is only printed, and the request is still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("id", 2);
            json.put("memberId", MyApplication.getAppContext().getUser().MemberId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is tagged with TAG so that onCancelHttpRequest can cancel it through
        // cancelPendingRequests.
        HttpRequest.getInstance().post(getActivity(), MyApplication.getServerUrl()
                + "/Static/IGetStaticPage", json, true, TAG,"/Static/IGetStaticPage2",
                new HttpRequestCallback<JSONObject>() {
                    @Override
                    public void onResult(JSONObject result) {
                        if (result != null) {
                            try {
                                // SUCCESS is compared as the string "1". Any other value shows
                                // ERROR_MSG as a toast. A missing key raises a JSONException,
                                // which is only printed.
                                if (result.getString("SUCCESS").equals("1")){
                                    JSONArray array = result.getJSONArray("List");
                                    // Entry i fills panel i through showText, so five entries fill
                                    // all five panels and any entry past index 4 matches no case
                                    // there. closeLayout runs on every pass, so each panel is GONE
                                    // when the loop ends.
                                    for (int i=0;i<array.length();i++){
                                        closeLayout();
                                        JSONObject resultobj = array.getJSONObject(i);
                                     showText(i,resultobj.getString("Content"));
                                    }
                                    // After the loop every panel is hidden, so this call opens the
                                    // current panel rather than closing it. With an empty list the
                                    // loop does not run, and this call just toggles whatever state
                                    // the current panel is in.
                                    selectedTab(currentIndex);

                                } else {
                                    showToast(result.getString("ERROR_MSG"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A null result is reported with the network error string.
                            showToast(getResources().getString(R.string.network_err));
                        }
                    }
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
    }
  /**
   * Maps a list position to its panel using the same 0 to 4 order as selectedTab. Any other index
   * is ignored.
   */
  private void showText(int index, String text){
      switch (index){
          case 0:
              showTextPic(shenai_fenqizhiliao_state,text);
              break;
          case 1:
              showTextPic(shenai_fenqizhiliao_diagnosis,text);
              break;
          case 2:
              showTextPic(shenai_fenqizhiliao_treatment,text);
              break;
          case 3:
              showTextPic(shenai_fenqizhiliao_mtorpathway,text);
              break;
          case 4:
              showTextPic(shenai_fenqizhiliao_mtorinhibitor,text);
              break;
      }
  }
    private void showTextPic(TextView tv,String text){
        // The HTML is trimmed first. LinkMovementMethod makes links in the rendered text respond
        // to taps, and images in it are fetched through imageGetter.
        String html = text.trim();
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        showHtml(tv, html, imageGetter);
    }

    @Override
    public void showNext() {
        // The index only moves when it is not already on the last tab. Checking the next button
        // fires the checked-change listener, which sets currentIndex to that button's index and
        // toggles its panel.
        if (currentIndex < tabGroup.getChildCount() - 1) {
            RadioButton button = (RadioButton) tabGroup.getChildAt(currentIndex + 1);
            currentIndex =currentIndex++;
            button.setChecked(true);

        }
    }

    @Override
    public void showPre() {
        // Mirrors showNext and stops at tab 0. The selection change again reaches selectedTab
        // through the group listener.
        if (currentIndex > 0) {
            RadioButton button = (RadioButton) tabGroup.getChildAt(currentIndex - 1);
            currentIndex =currentIndex--;
            button.setChecked(true);

        }
    }

    private void getbutton(int currentIndex){
        // Checking the button fires the group listener only if the button was not already checked.
        // That listener then calls selectedTab.
        RadioButton button = (RadioButton) tabGroup.getChildAt(currentIndex);
        button.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        // Tapping the header of the current tab toggles its panel directly, because re-checking an
        // already checked RadioButton fires no change event. Tapping another header moves the tab
        // selection instead. For example, with currentIndex 1, a tap on treatment_layout sets it
        // to 2 and checks button 2, and the listener then calls selectedTab(2).
        int id = v.getId();
        if (id == R.id.state_layout) {
                if (currentIndex==0){
                    selectedTab(currentIndex);
                }else{
                    currentIndex = 0;
                    getbutton(currentIndex);
                }
        } else if (id == R.id.diagnosis_layout) {
                if (currentIndex==1){
                    selectedTab(currentIndex);
                }else{
                    currentIndex = 1;
                    getbutton(currentIndex);
                }
        } else if (id == R.id.treatment_layout) {
                if (currentIndex==2){
                    selectedTab(currentIndex);
                }else{
                    currentIndex = 2;
                    getbutton(currentIndex);
                }
        } else if (id == R.id.mtorpathway_layout) {
                if (currentIndex==3){
                    selectedTab(currentIndex);
                }else{
                    currentIndex = 3;
                    getbutton(currentIndex);
                }
        } else if (id == R.id.mtorinhibitor_layout) {
                if (currentIndex==4){
                    selectedTab(currentIndex);
                }else{
                    currentIndex = 4;
                    getbutton(currentIndex);
                }
        }
    }
    public void closeLayout(){
        // Hides every panel and points every arrow down. selectedTab calls it before opening a
        // panel, so no two panels are open together.
        shenai_fenqizhiliao_state.setVisibility(View.GONE);
        shenai_fenqizhiliao_diagnosis.setVisibility(View.GONE);
        shenai_fenqizhiliao_treatment.setVisibility(View.GONE);
        shenai_fenqizhiliao_mtorpathway.setVisibility(View.GONE);
        shenai_fenqizhiliao_mtorinhibitor.setVisibility(View.GONE);
        state_imageview.setImageResource(R.drawable.mp_omi_tab_down_arrow);
        diagnosis_imageview.setImageResource(R.drawable.mp_omi_tab_down_arrow);
        treatment_imageview.setImageResource(R.drawable.mp_omi_tab_down_arrow);
        mtorpathway_imageview.setImageResource(R.drawable.mp_omi_tab_down_arrow);
        mtorinhibitor_imageview.setImageResource(R.drawable.mp_omi_tab_down_arrow);
    }

    //加载HTML中的网络图片，按两倍尺寸显示
    Html.ImageGetter imageGetter = new Html.ImageGetter() {

        // The image is fetched synchronously on whichever thread renders the HTML. The bounds
        // double the intrinsic size, so a 120×80 image is drawn at 240×160. Any exception,
        // including a failed decode that leaves the drawable null before setBounds, makes this
        // return null.
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            try {
                InputStream is = (InputStream) new URL(source).getContent();
                drawable = Drawable.createFromStream(is, "src");
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 2,
                        drawable.getIntrinsicHeight() * 2);

                is.close();
            } catch (Exception e) {
                e.printStackTrace();

                drawable = null;
            }
            return drawable;
        }
    };
    @Override
    public void onDisplay() {
        // Resets to the first tab and reloads the content. Checking button 0 fires the listener
        // only if another tab was checked. After the response arrives, the handler opens the panel
        // at currentIndex, which is then tab 0 unless the user has moved on.
        currentIndex = 0;
        RadioButton button = (RadioButton) tabGroup.getChildAt(currentIndex);
        button.setChecked(true);
        getShenAiStagingandTreatment(currentIndex);
        // This page start is matched by the onPageEnd calls in onDisappear and onDestroy, which
        // use the same page name.
        StatService.onPageStart(getActivity(), "肾癌/肾癌分期与治疗");
    }
    @Override
    protected void onCancelHttpRequest() {
        // Cancels every pending request posted under TAG, including the content request from
        // getShenAiStagingandTreatment.
        HttpRequest.getInstance().cancelPendingRequests(TAG);
    }
    @Override
    public void onDisappear() {
        StatService.onPageEnd(getActivity(), "肾癌/肾癌分期与治疗");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The page end is reported here as well as in onDisappear, so destroying the fragment
        // while it is shown still closes the analytics page.
        StatService.onPageEnd(getActivity(), "肾癌/肾癌分期与治疗");
    }
}
