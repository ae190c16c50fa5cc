/*
 * Builds a screen with a horizontal strip of ten fixed date entries and a vertical list of five
 * fixed meeting entries, both filled from hardcoded maps before their adapters are attached in
 * onCreateView. The strip reports scroll result codes through HorizontalListView's listener, and
 * each code sets the visibility of the left and right arrow buttons. Tapping a strip item shows a
 * toast with its position, while tapping a meeting row opens MeetingMainActivity2. A Matrix is
 * also built from the src and dst point arrays declared in the class.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.calendar.month;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.base.Base_HuiYiXiangQing;
import com.brisato.mobile.platform.meetingcenter.zidingyi.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fragment serves as the click listener for both arrow buttons and as the item listener for
 * the horizontal strip; meeting rows use the separate lv_Listener.
 */
public class FragmentDefaultMain extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView lv;
    private Matrix mMatrix;
    private HorizontalListView horizontal_ListView;
    /**
     * Each map holds the keys xingqi, huiyi_num and riqi, which baseAdapter reads by position. It
     * is created at declaration so huiyi_riqi can clear it before it refills it.
     */
    private ArrayList<HashMap<String, String>> list_hm_riqi = new ArrayList<HashMap<String, String>>();
    /**
     * Each map holds the keys jinrihuiyi, shijian, renshu and huiYiDiZhi, and the map list is
     * handed to Base_HuiYiXiangQing for the vertical list.
     */
    private ArrayList<HashMap<String, String>> list_hm_huiYiXiangQing = new ArrayList<HashMap<String, String>>();
    private Base_HuiYiXiangQing base_HuiYiXiangQing;

    private ImageButton img_zuo;
    private ImageButton img_you;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_mc_activity_main, container,
                false);
        // Both fill methods run before any adapter is set, so the first layout pass sees full
        // lists. Because each method clears its list first, recreating the view does not duplicate
        // entries.
        huiyi_riqi();
        huiyi_xiangQing();
        lv = (ListView) view.findViewById(R.id.lv);
        horizontal_ListView = (HorizontalListView) view.findViewById(R.id.horizontal_ListView);
        img_zuo = (ImageButton) view.findViewById(R.id.img_zuo);
        img_you = (ImageButton) view.findViewById(R.id.img_you);

        horizontal_ListView.addOnScrollListener(new HorizontalListView.OnScrollListener() {

            @Override
            public void reachToResult(int result) {
                // Each known code sets both arrows together. Any other code falls to default and
                // leaves the current visibility unchanged.
                switch (result) {
                    case 10010:
                        img_zuo.setVisibility(View.INVISIBLE);
                        img_you.setVisibility(View.VISIBLE);
                        break;
                    case 10011:
                        img_zuo.setVisibility(View.VISIBLE);
                        img_you.setVisibility(View.INVISIBLE);
                        break;
                    case 10012:
                        img_zuo.setVisibility(View.VISIBLE);
                        img_you.setVisibility(View.VISIBLE);
                        break;
                    case 10013:
                        img_zuo.setVisibility(View.INVISIBLE);
                        img_you.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;

                }
            }
        });

        horizontal_ListView.setOnItemClickListener(this);
        img_zuo.setOnClickListener(this);
        img_you.setOnClickListener(this);
        // baseAdapter is a field initializer, so it already exists here even though it is declared
        // further down the class.
        horizontal_ListView.setAdapter(baseAdapter);
        //匹配里面是4个点，点数一定是2的整数倍
        //把src矩形经过插值，放到dst上
        //把需要展示的目标位置存在dst中
        mMatrix = new Matrix();
        // src holds 8 floats, so src.length >> 1 gives 4 point pairs, the largest count
        // setPolyToPoly accepts. src and dst must keep the same even length for this to match.
        mMatrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1);

        // The adapter is built only after huiyi_xiangQing has filled list_hm_huiYiXiangQing, so it
        // starts with all five rows.
        base_HuiYiXiangQing = new Base_HuiYiXiangQing(getActivity(), list_hm_huiYiXiangQing);
        lv.setAdapter(base_HuiYiXiangQing);
        lv.setOnItemClickListener(new lv_Listener());

        return view;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position is the zero-based index in the strip, so tapping the first date shows 0.
        Toast.makeText(getActivity(),
                "-------第" + position + "个---------", Toast.LENGTH_LONG).show();
        System.out.println("-------第" + position + "个---------");
    }

    /**
     * Adds ten maps in a fixed order, with riqi running from "11" to "20" and huiyi_num from "1"
     * to "10". All values are strings because the adapter writes them straight into TextViews.
     */
    private void huiyi_riqi() {
        list_hm_riqi.clear();
        HashMap<String, String> hm1 = null;
        hm1 = new HashMap<String, String>();
        hm1.put("xingqi", "Sat");
        hm1.put("huiyi_num", "1");
        hm1.put("riqi", "11");
        list_hm_riqi.add(hm1);
        HashMap<String, String> hm2 = null;
        hm2 = new HashMap<String, String>();
        hm2.put("xingqi", "Fri");
        hm2.put("huiyi_num", "2");
        hm2.put("riqi", "12");
        list_hm_riqi.add(hm2);

        HashMap<String, String> hm3 = null;
        hm3 = new HashMap<String, String>();
        hm3.put("xingqi", "Thur");
        hm3.put("huiyi_num", "3");
        hm3.put("riqi", "13");
        list_hm_riqi.add(hm3);
        HashMap<String, String> hm4 = null;
        hm4 = new HashMap<String, String>();
        hm4.put("xingqi", "Wed");
        hm4.put("huiyi_num", "4");
        hm4.put("riqi", "14");
        list_hm_riqi.add(hm4);
        HashMap<String, String> hm5 = null;
        hm5 = new HashMap<String, String>();
        hm5.put("xingqi", "Tues");
        hm5.put("huiyi_num", "5");
        hm5.put("riqi", "15");
        list_hm_riqi.add(hm5);

        HashMap<String, String> hm6 = null;
        hm6 = new HashMap<String, String>();
        hm6.put("xingqi", "Mon");
        hm6.put("huiyi_num", "6");
        hm6.put("riqi", "16");
        list_hm_riqi.add(hm6);
        HashMap<String, String> hm7 = null;
        hm7 = new HashMap<String, String>();
        hm7.put("xingqi", "Sun");
        hm7.put("huiyi_num", "7");
        hm7.put("riqi", "17");
        list_hm_riqi.add(hm7);
        HashMap<String, String> hm8 = null;
        hm8 = new HashMap<String, String>();
        hm8.put("xingqi", "Aaa");
        hm8.put("huiyi_num", "8");
        hm8.put("riqi", "18");
        list_hm_riqi.add(hm8);
        HashMap<String, String> hm9 = null;
        hm9 = new HashMap<String, String>();
        hm9.put("xingqi", "Baa");
        hm9.put("huiyi_num", "9");
        hm9.put("riqi", "19");
        list_hm_riqi.add(hm9);
        HashMap<String, String> hm10 = null;
        hm10 = new HashMap<String, String>();
        hm10.put("xingqi", "Caa");
        hm10.put("huiyi_num", "10");
        hm10.put("riqi", "20");
        list_hm_riqi.add(hm10);
    }

    /**
     * Adds five meeting maps whose renshu and room values differ per entry, while jinrihuiyi is
     * the same text in all of them.
     */
    private void huiyi_xiangQing() {
        list_hm_huiYiXiangQing.clear();
        HashMap<String, String> hm1 = null;
        hm1 = new HashMap<String, String>();
        hm1.put("jinrihuiyi", "今日会议01");
        hm1.put("shijian", "08:00AM-10:00Am");
        hm1.put("renshu", "1 人");
        hm1.put("huiYiDiZhi", "一号会议室");
        list_hm_huiYiXiangQing.add(hm1);
        HashMap<String, String> hm2 = null;
        hm2 = new HashMap<String, String>();
        hm2.put("jinrihuiyi", "今日会议01");
        hm2.put("shijian", "11:00AM-12:00Am");
        hm2.put("renshu", "2 人");
        hm2.put("huiYiDiZhi", "二号会议室");
        list_hm_huiYiXiangQing.add(hm2);
        HashMap<String, String> hm3 = null;
        hm3 = new HashMap<String, String>();
        hm3.put("jinrihuiyi", "今日会议01");
        hm3.put("shijian", "13:00AM-15:00Am");
        hm3.put("renshu", "3 人");
        hm3.put("huiYiDiZhi", "三号会议室");
        list_hm_huiYiXiangQing.add(hm3);
        HashMap<String, String> hm4 = null;
        hm4 = new HashMap<String, String>();
        hm4.put("jinrihuiyi", "今日会议01");
        hm4.put("shijian", "16:00AM-17:30Am");
        hm4.put("renshu", "4 人");
        hm4.put("huiYiDiZhi", "四号会议室");
        list_hm_huiYiXiangQing.add(hm4);
        HashMap<String, String> hm5 = null;
        hm5 = new HashMap<String, String>();
        hm5.put("jinrihuiyi", "今日会议01");
        hm5.put("shijian", "18:00AM-19:00Am");
        hm5.put("renshu", "5 人");
        hm5.put("huiYiDiZhi", "五号会议室");
        list_hm_huiYiXiangQing.add(hm5);
    }

    //源矩阵, (x,y)
    float[] src = {
            0, 0,
            0, 200,
            320, 0,
            320, 200};
    //目标矩向量, (x,y)
    float[] dst = {
            15, 0,
            15, 175,
            200, 0,
            200, 200};

    /**
     * Every row starts the same activity with no extras, whatever position was tapped.
     */
    class lv_Listener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            startActivity(new Intent(getActivity(), MeetingMainActivity2.class));
        }
    }

    /**
     * Serves list_hm_riqi to the horizontal strip, so the item count follows the list size and
     * each item id is simply its position.
     */
    private BaseAdapter baseAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return list_hm_riqi.size();
        }

        @Override
        public Object getItem(int position) {
            return list_hm_riqi.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // For each position, the row inflates mp_mc_baselist_item and copies the three map
            // values into its three TextViews.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.mp_mc_baselist_item, null);
            HashMap<String, String> hm = list_hm_riqi.get(position);
            TextView tv_xingqi = (TextView) view.findViewById(R.id.tv_xingqi);
            TextView tv_huiYiNum = (TextView) view.findViewById(R.id.tv_huiYiNum);
            TextView tv_tiqi = (TextView) view.findViewById(R.id.tv_tiqi);

            tv_xingqi.setText(hm.get("xingqi"));
            tv_huiYiNum.setText(hm.get("huiyi_num"));
            tv_tiqi.setText(hm.get("riqi"));
            return view;
        }
    };
}
