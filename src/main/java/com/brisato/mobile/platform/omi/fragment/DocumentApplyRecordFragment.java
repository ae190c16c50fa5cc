/*
 * Lists the user's document applications in a pull-to-refresh list, loaded page by page from the
 * server's IGetApplyArticleList endpoint. onViewCreated binds the list and creates the shared
 * list, adapter and Pagination objects. onDisplay and a pull-down call getDocRecordList to rebuild
 * the list from row 0, while a pull-up calls getNextDocRecordList to append records after the last
 * row held. When a reply holds fewer than 15 records, a marker record with lastType 0x01 is
 * appended; it blocks further appends and does nothing when clicked. Tapping a real record opens
 * DocApplySkimActivity with that record's details.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.DocApplySkimActivity;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.activity.UserCenterActivity;
import com.brisato.mobile.platform.omi.adapter.DocRecordListAdapter;
import com.brisato.mobile.platform.omi.inteface.OnPagerDisplay;
import com.brisato.mobile.platform.omi.model.DocRecords;
import com.brisato.mobile.platform.omi.model.Pagination;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshBase;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshListView;
import com.brisato.mobile.platform.omi.utils.DateFormater;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentApplyRecordFragment extends BaseFragment implements
AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, OnPagerDisplay{
	public static final String TAG=DocumentApplyRecordFragment.class.getSimpleName();
	private View rootView;
	private PullToRefreshListView pullToRefreshListView;
	private DocRecordListAdapter adapter;
	private List<DocRecords> list;
	private Pagination<DocRecords> pager;
	/**
	 * Format used to display dates; sty2 below is the format that the server's freeDocSendDate is
	 * parsed with.
	 */
	private String sty1="yyyy-MM-dd";
	private String sty2="yyyy/MM/dd";
	public static DocumentApplyRecordFragment newInstance() {
		DocumentApplyRecordFragment fragment = new DocumentApplyRecordFragment();
        return fragment;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mp_omi_wenxianapply_record,container,false);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
		initData();
	}
	
	private void initView(){
		pullToRefreshListView=(PullToRefreshListView)rootView.findViewById(R.id.lv_apply_record);
		pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setShowIndicator(false);
		pullToRefreshListView.setOnRefreshListener(this);
	}
	
	/**
	 * list is the adapter's backing list, so both loaders change it in place and then notify the
	 * adapter. This must run before any load, because the loaders read pager and list.
	 */
	private void initData(){
		pager=new Pagination<DocRecords>();
		list=new ArrayList<DocRecords>();
		adapter=new DocRecordListAdapter(getActivity(), list, R.layout.mp_omi_docrecord_item);
		pullToRefreshListView.setAdapter(adapter);
	}
	
	/**
	 * Requests the first pager.num records from row 0 and replaces the whole list with them.
	 */
	private void getDocRecordList(){
		JSONObject json=new JSONObject();
		try {
			json.put("count", pager.num);
			json.put("memberId", MyApplication.getAppContext().getUser().MemberId);
			json.put("rowNo", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		HttpRequest.getInstance().post(getActivity(), MyApplication.getServerUrl()+"/User/IGetApplyArticleList", json, true,TAG,"/User/IGetApplyArticleList", new HttpRequestCallback<JSONObject>() {
			@Override
			public void onResult(JSONObject result) {
				// Ends the pull indicator on every reply, whatever it contains.
				pullToRefreshListView.onRefreshComplete();
				if(result != null){
					// The list is emptied as soon as any non-null reply arrives. A SUCCESS other
					// than 1 therefore leaves it empty, and a JSONException partway through leaves
					// it partly filled, when the adapter is notified below.
					list.clear();
					try {
						if(result.getString("SUCCESS").equals("1")){
							JSONArray array=result.getJSONArray("List");
							int length=array.length();
							int row=0;
							for (int i = 0; i < length; i++) {
								JSONObject one = array.getJSONObject(i);
								DocRecords doc = new DocRecords();
								doc.setFreeDocTitle(one.getString("freeDocTitle"));
								// The reply date is the send date plus two days. Calendar.add
								// rolls over the month and year, so a send date on the
								// second-to-last day of a month gives a reply date on the first
								// day of the next month.
								Calendar cal = DateFormater.parse(one.getString("freeDocSendDate"),sty2);
								doc.setFreeDocSendDate(DateFormater.formatDate(cal, sty1));
								cal.add(Calendar.DAY_OF_YEAR, 2);
								doc.setFreeDocReDate(DateFormater.formatDate(cal, sty1));
								doc.setFreeDocState(one.getInt("freeDocState"));
								doc.setFreeDocId(one.getInt("freeDocId"));
								doc.setRowNo(one.getInt("rowNo"));
								// row holds the rowNo of the last record parsed, for use by the
								// marker below.
								row=one.getInt("rowNo");
								doc.setFreeDocAuthor(one.getString("freeDocAuthor"));
								doc.setFreeDocAuthorCompany(one.getString("freeDocAuthorCompany"));
								doc.setFreeDocName(one.getString("freeDocName"));
								doc.setFreeDocDate(one.getString("freeDocDate"));
								doc.setFreeDocRecontent(one.getString("freeDocRecontent"));
								doc.setFreeDocRefile(one.getString("freeDocRefile"));
								doc.setFreeUser(one.getString("freeUser"));
								doc.setCanDelete(one.getInt("CanDelete"));
								doc.setLastType(0x00);
								list.add(doc);
							}
							// A page shorter than 15 records marks the end of the data. The marker
							// copies the last rowNo, or 0 when the page is empty, so
							// getNextDocRecordList can still read a rowNo from the end of the
							// list.
							if(array.length()<15){
								DocRecords doc=new DocRecords();
								doc.setLastType(0x01);
								doc.setRowNo(row);
                                list.add(doc);
							}
							adapter.notifyDataSetChanged();
						}else{
							showToast(result.getString("ERROR_MSG"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					adapter.notifyDataSetChanged();
				}else{
					showToast(getResources().getString(R.string.network_err));
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				pullToRefreshListView.onRefreshComplete();
			}
		});
	
	}
	
	/**
	 * Asks for pager.num records after the rowNo of the list's last item. The list must not be
	 * empty, which onPullUpToRefresh ensures before calling this.
	 */
	private void getNextDocRecordList(){
		JSONObject json=new JSONObject();
		try {
			json.put("rowNo",list.get(list.size()-1).getRowNo() );
			json.put("memberId", MyApplication.getAppContext().getUser().MemberId);
			json.put("count", pager.num);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().post(getActivity(), MyApplication.getServerUrl()+"/User/IGetApplyArticleList", json, true,TAG, new HttpRequestCallback<JSONObject>() {
			@Override
			public void onResult(JSONObject result) {
				pullToRefreshListView.onRefreshComplete();
				if(result != null){
					try {
						if(result.getString("SUCCESS").equals("1")){
							// When the last item is the marker, the reply is dropped. Once a short
							// page has arrived, further pull-ups add nothing until a full reload.
							int lasttype=list.get(list.size()-1).getLastType();
							if(lasttype!=0x01){
								JSONArray array=result.getJSONArray("List");
								 int length=array.length();
								 int row=0;
								for (int i = 0; i < length; i++) {
									JSONObject one = array.getJSONObject(i);
									DocRecords doc = new DocRecords();
									doc.setFreeDocTitle(one.getString("freeDocTitle"));
									Calendar cal = DateFormater.parse(one.getString("freeDocSendDate"),sty2);
									doc.setFreeDocSendDate(DateFormater.formatDate(cal, sty1));
									cal.add(Calendar.DAY_OF_YEAR, 2);
									doc.setFreeDocReDate(DateFormater.formatDate(cal, sty1));
									doc.setFreeDocState(one.getInt("freeDocState"));
									doc.setFreeDocId(one.getInt("freeDocId"));
									doc.setRowNo(one.getInt("rowNo"));
									row= one.getInt("rowNo") ;
									doc.setFreeDocAuthor(one.getString("freeDocAuthor"));
									doc.setFreeDocAuthorCompany(one.getString("freeDocAuthorCompany"));
									doc.setFreeDocName(one.getString("freeDocName"));
									doc.setFreeDocDate(one.getString("freeDocDate"));
									doc.setFreeDocRecontent(one.getString("freeDocRecontent"));
									doc.setFreeDocRefile(one.getString("freeDocRefile"));
									doc.setFreeUser(one.getString("freeUser"));
									doc.setCanDelete(one.getInt("CanDelete"));
									doc.setLastType(0x00);
									list.add(doc);
								}
								if(array.length()<15){
									DocRecords doc=new DocRecords();
									doc.setLastType(0x01);
									doc.setRowNo(row);
	                                list.add(doc);
								}
								// pageIndex advances once for each page actually appended.
								pager.pageIndex++;
								adapter.notifyDataSetChanged();
							}
							
						}else{
							showToast(result.getString("ERROR_MSG"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// On a parse error, the items already added stay in the list and the
						// adapter is notified of them.
						adapter.notifyDataSetChanged();
					}
				}else{
					showToast(getResources().getString(R.string.network_err));
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				pullToRefreshListView.onRefreshComplete();
			}
		});

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicked positions are one ahead of list indices, hence position-1. A click on the marker
		// row opens nothing.
		if(list.get(position-1).getLastType()!=0x01){
			Intent intent=new Intent();
			intent.putExtra("doc_id", list.get(position-1).getFreeDocId());
			intent.putExtra("doc_title", list.get(position-1).getFreeDocTitle());
			intent.putExtra("doc_author", list.get(position-1).getFreeDocAuthor());
			intent.putExtra("doc_name", list.get(position-1).getFreeDocName());
			intent.putExtra("doc_date", list.get(position-1).getFreeDocDate());
			intent.putExtra("doc_company", list.get(position-1).getFreeDocAuthorCompany());
			intent.putExtra("doc_Recontent", list.get(position-1).getFreeDocRecontent());
			intent.putExtra("doc_Refile", list.get(position-1).getFreeDocRefile());
			intent.putExtra("doc_use", list.get(position-1).getFreeUser());
			intent.setClass(getActivity(), DocApplySkimActivity.class);
			startActivityForResult(intent,1);
		}
	}

	/**
	 * Cancels pending requests from both loaders, since each is posted with TAG.
	 */
	@Override
	protected void onCancelHttpRequest() {
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	private void hideInput() {
		((InputMethodManager) getActivity().getSystemService("input_method")).toggleSoftInput(0, 2);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pagination is reset before the list is reloaded from the first row.
		pager.reset();
		getDocRecordList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// An empty list has no last rowNo to continue from, so a pull-up then does a full first
		// load instead.
		if(list.size()==0){
			pager.reset();
			getDocRecordList();
		}else{
			getNextDocRecordList();
		}
	}

	/**
	 * Runs when this page is shown. It closes the soft keyboard through UserCenterActivity, so the
	 * host must be that activity, and then reloads the first page.
	 */
	@Override
	public void onDisplay() {
		((UserCenterActivity)getActivity()).hideInput();
		getDocRecordList();
	}

	@Override
	public void onDisappear() {
		
	}
}
