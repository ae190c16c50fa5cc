/*
 * Contract for a page indicator that is bound to a ViewFlow, hears its view switches and gets its
 * scroll offsets.
 */
package com.brisato.mobile.platform.meetingcenter.view.viewpager;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener{
	
	public void setViewFlow(ViewFlow view);

    public void onScrolled(int h, int v, int oldh, int oldv);
}
