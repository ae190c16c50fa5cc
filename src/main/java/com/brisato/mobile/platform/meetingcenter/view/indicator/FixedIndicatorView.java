/*
 * Lays out adapter-supplied tab views in a horizontal row and paints under them. setTabs builds
 * the row and wires each tab's click to the ViewPager. setCurrentItem records the selected index,
 * marks each child selected or not, lets the transition listener restyle it, and requests a
 * redraw. dispatchDraw then paints, over the children, the per-tab underline and the ColorBar
 * under the selected tab. The underline is drawn only once setColor has run, and both read
 * mCurrentItem.
 */
package com.brisato.mobile.platform.meetingcenter.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.brisato.mobile.platform.meetingcenter.view.indicator.slidebar.ColorBar;
import com.brisato.mobile.platform.meetingcenter.view.indicator.transition.OnTransitionTextListener;

/**
 * 一排页签（ScrollIndicatorView 内部）。点页签切换 ViewPager 的页；选中页签下画颜色条（ColorBar）。
 * setColor 后每个页签下有一条固定的线，选中的为 selectColor，其余为 unSelectColor。
 */
public class FixedIndicatorView extends LinearLayout {

	private ColorBar mScrollBar;
	private OnTransitionTextListener mTransitionListener;
	private Paint mLinePaint;
	private int mSelectColor;
	private int mUnSelectColor;
	private int mLineHeight;
	/**
	 * Index of the selected tab, starting at 0. It is kept so that a listener attached later, and
	 * every redraw, use the same selection.
	 */
	private int mCurrentItem;

	FixedIndicatorView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		// Line height is 2 dp truncated to whole pixels: density 3.0 gives 6 px, and 1.5 gives 3
		// px.
		mLineHeight = (int) (2 * getResources().getDisplayMetrics().density);
	}

	public void setColor(int selectColor, int unSelectColor) {
		mSelectColor = selectColor;
		mUnSelectColor = unSelectColor;
		// The paint also acts as the switch for underlines: dispatchDraw draws them only when it
		// is non-null, and recolours it for each tab.
		mLinePaint = new Paint();
		invalidate();
	}

	void setScrollBar(ColorBar scrollBar) {
		mScrollBar = scrollBar;
		invalidate();
	}

	void setOnTransitionListener(OnTransitionTextListener listener) {
		mTransitionListener = listener;
		// Re-applies the stored selection so the new listener styles the existing tabs at once.
		setCurrentItem(mCurrentItem);
	}

	void setTabs(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter, final ViewPager viewPager) {
		// Old tabs are dropped first, so a second call rebuilds the row instead of appending to
		// it.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View tab = adapter.getViewForTab(i, null, this);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click only moves the pager; the highlighted tab follows from the pager's
					// page-change callback registered in IndicatorViewPager.
					viewPager.setCurrentItem(position);
				}
			});
			addView(tab);
		}
	}

	void setCurrentItem(int item) {
		mCurrentItem = item;
		for (int i = 0; i < getChildCount(); i++) {
			// If item is outside the tab range, every tab ends up unselected.
			getChildAt(i).setSelected(i == item);
			if (mTransitionListener != null) {
				mTransitionListener.onTransition(getChildAt(i), i == item);
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the line and bar paint over the bottom edge of the tabs.
		super.dispatchDraw(canvas);
		if (mLinePaint != null) {
			for (int i = 0; i < getChildCount(); i++) {
				View tab = getChildAt(i);
				mLinePaint.setColor(i == mCurrentItem ? mSelectColor : mUnSelectColor);
				canvas.drawRect(tab.getLeft(), getHeight() - mLineHeight, tab.getRight(), getHeight(), mLinePaint);
			}
		}
		// Guards against a selection index beyond the current tab count, for example before
		// setTabs has run.
		if (mScrollBar != null && mCurrentItem < getChildCount()) {
			View tab = getChildAt(mCurrentItem);
			mScrollBar.draw(canvas, tab.getLeft(), tab.getRight(), getHeight());
		}
	}
}
