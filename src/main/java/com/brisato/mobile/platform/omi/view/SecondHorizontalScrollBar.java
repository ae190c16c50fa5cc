/*
 * Provides a horizontal tab bar: it inflates a layout that holds a scroll view, a radio group of
 * tab buttons and two arrow images. Callers set the title list, then call initTabBar, which builds
 * one radio button per title and measures the group. If the group fits the screen, it is stretched
 * to screen width; otherwise it stays scrollable. selectTab later restyles the buttons and scrolls
 * so that the chosen one comes into view. Arrow clicks are passed to an OnTabChangeListener, which
 * must be set before either arrow is tapped.
 */
package com.brisato.mobile.platform.omi.view;

import android.content.Context;
import android.graphics.Color;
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

public class SecondHorizontalScrollBar extends RelativeLayout {

    private ViewGroup container;
    private HorizontalScrollView scrollView;
    private RadioGroup tabGroup;
    /**
     * Their clicks call OnTabChangeListener.showPre and showNext.
     */
    private ImageView sec_leftArrow, sec_rightArrow;
    private int currentIndex;
    private List<String> tabTitleList;
    /**
     * Set by initTabBar. When true, showIndicator skips its edge-arrow and last-tab handling.
     */
    private boolean isFillScreen;
    private OnTabChangeListener onTabChangeListener;

