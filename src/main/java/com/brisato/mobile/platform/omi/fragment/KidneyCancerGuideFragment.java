/*
 * Shows the kidney cancer guide page, where four heading views act as selectors. Clicking one
 * highlights it and loads its HTML string resource into the content view, with a shared "look
 * more" HTML line below. As a page of the parent pager it implements OnPagerDisplay: onDisplay
 * resets the view to the first heading and starts StatService page timing, while onDisappear and
 * onDestroy end it. newInstance stores an integer type in the arguments, and onCreate reads it
 * back.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.inteface.OnPagerDisplay;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.Log;

public class KidneyCancerGuideFragment extends BaseFragment implements View.OnClickListener , OnPagerDisplay{
	
	private static String TAG = KidneyCancerGuideFragment.class.getSimpleName();

	private View rootView;
	/**
	 * Read in onCreate from getArguments(), so the fragment must be created through newInstance
	 * for the bundle to exist.
	 */
	private int type;
	private TextView shenaizhinan_tv1,shenaizhinan_tv2,shenaizhinan_tv3,shenaizhinan_tv4;
	/**肾癌指南显示的文本信息**/
	private TextView shenaizhinan_content,shenaizhinan_look_more;
	
	/**
	 * Puts the type in the argument bundle, which the framework keeps when it re-creates the
	 * fragment.
	 */
	public static KidneyCancerGuideFragment newInstance(int type){
		KidneyCancerGuideFragment f = new KidneyCancerGuideFragment();
		Bundle b = new Bundle();
		b.putInt("type", type);
		f.setArguments(b);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments().getInt("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView runs here, before onCreateView returns, so the views exist by the time the
		// parent can call onDisplay.
		rootView = inflater.inflate(R.layout.mp_omi_fragment_shenai_zhinan, container, false);
		initView();
		return rootView;
	}

	private void initView(){
		shenaizhinan_tv1 = (TextView) rootView.findViewById(R.id.shenaizhinan_tv1);
		shenaizhinan_tv2 = (TextView) rootView.findViewById(R.id.shenaizhinan_tv2);
		shenaizhinan_tv3 = (TextView) rootView.findViewById(R.id.shenaizhinan_tv3);
		shenaizhinan_tv4 = (TextView) rootView.findViewById(R.id.shenaizhinan_tv4);
		shenaizhinan_tv1.setOnClickListener(this);
		shenaizhinan_tv2.setOnClickListener(this);
		shenaizhinan_tv3.setOnClickListener(this);
		shenaizhinan_tv4.setOnClickListener(this);
		shenaizhinan_content = (TextView) rootView.findViewById(R.id.shenaizhinan_content);
		// Starts with the first heading's text, though no heading is highlighted until a click or
		// onDisplay.
		shenaizhinan_content.setText(Html.fromHtml(getResources().getString(R.string.shenaizhinan_tv1content)));
		shenaizhinan_look_more = (TextView) rootView.findViewById(R.id.shenaizhinan_look_more);
		shenaizhinan_look_more.setText(Html.fromHtml(getResources().getString(R.string.shenaizhinan_lookmore)));
	}

	@Override
	public void onClick(View view) {
		// Each branch gives the clicked heading the selected background and the other three the
		// plain title background. It then loads the matching content resource, tv1 through tv4
		// mapping to tv1content through tv4content, while the look-more text is the same in every
		// branch. An id matching none of them changes nothing but the movement method below.
		int id = view.getId();
		if (id == R.id.shenaizhinan_tv1) {
			shenaizhinan_tv1.setBackgroundColor(getResources().getColor(R.color.shenai_zhinan_selecttvbg));
			shenaizhinan_tv2.setBackgroundColor(getResources().getColor(R.color.shenai_zhinan_titlebg));
			shenaizhinan_tv3.setBackgroundColor(getResources().getColor(R.color.shenai_zhinan_titlebg));
			shenaizhinan_tv4.setBackgroundColor(getResources().getColor(R.color.shenai_zhinan_titlebg));
			shenaizhinan_content.setText(Html.fromHtml(getResources().getString(R.string.shenaizhinan_tv1content)));
			shenaizhinan_look_more.setText(Html.fromHtml(getResources().getString(R.string.shenaizhinan_lookmore)));
		} else if (id == R.id.shenaizhinan_tv2) {
			shenaizhinan_tv1.setBackgroundColor(getResources().getColor(R.color.shenai_zhinan_titlebg));
			shenaizhinan_tv2.setBackgroundColor(getResources().getColor(R.color.shenai_zhinan_selecttvbg));
			shenaizhinan_tv3.setBackgroundColor(getResources().getColor(R.color.shenai_zhinan_titlebg));
			shenaizhinan_tv4.setBackgroundColor(getResources().getColor(R.color.shenai_zhinan_titlebg));
			shenaizhinan_content.setText(Html.fromHtml(getResources().getString(R.string.shenaizhinan_tv2content)));
			shenaizhinan_look_more.setText(Html.fromHtml(getResources().getString(R.string.shenaizhinan_lookmore)));
		} else if (id == R.id.shenaizhinan_tv3) {
			shenaizhinan_tv1.setBackgroundColor(getResources().getColor(R.color.shenai_zhinan_titlebg));
			shenaizhinan_tv2.setBackgroundColor(getResources().getColor(R.color.shenai_zhinan_titlebg));
			shenaizhinan_tv3.setBackgroundColor(getResources().getColor(R.color.shenai_zhinan_selecttvbg));
			shenaizhinan_tv4.setBackgroundColor(getResources().getColor(R.color.shenai_zhinan_titlebg));
			shenaizhinan_content.setText(Html.fromHtml(getResources().getString(R.string.shenaizhinan_tv3content)));
			shenaizhinan_look_more.setText(Html.fromHtml(getResources().getString(R.string.shenaizhinan_lookmore)));
		} else if (id == R.id.shenaizhinan_tv4) {
			shenaizhinan_tv1.setBackgroundColor(getResources().getColor(R.color.shenai_zhinan_titlebg));
			shenaizhinan_tv2.setBackgroundColor(getResources().getColor(R.color.shenai_zhinan_titlebg));
			shenaizhinan_tv3.setBackgroundColor(getResources().getColor(R.color.shenai_zhinan_titlebg));
			shenaizhinan_tv4.setBackgroundColor(getResources().getColor(R.color.shenai_zhinan_selecttvbg));
			shenaizhinan_content.setText(Html.fromHtml(getResources().getString(R.string.shenaizhinan_tv4content)));
			shenaizhinan_look_more.setText(Html.fromHtml(getResources().getString(R.string.shenaizhinan_lookmore)));
		}
		// Makes links inside the HTML content respond to taps; it is set only here, after a click.
		shenaizhinan_content.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	@Override
	protected void onCancelHttpRequest() {
		// Cancels pending HTTP requests queued under this class's tag.
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	/**
	 * Called by the parent a short delay after this page is selected. It touches the views
	 * directly, so onCreateView must have run. It puts the first heading back in the selected
	 * state with its content, then starts the page timer that onDisappear closes.
	 */
	@Override
	public void onDisplay() {
		Log.i(TAG,"step in");
		shenaizhinan_tv1.setBackgroundColor(getResources().getColor(R.color.shenai_zhinan_selecttvbg));
		shenaizhinan_tv2.setBackgroundColor(getResources().getColor(R.color.shenai_zhinan_titlebg));
		shenaizhinan_tv3.setBackgroundColor(getResources().getColor(R.color.shenai_zhinan_titlebg));
		shenaizhinan_tv4.setBackgroundColor(getResources().getColor(R.color.shenai_zhinan_titlebg));
		shenaizhinan_content.setText(Html.fromHtml(getResources().getString(R.string.shenaizhinan_tv1content)));
		StatService.onPageStart(this.getActivity(), "肾癌/肾癌指南");
	}

	@Override
	public void onDisappear() {
		// Ends the StatService page opened in onDisplay, under the same name.
		StatService.onPageEnd(this.getActivity(), "肾癌/肾癌指南");
	}
	
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Ends the page timer again on destroy, so a page torn down while shown still closes its
		// timing.
		StatService.onPageEnd(this.getActivity(), "肾癌/肾癌指南");
	}
	
}
