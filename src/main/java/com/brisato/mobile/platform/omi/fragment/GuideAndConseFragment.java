/*
 * Shows a pull-to-refresh list of documents of one documentTypeId, fetched from the server and
 * kept in gaclist, which the adapter displays. Pulling down resets pager and replaces the list
 * with the first page from IGetDocumentList; pulling up sends the last item's rowNo to
 * ILoadDocumentList and appends the rows returned. Both responses turn each List entry into a
 * GuideAndConse, and a page shorter than 15 rows ends with a footer item of lastType 1 that blocks
 * further appends and ignores taps. Tapping a row opens GuideAndConseSkimActivity with that
 * document's fields, while onDisplay, onResume, onDisappear and onDestroy start and end page
 * statistics.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.GuideAndConseSkimActivity;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.adapter.GuideAndConseListAdapter;
import com.brisato.mobile.platform.omi.inteface.OnPagerDisplay;
import com.brisato.mobile.platform.omi.model.GuideAndConse;
import com.brisato.mobile.platform.omi.model.Pagination;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshBase;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshListView;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;
import com.brisato.mobile.platform.omi.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideAndConseFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2,OnPagerDisplay {

	/**
	 * Also the request tag: every post here carries it, and onCancelHttpRequest passes it to
	 * cancelPendingRequests.
	 */
	private static String TAG = GuideAndConseFragment.class.getSimpleName();
	
	private View rootView;
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Holds the page size sent as count (num), a page counter that each successful load
	 * increments, and a list of loaded items; it is reset before a pull-down reload.
	 */
	private Pagination<GuideAndConse> pager;
	private int type;
	/**
	 * The same list object is given to the adapter in initData, so it is changed in place and each
	 * change is followed by notifyDataSetChanged; its last item may be the footer.
	 */
	private List<GuideAndConse> gaclist = new ArrayList<GuideAndConse>();
	private GuideAndConseListAdapter adapter; 
	
	/**
	 * Stores type in the arguments Bundle, which onCreate reads back, so the fragment must be
	 * created through this factory.
	 */
	public static GuideAndConseFragment newInstance(int type){
		GuideAndConseFragment f=new GuideAndConseFragment();
		Bundle b=new Bundle();
		b.putInt("type", type);
		f.setArguments(b);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type=getArguments().getInt("type");
		Log.i(TAG, type+"");
		pager = new Pagination<GuideAndConse>();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mp_omi_fragment_guideandconse,
				container, false);
		// initView must run first: initData attaches the adapter to the list view that initView
		// looks up.
		initView();
		initData();
		return rootView;
	}
	
	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.guideandconse);
		pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
		// BOTH enables pull-down, handled by onPullDownToRefresh, and pull-up, handled by
		// onPullUpToRefresh.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setShowIndicator(false);
		pullToRefreshListView.setOnRefreshListener(this);
	}

	private void initData() {
		adapter = new GuideAndConseListAdapter(getActivity(), gaclist, R.layout.mp_omi_guideandconselist_item);
		pullToRefreshListView.setAdapter(adapter);
	}
	
	/**
	 * Replaces the whole list with the first page for this type; isShow is passed unchanged to
	 * HttpRequest.post.
	 */
	private void getGuideAndConseList(boolean isShow){
		JSONObject json = new JSONObject();
		try {
			json.put("count", pager.num);
			json.put("documentTypeId", type);
			json.put("tokenID", MyApplication.getAppContext().getUser()
					.getTokenId());
			json.put("IsOwn", MyApplication.getAppContext().getUser().getIsOwn());
			json.put("IsPawer", MyApplication.getAppContext().getUser().getIsPawer());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().post(
				getActivity(),
				MyApplication.getServerUrl() + "/Article/IGetDocumentList",
				json,
				isShow,
				TAG,
				"/Article/IGetDocumentList" + type,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						// Ends as the rowNo of the last parsed row, or 0 if List is empty, and
						// becomes the footer's rowNo.
						int rownumber=0;
						// Stopped before anything else so the refresh indicator ends whether the
						// response parses or not.
						pullToRefreshListView.onRefreshComplete();
						if (result != null) {
								// The old rows are cleared only once a response object arrives; a
								// null result or an error response leaves the current list on
								// screen.
								pager.list.clear();
								gaclist.clear();
								adapter.notifyDataSetChanged();
								try {
									// getString and getJSONArray throw when a key is missing,
									// which stops the loop; rows already added stay in gaclist
									// and are shown by the notifyDataSetChanged in the catch.
									if (result.getString("SUCCESS").equals("1")) {
										JSONArray array = result.getJSONArray("List");
										
										for(int i=0;i<array.length();i++)
										{
											JSONObject gacobj = array.getJSONObject(i);
											
											GuideAndConse gac=new GuideAndConse();
											gac.setRowNo(gacobj.getString("rowNo"));
											gac.setDocumentId(gacobj.getString("documentId"));
											gac.setDocumentTitle(gacobj.getString("documentTitle"));;
											gac.setDocumentTrans(gacobj.getString("documentTrans"));
											gac.setDocumentEtc(gacobj.getString("documentEtc"));
											gac.setDocumentAuthor(gacobj.getString("documentAuthor"));
											gac.setDocumentFrom(gacobj.getString("documentFrom"));
											gac.setDocumentFile(gacobj.getString("documentFile"));
											gac.setDocumentDate(gacobj.getString("documentDate"));
											gac.setDocumentTypeId(gacobj.getString("documentTypeId"));
											if(StringUtils.isNotBlank(gacobj.getString("creatTime"))){
												gac.setCreateTime(gacobj.getString("creatTime"));
											}else{
												gac.setCreateTime("");
											}
											gac.setLastType(0);
											gac.setRowNo(gacobj.getString("rowNo"));
											// getInt parses the rowNo text, so a row with rowNo
											// "42" sets rownumber to 42; non-numeric text throws
											// and stops the loop.
											rownumber=gacobj.getInt("rowNo");
											gaclist.add(gac);
										}
										// a short page means the end was reached: append the footer item
										if (array.length()<15) {
											// For example, 7 rows whose last rowNo is 7 give a
											// footer with rowNo "7"; an empty List gives a footer
											// with rowNo "0", while exactly 15 rows give none.
											GuideAndConse gac=new GuideAndConse();
											gac.setLastType(1);
											gac.setRowNo(rownumber+"");
											gaclist.add(gac);
										}
										pager.list.addAll(gaclist);
										pager.pageIndex++;
										
										adapter.notifyDataSetChanged();
									} else {
										// The list was already cleared above, so a refused request
										// leaves it empty alongside the error message.
										showToast(result.getString("ERROR_MSG"));
									}
								} catch (JSONException e) {
								e.printStackTrace();
								adapter.notifyDataSetChanged();
							}
						} else {
							showToast(getResources().getString(R.string.network_err));
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// Only the indicator is stopped; the list keeps its current rows.
						pullToRefreshListView.onRefreshComplete();
					}
				});
	}
	
	/**
	 * Appends the page that follows the last item, whose rowNo is sent. When gaclist is empty the
	 * first page is loaded instead.
	 */
	private void getNextGuideAndConseList(boolean isShow){
		if (gaclist.isEmpty()) {
			pager.reset();
			getGuideAndConseList(isShow);
			return;
		}
		JSONObject json = new JSONObject();
		try {
			// When the last item is the footer, its rowNo carries the last parsed row's number (or
			// 0 after an empty page), so the request still names a position.
			json.put("rowNo", gaclist.get(gaclist.size()-1).getRowNo());
			json.put("documentTypeId", type);
			json.put("tokenID", MyApplication.getAppContext().getUser()
					.getTokenId());
			json.put("count", pager.num);
			json.put("IsOwn", MyApplication.getAppContext().getUser().getIsOwn());
			json.put("IsPawer", MyApplication.getAppContext().getUser().getIsPawer());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().post(getActivity(),
				MyApplication.getServerUrl() + "/Article/ILoadDocumentList",
				json, isShow, TAG, null, new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						int rownumber=0;
						pullToRefreshListView.onRefreshComplete();
						if (result != null) {
							try {
								if (result.getString("SUCCESS").equals("1")) {
									// This check runs only after the server has answered, so the
									// request is still sent while the footer is shown and its List
									// is ignored.
									if(gaclist.get(gaclist.size()-1).getLastType() == 1){
										// footer already shown: nothing more to load
									}else{
										// Unlike the first-page load, nothing is cleared: the new
										// rows are appended after the existing items.
										JSONArray array = result.getJSONArray("List");
										for(int i=0;i<array.length();i++)
										{
											JSONObject gacobj = array.getJSONObject(i);
											GuideAndConse gac=new GuideAndConse();
											gac.setRowNo(gacobj.getString("rowNo"));
											gac.setDocumentId(gacobj.getString("documentId"));
											gac.setDocumentTitle(gacobj.getString("documentTitle"));;
											gac.setDocumentTrans(gacobj.getString("documentTrans"));
											gac.setDocumentEtc(gacobj.getString("documentEtc"));
											gac.setDocumentAuthor(gacobj.getString("documentAuthor"));
											gac.setDocumentFrom(gacobj.getString("documentFrom"));
											gac.setDocumentFile(gacobj.getString("documentFile"));
											gac.setDocumentDate(gacobj.getString("documentDate"));
											gac.setDocumentTypeId(gacobj.getString("documentTypeId"));
											if(StringUtils.isNotBlank(gacobj.getString("creatTime"))){
												gac.setCreateTime(gacobj.getString("creatTime"));
											}else{
												gac.setCreateTime("");
											}
											gac.setLastType(0);
											gac.setRowNo(gacobj.getString("rowNo"));
											rownumber=gacobj.getInt("rowNo");
											gaclist.add(gac);
										}
										// A short page appends the footer, so the next pull-up
										// only reaches the check above.
										if (array.length()<15) {
											GuideAndConse gac=new GuideAndConse();
											gac.setLastType(1);
											gac.setRowNo(rownumber+"");
											gaclist.add(gac);
										}
										pager.list.addAll(gaclist);
										pager.pageIndex++;
				
										adapter.notifyDataSetChanged();
								}
								} else {
									showToast(result.getString("ERROR_MSG"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								adapter.notifyDataSetChanged();
							}
						} else {
							showToast(getResources().getString(R.string.network_err));
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						pullToRefreshListView.onRefreshComplete();
					}
				});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter view's position is one ahead of the gaclist index, so each lookup uses
		// position - 1.
		if (gaclist.get(position - 1).getLastType() == 1) {//点击最后一条视图不做处理
		} else {
			Intent intent = new Intent();
			intent.putExtra("documentId", gaclist.get(position-1).getDocumentId());
			intent.putExtra("documentTrans", gaclist.get(position-1).getDocumentTrans());
			intent.putExtra("documenttitle", gaclist.get(position-1).getDocumentTitle());
			intent.putExtra("documentAuthor", gaclist.get(position-1).getDocumentAuthor());
			intent.putExtra("documentDate", gaclist.get(position-1).getDocumentDate());
			intent.putExtra("documentFrom", gaclist.get(position-1).getDocumentFrom());
			intent.putExtra("documentetc", gaclist.get(position-1).getDocumentEtc());
			// The navigation text joins two string resources with ">".
			intent.putExtra("documentNavigation", getResources().getString(R.string.breast_cancer_side)
					+ ">"+ getResources().getString(R.string.tab_name_zhi_nan_gong_shi));
			intent.setClass(getActivity(), GuideAndConseSkimActivity.class);
			startActivity(intent);
			// flag marks that this page was left for the skim screen: its statistics end now and
			// onResume restarts them on return.
			flag=true;
			onDisappear();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull-down always restarts from the first page.
		pager.reset();
		getGuideAndConseList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		getNextGuideAndConseList(true);
	}
	@Override
	protected void onCancelHttpRequest() {
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}
	
	@Override
	public void onDisplay() {
		// The first page is loaded only for a logged-in user, but page statistics start either
		// way; pager is not reset here.
		if (MyApplication.getAppContext().getUser().isLogin()) {
			getGuideAndConseList(true);
		}
		StatService.onPageStart(this.getActivity(), "乳腺癌/指南与共识");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts statistics only after a return from onItemClick, which ended them through
		// onDisappear; flag is cleared so later resumes skip this.
		if(flag){
			StatService.onPageStart(this.getActivity(), "乳腺癌/指南与共识");
			flag=false;
		}

	}

	@Override
	public void onDisappear() {
		StatService.onPageEnd(this.getActivity(), "乳腺癌/指南与共识");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends page statistics again on destroy, whether or not onDisappear ran earlier.
		StatService.onPageEnd(this.getActivity(), "乳腺癌/指南与共识");
	}
}
