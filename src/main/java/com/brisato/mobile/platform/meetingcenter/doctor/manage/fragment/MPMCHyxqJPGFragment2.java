/*
 * Shows one image from the jpgUrl argument in an ImageView built in code, loaded by Universal
 * Image Loader with memory and disk caching. With isFromHome the image is stretched to fill the
 * content area, ignoring its aspect ratio. Otherwise it is shown at full width inside a
 * ScrollView, so a tall image can be scrolled.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.brisato.mobile.platform.meetingcenter.doctor.manage.HyxqBaseFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 会议图片资料，参数jpgUrl为图片地址。在首页封面里（isFromHome）铺满封面区域，其它地方按宽度显示，可上下滚动。
 */
public class MPMCHyxqJPGFragment2 extends HyxqBaseFragment {

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		String jpgUrl = getArguments().getString("jpgUrl");
		ImageView imageView = new ImageView(getActivity());
		if (getArguments().getBoolean("isFromHome", false)) {
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			setContentView(imageView);
		} else {
			// Keeps the aspect ratio, so at MATCH_PARENT width and WRAP_CONTENT height the view
			// grows to the scaled image height, which the ScrollView then scrolls.
			imageView.setAdjustViewBounds(true);
			ScrollView scrollView = new ScrollView(getActivity());
			scrollView.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			setContentView(scrollView);
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(jpgUrl, imageView, options);
	}
}
