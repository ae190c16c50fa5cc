/*
 * Builds the right-hand menu from the shared GroupList: one title row per group, followed by one
 * row per entry with a colour strip and a checkbox. Each entry is registered with ModuleChoice,
 * and its saved checked state is read and written back. Toggling a box stores the new state and
 * asks the host BrisatoMainActivity to refresh its app fragment. Clicking checkView asks the host
 * to switch content with a null fragment, so the host activity must be BrisatoMainActivity.
 */
package com.brisato.mobile.platform.main.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.mobile.platform.main.activity.BrisatoMainActivity;
import com.brisato.mobile.platform.main.data.GroupList;
import com.brisato.mobile.platform.main.data.GroupListItem;
import com.brisato.mobile.platform.main.data.ModuleChoice;
import com.brisato.mobile.platform.main.doctor.R;

import java.util.List;

public class RightSlidingMenuFragment extends Fragment implements View.OnClickListener {

	private View checkView;
	private LinearLayout rootLayout;//根节点，即添加新的布局的母布局
	private LayoutInflater mInflater;
     
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_rigth_fragment_doctor, container, false);
		// Kept for initView, which inflates every row with it and so must run after this line.
		mInflater=inflater;
		
		rootLayout=(LinearLayout)view.findViewById(R.id.llRoot);
		checkView=view.findViewById(R.id.checkViewDoctor);
		initView();
		return view;
	}
	
	
	private void initView() {
		
		checkView.setOnClickListener(this);
		List<GroupListItem> tempGroupList=GroupList.getInstance().getmGroupList();
		
		// With no group list, no rows are added and the host is not asked to refresh.
		if (tempGroupList!=null) {
			for (int i=0;i<tempGroupList.size();i++) {
				
				final GroupListItem tempGroupListItem=tempGroupList.get(i);
				
				// Rows are inflated without a parent and attached in order by addView, each title
				// just above its entries.
				View groupTitle=mInflater.inflate(R.layout.toolbox_item_info,null,false);
				final TextView tempTv=(TextView)groupTitle.findViewById(R.id.toolbox_title);
				tempTv.setText(tempGroupListItem.getGroupName());
				groupTitle.setTag(tempGroupListItem.getGroupCode());
				if (i==0) {
					// INVISIBLE hides the first group's top line while keeping its space.
					groupTitle.findViewById(R.id.top_line_right).setVisibility(View.INVISIBLE);
				}

				rootLayout.addView(groupTitle);
				
				List<GroupListItem.EntryListItem> tempEntry=tempGroupListItem.getmEntryListItemList();
				
				for (int j=0;j<tempEntry.size();j++) {
					View entryItem=mInflater.inflate(R.layout.toolbox_item_detail, null,false);
					final TextView tempDetailTv=(TextView)entryItem.findViewById(R.id.toolbox_title_detail);
					final GroupListItem.EntryListItem entryListItem=tempEntry.get(j);
					// Each entry is registered again whenever this view is built.
					ModuleChoice.getInstance(getActivity()).addModule(entryListItem.getSystemCode(), entryListItem.getSystemName());
					tempDetailTv.setText(entryListItem.getSystemName());
					tempDetailTv.setTag(entryListItem.getSystemCode());
					
					View colorTv=entryItem.findViewById(R.id.themeTv);
					//根据模块的颜色编码设置主题色
					changeColorByModule(entryListItem, colorTv);
					
					CheckBox tempCheckBox=(CheckBox)entryItem.findViewById(R.id.detail_checkBox);
					
					//获取默认选中状态
					boolean isChecked=ModuleChoice.getInstance(getActivity()).getModuleChoiceState(entryListItem.getSystemCode());
					
					// The state is set before the listener is attached, so restoring it does not
					// trigger a save or a refresh.
					tempCheckBox.setChecked(isChecked);
					
					//设置默认状态
					ModuleChoice.getInstance(getActivity()).setModuleChoiceState(entryListItem.getSystemCode(), isChecked);
					
					//当复选框状态改变时保存更改状态
					tempCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
								
							// The state is saved before the refresh so that appFragmentUpdate sees
							// the new choice.
							ModuleChoice.getInstance(getActivity()).setModuleChoiceState(entryListItem.getSystemCode(), isChecked);
							
							// The host must be BrisatoMainActivity, or this cast throws
							// ClassCastException.
							BrisatoMainActivity main=(BrisatoMainActivity) getActivity();
							main.appFragmentUpdate();
						}
					});
					
					rootLayout.addView(entryItem);
				}
			}
			// A single refresh after all rows are built makes the host reflect the restored
			// states.
			BrisatoMainActivity main=(BrisatoMainActivity) getActivity();
			main.appFragmentUpdate();
		}
		

	}
	
	/**
	 * Codes "001" to "008" each pick one background colour; any other code leaves the strip's
	 * background as inflated.
	 */
	private void changeColorByModule(GroupListItem.EntryListItem entryListItem,View colorTv) {
		
		if (entryListItem.getSystemColor().equals("001")){
			colorTv.setBackgroundColor(Color.parseColor("#f6931C"));
		}else if (entryListItem.getSystemColor().equals("002")){
			colorTv.setBackgroundColor(Color.parseColor("#a03725"));
		}else if (entryListItem.getSystemColor().equals("003")){
			colorTv.setBackgroundColor(Color.parseColor("#e46021"));
		}else if (entryListItem.getSystemColor().equals("004")){
			colorTv.setBackgroundColor(Color.parseColor("#fabc19"));
		}else if (entryListItem.getSystemColor().equals("005")){
			colorTv.setBackgroundColor(Color.parseColor("#6b4f36"));
		}else if (entryListItem.getSystemColor().equals("006")){
			colorTv.setBackgroundColor(Color.parseColor("#2e3d5d"));
		}else if (entryListItem.getSystemColor().equals("007")){
			colorTv.setBackgroundColor(Color.parseColor("#db482e"));
		}else if (entryListItem.getSystemColor().equals("008")){
			colorTv.setBackgroundColor(Color.parseColor("#3ea9cd"));
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the checkView click is handled; other ids fall through and do nothing.
		switch (v.getId()) {
		case R.id.checkViewDoctor:
			switchFragment(null);
			break;
		}
	}

	private void switchFragment(Fragment fragment) {
		// A detached fragment has no activity, so the click is ignored.
		if (getActivity() == null)
			return;

		BrisatoMainActivity activity = (BrisatoMainActivity) getActivity();
		// A null fragment is passed; what switchContent does with it depends on the host.
		activity.switchContent(fragment);
		
}
}
