/*
 * Loads a paged list of documents from the server into a pull-to-refresh list and opens a detail
 * screen for a tapped entry. onDisplay and pull-down call getarticlelist, which clears
 * bxarticlelist and fills it with the first page. Pull-up calls getnextarticlelist, which appends
 * the rows after the last row number held. A response with fewer than 15 items gets a marker entry
 * with lastType 1 appended; this marker stops later appends and does nothing when tapped.
 * StatService page timing starts in onDisplay and in onResume after a tap, and it ends in
 * onDisappear and onPause.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.BaXiangArticleSkimActivity;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.adapter.ArticleListAdapter;
import com.brisato.mobile.platform.omi.inteface.OnPagerDisplay;
import com.brisato.mobile.platform.omi.model.Pagination;
import com.brisato.mobile.platform.omi.model.TargetArctile;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshBase;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshListView;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleTargetFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, OnPagerDisplay 
{
	public static final String TAG = ArticleTargetFragment.class
			.getSimpleName();
	private View rootView;
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private int type;
	/**
	 * The adapter gets this same list in initData. Entries with lastType 1 are end markers, not
	 * documents.
	 */
	private List<TargetArctile> bxarticlelist;
	private ArticleListAdapter adapter;
	/**
	 * StatService page name. It is set only when type is 1 and otherwise stays null.
	 */
	private String titleType;
    private Pagination<TargetArctile> pager;
    
	public static ArticleTargetFragment newInstance(int type) {
		ArticleTargetFragment f = new ArticleTargetFragment();
		Bundle b = new Bundle();
		// onCreate reads type back from these arguments.
		b.putInt("type", type);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments().getInt("type");
		if(type==1){
			titleType = "乳腺癌/靶向治疗文献";
		}
		pager = new Pagination<TargetArctile>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mp_omi_fragment_article_target,
				container, false);
		pullToRefreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.article_target_listView);
		pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
		// BOTH turns on pull-down, which reloads the first page, and pull-up, which loads more.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setShowIndicator(false);
		pullToRefreshListView.setOnRefreshListener(this);
		initData();
		return rootView;
	}

	public void initData() {
		// A new list and adapter are made each time the view is created, so entries loaded for an
		// earlier view are not kept.
		bxarticlelist = new ArrayList<TargetArctile>();
		adapter = new ArticleListAdapter(getActivity(), bxarticlelist,
				R.layout.mp_omi_article_list_view);
		pullToRefreshListView.setAdapter(adapter);
	}

	private void getarticlelist(boolean isShow) {
		JSONObject json = new JSONObject();
		try {
			// Both requests send the same user fields. count comes from pager.num, while the
			// end-of-list check below uses a fixed 15.
			json.put("count", pager.num);
			json.put("tokenID", MyApplication.getAppContext()
					.getUser().getTokenId());
			json.put("IsOwn", MyApplication.getAppContext()
					.getUser().getIsOwn());
			json.put("IsPawer", MyApplication.getAppContext()
					.getUser().getIsPawer());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "" + json.toString());
		HttpRequest.getInstance().post(
				getActivity(),
				MyApplication.getServerUrl() + "/Article/IGetBaDocList", json,
				isShow, TAG, "/Article/IGetBaDocList",
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						int rowNumber = 0;
						// The refresh indicator is stopped first, so it ends on every outcome,
						// including a null result.
						pullToRefreshListView.onRefreshComplete();
						if (result != null) {
							// The list is cleared before SUCCESS is read. A failed reply or a JSON
							// error therefore leaves it empty or only partly filled, while a null
							// result keeps the old entries.
							bxarticlelist.clear();
							try {
								if (result.getString("SUCCESS").equals("1")) {
									JSONArray array = result
											.getJSONArray("List");
									for (int i = 0; i < array.length(); i++) {
										JSONObject articleobj = array
												.getJSONObject(i);
										Log.i(TAG, articleobj.toString());
										TargetArctile article = new TargetArctile();
										article.setRowNo(articleobj
												.getString("rowNo"));
										article.setBaDocId(articleobj
												.getString("baDocId"));
										article.setBaDocTitle(articleobj
												.getString("baDocTitle"));
										article.setBaDocTrans(articleobj
												.getString("baDocTrans"));
										article.setBaDocEtc(articleobj
												.getString("baDocEtc"));
										article.setBaDocAuthor(articleobj
												.getString("baDocAuthor"));
										article.setBaDocFrom(articleobj
												.getString("baDocFrom"));
										article.setBaDocIsUpdate(articleobj
												.getString("baDocIsUpdate"));
										article.setBaDocFile(articleobj
												.getString("baDocFile"));
										article.setBaDocDate(articleobj
												.getString("baDocDate"));
										article.setCreatTime(articleobj
												.getString("creatTime"));
										article.setLastType(0);
										// rowNumber ends up as the last item's row number. If
										// rowNo is not an integer, getInt throws before add, so
										// that item and the rest of the page are dropped.
										rowNumber = articleobj.getInt("rowNo");
										bxarticlelist.add(article);
									}
									// A short page means there is no more data. For example, nine
									// items whose last rowNo is 9 get a marker with rowNo "9", and
									// an empty List gets a marker with rowNo "0".
									if (array.length() < 15) {
										TargetArctile article = new TargetArctile();
										article.setRowNo(rowNumber + "");
										article.setLastType(1);
										bxarticlelist.add(article);
									}
									adapter.notifyDataSetChanged();
								} else {
									adapter.notifyDataSetChanged();
									showToast(result.getString("ERROR_MSG"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								adapter.notifyDataSetChanged();
							}
						} else {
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

	private void getnextarticlelist(boolean isShow) {
		// Loading more needs the last entry's row number, so with an empty list the indicator is
		// stopped and no request is sent.
		if (bxarticlelist.isEmpty()) {
			pullToRefreshListView.onRefreshComplete();
			return;
		}
		JSONObject json = new JSONObject();
		try {
			// The last entry may be the end marker, which carries the row number of the last real
			// item.
			json.put("rowNo", bxarticlelist.get(bxarticlelist.size() - 1)
					.getRowNo());
			json.put("tokenID", MyApplication.getAppContext()
					.getUser().getTokenId());
			json.put("count", pager.num);
			json.put("IsOwn", MyApplication.getAppContext()
					.getUser().getIsOwn());
			json.put("IsPawer", MyApplication.getAppContext()
					.getUser().getIsPawer());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().post(
				getActivity(),
				MyApplication.getServerUrl() + "/Article/ILoadBaDocList", json,
				isShow, TAG, null,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						int rowNumber = 0;
						pullToRefreshListView.onRefreshComplete();
						if (result != null) {
							try {
								if (result.getString("SUCCESS").equals("1")) {
									// Once an end marker sits at the tail, the reply is ignored,
									// so later pull-ups add nothing. This path only appends and
									// never clears the list.
									int lastType = bxarticlelist.get(
											bxarticlelist.size() - 1)
											.getLastType();
									if (lastType == 1) {
										return;
									}
									JSONArray array = result
											.getJSONArray("List");
									for (int i = 0; i < array.length(); i++) {
										JSONObject articleobj = array
												.getJSONObject(i);
										TargetArctile article = new TargetArctile();
										article.setRowNo(articleobj
												.getString("rowNo"));
										article.setBaDocId(articleobj
												.getString("baDocId"));
										article.setBaDocTitle(articleobj
												.getString("baDocTitle"));
										article.setBaDocTrans(articleobj
												.getString("baDocTrans"));
										article.setBaDocEtc(articleobj
												.getString("baDocEtc"));
										article.setBaDocAuthor(articleobj
												.getString("baDocAuthor"));
										article.setBaDocFrom(articleobj
												.getString("baDocFrom"));
										article.setBaDocIsUpdate(articleobj
												.getString("baDocIsUpdate"));
										article.setBaDocFile(articleobj
												.getString("baDocFile"));
										article.setBaDocDate(articleobj
												.getString("baDocDate"));
										article.setCreatTime(articleobj
												.getString("creatTime"));
										rowNumber = articleobj.getInt("rowNo");
										article.setLastType(0);
										bxarticlelist.add(article);
									}
									// The new marker makes the check above ignore the next reply.
									if (array.length() < 15) {
										TargetArctile article = new TargetArctile();
										article.setRowNo(rowNumber + "");
										article.setLastType(1);
										bxarticlelist.add(article);
									}
									adapter.notifyDataSetChanged();
								} else {
									showToast(result.getString("ERROR_MSG"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								adapter.notifyDataSetChanged();
							}
						} else {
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of bxarticlelist indexes, so position 1 is entry 0. Tapping
		// the end marker does nothing.
		if (bxarticlelist.get(position - 1).getLastType() != 1) {
			Intent intent = new Intent();
			intent.putExtra("baDocId",
					bxarticlelist.get(position - 1).getBaDocId());
			intent.putExtra("badocNavigation", getResources().getString(R.string.breast_cancer_side)
					+ ">"
					+ getResources().getString(R.string.tab_name_ba_xiang_zhi_liao));
			intent.putExtra("badoctitle", bxarticlelist.get(position - 1)
					.getBaDocTitle());
			intent.putExtra("badoctrans", bxarticlelist.get(position - 1)
					.getBaDocTrans());
			intent.putExtra("badocauthor", bxarticlelist.get(position - 1)
					.getBaDocAuthor());
			intent.putExtra("badocdate", bxarticlelist.get(position - 1)
					.getBaDocDate());
			intent.putExtra("badocfrom", bxarticlelist.get(position - 1)
					.getBaDocFrom());
			intent.putExtra("badocetc", bxarticlelist.get(position - 1)
					.getBaDocEtc());
			intent.setClass(getActivity(), BaXiangArticleSkimActivity.class);
			startActivity(intent);
			// flag tells onResume to restart page timing when the user returns. onDisappear ends
			// the timing now, as the detail screen opens.
			flag = true;
			onDisappear();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getarticlelist(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		getnextarticlelist(true);
	}

	@Override
	public void onDisplay() {
		// Documents are requested only for a logged-in user, but page timing starts either way.
		if (MyApplication.getAppContext().getUser()
				.isLogin()) {
			getarticlelist(true);
		}
		StatService.onPageStart(getActivity(), titleType);
	}

	@Override
	protected void onCancelHttpRequest() {

	}
	@Override
	public void onResume() {
		super.onResume();
		// Timing restarts here only after the user left through an item tap. flag is then cleared,
		// so later resumes do not start it again.
		if (flag) {
			StatService.onPageStart(getActivity(), titleType);
			flag = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page timing ends on every pause.
		StatService.onPageEnd(getActivity(), titleType);
	}
	
	@Override
	public void onDisappear() {
		StatService.onPageEnd(getActivity(), titleType);
	}
}
