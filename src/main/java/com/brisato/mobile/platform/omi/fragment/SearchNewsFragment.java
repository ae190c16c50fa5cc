/*
 * Builds a pull-to-refresh list of News items backed by an empty list and its adapter. It also
 * looks up the search field in the host activity's layout. Both refresh callbacks have empty
 * bodies, so nothing fills newsList here. Pending requests tagged with this class's name are
 * cancelled through HttpRequest.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.adapter.SearchNewsListAdapter;
import com.brisato.mobile.platform.omi.model.News;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshBase;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshListView;
import com.brisato.mobile.platform.omi.utils.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class SearchNewsFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private static String TAG = SearchNewsFragment.class.getSimpleName();
	private PullToRefreshListView pullToRefreshListView;
	private SearchNewsListAdapter adapter;
	private List<News> newsList;
	private EditText searchEdit;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated with a null parent, so the root's layout parameters are not resolved against
		// the container.
		View view = View.inflate(getActivity(), R.layout.mp_omi_search_list_fragment, null);
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.search_listview);
		// Searched in the activity's view hierarchy, not this fragment's, so the activity layout
		// must contain search_edit or this field is null.
		searchEdit = (EditText) getActivity().findViewById(R.id.search_edit);
		
		newsList = new ArrayList<News>();
		// The adapter holds newsList, so items added to that list later show up after
		// notifyDataSetChanged.
		adapter = new SearchNewsListAdapter(getActivity(), newsList, R.layout.mp_omi_search_listview);
		pullToRefreshListView.setAdapter(adapter);
		
		
		return view;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	protected void onCancelHttpRequest() {
		// Cancels pending requests registered under this fragment's TAG.
		HttpRequest.getInstance().cancelPendingRequests(TAG);
		
	}

	


}
