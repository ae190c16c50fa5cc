/*
 * Shows a paged list of articles of one type, fetched from the server into a pull-to-refresh list
 * that can be pulled both ways. Pulling down, or becoming visible while logged in, calls
 * getSupportCureArticle, which replaces the list with the first page; pulling up calls
 * getNextSupportCureArticle, which appends the page after the last item's rowNo. Pages hold up to
 * 15 rows, and a shorter page appends a marker Expr with lastType 1 that ends paging and is
 * ignored on tap. Page-view statistics start in onDisplay and on return from the detail screen,
 * and end when an article is opened and when the fragment is destroyed.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.activity.SupportCureArticleSkimActivity;
import com.brisato.mobile.platform.omi.adapter.SupportCurtArticleAdapter;
import com.brisato.mobile.platform.omi.inteface.OnPagerDisplay;
import com.brisato.mobile.platform.omi.model.Expr;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshBase;
import com.brisato.mobile.platform.omi.pulltorefresh.library.PullToRefreshListView;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持治疗文章
 */
public class SupportCureArticleFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2, OnPagerDisplay {

    /**
     * Shared by all instances; requests are queued under it so onCancelHttpRequest can drop them.
     */
    private static String TAG = SupportCureArticleFragment.class.getSimpleName();

    private View rootView;
    private PullToRefreshListView pullToRefreshListView;

    private SupportCurtArticleAdapter adapter; //支持治疗 文章列表
    private List<Expr> list;  //文章实体

    /**
     * Article type from the arguments, sent as expressTypeId in both requests and passed on to the
     * detail screen.
     */
    private int type;

    /**
     * Page name for StatService, set only for types 4 and 5; other types leave it null.
     */
    private String titleType;

    /**
     * 创建此Fragment
     *
     * @param type 文章类型
     * @return 新的Fragment
     */
    public static SupportCureArticleFragment newInstance(int type) {

        SupportCureArticleFragment f = new SupportCureArticleFragment();

        Bundle b = new Bundle();
        b.putInt("type", type);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        // Requires the arguments bundle from newInstance; without it getArguments returns null and
        // this throws.
        type = b.getInt("type");

        if (type == 5) {
            titleType = "乳腺癌/支持治疗文献";
        } else if (type == 4) {
            titleType = "肾癌/靶向治疗文献";
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView runs here rather than in onViewCreated, so the list and adapter exist as soon
        // as the view is returned.
        rootView = inflater.inflate(R.layout.mp_omi_fragment_support_curtarticle, container, false);
        initView();
        initData();
        return rootView;
    }

    /**
     * 删除所有飞行中的Http请求
     */
    @Override
    protected void onCancelHttpRequest() {
        HttpRequest.getInstance().cancelPendingRequests(TAG);
    }


    /**
     * 初始化视图控件
     */
    private void initView() {

        pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.support_cure_article);
        pullToRefreshListView.getRefreshableView().setOnItemClickListener(this);

        // BOTH enables pull-down and pull-up, which arrive at onPullDownToRefresh and
        // onPullUpToRefresh.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH); //支持上下拉
        pullToRefreshListView.setShowIndicator(false);
        pullToRefreshListView.setOnRefreshListener(this);

        list = new ArrayList<Expr>();

        // The adapter is given list; each callback below edits list and then calls
        // notifyDataSetChanged so the rows are redrawn.
        adapter = new SupportCurtArticleAdapter(getActivity(), list, R.layout.mp_omi_cure_article_list);
        pullToRefreshListView.setAdapter(adapter);

    }

    /**
     * 初始化数据
     */
    private void initData() {


    }

