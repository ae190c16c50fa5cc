/*
 * Error screen whose reload button opens MeetingMainActivity2 afresh and closes itself.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;

/**
 * 会议详情取不到（网络失败且本地没有缓存）时显示的错误页。点击重新加载再次打开会议。
 */
public class HttpErrorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_mc_http_error);
		findViewById(R.id.btn_http_error_reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the meeting screen with no extras, then finishes so Back does not return
				// to this error page.
				startActivity(new Intent(HttpErrorActivity.this, MeetingMainActivity2.class));
				finish();
			}
		});
	}
}
