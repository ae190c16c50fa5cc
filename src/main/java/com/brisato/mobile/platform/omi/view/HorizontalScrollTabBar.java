/*
 * A tab bar that inflates a layout holding a horizontal scroll view, a radio group of tabs and a
 * left and a right arrow image. Callers set the title list and then call initTabBar, which
 * inflates one radio item per title and selects the first. onMeasure decides whether the whole tab
 * group fits the screen width and stores the answer in isFillScreen. showIndicator reads that flag
 * to choose which arrows to show and where to scroll. The arrows only forward clicks to
 * OnTabChangeListener, while dragging the scroll view shows or hides them according to how near
 * the scroll is to either end.
 */
package com.brisato.mobile.platform.omi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.MyApplication;

import java.util.List;

/**
* @ClassName: HorizontalScrollTabBar
* @Description: Horizontal ScrollView
 */
public class HorizontalScrollTabBar extends RelativeLayout {

	/**
	 * Arrow clicks call showPre or showNext; the bar does not change the selected tab itself, so
	 * the listener is expected to call selectTab.
	 */
	public interface OnTabChangeListener {
		void showPre();

		void showNext();
	}

	// ViewGroup インスタンス
	private ViewGroup container;
	// HorizontalScrollView　インスタンス
	private HorizontalScrollView scrollView;
	// ImageView　インスタンス
	private ImageView img_leftArrow, img_rightArrow;
	private RadioGroup tabGroup;
	/**
	 * Written in onMeasure and read by showIndicator; it stays false until the first measure pass,
	 * so showIndicator can run its arrow logic before the first layout.
	 */
	private boolean isFillScreen;
	/**
	 * Must be set through setTabTitleList before initTabBar; showIndicator also uses its size to
	 * recognise the last tab.
	 */
	private List<String> tabTitleList;
	private OnTabChangeListener onTabChangeListener;
	/**
	 * Only stored and returned here; selectTab does not update it.
	 */
	private int currentIndex;

	public void setOnTabChangeListener(OnTabChangeListener l) {
		this.onTabChangeListener = l;
	}

	public HorizontalScrollTabBar(Context context) {
		super(context);
		init();
	}

