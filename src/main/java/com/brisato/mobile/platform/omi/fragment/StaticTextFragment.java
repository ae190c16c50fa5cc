/*
 * Shows one about-us page picked by an integer type in the arguments bundle: types 1 and 4 use a
 * WebView layout, the rest a TextView layout. onCreate reads the type, onCreateView inflates the
 * layout, onViewCreated looks up the matching widget, and nothing is loaded until the hosting
 * pager calls onDisplay. Types 0, 2 and 3 render an HTML string resource, type 1 a bundled asset
 * page with a JavaScript bridge, and type 4 a server-hosted manual.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.inteface.OnPagerDisplay;
import com.brisato.mobile.platform.omi.utils.CommonUtil;
import com.brisato.mobile.platform.omi.utils.HttpRequest;

/**
 * 静态文字Fragment，用于“关于我们”中的各个标签页（文字或网页）
 */

public class StaticTextFragment extends BaseFragment implements OnPagerDisplay {

    /**
     * Fragment页标签
     */
    private static String TAG = StaticTextFragment.class.getSimpleName();
    String s;
    private View rootView;
    private TextView text;
    private WebView manual;/**说明书**/

    private ViewPager.OnPageChangeListener onPageChangeListener;

    /**
     * 标志 用于区分哪一个 fragment
     */
    private int type = 0;

    /**
     * Bound to the main looper because WebView calls JavaScript bridge methods on a background
     * thread, and the pager change they trigger must run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 创建此Fragment
     *
     * @param type 页面类型
     * @return 新的Fragment
     */
    public static StaticTextFragment newInstance(int type) {

        StaticTextFragment f = new StaticTextFragment();

        Bundle b = new Bundle();
        b.putInt("type", type);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        // Requires creation through newInstance; with no arguments the bundle is null and this
        // throws, and a missing key gives 0.
        type = b.getInt("type");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initView() {
        // Must agree with the check in onCreateView, since each layout holds only one of
        // webview_manual and text.
        if (type == 4 || type == 1) {
            manual = (WebView) rootView.findViewById(R.id.webview_manual);
            WebSettings settings = manual.getSettings();
            settings.setSupportZoom(true);
            settings.setJavaScriptEnabled(true);
            settings.setDefaultTextEncodingName("utf-8");
            return;
        }

        text = (TextView) rootView.findViewById(R.id.text);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (type == 4 || type == 1) {
            rootView = inflater.inflate(R.layout.mp_omi_aboutus_manual, container, false);
        } else {
            rootView = inflater.inflate(R.layout.mp_omi_fragment_static_text, container, false);
        }

        return rootView;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public void onDisplay() {
        // Needs onViewCreated to have run, because text or manual is used directly; a type outside
        // 0 to 4 matches no case and loads nothing.
        switch (type) {
            case 0:
                s = CommonUtil.activity.getResources().getString(R.string.about_us_private);
                text.setText(Html.fromHtml(s));
                break;
            case 1:
                manual.getSettings().setJavaScriptEnabled(true);
                // A plain WebViewClient keeps followed links inside this WebView instead of
                // opening another app.
                manual.setWebViewClient(new WebViewClient());
                // Publishes JavaScriptObject to page scripts under the name demo, so the asset
                // page can call demo.clickOnAndroid().
                manual.addJavascriptInterface(new JavaScriptObject(), "demo");
                manual.loadUrl("file:///android_asset/userprivate.html");
                break;
            case 2:
                s = CommonUtil.activity.getResources().getString(R.string.about_us_statement);
                text.setText(Html.fromHtml(s));
                break;
            case 3:
                s = CommonUtil.activity.getResources().getString(R.string.about_us_contact);
                text.setText(Html.fromHtml(s));
                break;
            case 4:
                manual.setWebViewClient(new WebViewClient());
                manual.loadUrl(MyApplication.getServerBaseUrl() + "/Html/OMI/manual/android/omi_instruction_index.html");
                break;
        }
    }

    @Override
    public void onDisappear() {

    }

    @Override
    protected void onCancelHttpRequest() {
        // Cancels queued requests carrying this class's static tag.
        HttpRequest.getInstance().cancelPendingRequests(TAG);
    }

    /**
     * 获取页显示监听器
     *
     * @return 页显示监听器
     */
    public ViewPager.OnPageChangeListener getOnPageChangeListener() {
        return onPageChangeListener;
    }

    /**
     * 设置页显示监听器
     *
     * @param onPageChangeListener 页显示监听器
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    /**
     * js与android交互
     *
     */
    class JavaScriptObject {

        @JavascriptInterface
        public void clickOnAndroid() {

            // The parent fragment must be an AboutUsFragment or this cast throws; the post moves
            // the switch to page 0 onto the UI thread.
            handler.post(new Runnable() {
                public void run() {
                    ((AboutUsFragment) getParentFragment()).getViewPager().setCurrentItem(0);

                }
            });

        }
    }
}
