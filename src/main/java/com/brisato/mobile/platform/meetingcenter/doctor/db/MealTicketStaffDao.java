/*
 * Reads and replaces MEALTICKET_STAFF rows through xUtils DbUtils, per logged-in user, meeting and
 * sub-meeting. Rows are split into temporary staff (MEALTICKET_USER_TYPE "003") and all others.
 * Each update method takes a list, deletes the existing rows of its kind for the key found in the
 * list's first element, then saves every element one by one. A single instance is shared through
 * getInstance, and each operation creates its DbUtils from the stored context.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MealTicketStaffDao {
	private Context mContext;
	/**
	 * Shared instance, set on the first getInstance call.
	 */
	private static MealTicketStaffDao mInstance = null;

	private MealTicketStaffDao(Context mContext) throws SQLException {
		this.mContext = mContext;
	}

	/**
	 * The first call's context is kept; later calls return that same instance and ignore their
	 * argument.
	 */
	public static MealTicketStaffDao getInstance(Context mContext)
			throws SQLException {
		if (null == mInstance) {
			synchronized (MealTicketStaffDao.class) {
				mInstance = new MealTicketStaffDao(mContext);
			}
		}
		return mInstance;
	}

	/**
	 * 保存代领着券签到人员
	 * 
	 * @throws SQLException
	 */
	private void addMealTicketStaff(MealTicketStaff mMealTicketStaff)
			throws SQLException {
		// Save failures are printed and swallowed, so callers of the update methods are not told
		// when a row was not stored.
		DbUtils mDbUtils = DbUtils.create(mContext);
		try {
			mDbUtils.save(mMealTicketStaff);
		} catch (DbException mE) {
			mE.printStackTrace();
		}
	}

	/**
	 * 查询领取赠券的人
	 * */
	public MealTicketStaff isMealTicketStaffExists(String UserId,
			String meetingId, String subMeetingId, String mealticketUserId) {

		MealTicketStaff mMealTicketStaff = null;
		return mMealTicketStaff;
	}

	/**
	 * 查询本地签到过的人（不包括临时签到人员）
	 * */
	public List<MealTicketStaff> findAllMealTicketStaffs(String UserId,
			String meetingId, String subMeetingId) {

		List<MealTicketStaff> mMealTicketStaffs = new ArrayList<MealTicketStaff>();
		DbUtils mDbUtils = DbUtils.create(mContext);
		try {
			// On a DbException the empty list created above is returned. Rows whose type is NULL
			// match neither this != test nor the = test in findAllTempMealTicketStaffs, since SQL
			// comparisons with NULL are not true.
			mMealTicketStaffs = mDbUtils.findAll(Selector
					.from(MealTicketStaff.class).where("USERID", "=", UserId)
					.and("MEETING_ID", "=", meetingId)
					.and("SUB_MEETING_ID", "=", subMeetingId)
					.and("MEALTICKET_USER_TYPE", "!=", "003"));
		} catch (DbException mE) {
			mE.printStackTrace();
		}

		return mMealTicketStaffs;
	}

	/**
	 * 查询临时签到人员
	 * */
	public List<MealTicketStaff> findAllTempMealTicketStaffs(String UserId,
			String meetingId, String subMeetingId) {

		List<MealTicketStaff> mMealTicketStaffs = new ArrayList<MealTicketStaff>();
		DbUtils mDbUtils = DbUtils.create(mContext);
		try {
			mMealTicketStaffs = mDbUtils.findAll(Selector
					.from(MealTicketStaff.class).where("USERID", "=", UserId)
					.and("MEETING_ID", "=", meetingId)
					.and("SUB_MEETING_ID", "=", subMeetingId)
					.and("MEALTICKET_USER_TYPE", "=", "003"));
		} catch (DbException mE) {
			mE.printStackTrace();
		}

		return mMealTicketStaffs;
	}

	/**
	 * 更新临时签到人员
	 * */
	public void updatTempMealTicketStaffs(
			List<MealTicketStaff> mMealTicketStaffs) {
		// A null or empty list returns before any delete, so it cannot be used to clear stored
		// temporary staff.
		if ((null == mMealTicketStaffs) || (mMealTicketStaffs.size() == 0)) {
			return;
		}
		// The key is read from the first element only. With two elements for meetings A and B,
		// only meeting A's temporary rows are removed before both are saved.
		MealTicketStaff m = mMealTicketStaffs.get(0);
		deleteAllTempMealTicketStaffs(m.getUserId(), m.getMeetingId(),
				m.getSubMeetingId());

		for (MealTicketStaff mMealTicketStaff : mMealTicketStaffs) {
			try {
				addMealTicketStaff(mMealTicketStaff);
			} catch (SQLException mE) {
				mE.printStackTrace();
			}
		}
	}

	/**
	 * 更新会议的签到人员
	 * */
	public void updatSignStaffs(List<MealTicketStaff> mMealTicketStaffs) {
		if ((null == mMealTicketStaffs) || (mMealTicketStaffs.size() == 0)) {
			return;
		}
		MealTicketStaff mMealTicketStaff = mMealTicketStaffs.get(0);
		// Removes every row of the key whose type is not "003", leaving temporary staff in place.
		deleteAllMealTicketStaffs(mMealTicketStaff.getUserId(),
				mMealTicketStaff.getMeetingId(),
				mMealTicketStaff.getSubMeetingId());

		for (MealTicketStaff mTempMealTicketStaff : mMealTicketStaffs) {
			try {
				addMealTicketStaff(mTempMealTicketStaff);
			} catch (SQLException mE) {
				mE.printStackTrace();
			}
		}
	}

	/**
	 * 根据userId/meetingId/subMeetingId获取并删除所有记录
	 * */
	private void deleteAllMealTicketStaffs(String userId, String meetingId,
			String subMeetingId) {
		DbUtils mDbUtils = DbUtils.create(mContext);
		try {
			List<MealTicketStaff> mMealTicketStaffs = findAllMealTicketStaffs(
					userId, meetingId, subMeetingId);
			// A null or empty result skips deleteAll.
			if ((null != mMealTicketStaffs) && (mMealTicketStaffs.size() > 0)) {
				mDbUtils.deleteAll(mMealTicketStaffs);
			}
		} catch (DbException mE) {
			mE.printStackTrace();
		}
	}

	/**
	 * 根据userId/meetingId/subMeetingId获取并删除临时签到人员的记录
	 * */
	private void deleteAllTempMealTicketStaffs(String UserId,
			String meetingId, String subMeetingId) {
		DbUtils mDbUtils = DbUtils.create(mContext);
		try {
			// Finds the matching rows first, then deletes those loaded objects.
			List<MealTicketStaff> mMealTicketStaffs = findAllTempMealTicketStaffs(
					UserId, meetingId, subMeetingId);
			if ((null != mMealTicketStaffs) && (mMealTicketStaffs.size() > 0)) {
				mDbUtils.deleteAll(mMealTicketStaffs);
			}
		} catch (DbException mE) {
			mE.printStackTrace();
		}
	}

}
