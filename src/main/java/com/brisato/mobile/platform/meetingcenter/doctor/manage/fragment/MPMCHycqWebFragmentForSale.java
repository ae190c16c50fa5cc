/*
 * Shows one of two placeholder layouts for the sale view, chosen by the htmlPath argument. An
 * empty string gives the no-data layout with its tv_blank view made visible, and a value starting
 * with noQuestionnaire gives the same layout with a different message. Any other value keeps the
 * web layout, and nothing is loaded into it here.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.HyxqBaseFragment;

public class MPMCHycqWebFragmentForSale extends HyxqBaseFragment {


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
  

	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		this.setContentView(R.layout.mp_mc_hyxq_web);
	
		try {
			//传过来的是webview的内容
			String htmlPath =getArguments().getString("htmlPath");
			if("".equals(htmlPath)){
				View vi = super.getInflater().inflate(R.layout.mp_mc_no_data_fragment, null, false);
				((TextView)vi.findViewById(R.id.tv_blank)).setVisibility(View.VISIBLE);
				((TextView)vi.findViewById(R.id.tv_kongShuJu_name)).setText("暂无数据");
				this.setContentView(vi);
			}else if(htmlPath.startsWith("noQuestionnaire")){
				View vi = super.getInflater().inflate(R.layout.mp_mc_no_data_fragment, null, false);
				((TextView)vi.findViewById(R.id.tv_kongShuJu_name)).setText("暂无问卷");
				this.setContentView(vi);
			}
			
		} catch (Exception e) {
			// A missing argument bundle or a null htmlPath throws at getString or startsWith and
			// is only printed, leaving the web layout.
			e.printStackTrace();
		}
	}
}