    public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        this.onTabChangeListener = onTabChangeListener;
    }

    public SecondHorizontalScrollBar(Context context) {
        super(context);
        init();
    }

    public SecondHorizontalScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SecondHorizontalScrollBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout is attached to this view, so the lookups below search the inflated children.
        container = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.mp_omi_second_horizontail, this);
        scrollView = (HorizontalScrollView) container.findViewById(R.id.shSrcollView);
        tabGroup = (RadioGroup) container.findViewById(R.id.s_tabGroup);
        sec_leftArrow = (ImageView) container.findViewById(R.id.sec_leftArrow);
        sec_rightArrow = (ImageView) container.findViewById(R.id.sec_rightArrow);

        // Clears any buttons declared in the layout, so only tabs added by code remain.
        tabGroup.removeAllViews();

        sec_leftArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onTabChangeListener == null){
                    throw new NullPointerException("please implement SecondHorizontalScrollBar.OnTabChangeListener first");
                }
                onTabChangeListener.showPre();
            }
        });


        sec_rightArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onTabChangeListener == null){
                    throw new NullPointerException("please implement SecondHorizontalScrollBar.OnTabChangeListener first");
                }
                onTabChangeListener.showNext();
            }
        });


        // Returns false for every action, so the scroll view still handles all of its own touch
        // scrolling.
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Does nothing if init has not run, since tabGroup would then be null.
     */
    public void addTabs(final RadioButton tabBtn, final LinearLayout.LayoutParams params) {
        if (tabGroup != null) {
            tabGroup.addView(tabBtn, params);
        }
    }

    /**
     * Needs setTabTitleList to be called first with a non-empty list, or it throws a
     * NullPointerException.
     */
    public void initTabBar(Context context) {
        if (tabTitleList == null || tabTitleList.size() <= 0) {
            throw new NullPointerException("null parameter or list size = 0");
        }
        tabGroup = getTabGroup();
        for (int i = 0; i < tabTitleList.size(); i++) {
            // The weight of 1 lets buttons share extra width once the group is stretched to the
            // screen.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, MyApplication.getAppContext().dip2px(40));
            params.weight = 1;
            RadioButton button = new RadioButton(context);
            // The view id equals the tab position, so ids run from 0 to size - 1.
            button.setId(i);
            button.setPadding(10, 10, 5, 10);
            button.setText(tabTitleList.get(i));
            button.setSingleLine();
            button.setGravity(Gravity.CENTER);

            button.setBackgroundColor(getResources().getColor(R.color.hsvtitlebg_unselect));
            button.setTextSize(16);
            button.setTextColor(getResources().getColor(R.color.white));
            // The first tab is styled as selected before it is attached, so its left and measured
            // width are still 0 at this point.
            if (i == 0) {
                button.setChecked(true);
                showIndicator(button, i);
            }
            button.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
            addTabs(button, params);

        }
        //set tab separator
        tabGroup.measure(0, 0);
        // Puts a 5dp gap to the left of each tab as a separator.
        for (int i = 0; i < tabGroup.getChildCount(); i++) {

            RadioButton btn = (RadioButton) tabGroup.getChildAt(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn.getLayoutParams();
            lp.leftMargin = MyApplication.getAppContext().dip2px(5);
            btn.setLayoutParams(lp);

        }

        // The measure(0, 0) call above uses an unspecified spec, so the measured width is the
        // group's natural width. For example, 900px of tabs on a 1080px screen takes the fill
        // branch.
        if (tabGroup.getMeasuredWidth() <= MyApplication.getAppContext().getScreenWidth()) {
            // This cast requires the group's parent in the inflated layout to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabGroup.getLayoutParams();
            params.width = MyApplication.getAppContext().getScreenWidth();
            params.gravity = Gravity.CENTER_VERTICAL;
            tabGroup.setLayoutParams(params);
            for (int i = 0; i < tabGroup.getChildCount(); i++) {
                final RadioButton btn = (RadioButton) tabGroup.getChildAt(i);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn.getLayoutParams();
                lp.weight = 1;
                btn.setLayoutParams(lp);

            }
            isFillScreen = true;
            hideLeftArrow();
            hideRightArrow();
        } else {
            isFillScreen = false;
            showRightArrow();
            hideLeftArrow();
        }

    }

    public void showIndicator(final RadioButton button, int position) {
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(getResources().getColor(R.color.hsvtitlebg_select));
        int left = button.getLeft();
        int width = button.getMeasuredWidth();
        // Scrolling to this offset puts the button's right edge at the screen centre. For example,
        // left 900, width 200 and screen 1080 give 900 + 200 - 540 = 560.
        final int offset = left + width - MyApplication.getAppContext().getScreenWidth() / 2;

        if (!isFillScreen) {
            //如果宽度没有填满父窗体
            scrollView.measure(0, 0);
            // A tab that starts in the right half of the screen means earlier tabs are scrolled
            // off.
            if (left >= MyApplication.getAppContext().getScreenWidth() / 2) {
                showLeftArrow();
            }
            if (button.getRight() >= (scrollView.getMeasuredWidth() - MyApplication.getAppContext().getScreenWidth())) {
                showRightArrow();
            }

            // The first tab needs no left arrow. The last tab instead scrolls fully to the right
            // end, then returns and skips the centring scroll below.
            if (position == 0) {
                hideLeftArrow();
            } else if (position == tabTitleList.size() - 1) {
                hideRightArrow();
                // The 100ms delay lets layout settle first. The target is past the maximum scroll,
                // and HorizontalScrollView clamps it to the right end.
                getScrollView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getScrollView().smoothScrollTo(scrollView.getChildAt(0).getMeasuredWidth()+button.getWidth()+100, 0);
                    }
                }, 100);
                return;
            }


        }

        getScrollView().smoothScrollTo(offset, 0);


    }

    /**
     * Only restores the unselected colours and does not scroll.
     */
    public void hideIndicator(RadioButton btn) {

        btn.setTextColor(getResources().getColor(R.color.white));
        btn.setBackgroundColor(getResources().getColor(R.color.hsvtitlebg_unselect));
    }


    /**
     * Restyles every tab: the one at position is selected and scrolled into view, and the others
     * are unselected. A position outside the range leaves all tabs unselected.
     */
    public void selectTab(int position) {
        for (int i = 0; i < tabGroup.getChildCount(); i++) {
            RadioButton btn = (RadioButton) tabGroup.getChildAt(i);

            if (i == position) {
                showIndicator(btn, i);
            } else {
                hideIndicator(btn);
            }
        }
    }

    /**
     * Counts as at the left edge when within 100px of scroll position 0.
     */
    private boolean isScrollToLeft() {
        if (scrollView.getScrollX() <= 100) {
            return true;
        }
        return false;
    }

    /**
     * Counts as at the right edge when the visible right side is within 100px of the content's
     * measured width.
     */
    private boolean isScrollToRight() {
        if (scrollView.getChildAt(0).getMeasuredWidth() <= scrollView.getWidth() + scrollView.getScrollX() + 100) {
            return true;
        }
        return false;
    }

    public void showLeftArrow() {
    }

    public void showRightArrow() {
    }


    public void hideLeftArrow() {
    }

    public void hideRightArrow() {
    }


    public HorizontalScrollView getScrollView() {
        return scrollView;
    }

    public RadioGroup getTabGroup() {
        return tabGroup;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Only stores the value. Selection and scrolling are driven by selectTab.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public List<String> getTabTitleList() {
        return tabTitleList;
    }

    public void setTabTitleList(List<String> tabTitleList) {
        this.tabTitleList = tabTitleList;
    }
    
    /**
     * Receives the left and right arrow clicks as previous and next requests.
     */
    public interface OnTabChangeListener {
    	void showPre();
    	void showNext();
    }
}
