/*
 * Declares storage for Insider records, looked up by user id or engine id. It keeps a last-login
 * time that is updated by user id and read back by engine id, plus an existence check accepting
 * either key.
 */
package com.brisato.mobile.platform.meetingcenter.doctor;

public interface IInsidersDao {
	// 1、查询
	 public Insider findInsiderByUserId(String userId);

	// 2、添加
	 public void addNewInsider(Insider insider);

	// 修改最后一次登录时间
	 public void undateLastLoginTime(String userId, String lastLoginTime);

	// 4、删除
	 public void deleteInsiderByUserId(String userId);

	// 5、根据engineId或者userId判断内部人员是否存在
	 public boolean isInsiderExists(String engineId, String userId);

	// 6、根据engineId查询Insider
	 public Insider findInsiderByEngineId(String engineId);

	 public String getLastLoginTimeByEngineId(String engineId);
}
