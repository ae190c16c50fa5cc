/*
 * Declares what an activity with a sliding menu must offer: setting the view behind its content,
 * reaching the SlidingMenu, and showing the content, the menu or the secondary menu.
 */
package com.brisato.mobile.platform.omi.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.brisato.mobile.platform.omi.slidingmenu.lib.SlidingMenu;

public interface SlidingActivityBase {

	/**
	 * Three overloads take a view with layout params, a bare view, or a layout resource id.
	 */
	public void setBehindContentView(View view, android.view.ViewGroup.LayoutParams layoutParams);

    public void setBehindContentView(View view);
    
    public void setBehindContentView(int layoutResID);

    public SlidingMenu getSlidingMenu();

    public void toggle();

    public void showContent();

    public void showMenu();

    public void showSecondaryMenu();
    
    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);
}
