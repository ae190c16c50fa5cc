package com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment;

/**
 * 资讯PDF，参数pdfUrl为PDF地址，显示方式与会议PDF资料相同。
 */
public class MPMCZxPDFFragment extends MPMCHyxqPDFFragment {

}
