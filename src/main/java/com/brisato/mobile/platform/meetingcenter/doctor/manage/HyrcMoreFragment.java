/*
 * Shows one meeting resource in a WebView, chosen by the tab index passed in the fragment's
 * arguments. On creation it hides the host activity's top-bar images, buttons and texts. It then
 * reads the current user's rows for the current meeting through select_hyrc and takes the row at
 * that index. With a network connection it loads the row's DATA_PATH URL. Without one it loads the
 * local DATA_PATH_LIXIAN file, wrapping image types in a minimal HTML page.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.db.DB_CiDian;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.GlobalVariable;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("DefaultLocale")
public class HyrcMoreFragment extends HyrcBaseFragment {

    /**
     * These views belong to the host activity's top bar, not to this fragment's layout; they are
     * looked up through getActivity() and are only hidden here.
     */
    private TextView tv_top_tw, tv_top_xtz;

    private Button btn_top_fasong, btn_top_tj;

    private ImageView img_top_img, img_top_xtz, img_top_tiwen_img;

    /**
     * Argument key for the zero-based position of the row to show in the list returned by
     * select_hyrc.
     */
    public static final String INTENT_INT_INDEX = "intent_int_index";

    private int tabIndex;

    private WebView webview_hyrc;

    /**
     * The dictionary database helper is created in onCreateView, once the fragment is attached
     * to its activity.
     */
    private DB_CiDian db_CiDian;


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);

        setContentView(R.layout.mp_mc_hyrc_fragment_tabmain_item);

        // These ids are looked up in the activity, so the activity layout must contain them;
        // findViewById returns null otherwise and the setVisibility calls below would throw.
        img_top_img = (ImageView) getActivity().findViewById(R.id.img_top_img);
        img_top_xtz = (ImageView) getActivity().findViewById(R.id.img_top_xtz);
        img_top_tiwen_img = (ImageView) getActivity().findViewById(R.id.img_top_tiwen_img);

        btn_top_tj = (Button) getActivity().findViewById(R.id.btn_top_tj);
        tv_top_tw = (TextView) getActivity().findViewById(R.id.tv_top_tw);
        btn_top_fasong = (Button) getActivity().findViewById(R.id.btn_top_fasong);
        tv_top_xtz = (TextView) getActivity().findViewById(R.id.tv_top_xtz);

        img_top_img.setVisibility(View.GONE);
        img_top_xtz.setVisibility(View.GONE);
        img_top_tiwen_img.setVisibility(View.GONE);

        btn_top_tj.setVisibility(View.GONE);
        tv_top_tw.setVisibility(View.GONE);
        btn_top_fasong.setVisibility(View.GONE);
        tv_top_xtz.setVisibility(View.GONE);

        // Bundle.getInt yields 0 when the key is absent, so a fragment created without this
        // argument shows the first row.
        tabIndex = getArguments().getInt(INTENT_INT_INDEX);

        webview_hyrc = (WebView) findViewById(R.id.webview_hyrc);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing the
        // URL to another app.
        webview_hyrc.setWebViewClient(new WebViewClient());

        db_CiDian = new DB_CiDian(getActivity());

        ArrayList<HashMap<String, String>> list_hm_hyrc = db_CiDian.select_hyrc(LoginUserInfo.getLoginUserInfoInstance().getUserId(), LoginUserInfo.getLoginUserInfoInstance().getMeetingId());

        // tabIndex must be below the list size, for example 0 to 2 for three rows; a larger index
        // makes ArrayList.get throw IndexOutOfBoundsException.
        HashMap<String, String> hm = list_hm_hyrc.get(tabIndex);

        if (Util.isNetworkAvailable(getActivity())) {
            webview_hyrc.loadUrl(hm.get("DATA_PATH"));
        } else {
            String tupian_url = hm.get("DATA_PATH_LIXIAN");
            // The suffix is upper-cased so the comparison below ignores case; a suffix of png
            // becomes PNG.
            String houzhui = GlobalVariable.wenJianHouZhui(tupian_url).toUpperCase();

            // Offline image files are wrapped in an HTML page, anything else is loaded directly
            if (houzhui.equals("BMP") || houzhui.equals("GIF") || houzhui.equals("JPG") || houzhui.equals("JPEG") || houzhui.equals("JPEG2000") || houzhui.equals("TIFF") || houzhui.equals("PSD") || houzhui.equals("PNG") || houzhui.equals("SWF") || houzhui.equals("SVG") || houzhui.equals("PCX") || houzhui.equals("DXF")) {
                String img_url = "<img src=\"" + "file://" + tupian_url + "\"/>";
                String html = "<html><body>" + img_url + "</body></html>";
                System.out.println("html---->" + html);
                webview_hyrc.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            } else {
                webview_hyrc.loadUrl("file:///" + tupian_url);
            }
        }
    }
}
