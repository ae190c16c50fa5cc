/*
 * Screen shown to a sales user when there is no questionnaire to fill in. It reuses the
 * questionnaire layout, shows the empty-state view with fixed text, and hides and disables the
 * commit button. The title colour, brand logo and navigation bar background come from the
 * MeetingDetail singleton, so its meeting info must be loaded before this screen starts. The back
 * icon is the only clickable control, and it closes the screen.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.questionnaire;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDetail;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.FileUtil;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

public class NoQuestionnaireActivityForSale extends Activity implements OnClickListener {

    private LinearLayout mLinearLayout;
    private TextView mQuestionnaireTitle;
    private RelativeLayout mNoData;
    private Button mCommitBtn;
    private RelativeLayout mTitleBar;
    private ImageView mBrandLogo;
    private LinearLayout mNetworkAnomaly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mp_mc_quetionnaire_layout_activity);
        // Runs after setContentView because it looks up views in the inflated layout.
        initCustomUI();
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_questionnaire);
        mQuestionnaireTitle = (TextView) findViewById(R.id.tv_questionnaire_title);
        // The colour is applied only when it is non-empty; Color.parseColor accepts forms such as
        // "#RRGGBB" and throws IllegalArgumentException on text it cannot parse.
        if (!TextUtils.isEmpty(MeetingDetail.getInstance().getMeetingInfo().getTheme_color())) {
            mQuestionnaireTitle.setTextColor(Color.parseColor(MeetingDetail.getInstance()
                    .getMeetingInfo().getTheme_color()));
        }

        mNoData = (RelativeLayout) findViewById(R.id.ll_fillout_quetionnaire_no_data);
        ((TextView) mNoData.findViewById(R.id.tv_kongShuJu_name)).setText("暂无问卷");
        // The empty-state panel is always visible here, because this screen is only for the
        // no-data case.
        mNoData.setVisibility(View.VISIBLE);

        mCommitBtn =  (Button) findViewById(R.id.btn_commit_questionnaire);
        // Disabling the button as well as hiding it ensures that no commit can be triggered from
        // this screen.
        mCommitBtn.setEnabled(false);
        mCommitBtn.setVisibility(View.GONE);

        findViewById(R.id.iv_questionnaire_back).setOnClickListener(this);
    }

    private void initCustomUI() {
        mTitleBar  = (RelativeLayout) findViewById(R.id.rl_questionnaire_title);
        mBrandLogo = (ImageView) findViewById(R.id.iv_questionnaire_brand_logo);
        if (!TextUtils.isEmpty(MeetingDetail.getInstance().getMeetingInfo().getBrand_logo())) {
            // RGB_565 uses 2 bytes per pixel instead of 4, and the logo fades in over 300 ms after
            // being cached on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();
            // All three callbacks are empty, so a failed load leaves the view in the blank state
            // set by resetViewBeforeLoading.
            ImageLoader.getInstance().displayImage(MeetingDetail.getInstance().getMeetingInfo().getBrand_logo(), mBrandLogo, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }
            });
        }
        // Applies the navigation bar background whether or not a brand logo was set.
        FileUtil.saveBitmap(NoQuestionnaireActivityForSale.this, MeetingDetail.getInstance().getMeetingInfo().getNavigation_bar_bg(), mTitleBar);
    }

    /**
     * onPause and onStop only call through to super; this screen saves no state.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // A click for which isFastDoubleClick returns true is ignored entirely.
        if (!Util.isFastDoubleClick()) {
            int id = v.getId();

            // Only the back icon is registered with this listener, so any other id falls through
            // without action.
            if (id == R.id.iv_questionnaire_back) {
                finish();

            }
        }
    }
}
