/*
 * Shows a fixed list of five video titles and leaves when a row or the cancel button is tapped.
 * initView finds the views and wires the cancel button, then initData fills the list and attaches
 * the adapter and row handler. A row tap hands one fixed web address to whatever activity handles
 * ACTION_VIEW and closes this screen. Leaving also cancels pending HTTP requests filed under this
 * class's tag.
 */
package com.brisato.mobile.platform.omi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.utils.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class VideoItemMultiLinkActivity extends BaseActivity implements OnClickListener {

	/**
	 * Simple class name used as the request tag, so only requests queued under this tag are
	 * dropped when cancelling.
	 */
	private static final String TAG = VideoItemMultiLinkActivity.class
			.getSimpleName();
	private ListView videoLink;
	/**
	 * Row texts in display order; a row's position in the list is its index here.
	 */
	private List<String> list = new ArrayList<String>();
	private ImageButton cancelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_omi_videolink_list);
		
		// initView must run first: initData sets the adapter on videoLink, which stays null until
		// initView finds it.
		initView();
		initData();
	}
	
	
	private void initView(){
		videoLink=(ListView)findViewById(R.id.list_videolink);
		
		cancelButton = (ImageButton) findViewById(R.id.video_list_cancel);
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
								
			}
		});
	}
	
	private void initData(){
		list.add("1.The Evolving Treatment Landscape final Chs");
		list.add("2.Personalised Therapy for HR + ABC Patients final Chs");
		list.add("3.Emerging Therapies in ABC");
		list.add("4.Restoration of sensitivity to anti-HER2 final Chs");
		list.add("5.Prognosis Prediction with PAM pathway biomarker in ABC final chs PI3K/AKT mTOR 通路分子标记物对晚期癌症治疗疗效的预测");
		
		// With this constructor each row is inflated from mp_omi_videolink_item, whose root must
		// be a TextView that receives the string.
		ArrayAdapter<String> mArrayAdapter=new ArrayAdapter<String>(this, R.layout.mp_omi_videolink_item, list);
		videoLink.setAdapter(mArrayAdapter);
		videoLink.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("-----"+position+"------------"+id);
				view.findViewById(R.id.video_item_id);
				// every item opens the same video page in the browser
				Uri uri = Uri.parse("http://www.video-portal.example/rxaVideo.aspx");
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
				// Closing after launching the viewer means Back from it skips this list.
				finish();
			}
		});
		
	}


	@Override
	public void onClick(View v) {
		
	}


	@Override
	protected void onCancelHttpRequest() {
		// Drops every queued request filed under TAG when the base class asks for cancellation.
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}
	
	

}
