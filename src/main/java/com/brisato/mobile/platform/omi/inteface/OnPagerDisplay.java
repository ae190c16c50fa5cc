/*
 * Two callbacks that an implementer receives when it is displayed and when it disappears.
 */
package com.brisato.mobile.platform.omi.inteface;

public interface OnPagerDisplay {

    public void onDisplay();
    public void onDisappear();
    
}
