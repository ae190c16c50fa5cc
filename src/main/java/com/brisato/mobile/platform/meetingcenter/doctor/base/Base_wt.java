/*
 * Turns a list of review questions into list rows, each showing the question text, the asker's
 * name and the ask date. Before display, every hyphen in the date is replaced with a slash. The
 * list is kept by reference, recycled rows are reused through a tagged Holder, and each row is
 * bound from the element at its position.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.ReviewQuestionList;

import java.util.List;

/**
 * Base_wt - 适配器
 */

public class Base_wt extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied, so count and rows always reflect the caller's current list.
	 */
	private List<ReviewQuestionList.ReviewQuestion> list;
	private LayoutInflater layoutInflater;

	public Base_wt(Context context, List<ReviewQuestionList.ReviewQuestion> list) {
		super();
		this.context = context;
		this.list = list;
		layoutInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The position doubles as the id, so ids are not stable if elements move.
		return position;
	}

	private class Holder {
		TextView tv_wt_info_wt, tv_wt_info_twz, tv_wt_info_date;
	}

	/**
	 * Overwritten on every getView call; it only describes the row being bound in that call.
	 */
	private Holder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps the Holder stored by setTag when it was inflated below.
		if (null != convertView) {
			holder = (Holder) convertView.getTag();
		} else {
			convertView = layoutInflater.inflate(R.layout.mp_mc_wt_base, null);
			holder = new Holder();
			holder.tv_wt_info_wt = (TextView) convertView.findViewById(R.id.tv_wt_info_wt);
			holder.tv_wt_info_twz = (TextView) convertView.findViewById(R.id.tv_wt_info_twz);
			holder.tv_wt_info_date = (TextView) convertView.findViewById(R.id.tv_wt_info_date);
			convertView.setTag(holder);
		}
		ReviewQuestionList.ReviewQuestion reviewQuestion = list.get(position);
		// For a null element nothing is set, so a recycled row keeps its previous text.
		if (reviewQuestion != null) {
			holder.tv_wt_info_wt.setText(reviewQuestion.getQuestion());
			holder.tv_wt_info_twz.setText(reviewQuestion.getAsk_user_nm());
			// getAsk_date must not return null here, since replaceAll is called on its result
			// directly.
			String s = reviewQuestion.getAsk_date();
			// The pattern "-" is a literal hyphen in regex terms, so every occurrence is replaced,
			// e.g. "x-y-z" becomes "x/y/z".
			s = s.replaceAll("-", "/");
			holder.tv_wt_info_date.setText(s);
		}
		return convertView;
	}
}
