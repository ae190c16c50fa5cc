/*
 * Shows a guide page with no title bar. The page is one image from the guide_page layout, and
 * tapping that image closes the activity.
 */
package com.brisato.mobile.platform.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.brisato.mobile.platform.main.doctor.R;

/**
 * 引导页面
 */
public class GuidePageActivity extends Activity {

    // 图片视图
    private ImageView imgView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android throws if a window
        // feature is requested after the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
        setContentView(R.layout.guide_page);
        // 设置图片.
        imgView = (ImageView) this.findViewById(R.id.pageImageView);
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish()事件
                GuidePageActivity.this.finish();
            }
        });
    }
}
