/*
 * Shows a pull-to-refresh list of one conference's attachments, loaded from the server as JSON and
 * turned into AttachmentDaHui rows held in the shared list. onCreateView builds the views and the
 * Pagination, then initData binds the adapter and calls getAttachmentList when the list is empty.
 * Pulling down reloads page one; pulling up appends through getNextAttachmentList, using the list
 * size as the row offset. Both loaders stop the refresh animation and add a trailing lastType 1
 * marker row when fewer than 15 items arrive; that marker later stops further appends and item
 * clicks. Tapping a normal row swaps in a detail fragment, and a button opens a dialog that can
 * launch a viewer for contentUrl.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.adapter.NewDaHuiZhuanTiAttachmentAdaptor;
import com.brisato.mobile.platform.omi.inteface.OnPagerDisplay;
import com.brisato.mobile.platform.omi.model.AttachmentDaHui;
import com.brisato.mobile.platform.omi.model.Pagination;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshBase;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshListView;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewDaHuiZhuanTiAttachmentFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, OnPagerDisplay {

	private View rootView;
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Backing list shared with the adapter and changed in place, so the adapter only needs
	 * notifyDataSetChanged; created in onCreate, so it outlives a recreated view.
	 */
	private List<AttachmentDaHui> list;
	private NewDaHuiZhuanTiAttachmentAdaptor adapter;
	/**
	 * Created in onCreateView; num is sent as the page size, pageIndex grows after each appended
	 * page and reset() runs before every reload of page one.
	 */
	private Pagination<AttachmentDaHui> pager;
	/**
	 * Not read from the arguments in this class; its value is appended to the key string passed by
	 * getAttachmentList.
	 */
	private int type;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private TextView news_back;
	private String conferenceId;
	private Button jinrihuiyi;
	private String contentUrl;

	/**
	 * Packs the values into the argument bundle; onCreate reads conferenceId and contentUrl back
	 * from it.
	 */
	public static NewDaHuiZhuanTiAttachmentFragment newInstance(int type,
			String conferenceId, String contentUrl) {
		NewDaHuiZhuanTiAttachmentFragment f = new NewDaHuiZhuanTiAttachmentFragment();
		Bundle b = new Bundle();
		b.putInt("type", type);
		b.putString("conferenceId", conferenceId);
		b.putString("contentUrl", contentUrl);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() returns null for an instance built without newInstance, and this
		// dereference then throws.
		conferenceId = getArguments().getString("conferenceId");
		contentUrl=getArguments().getString("contentUrl");
		// Captured once and used by onItemClick to start the transaction that shows the detail
		// fragment.
		fm = getFragmentManager();
		list = new ArrayList<AttachmentDaHui>();
	}

	@Override
	protected void onCancelHttpRequest() {
		// Both loaders tag their posts with TAG, so this cancel covers first-page and next-page
		// requests alike.
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.mp_omi_fragment_new_dahuizhuanti_attchment, container,
				false);
		initView();
		// Must exist before initData, because getAttachmentList reads pager.num while building its
		// request.
		pager = new Pagination<AttachmentDaHui>();
		initData();
		return rootView;
	}

	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.dahuizhuanti_attchment_listView);
		jinrihuiyi = (Button) rootView.findViewById(R.id.jinrihuiyi);
		pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setShowIndicator(false);
		pullToRefreshListView.setOnRefreshListener(this);
		// Held in a final local so the back handler can finish the hosting activity.
		final Activity ac=getActivity();
		news_back=(TextView) rootView.findViewById(R.id.news_back);
		news_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ac.finish();
				
			}
		});
		jinrihuiyi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Dialogshow(contentUrl);
			}
		});
	}
	/**
	 * Builds a two-button dialog whose message is an HTML string resource; only the positive
	 * button opens contenturl, and both buttons dismiss the dialog.
	 */
	public void Dialogshow(final String contenturl){
		
		AlertDialog .Builder builder= new AlertDialog.Builder(getActivity());
		builder.setMessage(Html.fromHtml(getActivity().getResources().getString(R.string.dahuizhuanti_dialogcontent)));//内容
		builder.setTitle("提示");//标题
		builder.setPositiveButton(getActivity().getResources().getString(R.string.setting_dialog_position),new DialogInterface.OnClickListener() {
				
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Uri uri = null;
				// prefix a scheme only when the address has none
				if(contenturl.contains("http://") || contenturl.contains("https://")){
				uri = Uri.parse(contenturl);
				}else{
				uri = Uri.parse("http://"+contenturl);
				}
				// ACTION_VIEW lets the system choose which app opens the address.
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
				getActivity().startActivity(intent);
				arg0.dismiss();
			}
		});
		
		builder.setNegativeButton(getActivity().getResources().getString(R.string.setting_dialog_negative),new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
		}
		});
		
		builder.create().show();
	}

	/**
	 * The list is non-empty here only when the view is rebuilt after returning from the back
	 * stack; then the kept rows are shown again without a request.
	 */
	private void initData() {
		adapter = new NewDaHuiZhuanTiAttachmentAdaptor(this.getActivity(),
				list, R.layout.mp_omi_list_item_new_dahuizhuanti_attachment);
		pullToRefreshListView.setAdapter(adapter);
		if (list.size() == 0) {
			getAttachmentList(true);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Posts the conference id and page size to IGetConferenceAttachmentList, and on success
	 * replaces the whole list with the returned page.
	 */
	private void getAttachmentList(boolean isShow) {
		JSONObject json = new JSONObject();
		try {
			json.put("conferenceID", conferenceId);
			json.put("count", pager.num);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().post(
				getActivity(),
				MyApplication.getServerUrl()
						+ "/Conference/IGetConferenceAttachmentList", json,
				true, TAG, "/Conference/IGetConferenceAttachmentList" + type,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						// Runs first so the refresh indicator stops on every outcome, including a
						// server-reported failure or a parse error.
						pullToRefreshListView.onRefreshComplete();
						if (result != null) { // 数据请求成功
							// The list is cleared before parsing, so a JSONException partway
							// through leaves only the rows read before it; the catch below shows
							// those rows.
							list.clear();
							adapter.notifyDataSetChanged();
							try {
								if (result.getString("SUCCESS").equals("1")) {
									JSONArray array = result
											.getJSONArray("List");
									for (int i = 0; i < array.length(); i++) {
										JSONObject one = array
												.getJSONObject(i);
										AttachmentDaHui attachment = new AttachmentDaHui();
										attachment.setTitle(one
												.getString("_attachmentname"));
										attachment
												.setDate(one
														.getString("_createddate"));
										attachment
												.setContent(one
														.getString("_attachmentcontent"));
										attachment.setId(one
												.getString("_attachmentid"));
										attachment.setFlag(one
												.getInt("_attachmentFlg"));
										// lastType 0 marks a real attachment; 1 marks the
										// end-of-list marker row.
										attachment.setLastType(0);
										list.add(attachment);

									}
									// fewer than a full page: append an end-of-list marker
									if (array.length() < 15) {
										// A short page of 7 items gives 8 entries, the last being
										// the marker; a full page of 15 adds no marker, so a
										// pull-up will ask for more.
										AttachmentDaHui a = new AttachmentDaHui();
										a.setLastType(1);
										list.add(a);
									}
									adapter.notifyDataSetChanged();
								} else { // 请求失败
									showToast(result.getString("ERROR_MSG"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								adapter.notifyDataSetChanged();
							}
						} else { // 网络访问错误
							// The callback treats a null result as a network failure.
							showToast(getResources().getString(
									R.string.network_err));
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// A transport error only stops the animation and leaves the rows already
						// shown unchanged.
						pullToRefreshListView.onRefreshComplete();
					}

				});
	}

	/**
	 * Sends rowNo equal to the current list size as the offset; after a first page of 15 rows the
	 * request asks for rows from 15 on.
	 */
	private void getNextAttachmentList(boolean isShow) {
		JSONObject json = new JSONObject();
		try {
			json.put("rowNo", list.size());
			json.put("conferenceID", conferenceId);
			json.put("count", pager.num);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().post(
				getActivity(),
				MyApplication.getServerUrl()
						+ "/Conference/ILoadConferenceAttachmentList", json,
				true, TAG, new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						pullToRefreshListView.onRefreshComplete();
						if (result != null) { // 数据请求成功
							try {
								if (result.getString("SUCCESS").equals("1")) {
									// A marker as the last row means the end was already reached,
									// and the response is then ignored.
									int position = list.get(list.size() - 1)
											.getLastType();
									if (position != 1) {
										JSONArray array = result
												.getJSONArray("List");
										for (int i = 0; i < array.length(); i++) {
											JSONObject one = array
													.getJSONObject(i);
											AttachmentDaHui attachment = new AttachmentDaHui();
											attachment
													.setTitle(one
															.getString("_attachmentname"));
											attachment
													.setDate(one
															.getString("_createddate"));
											attachment
													.setContent(one
															.getString("_attachmentcontent"));
											attachment.setId(one
													.getString("_attachmentid"));
											attachment.setFlag(one
													.getInt("_attachmentFlg"));
											attachment.setLastType(0);
											list.add(attachment);
										}
										if (array.length() < 15) {
											AttachmentDaHui a = new AttachmentDaHui();
											a.setLastType(1);
											list.add(a);
										}
										// The counter moves only when a page is actually appended;
										// the request itself uses rowNo, not pageIndex.
										pager.pageIndex++;
										adapter.notifyDataSetChanged();
									}
								} else { // 请求失败
									showToast(result.getString("ERROR_MSG"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								adapter.notifyDataSetChanged();
							}
						} else { // 网络访问错误
							showToast(getResources().getString(
									R.string.network_err));
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						pullToRefreshListView.onRefreshComplete();

					}

				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		pager.reset();
		getAttachmentList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// An empty list has no last row to check and no offset, so this falls back to a first-page
		// load.
		if (list.size() == 0) {
			pager.reset();
			getAttachmentList(true);
		} else {
			getNextAttachmentList(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {

		// The row index is position minus one, so list position 1 maps to the first attachment;
		// the marker row is never opened.
		if (list.get(position - 1).getLastType() != 1) {
			ft = fm.beginTransaction();
			NewDaHuiZhuanTiAttachmentDetailFragment df = NewDaHuiZhuanTiAttachmentDetailFragment
					.newInstance();
			Bundle bundle = new Bundle();
			AttachmentDaHui ad = list.get(position - 1);
			bundle.putString("attachmentTitle", ad.getTitle());
			bundle.putString("attachmentDate", ad.getDate());
			bundle.putString("attachmentContent", ad.getContent());
			bundle.putString("id",ad.getId() );
			df.setArguments(bundle);
			ft.replace(R.id.fragment_replace_layout, df);
			// Added to the back stack so Back returns to this list; the rebuilt view then reuses
			// the kept rows through initData.
			ft.addToBackStack(null);
			ft.commit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDisplay() {
		// Reloads page one without clearing first; the old rows are cleared only once a non-null
		// response arrives.
		getAttachmentList(true);
	}

	@Override
	public void onDisappear() {
	}

}
