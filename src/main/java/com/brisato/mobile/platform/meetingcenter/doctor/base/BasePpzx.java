/*
 * List adapter for news items: each row shows the map's NEWS_TITLE and PUBLISH_DATE plus a logo
 * image. With a network, the logo is loaded from INTRO_PIC_PATH through the Universal Image Loader
 * singleton, cached on disk and faded in; a failed load hides the logo view. Without a network,
 * the logo is decoded from the local file in PATH_LIXIAN when that value is usable. Row views are
 * recycled through a Holder kept in each view's tag.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class BasePpzx extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<HashMap<String, String>> list;
	/**
	 * Shared field that only refers to the row being bound in the current getView call.
	 */
	private Holder holder;

	public BasePpzx(Context context, ArrayList<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;
		layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled view already holds its Holder in its tag; only a new view needs inflating and
		// lookups.
		if (view != null) {
			holder = (Holder) view.getTag();
		} else {
			view = layoutInflater.inflate(R.layout.mp_mc_ppzx_base,null);
			holder = new Holder();
			holder.tv_ppzx_miaoshu = (TextView) view.findViewById(R.id.tv_ppzx_miaoshu);
			holder.tv_ppzx_riqi = (TextView) view.findViewById(R.id.tv_ppzx_riqi);
			holder.img_ppzx_logo = (ImageView) view.findViewById(R.id.img_ppzx_logo);
			view.setTag(holder);
		}
		HashMap<String, String>  hashMap =list.get(position);
		// A null map skips all binding, so the row keeps whatever the recycled view last showed.
		if(hashMap!=null){
			 // 设置品牌描述
			holder.tv_ppzx_miaoshu.setText(hashMap.get("NEWS_TITLE").toString());
			// NEWS_TITLE and PUBLISH_DATE must both be present, because toString on a missing
			// value throws.
			holder.tv_ppzx_riqi.setText(hashMap.get("PUBLISH_DATE").toString());
			// Reset to visible because a recycled view may have been hidden by an earlier failed
			// load.
			holder.img_ppzx_logo.setVisibility(View.VISIBLE);
			// 如果有网络加载网络图片，如果没有网络加载本地图片
			if (Util.isNetworkAvailable(context)) {
				// resetViewBeforeLoading clears the old picture so a recycled row does not show
				// the previous logo while loading; RGB_565 uses 2 bytes per pixel instead of 4;
				// the fade takes 300 ms.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(300))
				.build();
				// the listener fires later, so it keeps this row's image view
				final ImageView logo = holder.img_ppzx_logo;
				// INTRO_PIC_PATH must be present, since its toString is called before the request
				// starts.
				ImageLoader.getInstance().displayImage(hashMap.get("INTRO_PIC_PATH").toString(), holder.img_ppzx_logo,options,
				new SimpleImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				// A failed load hides the logo view until the row is bound again.
				logo.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {

				}

				});
			} else {
				// Decodes only when PATH_LIXIAN exists, is non-empty and is not the literal text
				// null; otherwise the image view keeps its current content.
				if (hashMap.containsKey("PATH_LIXIAN")&& hashMap.get("PATH_LIXIAN") != null
						&& hashMap.get("PATH_LIXIAN").toString() != null
						&& !hashMap.get("PATH_LIXIAN").toString().equals("")
						&& !"null".equals(hashMap.get("PATH_LIXIAN").toString())) {
					// decodeFile returns null for a missing or unreadable file, which leaves the
					// image view blank.
					Bitmap bm = BitmapFactory.decodeFile(hashMap.get("PATH_LIXIAN").toString());
					holder.img_ppzx_logo.setImageBitmap(bm);
				}
			}
		}
		
		return view;
	}

	private class Holder {
		ImageView img_ppzx_logo;
		TextView tv_ppzx_miaoshu, tv_ppzx_riqi;

	}

}
