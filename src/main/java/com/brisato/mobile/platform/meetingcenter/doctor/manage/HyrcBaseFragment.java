package com.brisato.mobile.platform.meetingcenter.doctor.manage;

/**
 * 会议日程各页的基类，与会议详情各页相同：子类重写onCreateView(Bundle)，在其中用setContentView设置页面内容，
 * 用findViewById查找控件。
 */
public class HyrcBaseFragment extends HyxqBaseFragment {
}
