/*
 * Applies segment backgrounds to the group's buttons from onFinishInflate, reading the checked
 * state and the theme color from the MeetingDetail singleton at that moment. Nothing in this class
 * reapplies them when the checked button changes.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.mealticket;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDetail;

/**
 * SegmentedButton实现，子控件必须为 RadioButton。<br>
 * 选中与未选中的按钮分别使用固定的背景，并在会议设置了主题色时按主题色着色。
 */
public class SegmentedRadioGroup extends RadioGroup {
	public SegmentedRadioGroup(Context context) {
		super(context);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// Runs after the children declared in XML are attached, so getChildCount sees them.
		super.onFinishInflate();
		this.setButtonImage();
	}

	public void setButtonImage() {
		int childcount = super.getChildCount();
		// A group with zero or one child is left untouched.
		if (childcount > 1) {
			for (int i = 0; i < childcount; i++) {
				// Any child that is not a RadioButton makes this cast throw ClassCastException.
				RadioButton mBtn = (RadioButton) super.getChildAt(i);
				if (mBtn.isChecked()) {
					mBtn.setBackgroundResource(R.drawable.mp_mc_segment_radio_selected);
					if (!TextUtils.isEmpty(MeetingDetail.getInstance().getMeetingInfo().getTheme_color())) {
						// Both background resources must inflate to a GradientDrawable, as shape
						// drawables do, or this cast fails. The fill and the one-pixel stroke are
						// then set on that instance.
						GradientDrawable mGradientDrawable = (GradientDrawable) mBtn.getBackground();
						mGradientDrawable.setColor(
								Color.parseColor(MeetingDetail.getInstance().getMeetingInfo().getTheme_color()));
						mGradientDrawable.setStroke(1, Color
								.parseColor(MeetingDetail.getInstance().getMeetingInfo().getTheme_color()));
					}
				} else {
					mBtn.setBackgroundResource(R.drawable.mp_mc_segment_radio_unselected);
					if (!TextUtils.isEmpty(MeetingDetail.getInstance().getMeetingInfo().getTheme_color())) {
						GradientDrawable mGradientDrawable = (GradientDrawable) mBtn.getBackground();
						// Unchecked buttons get a white fill with a theme-colored border, while
						// checked ones are both filled and bordered in the theme color.
						mGradientDrawable.setColor(getResources().getColor(R.color.white));
						mGradientDrawable.setStroke(1, Color
								.parseColor(MeetingDetail.getInstance().getMeetingInfo().getTheme_color()));
					}
				}
			}
		}
	}
}
