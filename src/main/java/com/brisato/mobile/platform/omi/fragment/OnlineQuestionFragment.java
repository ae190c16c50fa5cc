/*
 * Shows two child screens behind a two-button RadioGroup and reports page timing to Baidu
 * StatService. newInstance stores an int "type", and onCreate maps it to the title string used for
 * statistics. Once the view exists, initView wires the group and shows tab 0. After that, each
 * checked-button change goes through setTabSelection. That method resets both buttons, highlights
 * the chosen one and replaces the container's content with a child fragment. Each child fragment
 * is created the first time its tab is picked and kept in a field for later switches.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.inteface.OnPagerDisplay;
import com.brisato.mobile.platform.omi.utils.HttpRequest;

public class OnlineQuestionFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener,OnPagerDisplay {
	/**
	 * Key passed to HttpRequest.cancelPendingRequests when this fragment cancels its requests.
	 */
	private static String TAG = OnlineQuestionFragment.class.getSimpleName();
	private View rootView;
	private RadioGroup radioGroup;
	private RadioButton btn_doc;
	private RadioButton btn_ask;
	/**
	 * Created lazily in setTabSelection and reused on later switches, so each tab keeps one
	 * instance for the life of this fragment.
	 */
	private DocumentApplyFragment wenXianApplyFragment;
	private OnLineAskFragment onLineAskFragment;
	private int type ;
	private String titleType;

	public static OnlineQuestionFragment newInstance(int type) {
		OnlineQuestionFragment f = new OnlineQuestionFragment();
		Bundle b = new Bundle();
		b.putInt("type", type);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on the arguments set by newInstance; a bare constructor leaves getArguments()
		// null and this line throws.
		type = getArguments().getInt("type");
		// Types 1 to 6 each get a fixed title; any other value leaves titleType null, and null is
		// then what StatService receives.
		if(type==1){
			titleType = "乳腺癌/在线提问";
		}else if(type==2){
			titleType = "肾癌/在线提问";
		}else if(type==3){
			titleType = "白血病/在线提问";
		}else if(type==4){
			titleType = "结节性硬化症/在线提问";
		}else if(type==5){
			titleType = "骨髓增殖性肿瘤/在线提问";
		}else if(type==6){
			titleType = "垂体瘤/在线提问";
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		rootView = inflater.inflate(
				R.layout.mp_omi_fragment_online_question, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		// initView reads rootView, so it can only run after onCreateView has returned it.
		initView();
	}

	private void initView() {
		radioGroup = (RadioGroup) rootView.findViewById(R.id.online_question_radiogroup);
		btn_doc = (RadioButton) rootView.findViewById(R.id.btn_doc);
		btn_ask = (RadioButton) rootView.findViewById(R.id.btn_ask);
		radioGroup.setOnCheckedChangeListener(this);
		// Shows the first child directly without changing the group's checked state, so the
		// listener is not triggered here.
		setTabSelection(0);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps button ids to tab indexes; a check on any other id is ignored.
		if (checkedId == R.id.btn_doc) {
			setTabSelection(0);
		} else if (checkedId == R.id.btn_ask) {
			setTabSelection(1);
		}
	}

	/**
	 * Index 0 shows the document child and index 1 the ask child. Any other index leaves both
	 * buttons unhighlighted and commits an empty transaction.
	 */
	public void setTabSelection(int index) {
		// 每次选中之后，要重置所有图标
		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

		// Clearing both buttons first ensures that only the button picked below ends up
		// highlighted.
		ChangeAllTab();

		switch (index) {
		case 0: // 文献申请
			changeTabColor(btn_doc, true);
			if (wenXianApplyFragment == null) {
				wenXianApplyFragment = DocumentApplyFragment.newInstance(0);
			}
			// replace removes whichever child currently occupies the container; the cached
			// instance is added back on the next switch to this tab.
			fragmentTransaction.replace(R.id.wenxian_onlineask, wenXianApplyFragment);
			break;
		case 1:
			changeTabColor(btn_ask, true);
			if (onLineAskFragment == null) {
				onLineAskFragment = OnLineAskFragment.newInstance(1);
			}
			fragmentTransaction.replace(R.id.wenxian_onlineask, onLineAskFragment);
			break;
		default:
			break;
		}
		fragmentTransaction.commit();
	}

	// 将所有的fragment都隐藏起来
	private void hideFragments(FragmentTransaction transaction) {
		if (wenXianApplyFragment != null) {
			transaction.hide(wenXianApplyFragment);
		}
		if (onLineAskFragment != null) {
			transaction.hide(onLineAskFragment);
		}
	}

	/**
	 * true sets the selected text colour and a bottom compound drawable (the fourth argument);
	 * false sets the other colour and removes that drawable.
	 */
	public void changeTabColor(RadioButton radioButton, boolean isSelected) {
		if (isSelected) {
			radioButton.setTextColor(Color.parseColor("#db482e"));
			radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					getResources().getDrawable(R.drawable.mp_omi_search_red_line));
		} else {
			radioButton.setTextColor(Color.parseColor("#535353"));
			radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}

	public void ChangeAllTab() {
		// 将所有图标画上未点击状态
		changeTabColor(btn_doc, false);
		changeTabColor(btn_ask, false);
	}
	@Override
	protected void onCancelHttpRequest() {
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}
	
	@Override
	public void onDisplay() {
		// Starts a StatService page under titleType; onDisappear and onDestroy end it under the
		// same string so the two calls pair up.
		StatService.onPageStart(getActivity(),titleType);

	}
	
	@Override
	public void onDisappear() {
		StatService.onPageEnd(getActivity(),titleType);
	}

	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Also ends the page when the fragment is destroyed, using the same title.
		StatService.onPageEnd(getActivity(),titleType);
	}

}