	public HorizontalScrollTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HorizontalScrollTabBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The layout is inflated with this view as its root, so its views become children of this
	 * RelativeLayout and the lookups below search that tree.
	 */
	private void init() {

		// Get Instances
		container = (ViewGroup) LayoutInflater.from(getContext()).inflate(
				R.layout.mp_omi_horizontal_scroll_tabbar, this);

		scrollView = (HorizontalScrollView) container
				.findViewById(R.id.hSrcollView);

		img_leftArrow = (ImageView) container
				.findViewById(R.id.img_leftArrow);

		img_rightArrow = (ImageView) container
				.findViewById(R.id.img_rightArrow);
		
		tabGroup = (RadioGroup) container.findViewById(R.id.tabGroup);

		img_leftArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is checked at click time, not at construction, so it may be set any
				// time before the first arrow tap.
				if (onTabChangeListener == null) {
					throw new NullPointerException(
							"please implement HorizontalScrollTabBar.OnTabChangeListener first");
				}
				onTabChangeListener.showPre();
			}
		});
		img_rightArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onTabChangeListener == null) {
					throw new NullPointerException(
							"please implement HorizontalScrollTabBar.OnTabChangeListener first");
				}
				onTabChangeListener.showNext();
			}
		});
		// Remove radio buttons
		tabGroup.removeAllViews();
		// hidden left arrow
		hideLeftArrow();
		// hidden Right arrow
		hideRightArrow();

		// On each move event the arrows are recomputed from the current scroll. Returning false
		// lets the scroll view still perform its own scrolling.
		scrollView.setOnTouchListener(new OnTouchListener() {

			/**
			 * @see android.view.View.OnTouchListener#onTouch(android.view.View,
			 *      android.view.MotionEvent)
			 */
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_MOVE:
					// Example: content 1200 px wide, view 720, scrollX 50. The bar counts as at
					// the left end (50 <= 100) but not at the right (1200 > 720 + 50 + 100 = 870),
					// so only the right arrow shows.
					if (isScrollToLeft() && !isScrollToRight()) {
						// hide Left arrow display Right arrow
						showRightArrow();
						hideLeftArrow();
					} else if (isScrollToLeft() && isScrollToRight()) {
						// both ends reached: hide both arrows
						hideRightArrow();
						hideLeftArrow();
					} else if (!isScrollToLeft() && isScrollToRight()) {
						// hide Right arrow display left arrow
						showLeftArrow();
						hideRightArrow();
					} else {
						// in the middle: display both arrows
						showRightArrow();
						showLeftArrow();
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * init and set title list to Tab Group
	 */
	@SuppressLint({ "NewApi", "InflateParams" })
	public void initTabBar(Context context) {
		// check
		if (tabTitleList == null || tabTitleList.size() <= 0) {
			// An empty list also throws NullPointerException, not only a missing one.
			throw new NullPointerException("null parameter or list size = 0");
		}
			tabGroup = getTabGroup();

		// add sub tabs
			for (int i = 0; i < tabTitleList.size(); i++) {

				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				// width
						LinearLayout.LayoutParams.WRAP_CONTENT,
						// height
						MyApplication.getAppContext().dip2px(40.0F));
				// weight
				lParams.weight = 1;
				// gravity
				lParams.gravity = Gravity.CENTER_VERTICAL;
				LayoutInflater classRadioLayoutInflater = LayoutInflater
						.from(context);
				View layout1 = classRadioLayoutInflater.inflate(
						R.layout.mp_omi_fragment_radiobutton, null);
				ImageView iv = (ImageView) layout1
						.findViewById(R.id.imageView_radio);
				// The first item has its indicator image hidden.
				if (i == 0) {
					// hidden indicators
					iv.setVisibility(ImageView.GONE);
				}
				// A 10 px right padding separates neighbouring items.
				layout1.setPadding(0, 0, 10, 0);
				RadioButton button = (RadioButton) layout1
						.findViewById(R.id.btn_radio_1);
				// Each item's id equals its position, which matches the child index that selectTab
				// compares against.
				layout1.setId(i);
				button.setText(tabTitleList.get(i));
				// At this point the new item has not been laid out, so its left edge and width are
				// 0 and the scroll offset in showIndicator comes out negative, which moves the
				// view toward the start.
				if (i == 0) {
					button.setChecked(true);
					showIndicator(layout1, i);
				}
				if (tabGroup != null) {
					tabGroup.addView(layout1);
				}
			}
		postInvalidate();
	}

	/**
	 * When the width is constrained, the children are measured first so that the tab group's width
	 * can be compared with the screen width. Example: three buttons of 150 px on a 720 px screen
	 * give 450 <= 720, so the group is stretched to the screen and each button gets weight 1.
	 * Buttons of 200, 260 and 300 px give 760, which takes the scrolling branch.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// custom measurement only when the width mode is not UNSPECIFIED
		if (widthMode != MeasureSpec.UNSPECIFIED) {

			measureChildren(widthMeasureSpec, heightMeasureSpec);
			int btnCount = tabGroup.getChildCount();
			// width of view
			int ViewWidth = 0;
			// child count
			int childCount = getChildCount();
			RadioButton child;
			// This counts this layout's own children, not the tabs.
			if (childCount > 0) {
				// check the child widths
				if (tabGroup.getMeasuredWidth() <= MyApplication
						.getAppContext().getScreenWidth()) {
					ViewWidth = MyApplication.getAppContext().getScreenWidth();
					// The cast requires the tab group's parent in the inflated layout to use
					// LinearLayout parameters.
					LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) tabGroup
							.getLayoutParams();
					lp.width = MyApplication.getAppContext().getScreenWidth();
					lp.gravity = Gravity.CENTER_VERTICAL;
					tabGroup.setLayoutParams(lp);
					// reset tabGroup's children
					for (int i = 0; i < tabGroup.getChildCount(); i++) {
						child = (RadioButton) tabGroup.getChildAt(i)
								.findViewById(R.id.btn_radio_1);
						LinearLayout.LayoutParams lp2 = (android.widget.LinearLayout.LayoutParams) child
								.getLayoutParams();
						lp2.weight = 1;
						child.setLayoutParams(lp2);
					}
					isFillScreen = true;
					// hidden left arrow
					hideLeftArrow();
					// hidden Right arrow
					hideRightArrow();

				} else {					
					isFillScreen = false;
					for (int i = 0; i < btnCount; i++) {
						// Each button adds its measured width plus its left and right margins; the
						// factor stays 1.
						int mutipy = 1;
						child = (RadioButton) tabGroup.getChildAt(i).findViewById(R.id.btn_radio_1);
						ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) child
								.getLayoutParams();
						int childWidth = child.getMeasuredWidth()
								+ lp.leftMargin + lp.rightMargin;
						ViewWidth = ViewWidth + childWidth * mutipy;						
					}
				}
			}
			// set root view size
			setMeasuredDimension(
					(widthMode == MeasureSpec.EXACTLY) ? widthSize : ViewWidth,
					heightSize);
		} else {
			// An UNSPECIFIED width falls back to the plain RelativeLayout measurement.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * After the RelativeLayout pass, every direct child is placed again at the top left corner
	 * with its measured size, which overrides the relative positioning.
	 */
	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
		super.onLayout(arg0, arg1, arg2, arg3, arg4);

		int cCount = getChildCount();

		for (int i = 0; i < cCount; i++) {
			View childView = getChildAt(i);
			int cWidth = childView.getMeasuredWidth();
			int cHeight = childView.getMeasuredHeight();

			childView.layout(0, 0, cWidth, cHeight);
		}
	}
	/**
	 * Styles the chosen item, then scrolls so that the item's right edge lands at the middle of
	 * the screen. When the tabs overflow the screen, it also shows the left and right arrows based
	 * on the item's position. The first item always hides the left arrow, and the last item hides
	 * the right arrow.
	 */
	@SuppressLint("NewApi")
	public void showIndicator(View parent, final int position) {
		RadioButton rButton = (RadioButton) parent
				.findViewById(R.id.btn_radio_1);
		rButton.setTextColor(getResources().getColor(R.color.white));
		rButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.mp_omi_button_rounded));

		final int left = parent.getLeft();
		int width = parent.getMeasuredWidth();
		// Example: left 600 and width 200 on a 720 px screen give 800 - 360 = 440 px of scroll.
		int offset = (width + left) - (MyApplication.getAppContext().getScreenWidth() / 2);
		// width > screen
		if (!isFillScreen) {
			// left arrow
			if (left >= (MyApplication.getAppContext().getScreenWidth() / 2)) {
				showLeftArrow();
				invalidate();
			}
			// right arrow
			if (parent.getRight() >= scrollView.getMeasuredWidth() - MyApplication.getAppContext().getScreenWidth()) {

				// An item whose right edge is beyond the scroll view's width minus the screen
				// width gets the right arrow.
				showRightArrow();
				invalidate();
			}
			// first item
			if (position == 0) {
				hideLeftArrow();
				invalidate();
			}
			// last item
			else if (position == tabTitleList.size() - 1) {
				hideRightArrow();
				invalidate();
				// delay
				getScrollView().postDelayed(new Runnable() {
					@Override
					public void run() {
						// The target goes past the end of the content. HorizontalScrollView clamps
						// it to the maximum scroll, so the last tab ends fully in view. The 100 ms
						// delay lets pending layout settle first.
						getScrollView().smoothScrollTo(
								scrollView.getChildAt(0).getMeasuredWidth()
										+ parent.getWidth() + 100, 0);
					}
				}, 100);
				// Returning here skips the centring scroll below, which would fight the delayed
				// scroll.
				return;
			}
		}
		// Move the indicator
		getScrollView().smoothScrollTo(offset, 0);
	}

	/**
	 * hide indicator
	 */
	public void hideIndicator(View parent) {
		// Undoes the styling from showIndicator; it leaves the scroll position and the arrows
		// unchanged.
		RadioButton rButton = (RadioButton) parent
				.findViewById(R.id.btn_radio_1);
		rButton.setBackgroundDrawable(null);		
		rButton.setTextColor(getResources().getColor(R.color.black));
	}
	/**
	 * select tab by index
	 */
	public void selectTab(int index) {
		// Each child is checked or unchecked by its position; an index out of range unchecks and
		// unstyles every tab.
		for (int i = 0; i < tabGroup.getChildCount(); i++) {
			View viewRadio = tabGroup.getChildAt(i);
			RadioButton btn = (RadioButton) viewRadio
					.findViewById(R.id.btn_radio_1);
			if (i == index) {
				btn.setChecked(true);
				showIndicator(viewRadio, i);
			} else {
				btn.setChecked(false);
				hideIndicator(viewRadio);
			}
		}
	}

	private boolean isScrollToLeft() {
		// A scroll within 100 px of the start already counts as the left end.
		return scrollView.getScrollX() <= 100;
	}

	private boolean isScrollToRight() {
		// Example: content 1200, view 720, scrollX 400 gives 1200 <= 1220, so the bar counts as at
		// the right end.
		return (scrollView.getChildAt(0).getMeasuredWidth()) <=  (scrollView
				.getWidth() + scrollView.getScrollX() + 100);
	}
	
	public void showLeftArrow() {
		img_leftArrow.setVisibility(View.VISIBLE);
	}

	public void showRightArrow() {
		img_rightArrow.setVisibility(View.VISIBLE);
	}

	public void hideLeftArrow() {
		img_leftArrow.setVisibility(View.GONE);
	}

	public void hideRightArrow() {
		img_rightArrow.setVisibility(View.GONE);
	}

	public HorizontalScrollView getScrollView() {
		return scrollView;
	}

	public ImageView getLeftArrowImage() {
		return img_leftArrow;
	}

	public ImageView getRightArrowImage() {
		return img_rightArrow;
	}

	public RadioGroup getTabGroup() {
		return tabGroup;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}


	public List<String> getTabTitleList() {
		return tabTitleList;
	}


	public void setTabTitleList(List<String> tabTitleList) {
		this.tabTitleList = tabTitleList;
	}

}
