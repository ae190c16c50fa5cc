/*
 * Shows four collapsible text sections under a four-tab radio bar, and opening one section first
 * closes the others. A tab tap, a section header tap, and showNext or showPre each end by checking
 * a radio button. The group's change listener then records currentIndex and toggles that section
 * with showContent. Each time the parent pager displays this page, onDisplay selects the first tab
 * and posts a request. The result list fills the sections in order as HTML, with images loaded
 * from their URLs and scaled to the screen width.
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
import com.brisato.mobile.platform.omi.view.SecondHorizontalScrollBar;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpiloiaIntroduceFragment extends BaseFragment implements
        View.OnClickListener, OnPagerDisplay, SecondHorizontalScrollBar.OnTabChangeListener {
    private static final String TAG = EpiloiaIntroduceFragment.class.getSimpleName();

    private View rootView;

    private TextView epiloia_introduce_definition;
    private TextView epiloia_introduce_epidemiology;
    private TextView epiloia_introduce_moa;
    private TextView epiloia_introduce_symptoms;
    private LinearLayout definitionLayout;
    private LinearLayout epidemiologyLayout;
    private LinearLayout MoaLayout;
    private LinearLayout symptomsLayout;
    private ImageView definitionView;
    private ImageView epidemiologyView;
    private ImageView moaView;
    private ImageView symptomsView;


    private SecondHorizontalScrollBar tabBar;
    private RadioGroup tabGroup;

    /**
     * Holds the four section titles; their order must match the indexes used by showText,
     * showContent and onClick.
     */
    private List<String> tabTitleList = new ArrayList<String>();
    /**
     * Index of the checked tab; onClick compares a tapped header against it to decide whether to
     * toggle directly or check a new tab.
     */
    private int currentIndex = 0;
    private int type = 0;

    /**
     * Width used to scale inline images in imageGetter, read from the default display when the
     * view is created.
     */
    private int screenWidth;
    private int screenHeight;

    public EpiloiaIntroduceFragment() {
    }

    /**
     * Stores the given type in the arguments so it survives re-creation of the fragment; onCreate
     * reads it back into type.
     */
    public static EpiloiaIntroduceFragment newInstance(int type) {
        EpiloiaIntroduceFragment f = new EpiloiaIntroduceFragment();

        Bundle b = new Bundle();
        b.putInt("type", type);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is non-null only when arguments were set, as newInstance does, so a
        // fragment made through the empty constructor alone fails here.
        type = getArguments().getInt("type");
        tabTitleList.add(getResources().getString(R.string.epiloia_introduce_name_definition));
        tabTitleList.add(getResources().getString(R.string.epiloia_introduce_name_epidemiology));
        tabTitleList.add(getResources().getString(R.string.epiloia_introduce_name_moa));
        tabTitleList.add(getResources().getString(R.string.epiloia_introduce_name_symptoms));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // This replaces the whole thread policy, so disk and network use on this thread is only
        // logged rather than rejected. The policy stays in force after this fragment is gone.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
            .detectDiskReads()
            .detectDiskWrites()
            .detectNetwork()
            .penaltyLog()
            .build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mp_omi_fragment_epiloia_introduce, container, false);
        return rootView;
    }

    private void initView() {
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        tabBar = (SecondHorizontalScrollBar) rootView.findViewById(R.id.epiloia_introduce_tabbar);
        tabBar.setOnTabChangeListener(this);
        tabBar.setTabTitleList(tabTitleList);
        tabBar.initTabBar(getActivity());

        // The tab bar builds this radio group in initTabBar, so it is fetched only after that
        // call.
        tabGroup = tabBar.getTabGroup();
        if(tabGroup.getChildCount()>0){
            tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Walks every child, so the listener marks the checked tab and clears the
                    // indicator on all others; each child must be a RadioButton.
                    for (int k = 0; k < group.getChildCount(); k++) {
                        RadioButton btn = (RadioButton) group.getChildAt(k);
                        if (checkedId == btn.getId()) {
                            currentIndex = k;
                            tabBar.showIndicator(btn, k);
                            // showContent toggles, so checking a new tab opens its section if it
                            // is closed and closes it if it is open.
                            showContent(k);
                        } else {
                            tabBar.hideIndicator(btn);
                        }
                    }

                }
            });
        }

        definitionLayout = (LinearLayout)rootView.findViewById(R.id.definition_layout);
        epidemiologyLayout = (LinearLayout)rootView.findViewById(R.id.epidemiology_layout);
        MoaLayout = (LinearLayout)rootView.findViewById(R.id.moa_layout);
        symptomsLayout = (LinearLayout)rootView.findViewById(R.id.symptoms_layout);

        definitionView = (ImageView)rootView.findViewById(R.id.definition_imageView);
        epidemiologyView = (ImageView)rootView.findViewById(R.id.epidemiology_imageview);
        moaView = (ImageView)rootView.findViewById(R.id.moa_imageview);
        symptomsView = (ImageView)rootView.findViewById(R.id.symptoms_imageview);

        epiloia_introduce_symptoms = (TextView)rootView.findViewById(R.id.epiloia_introduce_symptoms);
        epiloia_introduce_moa = (TextView)rootView.findViewById(R.id.epiloia_introduce_moa);
        epiloia_introduce_epidemiology = (TextView)rootView.findViewById(R.id.epiloia_introduce_epidemiology);
        epiloia_introduce_definition = (TextView)rootView.findViewById(R.id.epiloia_introduce_definition);

        // The four section headers share onClick, which maps each header to its tab index.
        definitionLayout.setOnClickListener(this);
        epidemiologyLayout.setOnClickListener(this);
        MoaLayout.setOnClickListener(this);
        symptomsLayout.setOnClickListener(this);


    }
    private void getEpiloiaInrtoduce() {
        // The request body carries a fixed page id and the current user's MemberId.
        JSONObject json = new JSONObject();
        try {
            json.put("id", 3);
            json.put("memberId", MyApplication.getAppContext().getUser().MemberId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same TAG is what onCancelHttpRequest passes to cancelPendingRequests, so this
        // request can be cancelled there.
        HttpRequest
                .getInstance()
                .post(getActivity(),
                        MyApplication.getServerUrl() + "/Static/IGetStaticPage",
                        json, true, TAG, "/Static/IGetStaticPage"+"3",
                        new HttpRequestCallback<JSONObject>() {

                            @Override
                            public void onResult(JSONObject result) {
                                if (result != null) {
                                    try {
                                        // Only a SUCCESS value equal to the string "1" counts; any
                                        // other value leaves the sections untouched, and an empty
                                        // List changes nothing.
                                        if ("1".equals(result.getString("SUCCESS"))) {
                                            JSONArray array;
                                            array = result.getJSONArray("List");
                                            for (int i = 0; i < array.length(); i++) {
                                                // Closing and reopening inside the loop leaves only
                                                // the definition section open. Entries are routed by
                                                // index: for a list of five, entries 0 to 3 fill the
                                                // four sections and showText ignores entry 4.
                                                closeLayout();
                                                epiloia_introduce_definition.setVisibility(View.VISIBLE);
                                                definitionView.setImageResource(R.drawable.mp_omi_tab_up_arrow);
                                                showText(i, array.getJSONObject(i)
                                                        .getString("Content"));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A null result is treated as a network failure and only shows
                                    // a toast.
                                    showToast(getResources().getString(R.string.network_err));
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {


                            }

                        });

    }


    /**
     * Sends content to one of the four text views by its position in the response list; indexes
     * above 3 are dropped.
     */
    private void showText(int index, String text) {
        switch (index) {
            case 0:
                showTextPic(epiloia_introduce_definition, text);
                break;
            case 1:
                showTextPic(epiloia_introduce_epidemiology, text);
                break;
            case 2:
                showTextPic(epiloia_introduce_moa, text);
                break;
            case 3:
                showTextPic(epiloia_introduce_symptoms, text);
                break;
            default:
                break;
        }
    }
    private void showTextPic(TextView tv,String text) {
        // Leading and trailing whitespace is trimmed before rendering, and imageGetter is passed
        // along for the image sources in the HTML.
        showHtml(tv, text.trim(), imageGetter);
    }
    // loads inline HTML images, scaled to the screen width
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            InputStream is = null;

            try {
                is = (InputStream) new URL(source).getContent();
                Drawable d = Drawable.createFromStream(is, "src");
                d.setBounds(0, 0, screenWidth, screenWidth * d.getIntrinsicHeight()
                        / d.getIntrinsicWidth());
                is.close();
                return d;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    };
    @Override
    public void showNext() {
        // Checking the next button makes the change listener set currentIndex to that tab and
        // toggle its section; the guard keeps the index inside the group.
        if(currentIndex<tabGroup.getChildCount()-1){
            currentIndex = currentIndex++;
            radiochange(currentIndex+1);
        }

    }

    @Override
    public void showPre() {
        // Works like showNext, one tab to the left; nothing happens on the first tab.
        if(currentIndex>0){
            currentIndex = currentIndex--;
            radiochange(currentIndex-1);
        }

    }
    /**
     * Checks the button at the given index, which fires the group listener only if that button was
     * not already checked; the index must be within the group's children, or getChildAt yields
     * null.
     */
    public void radiochange(int index){
        RadioButton btn = (RadioButton) tabGroup.getChildAt(index);

        btn.setChecked(true);
    }
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.definition_layout) {
            // Re-checking the button that is already checked fires no change, so a tap on the
            // current section's header toggles it directly; a tap on another header checks that
            // tab and lets the listener toggle it.
            if (currentIndex == 0) {
                showContent(currentIndex);
            } else {
                currentIndex = 0;
                radiochange(currentIndex);
            }
        } else if (id == R.id.epidemiology_layout) {
            if (currentIndex == 1) {
                showContent(currentIndex);
            } else {
                currentIndex = 1;
                radiochange(currentIndex);
            }
        } else if (id == R.id.moa_layout) {
            if (currentIndex == 2) {
                showContent(currentIndex);
            } else {
                currentIndex = 2;
                radiochange(currentIndex);
            }
        } else if (id == R.id.symptoms_layout) {
            if (currentIndex == 3) {
                showContent(currentIndex);
            } else {
                currentIndex = 3;
                radiochange(currentIndex);
            }
        }

    }

    /**
     * Toggles one section: a closed section opens after closeLayout hides all the others and turns
     * their arrows down, and an open section closes with its arrow turned down. For example, with
     * section 1 open, showContent(2) closes 1 and opens 2, and a second showContent(2) closes 2,
     * leaving all closed.
     */
    public void showContent(int index){

        switch (index) {

            case 0:
                if(epiloia_introduce_definition.getVisibility()==View.GONE){
                    closeLayout();
                    epiloia_introduce_definition.setVisibility(View.VISIBLE);
                    definitionView.setImageResource(R.drawable.mp_omi_tab_up_arrow);

                }else{
                    epiloia_introduce_definition.setVisibility(View.GONE);
                    definitionView.setImageResource(R.drawable.mp_omi_tab_down_arrow);

                }
                break;
            case 1:
                if(epiloia_introduce_epidemiology.getVisibility()==View.GONE){
                    closeLayout();
                    epiloia_introduce_epidemiology.setVisibility(View.VISIBLE);
                    epidemiologyView.setImageResource(R.drawable.mp_omi_tab_up_arrow);

                }else{
                    epiloia_introduce_epidemiology.setVisibility(View.GONE);
                    epidemiologyView.setImageResource(R.drawable.mp_omi_tab_down_arrow);

                }
                break;
            case 2:
                if(epiloia_introduce_moa.getVisibility()==View.GONE){
                    closeLayout();
                    epiloia_introduce_moa.setVisibility(View.VISIBLE);
                    moaView.setImageResource(R.drawable.mp_omi_tab_up_arrow);

                }else{
                    epiloia_introduce_moa.setVisibility(View.GONE);
                    moaView.setImageResource(R.drawable.mp_omi_tab_down_arrow);

                }
                break;
            case 3:
                if(epiloia_introduce_symptoms.getVisibility()==View.GONE){
                    closeLayout();
                    epiloia_introduce_symptoms.setVisibility(View.VISIBLE);
                    symptomsView.setImageResource(R.drawable.mp_omi_tab_up_arrow);

                }else{
                    epiloia_introduce_symptoms.setVisibility(View.GONE);
                    symptomsView.setImageResource(R.drawable.mp_omi_tab_down_arrow);

                }
                break;

            default:
                break;
        }
    }
    /**
     * Hides all four text views and turns every arrow down; callers then open at most one section.
     */
    public void closeLayout(){
        epiloia_introduce_definition.setVisibility(View.GONE);
        epiloia_introduce_epidemiology.setVisibility(View.GONE);
        epiloia_introduce_moa.setVisibility(View.GONE);
        epiloia_introduce_symptoms.setVisibility(View.GONE);
        symptomsView.setImageResource(R.drawable.mp_omi_tab_down_arrow);
        moaView.setImageResource(R.drawable.mp_omi_tab_down_arrow);
        epidemiologyView.setImageResource(R.drawable.mp_omi_tab_down_arrow);
        definitionView.setImageResource(R.drawable.mp_omi_tab_down_arrow);
    }
    @Override
    public void onDisplay() {
        // Each display of the page returns to the first tab and fetches the content again; if tab
        // 0 is already checked, radiochange fires no listener, so no toggle happens here.
        currentIndex = 0;
        radiochange(currentIndex);
        getEpiloiaInrtoduce();
    }

    @Override
    protected void onCancelHttpRequest() {
        // Cancels the requests posted under TAG, which getEpiloiaInrtoduce uses.
        HttpRequest.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    public void onDisappear() {

    }
}
