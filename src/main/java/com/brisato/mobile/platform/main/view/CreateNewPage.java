/*
 * Builds a launcher-style page of up to six module icons, placed two per row across three rows of
 * an inflated layout, and wires each icon either to open its module or to show an info dialog. The
 * caller creates the page with an Activity, calls addViewInPage once per module in display order,
 * then takes the root view from getmMainView. Badge counts, module descriptions, the direct-entry
 * flag and the Wi-Fi switch are all read from the CURRENT_USER_INFO shared preferences, so the
 * page reflects what was stored there when each icon was built or tapped.
 */
package com.brisato.mobile.platform.main.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.mobile.platform.main.agent.Module;
import com.brisato.mobile.platform.main.agent.ModuleInvoker;
import com.brisato.mobile.platform.main.agent.SystemSetting;
import com.brisato.mobile.platform.main.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

public class CreateNewPage
{
	/**
	 * Number of icons placed so far; it picks the target row and stops further adds once it passes
	 * 5, so at most six icons appear.
	 */
	private int index = 0;

	private int viewNum = 0;

	/**
	 * Row that received the latest icon; reassigned on every add.
	 */
	private LinearLayout mCurrentLayout;

	private Activity activity;

	private LayoutInflater mLayoutInflater;

	private LinearLayout mMainView;
	
	private ModuleInvoker moduleInvoker;
	
	/**
	 * Preferences file shared by the badge counters, the description texts and the module-launch
	 * settings.
	 */
	private static final String PREFS_NAME = "CURRENT_USER_INFO";

	public CreateNewPage(Activity activity)
	{
		this.activity = activity;
		mLayoutInflater = LayoutInflater.from(this.activity);
		// Inflated without a parent, so the caller must attach it somewhere; the rows
		// pageLinearLayout_1 to _3 are looked up inside this root on each add.
		mMainView = (LinearLayout) mLayoutInflater.inflate(R.layout.page_layout, null, false);
		moduleInvoker = new ModuleInvoker(activity);
	}

	public LinearLayout getmMainView()
	{
		return mMainView;
	}

	/**
	 * After a replacement, later adds search the new view for the row ids, but index keeps
	 * counting, so the new root only receives the remaining slots.
	 */
	public void setmMainView(LinearLayout mMainView)
	{
		this.mMainView = mMainView;
	}

	/**
	 * Each call appends one icon to the next free slot; calls after the sixth are silently
	 * ignored.
	 */
	public void addViewInPage(final Module module)
	{
		if (index <= 5)
		{
			// Slots go in pairs: index 0 and 1 fill row 1, 2 and 3 fill row 2, 4 and 5 fill row 3;
			// for example, the fourth call (index 3) lands in pageLinearLayout_2.
			switch (index)
			{
				case 0:
					mCurrentLayout = (LinearLayout) (mMainView.findViewById(R.id.pageLinearLayout_1));
					break;
				case 1:
					mCurrentLayout = (LinearLayout) (mMainView.findViewById(R.id.pageLinearLayout_1));
					break;
				case 2:
					mCurrentLayout = (LinearLayout) (mMainView.findViewById(R.id.pageLinearLayout_2));
					break;
				case 3:
					mCurrentLayout = (LinearLayout) (mMainView.findViewById(R.id.pageLinearLayout_2));
					break;
				case 4:
					mCurrentLayout = (LinearLayout) (mMainView.findViewById(R.id.pageLinearLayout_3));
					break;
				case 5:
					mCurrentLayout = (LinearLayout) (mMainView.findViewById(R.id.pageLinearLayout_3));
					break;


			}
			View newView = getIconView(module);
			// Left padding only, computed by Util.dip2px from 28, to space the icons along a row.
			int pixel = Util.dip2px(activity, 28);
			newView.setPadding(pixel, 0, 0, 0);
			mCurrentLayout.addView(newView);
			// Incremented only after the view is added, so the next call takes the next slot.
			index++;
		}
	}

