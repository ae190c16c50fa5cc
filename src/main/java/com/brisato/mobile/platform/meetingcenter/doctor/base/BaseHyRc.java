/*
 * List adapter that shows one text row per map in list_hm, using its "date" value, drawing the row
 * at index in red and all others in black. index is set only by the constructor. A tap on a row's
 * text does not change the adapter; it only passes that row's position to the Control supplied by
 * the owner.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisato.mobile.platform.meetingcenter.doctor.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ResourceAsColor")
public class BaseHyRc extends BaseAdapter{

	private LayoutInflater layoutInflater;
	private ArrayList<HashMap<String, String>> list_hm;
	private Control mControl;
	/**
	 * Position drawn in red; it has no setter, so showing a different highlight takes a new
	 * adapter.
	 */
	private int index=0;
	/**
	 * One shared field, overwritten on every getView call; it only points at the row currently
	 * being bound.
	 */
	private Holder holder=null;

	
	
	public ArrayList<HashMap<String, String>> getList_hm() {
		return list_hm;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must do that for the
	 * rows to redraw.
	 */
	public void setList_hm(ArrayList<HashMap<String, String>> list_hm) {
		this.list_hm = list_hm;
	}

	public BaseHyRc(Context context,ArrayList<HashMap<String, String>> list_hm,Control mControl,int index) {
		this.layoutInflater = LayoutInflater.from(context);
		this.list_hm=list_hm;
		this.mControl=mControl;
		this.index=index;
	}
	
	@Override
	public int getCount() {
		return list_hm.size();
	}

	@Override
	public Object getItem(int position) {
		return list_hm.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {	
		// A null convertView means a fresh row must be inflated; otherwise the Holder stored in
		// its tag is reused.
		if (convertView==null) {
			holder=new Holder();
			convertView=layoutInflater.inflate(R.layout.mp_mc_hyrc_item, arg2, false);
			holder.tv=(TextView)convertView.findViewById(R.id.id_tv_hyrc);	
			convertView.setTag(holder);
		}
		else
		{
			holder=(Holder)convertView.getTag();
		}
		
		if (list_hm!=null && list_hm.size()!=0) {
			holder.tv.setText(list_hm.get(position).get("date"));
		}
		
		// Set on every bind, because a recycled view would otherwise still report the position it
		// showed before.
		holder.tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mControl.changeColor(position);
			}
		});
		// Both branches set a color, since a recycled view may still be red from an earlier
		// position.
		if(index==position)
		{
			String s= list_hm.get(index).get("DATA_PATH");
			holder.tv.setTextColor(Color.RED);
		}
		else
		{
			holder.tv.setTextColor(Color.BLACK);
		}
		
		return convertView;
	}
	
	public class Holder
	{
		TextView tv;
	}
	
	public interface Control
	{
		public void changeColor(int position);
	}

}
