package com.brisato.mobile.platform.meetingcenter.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 刷新提示（头部或尾部）：一行状态文字和一行"最后更新"文字。不拉动时内容隐藏，高度为 0。
 */
public class LoadingLayout extends FrameLayout {

	private LinearLayout mContent;
	private TextView mTextView;
	private TextView mLastUpdatedView;

	LoadingLayout(Context context) {
		super(context);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		mContent = new LinearLayout(context);
		mContent.setOrientation(LinearLayout.VERTICAL);
		mContent.setGravity(Gravity.CENTER);
		mContent.setPadding(padding, padding, padding, padding);
		mTextView = new TextView(context);
		mContent.addView(mTextView);
		mLastUpdatedView = new TextView(context);
		mLastUpdatedView.setVisibility(View.GONE);
		mContent.addView(mLastUpdatedView);
		mContent.setVisibility(View.GONE);
		addView(mContent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mLastUpdatedView.setText(label);
		mLastUpdatedView.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	void show(CharSequence text) {
		mTextView.setText(text);
		mContent.setVisibility(View.VISIBLE);
	}

	void hide() {
		mContent.setVisibility(View.GONE);
	}
}
