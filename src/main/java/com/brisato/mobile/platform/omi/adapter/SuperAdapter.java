/*
 * A generic BaseAdapter over a caller-owned list: count and items come straight from the list, and
 * the position serves as the id. getView inflates layoutRes only when no recycled row is given,
 * then always calls setData, so rows are rebound on every call. Subclasses look up row children
 * through getViewFromHolder, which caches findViewById results for each row view.
 */
package com.brisato.mobile.platform.omi.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.List;

/**
 * 列表适配器基类：持有数据和行布局，getView填充layoutRes并交给子类的setData绑定。
 * getViewFromHolder把找到的子View缓存在行View的tag里。
 */
public abstract class SuperAdapter<T> extends BaseAdapter {

	private Context context;
	private List<T> data;
	private int layoutRes;

	public SuperAdapter(Context context, List<T> data, int layoutRes) {
		this.context = context;
		// The list is kept by reference, not copied; changes to it show in the list after
		// notifyDataSetChanged.
		this.data = data;
		this.layoutRes = layoutRes;
	}

	@Override
	public int getCount() {
		// The list must not be null.
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With attachToRoot false, the parent only supplies layout params; the list attaches
			// the row itself.
			convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
		}
		setData(position, convertView, getItem(position));
		return convertView;
	}

	protected abstract void setData(int pos, View convertView, T itemData);

	@SuppressWarnings("unchecked")
	protected <V extends View> V getViewFromHolder(View convertView, int id) {
		// The row's tag must be null or a holder created here; a tag of any other type set
		// elsewhere fails this cast.
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View view = holder.get(id);
		if (view == null) {
			// An id that is not in the row caches null, so every later call repeats the search.
			view = convertView.findViewById(id);
			holder.put(id, view);
		}
		// Unchecked cast: if the caller's V does not match the real view type, the
		// ClassCastException appears at the call site.
		return (V) view;
	}

	public Context getContext() {
		return context;
	}

	public List<T> getData() {
		return data;
	}

	public void showToast(String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

}
