/*
 * Shows the current user's profile in one of two panels, chosen by the user's IsOwn value. A value
 * of 1 shows the inner panel with name, email and seracher count; 0 shows the outer panel, which
 * also has area, hospital and class. The value is read once, when the fragment object is built.
 * initView then binds only the chosen panel's views. onDisplay, called by the pager host, fills
 * those views from the current user each time the page shows. Any other value changes no
 * visibility and fills nothing.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.activity.UserCenterActivity;
import com.brisato.mobile.platform.omi.inteface.OnPagerDisplay;
import com.brisato.mobile.platform.omi.model.User;
import com.brisato.mobile.platform.omi.utils.HttpRequest;

public class UserInfoFragment extends BaseFragment implements OnPagerDisplay {
	private View rootView;
	private TextView seracher,chinese_name,email,chinese_name_out,area_out,email_out,hospital_name_out,class_name_out,seracher_out; 
	private LinearLayout layout_inner,layout_out;
	private static final String TAG = UserInfoFragment.class.getSimpleName();
	/**
	 * Read once from the application's user when the object is constructed, not on each display,
	 * so initView and onDisplay branch on the same value.
	 */
	int isOwn = MyApplication.getAppContext().getUser().IsOwn;
	public static UserInfoFragment newInstance() {
		UserInfoFragment f = new UserInfoFragment();
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mp_omi_persional_info, container,false);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
		
	}

	/**
	 * Needs rootView from onCreateView. Only the TextViews of the matching branch are bound, so
	 * onDisplay must branch on the same isOwn value to use only bound fields.
	 */
	private void initView(){
		
		layout_inner = (LinearLayout)rootView.findViewById(R.id.persion_inner);
		layout_out=(LinearLayout)rootView.findViewById(R.id.persion_out);
		if(isOwn==1){
			layout_inner.setVisibility(View.VISIBLE);
			layout_out.setVisibility(View.GONE);
			chinese_name=(TextView)rootView.findViewById(R.id.center_chinese_name);
			email=(TextView)rootView.findViewById(R.id.center_emial);
			seracher=(TextView)rootView.findViewById(R.id.center_current_last);
		}else if(isOwn==0){
			layout_inner.setVisibility(View.GONE);
			layout_out.setVisibility(View.VISIBLE);
			chinese_name_out=(TextView)rootView.findViewById(R.id.center_chinese_name_out);
			area_out=(TextView)rootView.findViewById(R.id.center_area_out);
			email_out=(TextView)rootView.findViewById(R.id.center_emial_out);
			hospital_name_out=(TextView)rootView.findViewById(R.id.center_hospital_name_out);
			class_name_out=(TextView)rootView.findViewById(R.id.center_class_out);
			seracher_out=(TextView)rootView.findViewById(R.id.center_current_last_out);	
		}		
	}
	/**
	 * Hides the soft keyboard through the host, which must therefore be a UserCenterActivity. It
	 * then copies user fields into the bound views; the count gets a 次 suffix, e.g. 3 becomes
	 * "3次".
	 */
	@Override
	public void onDisplay() {
		((UserCenterActivity)getActivity()).hideInput();
		User user=MyApplication.getAppContext().getUser();
		if(isOwn==1){
			chinese_name.setText(user.getMemberName());
			email.setText(user.getMemberEmail());
			seracher.setText(user.getMemberSeracher()+"次");
		}else if(isOwn==0){
			chinese_name_out.setText(user.getMemberName());
			// Parent area and area are joined by one space, e.g. "A B".
			area_out.setText(user.getMemberAreaParentName()+" "+user.getMemberAreaName());
			email_out.setText(user.getMemberEmail());
			hospital_name_out.setText(user.getMemberHospital());
			class_name_out.setText(user.getMemberClassName());
			seracher_out.setText(user.getMemberSeracher()+"次");
		}
	}
	
	@Override
	public void onDisappear() {
		
	}
	
	@Override
	protected void onCancelHttpRequest() {
		// Drops queued requests tagged with this class's simple name.
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}
}
