/*
 * Turns a five-character role string into on/off flags and answers, for each home icon or menu
 * entry, whether it should be shown. The string is parsed once in the constructor, and every
 * getter then reads fixed positions: 0 and 1 drive the my-info entries, 2 the questionnaire, 3
 * notices and question audit, and 4 sound.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.utils;

/**
 * @description 主页功能权限辅助类
 */
public class MeetingFunctionRoleHelper {
	/**
	 * One slot per role position; a slot becomes 1 only when its character is '1', otherwise it
	 * keeps Java's default 0.
	 */
	private int roleArray[] = new int[5];
	private final int ROLE_LEN = 5;

	public MeetingFunctionRoleHelper(String roleStr) {
		parserStringToRole(roleStr);
	}

	/**
	 * @description 根据权限字符串解析权限,每一位为'1'表示有对应权限,索引4表示是否有声音
	 * @param roleStr
	 */
	private void parserStringToRole(String roleStr) {
		// Reads exactly the first ROLE_LEN characters: a shorter string throws
		// StringIndexOutOfBoundsException, a null one throws NullPointerException, and extra
		// characters are ignored. For example "10011" gives [1,0,0,1,1].
		for (int index = 0; index < ROLE_LEN; index++) {
			char roleA = roleStr.charAt(index);
			if ('1' == roleA) {
				roleArray[index] = 1;
			}
		}
	}

	/**
	 * @description 获取我的信息入口图标显示权限
	 */
	public boolean getIconRoleForMyInfo() {
		// True when either position 0 or 1 is set, so "01000" still shows the my-info icon.
		return (1 == roleArray[0] || 1 == roleArray[1]) ? true : false;
	}
   
	/**
	 * @description 获取声音入口图标显示权限
	 */
	public boolean getIconRoleForSound() {
		return ( 1 == roleArray[4] ) ? true : false;
	}
	/**
	 * @description 获取是否有问卷入口显示权限
	 */
	public boolean getIconRoleForQuestionnaire() {
		return (1 == roleArray[2]) ? true : false;
	}

	/**
	 * @description 获取是否有问题/通知入口显示权限
	 */
	public boolean getIconRoleForNotice() {
		return (1 == roleArray[3]) ? true : false;
	}

	/**
	 * @description 获取菜单项我的消息是否显示
	 */
	public boolean getMenuRoleForNotice() {
		return (1 == roleArray[3]) ? true : false;
	}

	/**
	 * @description 获取菜单项我的问卷是否显示
	 */
	public boolean getMenuRoleForQuesionnaire() {
		return (1 == roleArray[2]) ? true : false;
	}

	/**
	 * @description 获取菜单项我的信息是否显示
	 */
	public boolean getMenuRoleForMyInfo() {
		return (1 == roleArray[0] || 1 == roleArray[1]) ? true : false;
	}

	/**
	 * @description 获取菜单项<我的信息>入口管理
	 */
	public boolean getMenuRoleEnterManage() {
		return ((1 == roleArray[0]) ? true : false);
	}

	/**
	 * @description 获取菜单项<我的信息>礼券管理
	 */
	public boolean getMenuRoleMealticketManage() {
		return ((1 == roleArray[1]) ? true : false);
	}

	/**
	 * @description 获取菜单项<问题/通知>问题审核
	 */
	public boolean getMenuRoleQuestionAudit() {
		return ((1 == roleArray[3]) ? true : false);
	}

	/**
	 * @description 获取菜单<问题/通知>项发送通知
	 */
	public boolean getMenuRoleSendNotice() {
		return ((1 == roleArray[3]) ? true : false);
	}

	/**
	 * @description 获取菜单项<重置>重置权限
	 */
	public boolean getMenuRoleReset() {
		// Shown if any of positions 0, 1 or 3 is set; "00101" has none of them, so it returns
		// false.
		return ((1 == roleArray[0] || 1 == roleArray[1] || 1 == roleArray[3]) ? true : false);
	}

	/**
	 * @description 获取菜单项声音是否显示
	 */
	public boolean getMenuRoleForSound() {
		return ( 1 == roleArray[4]) ? true : false;
	}
}
