/*
 * Abstract base that builds an Android Dialog from a layout, wires its OK and Cancel buttons to
 * two abstract callbacks and shows it. Subclasses pick the layout through the constructor and call
 * createCustomeDialog. After that, getCustomDialog returns the shown dialog; before the first call
 * it returns null.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.brisato.mobile.platform.meetingcenter.doctor.R;

/**
 * Meeting Center导入的自定义Dialog类
 * 具备一个包含OK按钮和Cancel按钮的Dialog,
 * 并且默认实现了OK和Cancel按钮的点击事件
 * 
 */
public abstract class CustomDialog {
	private Dialog mDialog;
	
	/**
	 * Used when the one-argument constructor is chosen. A replacement layout must contain views
	 * with the ids btn_ok and btn_cancel.
	 */
	private int mCustomDialogLayout = R.layout.mp_mc_customdialog_layout;
	private Context mContext;
	
	protected CustomDialog(Context mContext){
		this.mContext = mContext;
	}
	
	protected CustomDialog(Context context, int layout){
		this.mContext = context;
		this.mCustomDialogLayout = layout;
	}
	
	protected abstract void onClickOKButton();
	
	protected abstract void onClickCancelButton();
	
	public void createCustomeDialog(){
		mDialog = new Dialog(mContext, R.style.CustomDialog);
		mDialog.setContentView(mCustomDialogLayout);
		// If btn_ok is absent, findViewById gives null and setOnClickListener throws. The catch
		// rethrows it as a RuntimeException, so the dialog is never shown.
		try{
			Button button_ok = (Button)mDialog.findViewById(R.id.btn_ok);
			button_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickOKButton();
				}
			});
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException("\u00fb\ufffd\ufffd\ufffd\ufffd\u0237\ufffd\ufffd\ufffd\ufffd\u0237\ufffd\ufffd\ufffd\ufffd\u0165\ufffd\ufffdbtn_ok\ufffd\ufffd\ufffd\ufffd");
		}
		
		try{
			Button button_cancel = (Button)mDialog.findViewById(R.id.btn_cancel);
			button_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onClickCancelButton();
					
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("\u00fb\ufffd\ufffd\ufffd\ufffd\u0237\ufffd\ufffd\ufffd\ufffd\u0221\ufffd\ufffd\u0165\ufffd\ufffdbtn_cancel\ufffd\ufffd\ufffd\ufffd");
		}
		
		mDialog.show();
	}
	
	public Dialog getCustomDialog(){
		return this.mDialog;
	}
}
