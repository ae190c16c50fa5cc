/*
 * Spinner adapter over a list of strings that fills both the closed spinner view and each dropdown
 * row from the same item layout. Each row caches its TextView in a SpinnerHolder stored as the
 * view's tag. The only difference between the two methods is that dropdown rows get a white
 * background when first inflated.
 */
package com.brisato.mobile.platform.omi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brisato.mobile.platform.omi.R;

import java.util.List;

public class DepartmentAdapter extends ArrayAdapter<String> {

	/**
	 * This is the same list handed to ArrayAdapter, and both view methods read it directly by
	 * position.
	 */
	private List<String> items;
	private Context context;
	
	public DepartmentAdapter(Context context, int textViewResourceId,
			List<String> objects) {
		super(context, textViewResourceId, objects);
		this.items = objects;
		this.context = context;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		SpinnerHolder spinnerHolder;  
        // A recycled convertView already carries its holder from setTag, so only new rows inflate
        // and look up the TextView. Inflating with parent and false applies the parent's layout
        // parameters without attaching the view.
        if (convertView == null) {  
     
        	spinnerHolder = new SpinnerHolder();
            LayoutInflater inflater = LayoutInflater.from(context);  
            convertView =inflater.inflate(R.layout.mp_omi_myspinner_item,parent,false);
            spinnerHolder.spinnertv = (TextView)convertView.findViewById(R.id.sptv);
            convertView.setTag(spinnerHolder);
            // The white background is set only when the row is created, and recycled dropdown rows
            // keep it.
            convertView.setBackgroundColor(Color.WHITE);
            }  
        else {  
            spinnerHolder = (SpinnerHolder) convertView.getTag();  
        }  
        spinnerHolder.spinnertv.setText(items.get(position));  		
		return convertView;			
	}

	/**
	 * Holder kept as the row's tag so that rebinding skips findViewById.
	 */
	class SpinnerHolder {  
        TextView spinnertv;  
    }  
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SpinnerHolder spinnerHolder;  
        // This follows the same recycle-or-inflate path as getDropDownView, but the closed spinner
        // view keeps the layout's own background.
        if (convertView == null) {  
     
        	spinnerHolder = new SpinnerHolder();
            LayoutInflater inflater = LayoutInflater.from(context);  
            convertView =inflater.inflate(R.layout.mp_omi_myspinner_item,parent,false);
            spinnerHolder.spinnertv = (TextView)convertView.findViewById(R.id.sptv);
            convertView.setTag(spinnerHolder);
        }  
        else {  
            spinnerHolder = (SpinnerHolder) convertView.getTag();  
        }  
        spinnerHolder.spinnertv.setText(items.get(position));  		
		return convertView;			
	}
}
