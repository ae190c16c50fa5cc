/*
 * Renders a list of strings for a spinner with one custom item layout. Both the closed view and
 * the drop-down rows reuse convertView and keep the text view in a holder stored as the view's
 * tag. Drop-down rows get a white background. The closed view's text is set to a width of four
 * ems.
 */
package com.brisato.mobile.platform.omi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brisato.mobile.platform.omi.R;

import java.util.List;

/*
 * 自定义选择框
 */

public class SpinnerAdapter extends ArrayAdapter<String> {
	private Context context;
	/**
	 * The same list handed to ArrayAdapter; both view methods read text from it by position.
	 */
	private List<String> items;

	class SpinnerHolder {
		TextView spinnertv;
	}

	public SpinnerAdapter(Context context, int textViewResourceId,
			List<String> objects) {
		super(context, textViewResourceId, objects);
		this.items = objects;
		this.context = context;
	}

	/**
	 * On the first use a row is inflated and its holder is stored as the tag. On reuse the holder
	 * is read back from the tag, which avoids a second findViewById.
	 */
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		SpinnerHolder holder;
		if (convertView == null) {
			{
				holder = new SpinnerHolder();
				LayoutInflater mInflater = LayoutInflater.from(context);
				convertView = mInflater.inflate(R.layout.mp_omi_myspinner_item,
						parent, false);
				holder.spinnertv = (TextView) convertView
						.findViewById(R.id.sptv);

				convertView.setTag(holder);
				// Only drop-down rows get the opaque white background, and only when they are
				// first created.
				convertView.setBackgroundColor(0xffffffff);
			}
		} else
			holder = (SpinnerHolder) convertView.getTag();
		holder.spinnertv.setText(items.get(position));
		return convertView;
	}

	/**
	 * Same recycling as the drop-down view, but without the background colour.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		SpinnerHolder holder;
		if (convertView == null) {
			{
				holder = new SpinnerHolder();
				LayoutInflater mInflater = LayoutInflater.from(context);
				convertView = mInflater.inflate(R.layout.mp_omi_myspinner_item,
						parent, false);
				holder.spinnertv = (TextView) convertView
						.findViewById(R.id.sptv);
				convertView.setTag(holder);
			}
		} else
			holder = (SpinnerHolder) convertView.getTag();
		holder.spinnertv.setText(items.get(position));
		// Sets the text view to four ems wide on each bind.
		holder.spinnertv.setEms(4);
		return convertView;
	}
}
