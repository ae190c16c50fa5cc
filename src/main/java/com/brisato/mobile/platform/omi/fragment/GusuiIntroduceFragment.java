/*
 * Shows a three-tab page in which each tab loads one HTML page held on the server into a single
 * WebView. A tab change can come from a tap, from showNext/showPre or from onDisplay. Each one
 * reaches the radio group's checked-change listener, which stores the position in currentIndex,
 * sets the heading from tabTitleList and calls getShenAiInrtoduce. That method posts the page id
 * found in tabID at the same position, then renders the first returned item's Content. onDisplay
 * and onDisappear bracket page-view tracking, and onCancelHttpRequest drops pending requests by
 * TAG.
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
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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

public class GusuiIntroduceFragment extends BaseFragment implements View.OnClickListener,
        SecondHorizontalScrollBar.OnTabChangeListener,OnPagerDisplay{
    /**
     * The tag groups this fragment's requests so onCancelHttpRequest can drop them. Its value is
     * the simple name of KidneyCancerIntroduceFragment, the same value GusuiRealIntroduceFragment
     * builds.
     */
    private static String TAG = KidneyCancerIntroduceFragment.class
            .getSimpleName();
    private View rootView;
    private TextView gusui_title;
    private List<String> tabTitleList = new ArrayList<String>();
    private SecondHorizontalScrollBar tabBar;
    private RadioGroup tabGroup;
    private WebView gusui_introduce_definition;
    private LinearLayout definitionLayout;
    private ImageView definitionLayoutView;
    /**
     * Server page ids by tab position, parallel to tabTitleList: position 0 requests id 7,
     * position 1 requests 9 and position 2 requests 11. Both hold three entries, so valid
     * positions run from 0 to 2.
     */
    private int[] tabID = {7,9,11};
    /**
     * Position of the selected tab; the checked-change listener writes it and onDisplay resets it
     * to 0.
     */
    int currentIndex = 0;
    private int type = 0;
    /**
     * The width in pixels is the target width for images that imageGetter scales.
     */
    private int screenWidth,screenHeight;
    /**
     * The type travels in the arguments bundle so that onCreate can read it back, including when
     * the system recreates the fragment.
     */
    public static GusuiIntroduceFragment newInstance(int type) {

        GusuiIntroduceFragment f = new GusuiIntroduceFragment();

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
        // These three titles must stay in the same order as tabID, since both are indexed by tab
        // position.
        tabTitleList.add(getResources().getString(R.string.gusui_title5_Chinese));
        tabTitleList.add(getResources().getString(R.string.gusui_title6_Chinese));
        tabTitleList.add(getResources().getString(R.string.gusui_title7_Chinese));
        screenWidth = getActivity().getWindowManager()
                .getDefaultDisplay().getWidth();
        screenHeight = getActivity().getWindowManager()
                .getDefaultDisplay().getHeight();

        // With penaltyLog, this policy only logs disk and network access on the calling thread, so
        // work such as imageGetter's download is reported rather than stopped.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads().detectDiskWrites().detectNetwork()
                .penaltyLog().build();
        StrictMode.setThreadPolicy(policy);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Toast.makeText(getActivity(),"",Toast.LENGTH_SHORT).show();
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
        // The callback and onDisplay use the views found here, so they must exist before any page
        // is loaded.
        rootView = inflater
                .inflate(R.layout.mp_omi_fragment_gusui_introduce, container,
                        false);
        gusui_introduce_definition = (WebView) rootView
                .findViewById(R.id.gusui_introduce_definition);
        gusui_title = (TextView) rootView
                .findViewById(R.id.gusui_title);
        definitionLayout = (LinearLayout) rootView
                .findViewById(R.id.definition_layout);
        definitionLayoutView = (ImageView) rootView
                .findViewById(R.id.definition_imageView);
        definitionLayout.setOnClickListener(this);
        return rootView;
    }

    private void initView() {

        tabBar = (SecondHorizontalScrollBar) rootView
                .findViewById(R.id.gusui_introduce_tabbar);
        tabBar.setOnTabChangeListener(this);
        tabBar.setTabTitleList(tabTitleList);
        tabBar.initTabBar(getActivity());
        // tabGroup is read after initTabBar, which builds the tab buttons from the title list set
        // just before it.
        tabGroup = tabBar.getTabGroup();
        // With no tab buttons, no listener is installed and selecting a tab loads nothing.
        if (tabGroup.getChildCount() > 0) {
            tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    tabBar.selectTab(checkedId);
                    currentIndex = checkedId;
                    gusui_title.setText(tabTitleList.get(currentIndex));
                    getShenAiInrtoduce(currentIndex);
                }
            });
        }

    }

    /**
     * Builds {"id": tabID[index], "memberId": current user's id} and posts it. The result arrives
     * through the callback rather than as a return value, and index must be 0 to 2.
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
                true, TAG, "/Static/IGetStaticPage1",
                new HttpRequestCallback<JSONObject>() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public void onResult(JSONObject result) {
                        if (result != null) {
                            try {
                                // getString throws JSONException when a key is missing; the catch
                                // below only logs it.
                                if (result.getString("SUCCESS").equals("1")) {
                                    JSONArray array = result
                                            .getJSONArray("List");
                                    // The image view is hidden on any successful reply, even an
                                    // empty one.
                                    definitionLayoutView.setVisibility(View.GONE);
                                    // An empty List keeps whatever the WebView last showed. Only
                                    // the first item is rendered, even when more arrive.
                                    if (array.length() > 0) {
                                        JSONObject resultobj = array
                                                .getJSONObject(0);
                                        // Content is loaded as UTF-8 HTML with about:blank as its
                                        // base URL.
                                        gusui_introduce_definition.loadDataWithBaseURL("about:blank",resultobj
                                                .getString("Content"),"text/html","utf-8",null);
                                    }
                                } else {
                                    showToast(result.getString("ERROR_MSG"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToast(getResources().getString(
                                    R.string.network_err));
                        }
                    }
                });
    }

    /**
     * Renders the trimmed HTML into the TextView in black, fetching embedded images through
     * imageGetter.
     */
    private void showTextPic(TextView tv, String text) {
        Spanned sp = Html.fromHtml((text.trim()), imageGetter, null);
        tv.setTextColor(getResources().getColor(R.color.black));
        tv.setText(sp);
    }

    Html.ImageGetter imageGetter = new Html.ImageGetter() { // 加载HTML中的网络图片，按屏幕宽度缩放
        // Downloads each image on the calling thread. Any exception returns null, so Html draws no
        // picture: a stream that decodes to null fails at setBounds, and a zero intrinsic width
        // fails at the division.
        public Drawable getDrawable(String source) {

            Drawable drawable = null;
            try {

                URL url = new java.net.URL(source);
                InputStream is = (InputStream) url.getContent();
                drawable = Drawable.createFromStream(is, "src");
                // The height keeps the aspect ratio using integer division. For example, with
                // screenWidth 1080 and a 540×300 image, the bounds become 1080 × (1080·300/540) =
                // 1080 × 600.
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
    /**
     * Checks the next tab's button. setChecked fires the checked-change listener, which records
     * the new position and loads its page. Nothing happens on the last tab.
     */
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
        // s records the display start time in milliseconds.
        s = System.currentTimeMillis();
        Log.d("time", "开始。。。。");
        RadioButton button = (RadioButton) tabGroup
                .getChildAt(currentIndex);
        gusui_title.setText(tabTitleList.get(currentIndex));
        button.setChecked(true);
        getShenAiInrtoduce(currentIndex);
        StatService.onPageStart(getActivity(), "骨髓增殖性肿瘤/疾病诊断");
    }

    @Override
    protected void onCancelHttpRequest() {
        // Cancels each pending request posted with TAG.
        HttpRequest.getInstance().cancelPendingRequests(TAG);
    }


    long s;
    long e;

    @Override
    public void onDestroy() {
        super.onDestroy();
        StatService.onPageEnd(getActivity(), "骨髓增殖性肿瘤/疾病诊断");
    }
    @Override
    public void onDisappear() {
        StatService.onPageEnd(getActivity(), "骨髓增殖性肿瘤/疾病诊断");
    }
}
