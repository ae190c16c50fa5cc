/*
 * Fragment whose click handler does nothing and which builds no view of its own.
 */
package com.brisato.mobile.platform.main.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

public class LeftSlidingMenuFragment extends Fragment implements View.OnClickListener{

	@Override
	public void onClick(View v) {
		
	}
    
}
