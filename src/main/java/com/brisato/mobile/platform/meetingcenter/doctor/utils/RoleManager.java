/*
 * Packs three yes/no roles into the bits of one int: value 1 for OMI, 2 for meeting center and 4
 * for sale manage. The save methods set a bit only when their flag argument is exactly 1 and never
 * clear one, and the get methods each test a single bit. For example
 * saveSaleManageRole(saveOMIRole(0, 1), 1) gives 5, for which getMeetingCenterRole is false.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.utils;

/**
 * @ClassName: RoleManager
 * @Description: 权限管理类
 */
public final class RoleManager {

	private static final int OMI_ROLE = 0x01;
	
	private static final int MET_CENTER_ROLE = 0x02;

    private static final int SALE_MANAGE_ROLE = 0x04;

	public static boolean getOMIRole(int role) {
		return ((role & OMI_ROLE) == OMI_ROLE) ? true : false;
	}

    public static boolean getSaleManageRole(int role) {
        return ((role & SALE_MANAGE_ROLE) == SALE_MANAGE_ROLE) ? true : false;
    }
	
	public static boolean getMeetingCenterRole(int role) {
		return ((role & MET_CENTER_ROLE) == MET_CENTER_ROLE) ? true : false;
	}
	
	/***
	 * 保存OMIRole
	 */
	public static int saveOMIRole(int role,int OMIRole) {
		return (1 == OMIRole) ? (role | OMI_ROLE) : role;
	}
	
	public static int saveMeetingCenterRole(int role,int meetingCenterRole) {
		return (1 == meetingCenterRole) ? (role |MET_CENTER_ROLE) : role;
	}

    public static int saveSaleManageRole(int role,int saleManageRole) {
        return (1 == saleManageRole) ? (role |SALE_MANAGE_ROLE) : role;
    }
	
}
