/*
 * Shows a four-tab page in which each tab fetches a list of HTML sections from the server and
 * displays them as titled items in a ListView. A tab change can come from a tap, from
 * showNext/showPre or from onDisplay. Each one reaches the radio group's listener, which stores
 * the position and calls getShenAiInrtoduce. The reply replaces the contents of dataList, and
 * notifyDataSetChanged redraws the list. Page-view tracking starts in onDisplay and ends in
 * onDisappear or onDestroy.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.adapter.GusuiRealIntroduceAdaptor;
import com.brisato.mobile.platform.omi.inteface.OnPagerDisplay;
import com.brisato.mobile.platform.omi.model.GusuiRealIntroduceBean;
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

public class GusuiRealIntroduceFragment extends BaseFragment implements View.OnClickListener,
        SecondHorizontalScrollBar.OnTabChangeListener ,OnPagerDisplay{
    /**
     * Groups this fragment's requests for onCancelHttpRequest. The value is
     * KidneyCancerIntroduceFragment's simple name, the same value GusuiIntroduceFragment builds.
     */
    private static String TAG = KidneyCancerIntroduceFragment.class
            .getSimpleName();
    long s;
    long e;
    private View rootView;
    private List<String> tabTitleList = new ArrayList<String>();
    private SecondHorizontalScrollBar tabBar;
    private RadioGroup tabGroup;
    /**
     * Page ids by tab position: 0 → 5, 1 → 6, 2 → 8, 3 → 10. The four entries match the four
     * titles added in onCreate.
     */
    private int[] tabID = {5,6,8,10};
    /**
     * Row r holds the section titles for tab r, picked by each item's position in the reply. The
     * rows hold 3, 3, 2 and 2 titles, so a reply for tab 2 can title at most two items.
     */
    private String[][] tabTitleArray={{"定义","分类","Jak通路"},{"基本介绍","生活质量","MPN症状评估表"},{"疾病负担","临床概述"},{"疾病负担","ET临床概述"}};
    /**
     * initView hands this list object to the adapter. It is only cleared and refilled, never
     * reassigned.
     */
    private List<GusuiRealIntroduceBean> dataList = new ArrayList<GusuiRealIntroduceBean>();
    private int currentIndex = 0;
    private int type = 0;
    private int screenWidth,screenHeight;
    private ListView listView;
    private GusuiRealIntroduceAdaptor adapter;
    public static GusuiRealIntroduceFragment newInstance(int type) {

        GusuiRealIntroduceFragment f = new GusuiRealIntroduceFragment();

        // Supply type as an argument.
        Bundle b = new Bundle();
        b.putInt("type", type);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() returns a bundle only if arguments were set, as newInstance does.
        type = getArguments().getInt("type");
        // These four titles must stay in the same order as tabID and tabTitleArray, since all
        // three are indexed by tab position.
        tabTitleList.add(getResources().getString(R.string.gusui_title1_Chinese));
        tabTitleList.add(getResources().getString(R.string.gusui_title2_Chinese));
        tabTitleList.add(getResources().getString(R.string.gusui_title3_Chinese));
        tabTitleList.add(getResources().getString(R.string.gusui_title4_Chinese));
        screenWidth = getActivity().getWindowManager()
                .getDefaultDisplay().getWidth();
        screenHeight = getActivity().getWindowManager()
                .getDefaultDisplay().getHeight();

        // This policy only logs disk and network access on the calling thread, so imageGetter's
        // download is reported rather than stopped.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads().detectDiskWrites().detectNetwork()
                .penaltyLog().build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has set rootView, which initView reads.
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.mp_omi_fragment_gusui_real_introduce, container, false);

        return rootView;
    }

    private void initView() {

        tabBar = (SecondHorizontalScrollBar) rootView
                .findViewById(R.id.gusui_real_introduce_tabbar);
        tabBar.setOnTabChangeListener(this);
        tabBar.setTabTitleList(tabTitleList);
        tabBar.initTabBar(getActivity());
        // tabGroup is read after initTabBar has built the buttons from the title list.
        tabGroup = tabBar.getTabGroup();
        // With no tab buttons, no listener is installed and selecting a tab loads nothing.
        if (tabGroup.getChildCount() > 0) {
            tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // checkedId serves as the tab position 0 to 3, which holds only while the
                    // buttons' view ids equal their positions.
                    tabBar.selectTab(checkedId);
                    currentIndex = checkedId;
                    getShenAiInrtoduce(currentIndex);
                }
            });
        }
        // No request is made until a tab is checked, so the list starts empty.
        listView = (ListView) rootView
                .findViewById(R.id.gusui_real_introduce_list);
        adapter = new GusuiRealIntroduceAdaptor(getActivity(), dataList, R.layout.mp_omi_list_item_gusui_real_introduce);
        listView.setAdapter(adapter);
    }

    /**
     * Posts {"id": tabID[index], "memberId": current user's id}, with index from 0 to 3. The
     * sections arrive through the callback, which fills dataList.
     */
    private void getShenAiInrtoduce(final int index) {

        JSONObject json = new JSONObject();
        try {
            json.put("id", tabID[index]);
            json.put("memberId",MyApplication.getAppContext().getUser().MemberId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().post(
                getActivity(),
                MyApplication.getServerUrl() + "/Static/IGetStaticPage", json,
                true, TAG, "/Static/IGetStaticPage" + tabID[index],
                new HttpRequestCallback<JSONObject>() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public void onResult(JSONObject result) {
                        if (result != null) {
                            try {
                                if (result.getString("SUCCESS").equals("1")) {
                                    JSONArray array = result
                                            .getJSONArray("List");
                                    // Old items are dropped only on a successful reply, so a
                                    // server error keeps the previous list.
                                    dataList.clear();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject resultobj = array
                                                .getJSONObject(i);
                                        GusuiRealIntroduceBean bean=new GusuiRealIntroduceBean();
                                        bean.setTitle(tabTitleArray[index][i]);
                                        bean.setContent(resultobj.getString("Content"));
                                        // Only the first section starts visible; the others start
                                        // as GONE.
                                        bean.setIsShow(i==0?View.VISIBLE:View.GONE);
                                        dataList.add(bean);
                                    }
                                } else {
                                    showToast(result.getString("ERROR_MSG"));
                                }
                                // Runs after both the success and the server-error branch. The
                                // catch also refreshes, so items added before a malformed entry
                                // still appear.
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
                });
    }

    /**
     * Renders the trimmed HTML into the TextView in black, loading images through imageGetter.
     */
    private void showTextPic(TextView tv, String text) {
        Spanned sp = Html.fromHtml((text.trim()), imageGetter, null);
        tv.setTextColor(getResources().getColor(R.color.black));
        tv.setText(sp);
    }

    Html.ImageGetter imageGetter = new Html.ImageGetter() { // 加载HTML中的网络图片，按屏幕宽度缩放
        // Fetches the image on the calling thread and returns null on any exception, so Html shows
        // no picture; this includes a stream that decodes to null or a zero intrinsic width.
        public Drawable getDrawable(String source) {

            Drawable drawable = null;
            try {

                URL url = new java.net.URL(source);
                InputStream is = (InputStream) url.getContent();
                drawable = Drawable.createFromStream(is, "src");
                // Scales to the screen width while keeping the ratio through integer division. For
                // example, with screenWidth 720 and a 360×480 image, the bounds become 720 ×
                // (720·480/360) = 720 × 960.
                drawable.setBounds(0, 0, screenWidth, screenWidth
                        * drawable.getIntrinsicHeight()
                        / drawable.getIntrinsicWidth());
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            return drawable;
        }
    };

    @Override
    public void showNext() {
        if (currentIndex < tabGroup.getChildCount() - 1) {
            RadioButton button = (RadioButton) tabGroup
                    .getChildAt(currentIndex + 1);
            currentIndex = currentIndex++;
            button.setChecked(true);
        }
    }

    @Override
    public void showPre() {
        if (currentIndex > 0) {
            RadioButton button = (RadioButton) tabGroup
                    .getChildAt(currentIndex - 1);
            currentIndex = currentIndex--;
            button.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDisplay() {
        currentIndex = 0;
        // s holds the display start time in milliseconds.
        s = System.currentTimeMillis();
        Log.d("time", "开始。。。。");
        ((RadioButton) tabGroup.getChildAt(currentIndex)).setChecked(true);
        getShenAiInrtoduce(currentIndex);
        StatService.onPageStart(getActivity(), "骨髓增殖性肿瘤/疾病介绍");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StatService.onPageEnd(getActivity(), "骨髓增殖性肿瘤/疾病介绍");
    }
    @Override
    protected void onCancelHttpRequest() {
        // Cancels each pending request posted with TAG.
        HttpRequest.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    public void onDisappear() {
        StatService.onPageEnd(getActivity(), "骨髓增殖性肿瘤/疾病介绍");
    }
}