    /**
     * 获取支持 治疗 文章
     *
     * @param isShow 是否显示加载dialog
     */
    private void getSupportCureArticle(boolean isShow) {

        JSONObject json = new JSONObject();
        try {
            // Page size of 15; the response handler compares the returned row count with this same
            // number to spot the last page.
            json.put("count", 15);
            json.put("expressTypeId", type);
            json.put("tokenID", MyApplication.getAppContext().getUser().getTokenId());
            json.put("IsOwn", MyApplication.getAppContext().getUser().getIsOwn());
            json.put("IsPawer", MyApplication.getAppContext().getUser().getIsPawer());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().post(getActivity(), MyApplication.getServerUrl() + "/Article/IGetExprList", json, isShow, TAG, new HttpRequestCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject result) {
                // The list is emptied before the result is checked, so each first-page result
                // replaces earlier rows instead of appending.
                list.clear();
                // Tracks the rowNo of the last parsed row so the end marker can carry it.
                int rowNO = 0;
                // The refresh indicator is stopped first, whatever the outcome.
                pullToRefreshListView.onRefreshComplete();
                if (result != null) {
                    try {
                        if (result.getString("SUCCESS").equals("1")) {
                            JSONArray jsonArray = result.getJSONArray("List");
                            if (jsonArray != null) {
                                Expr expr;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    expr = new Expr();
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    expr.creatTime = json.getString("creatTime");
                                    expr.exprId = json.getInt("exprId");
                                    expr.exprTitle = json.getString("exprTitle");
                                    expr.exprTrans = json.getString("exprTrans");
                                    expr.exprAuthor = json.getString("exprAuthor");
                                    expr.exprDate = json.getString("exprDate");
                                    expr.exprFrom = json.getString("exprFrom");
                                    expr.exprEtc = json.getString("exprEtc");
                                    expr.setRowNO(json.getInt("rowNo"));
                                    expr.setLastType(0);
                                    rowNO = json.getInt("rowNo");
                                    list.add(expr);
                                }
                                // Fewer than 15 rows means no further page, so a marker Expr with
                                // lastType 1 and the last rowNo is appended. For example 9 rows
                                // with rowNo 1 to 9 give 10 list entries, the last a marker with
                                // rowNo 9; exactly 15 rows add no marker, so a pull-up asks for
                                // more.
                                if (jsonArray.length() < 15) {
                                    expr = new Expr();
                                    expr.setLastType(1);
                                    expr.setRowNO(rowNO);
                                    list.add(expr);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                showToast(getString(R.string.no_more_info));
                            }

                        } else {
                            adapter.notifyDataSetChanged();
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
                // Only stops the refresh indicator; the list is left as it was.
                pullToRefreshListView.onRefreshComplete();
            }
        });
    }

    /**
     * 加载下一页支持 治疗 文章
     */
    private void getNextSupportCureArticle() {
        // With nothing loaded there is no rowNo to continue from, so the first page is loaded
        // instead.
        if (list.isEmpty()) {
            getSupportCureArticle(true);
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("count", 15);
            // Continues after the last entry; when that entry is the end marker it carries the
            // last real row's rowNo.
            json.put("rowNo", list.get(list.size() - 1).getRowNO());
            json.put("expressTypeId", type);
            json.put("tokenID", MyApplication.getAppContext().getUser().getTokenId());
            json.put("IsOwn", MyApplication.getAppContext().getUser().getIsOwn());
            json.put("IsPawer", MyApplication.getAppContext().getUser().getIsPawer());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unlike the first-page request, this one always passes true for isShow.
        HttpRequest.getInstance().post(getActivity(), MyApplication.getServerUrl() + "/Article/ILoadExprList", json, true, TAG, new HttpRequestCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject result) {
                int rowNO = 0;
                pullToRefreshListView.onRefreshComplete();
                if (result != null) {
                    try {
                        if (result.getString("SUCCESS").equals("1")) {
                            // If the list already ends with the marker, the response is discarded,
                            // so rows are not appended after the end of the data.
                            if (list.get(list.size() - 1).getLastType() != 1) {
                                JSONArray jsonArray = result.getJSONArray("List");
                                Expr expr;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    expr = new Expr();
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    expr.creatTime = json.getString("creatTime");
                                    expr.exprId = json.getInt("exprId");
                                    expr.exprTitle = json.getString("exprTitle");
                                    expr.exprTrans = json.getString("exprTrans");
                                    expr.exprAuthor = json.getString("exprAuthor");
                                    expr.exprDate = json.getString("exprDate");
                                    expr.exprFrom = json.getString("exprFrom");
                                    expr.exprEtc = json.getString("exprEtc");
                                    expr.setRowNO(json.getInt("rowNo"));
                                    expr.setLastType(0);
                                    rowNO = json.getInt("rowNo");
                                    list.add(expr);
                                }
                                // Same end check as for the first page, applied after the existing
                                // rows: for instance 15 loaded rows plus a 4-row response give 19
                                // rows followed by a marker.
                                if (jsonArray.length() < 15) {
                                    expr = new Expr();
                                    expr.setLastType(1);
                                    expr.setRowNO(rowNO);
                                    list.add(expr);
                                }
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
    public void onDisplay() {
        // Articles are only requested for a logged-in user; the statistics page starts either way.
        if (MyApplication.getAppContext().getUser().isLogin()) {
            getSupportCureArticle(true);
        }

        StatService.onPageStart(getActivity(), titleType);
    }

    @Override
    public void onResume() {
        super.onResume();

        // flag is set by onItemClick when the detail screen opens; on coming back the page
        // statistic is restarted once and the flag cleared.
        if (flag) {
            StatService.onPageStart(getActivity(), titleType);
            flag = false;
        }
    }

    /*下拉刷新*/
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getSupportCureArticle(true);
    }

    /*向上拉加载*/
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        getNextSupportCureArticle();
    }

    /**
     * 跳转文章详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is shifted down by one to index list, and the end marker row opens
        // nothing.
        if (list.get(position - 1).getLastType() != 1) {
            Intent intent = new Intent();
            intent.putExtra("exprId", list.get(position - 1).exprId);
            intent.putExtra("exprtitle", list.get(position - 1).exprTitle);
            intent.putExtra("exprtrans", list.get(position - 1).exprTrans);
            intent.putExtra("exprauthor", list.get(position - 1).exprAuthor);
            intent.putExtra("exprfrom", list.get(position - 1).exprFrom);
            intent.putExtra("expretc", list.get(position - 1).exprEtc);
            intent.putExtra("exprdate", list.get(position - 1).exprDate);
            intent.putExtra("type", type);
            intent.setClass(getActivity(), SupportCureArticleSkimActivity.class);
            startActivity(intent);
            // Marks that the detail screen was opened so onResume restarts the statistic;
            // onDisappear ends it now.
            flag = true;
            onDisappear();
        }
    }


    @Override
    public void onDisappear() {
        // Ends the statistic begun in onDisplay or onResume under the same titleType.
        StatService.onPageEnd(getActivity(),titleType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also ends the page statistic when the fragment is torn down.
        StatService.onPageEnd(getActivity(),titleType);

    }
}