	/**
	 * Builds one icon view for the module: the module code goes in as the tag, the image and name
	 * are filled in, badges are set from preferences, and two click handlers are attached.
	 */
	@SuppressLint("InflateParams")
	private View getIconView(final Module module)
	{
		View viewItem = mLayoutInflater.inflate(R.layout.page_item_final, null, false);

		viewItem.setTag(module.getCode());
		ImageView tempImg = (ImageView) viewItem.findViewById(R.id.entryImageView);		
		tempImg.setImageResource(module.getResouceId());
		((TextView) viewItem.findViewById(R.id.entryNameTv)).setText(module.getName());
		
		
		// Only code "001" makes the newAppEntry marker image visible.
		if(module.getCode().equals("001")){

				ImageView imgView = (ImageView) viewItem.findViewById(R.id.newAppEntry);
				imgView.setVisibility(View.VISIBLE);
			
			
		}	

		if (module.getCode().equals("002"))
		{
			TextView temptv = (TextView) viewItem.findViewById(R.id.meetingCountTv);
			SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, 0);
			// Per-user counter key is userName followed by "meetingCount", so a stored userName
			// "abc" reads key "abcmeetingCount"; a missing key counts as 0.
			String meetingCountStr = settings.getString("userName", "") + "meetingCount";
			int noticeCount = settings.getInt(meetingCountStr, 0);
			// The badge shows only for a positive count; INVISIBLE still keeps its space in the
			// row.
			if (noticeCount > 0)
			{
				temptv.setText(Integer.toString(noticeCount));
				temptv.setVisibility(View.VISIBLE);
			} else
			{
				temptv.setVisibility(View.INVISIBLE);
			}
		}
		if (module.getCode().equals("003"))
		{
			TextView temptv = (TextView) viewItem.findViewById(R.id.meetingCountTv);
			SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, 0);
			// The sale counter key is "Sale" + saleUserId + "meetingCount", so saleUserId "7"
			// reads "Sale7meetingCount".
			String meetingCountStr ="Sale"+settings.getString("saleUserId", "") + "meetingCount";
			int noticeCount = settings.getInt(meetingCountStr, 0);
			if (noticeCount > 0)
			{
				temptv.setText(Integer.toString(1));
				temptv.setVisibility(View.VISIBLE);
			} else
			{
				temptv.setVisibility(View.INVISIBLE);
			}
		}

		ImageView iImage = (ImageView) viewItem.findViewById(R.id.clickImageView);

		// A tap on this image opens the description dialog instead of the module.
		iImage.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v){
						showDialog(module);
			}
		});

		// A tap elsewhere on the icon clears its badge and then opens the module.
		viewItem.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, 0);				
				SharedPreferences.Editor editor = settings.edit();			
				if (module.getCode().equals("002"))
				{
					// Zeroes the same key the badge was read from and commits synchronously, so
					// the badge stays hidden when the page is rebuilt.
					editor.putInt(settings.getString("userName", "") + "meetingCount",0);
					editor.commit();
					TextView temptv = (TextView) v.findViewById(R.id.meetingCountTv);
					temptv.setText(Integer.toString(0));
					// GONE, unlike the INVISIBLE used at build time, also frees the badge's space.
					temptv.setVisibility(View.GONE);
				}
				if (module.getCode().equals("003"))
				{
					editor.putInt("Sale"+settings.getString("saleUserId", "") + "meetingCount", 0);
					editor.commit();
					TextView temptv = (TextView) v.findViewById(R.id.meetingCountTv);
					temptv.setText(Integer.toString(0));
					temptv.setVisibility(View.GONE);
				}
				if(moduleInvoker == null){
					moduleInvoker = new ModuleInvoker(activity);
				}
				// 根据模块名进入该模块
				try{
					// When direct entry is on, the tapped module code is saved under "entryCode"
					// before the module is opened.
					if(settings.getBoolean("isDirectIn", false)){
						String entryCode = module.getCode();
						editor.putString("entryCode", entryCode);
						editor.commit();	
					}
					SystemSetting systemSetting = new SystemSetting();
					// The Wi-Fi switch passed to the module comes from the "WIFIStatus" preference
					// and is false when unset.
					boolean WiFiSetting = settings.getBoolean("WIFIStatus", false);
					systemSetting.setWifiSwitch(WiFiSetting);
					moduleInvoker.invokeModule(module,systemSetting);
				}
				catch (ClassNotFoundException e)
				{
					// If the module's class cannot be found, the stack trace is logged and the tap
					// does nothing else.
					e.printStackTrace();
				}
			}
		});

		return viewItem;
	}

	/**
	 * Shows a modal dialog titled with the module name that holds its stored description; back
	 * presses and outside taps are disabled below, so only the agree button closes it.
	 */
	protected void showDialog(Module module) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity,AlertDialog.THEME_HOLO_LIGHT);
		builder.setInverseBackgroundForced(true);
		// 渲染自定义界面
		View DialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_layout_operate, null);

		TextView headContent = (TextView)DialogView.findViewById(R.id.dialogTitle);
		headContent.setText(module.getName()+"简介");
		TextView content = (TextView)DialogView.findViewById(R.id.textContent);
		setText(content,module);
		Button agreeButton = (Button)DialogView.findViewById(R.id.agreeButton);

		builder.setView(DialogView);
		// The dialog is created before the button listener is set, so the listener can dismiss
		// this instance.
		final AlertDialog dialog = builder.create();

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setAttributes(lp);

		agreeButton.setOnClickListener(new  View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
					dialog.dismiss();
			}

		});

		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		dialog.show();
	}

	/**
	 * The description key is the module code followed by "Description", for example
	 * "002Description"; when it is absent, the fallback message is shown.
	 */
	private void setText(TextView content, Module module) {
		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, 0);
		String description =  settings.getString(module.getCode()+"Description", "未获得简介信息！");
		content.setText(description);
	}
}
