/*
 * Shows the meeting's cover images from the MeetingDetail singleton in a swipeable ViewFlow, or a
 * no-data message when there are none, together with the MCC number when one is set.
 * ViewFlowAdapter loads each image URL through the shared Universal Image Loader instance. A
 * failed load hides the image area and shows a retry view in the fragment's root, and tapping that
 * view calls updateImageView to restore the image area and rebind the adapter. rootView and bis
 * are shared by onCreateView, the adapter and its listeners, so the adapter only works after
 * onCreateView has set them.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDetail;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingHomepageBi;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;
import com.brisato.mobile.platform.meetingcenter.view.viewpager.CircleFlowIndicator;
import com.brisato.mobile.platform.meetingcenter.view.viewpager.ViewFlow;

import java.util.List;

public class HySy2 extends Fragment {
	private ViewFlowAdapter adapter;
	/**
	 * Cover images read in onCreateView; the adapter's count and items come straight from this
	 * list.
	 */
	private List<MeetingHomepageBi> bis;
	private ViewFlow imagePager;
	private CircleFlowIndicator indic;
	/**
	 * Kept as a field because the load-failure and retry handlers look up the image area and the
	 * retry view inside it.
	 */
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MeetingMainActivity2 mainActivity = (MeetingMainActivity2) getActivity();
		mainActivity.showViewFlipper();
		rootView = inflater.inflate(R.layout.mp_mc_hysy_fragment, container, false);
		bis = MeetingDetail.getInstance().getMeetingHomepageBi();
		if (bis.size() == 0){
			rootView = inflater.inflate(R.layout.mp_mc_no_data_fragment, container, false);
			TextView text = (TextView) rootView.findViewById(R.id.tv_kongShuJu_name);
			text.setText("暂无封面");
			TextView mccNoTv = (TextView)rootView.findViewById(R.id.mccNo);
			// The MCC line is shown only when the number is non-null, non-empty and not the
			// literal text "null".
			if(MeetingDetail.getInstance().getMeetingInfo().getMccNo() !=null&&!"".equals(MeetingDetail.getInstance().getMeetingInfo().getMccNo())&&!"null".equals(MeetingDetail.getInstance().getMeetingInfo().getMccNo())){
				mccNoTv.setText("MCC: "+ MeetingDetail.getInstance().getMeetingInfo().getMccNo());
				mccNoTv.setVisibility(View.VISIBLE);
			} else{
				mccNoTv.setVisibility(View.INVISIBLE);
			}
		} else {
			imagePager = (ViewFlow) rootView.findViewById(R.id.hysyViewFlow);
			indic = (CircleFlowIndicator) rootView.findViewById(R.id.hysyCircle);
			adapter = new ViewFlowAdapter(getActivity().getApplicationContext());
			imagePager.setAdapter(adapter);
			// With several images, the side buffer is set to the image count and the circle
			// indicator is attached; a single image hides the indicator.
			if (bis.size() > 1) {
				imagePager.setmSideBuffer(bis.size());
				imagePager.setFlowIndicator(indic);
				imagePager.setSelection(0);
			} else {
				indic.setVisibility(View.GONE);
			}
			TextView mccNoTv = (TextView)rootView.findViewById(R.id.mccNo);
			if(MeetingDetail.getInstance().getMeetingInfo().getMccNo() !=null&&!"".equals(MeetingDetail.getInstance().getMeetingInfo().getMccNo())&&!"null".equals(MeetingDetail.getInstance().getMeetingInfo().getMccNo())){
				mccNoTv.setText("MCC: "+ MeetingDetail.getInstance().getMeetingInfo().getMccNo());
			} else{
				mccNoTv.setVisibility(View.INVISIBLE);
			}
		}
		return rootView;
	}



	/**
	 * 供ViewFlow使用的图片adapter
	 */
	public class ViewFlowAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ViewFlowAdapter(Context context) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return bis.size();
		}

		@Override
		public Object getItem(int position) {
			return bis.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled item view when one is offered; the load below runs on every call,
			// so each rebind starts every image load again.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.mp_mc_viewflow_image_item, null);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.imgView);
			String picUrl = bis.get(position).getImage_path();
			// Clears the view before loading, caches downloads on disk, scales exactly to the
			// view, decodes as RGB_565, honours EXIF orientation and fades the image in over 300
			// ms.
			DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
					.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true).displayer(new FadeInBitmapDisplayer(300)).build();
			final ProgressBar spinner = (ProgressBar) convertView.findViewById(R.id.loading);
			ImageLoader.getInstance().displayImage(picUrl, imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// Any single failed image switches the whole page to the retry view, not just
					// that item.
					spinner.setVisibility(View.GONE);
					showRestorePage();
				}
				private void showRestorePage() {
					rootView.findViewById(R.id.showImage).setVisibility(View.GONE);
					View hidePager = rootView.findViewById(R.id.hideForSy);
					hidePager.setVisibility(View.VISIBLE);
					hidePager.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// A retry runs only when the network is reported available; otherwise
							// the tap does nothing.
							if (Util.isNetworkAvailable(getActivity())) {
								updateImageView();
							}
						}
					});
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
					// Only a successfully loaded image becomes clickable, and a tap switches the
					// main activity to tab 2.
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((MeetingMainActivity2) getActivity()).setTabSelection(2);
						}
					});
				}
			});
			return convertView;
		}
	}

	/**
	 * Undoes showRestorePage and makes the adapter rebuild its views, which restarts the image
	 * loads. adapter is only set when bis is non-empty, which is also the only case in which the
	 * retry view can appear.
	 */
	public void updateImageView() {
		rootView.findViewById(R.id.showImage).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.hideForSy).setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
	}


}
