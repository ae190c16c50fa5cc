/*
 * Shows a list of conference-topic entries for one of four disease categories chosen by the type
 * argument, and reports page start and end to Baidu Mobile Stat. onCreate reads the type,
 * onCreateView inflates the layout, and onViewCreated binds an adapter to the shared dataList.
 * onDisplay refills that list and starts page tracking under titleType, so the adapter must
 * already exist. onDisappear and onDestroy end tracking under the same name.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.adapter.DaHuiZhuanTiAdaptor;
import com.brisato.mobile.platform.omi.inteface.OnPagerDisplay;
import com.brisato.mobile.platform.omi.model.DaHuiZhuanTiBean;

import java.util.ArrayList;
import java.util.List;

public class DaHuiZhuanTiFragment extends BaseFragment implements OnPagerDisplay {
    private static final String TAG = DaHuiZhuanTiFragment.class.getSimpleName();
    private ListView listView;
    private DaHuiZhuanTiAdaptor adapter;
    private View rootView;
    /**
     * Page name passed to StatService; onDisplay sets it, and the end calls reuse whatever value
     * it last had.
     */
    private String titleType;
    private int type = 0;

    /**
     * The type is kept in the arguments Bundle and read back in onCreate, so it survives fragment
     * recreation.
     */
    public static DaHuiZhuanTiFragment newInstance(int type) {
        DaHuiZhuanTiFragment f = new DaHuiZhuanTiFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        f.setArguments(b);
        return f;
    }

    /**
     * The adapter is built on this same list, so onDisplay refills it in place and calls
     * notifyDataSetChanged instead of creating a new adapter.
     */
    private List<DaHuiZhuanTiBean> dataList = new ArrayList<DaHuiZhuanTiBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("type");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        listView = (ListView) rootView.findViewById(R.id.listView);
        // Item clicks trigger no action here.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }

        });

        adapter = new DaHuiZhuanTiAdaptor(getActivity(), dataList, R.layout.mp_omi_list_item_dahuizhuanti);
        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mp_omi_fragment_dahuizhuangti, container, false);
        return rootView;
    }

    @Override
    public void onDisplay() {
        // The list is cleared first so that repeated displays do not add the entries twice.
        dataList.clear();
        // Type 0 gives four entries, type 1 two, type 2 six and type 3 one; any other type leaves
        // the list empty and titleType unchanged, which is null on the first display.
        switch (type) {
        case 0:
            dataList.add(new DaHuiZhuanTiBean(getString(R.string.dahuizhuanti_title_St_Gallen_Symposium), getString(R.string.dahuizhuanti_content_St_Gallen_Symposium),
                    getString(R.string.dahuizhuanti_content_St_Gallen_Symposium_url)));
            dataList.add(new DaHuiZhuanTiBean(getString(R.string.dahuizhuanti_title_ASCO), getString(R.string.dahuizhuanti_content_ASCO), getString(R.string.dahuizhuanti_content_ASCO_url)));
            dataList.add(new DaHuiZhuanTiBean(getString(R.string.dahuizhuanti_title_ESMO), getString(R.string.dahuizhuanti_content_ESMO), getString(R.string.dahuizhuanti_content_ESMO_url)));
            dataList.add(new DaHuiZhuanTiBean(getString(R.string.dahuizhuanti_title_SABCS), getString(R.string.dahuizhuanti_content_SABCS), getString(R.string.dahuizhuanti_content_SABCS_url)));
            adapter.notifyDataSetChanged();
            titleType = "乳腺癌/大会专题";
            break;
        case 1:
            dataList.add(new DaHuiZhuanTiBean(getString(R.string.dahuizhuanti_title_ESMO), getString(R.string.dahuizhuanti_content_ESMO), getString(R.string.dahuizhuanti_content_ESMO_url)));
            dataList.add(new DaHuiZhuanTiBean(getString(R.string.dahuizhuanti_title_ASCO), getString(R.string.dahuizhuanti_content_ASCO), getString(R.string.dahuizhuanti_content_ASCO_url)));
            adapter.notifyDataSetChanged();
            titleType = "肾癌/大会专题";
            break;
        case 2:
            dataList.add(new DaHuiZhuanTiBean(getString(R.string.dahuizhuanti_title_ASCO), getString(R.string.dahuizhuanti_content_ASCO), getString(R.string.dahuizhuanti_content_ASCO_url)));
            dataList.add(new DaHuiZhuanTiBean(getString(R.string.dahuizhuanti_title_ASH), getString(R.string.dahuizhuanti_content_ASH), getString(R.string.dahuizhuanti_content_ASH_url)));
            dataList.add(new DaHuiZhuanTiBean(getString(R.string.dahuizhuanti_title_ESMO), getString(R.string.dahuizhuanti_content_ESMO), getString(R.string.dahuizhuanti_content_ESMO_url)));
            dataList.add(new DaHuiZhuanTiBean(getString(R.string.dahuizhuanti_title_EHA), getString(R.string.dahuizhuanti_content_EHA), getString(R.string.dahuizhuanti_content_EHA_url)));
            dataList.add(new DaHuiZhuanTiBean(getString(R.string.dahuizhuanti_title_EBMT), getString(R.string.dahuizhuanti_content_EBMT), getString(R.string.dahuizhuanti_content_EBMT_url)));
            dataList.add(new DaHuiZhuanTiBean(getString(R.string.dahuizhuanti_title_AACR), getString(R.string.dahuizhuanti_content_AACR), getString(R.string.dahuizhuanti_content_AACR_url)));
            adapter.notifyDataSetChanged();
            titleType = "白血病/大会专题";
            break;
        case 3:
            dataList.add(new DaHuiZhuanTiBean(getString(R.string.dahuizhuanti_title_TSCO), getString(R.string.dahuizhuanti_content_TSCO), getString(R.string.dahuizhuanti_content_TSCO_url)));
            adapter.notifyDataSetChanged();
            titleType = "结节性硬化症/大会专题";
            break;
        }
        // This start is paired with the onPageEnd in onDisappear, which uses the same titleType.
        StatService.onPageStart(getActivity(), titleType);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDisappear() {
        // Ends the page tracking started in onDisplay, under the same titleType.
        StatService.onPageEnd(getActivity(), titleType);
    }

    @Override
    protected void onCancelHttpRequest() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StatService.onPageEnd(getActivity(), titleType);
    }


}
