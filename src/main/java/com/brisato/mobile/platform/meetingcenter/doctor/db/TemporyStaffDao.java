/*
 * Keeps TEMPORARY_STAFF rows for one (USERID, MEETING_ID, SUB_MEETING_ID) group in step with a
 * list supplied by the caller, using xUtils DbUtils. getInstance shares one object holding a
 * Context, and each method opens DbUtils from it per call. updatSignStaffs deletes the stored
 * group and then inserts each new item, while addTemporaryStaff is also public, so single rows can
 * be added without replacing the group. DbExceptions are printed and swallowed, so failures show
 * up only as empty results, false or missing rows.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TemporyStaffDao {

	/**
	 * Taken from the first getInstance call that creates the instance; later context arguments are
	 * not stored.
	 */
	private Context mContext;

	private TemporyStaffDao(Context mContext) throws SQLException {
		this.mContext = mContext;
	}

	private static TemporyStaffDao mInstance;

	/**
	 * Creates the instance only while mInstance is null and otherwise returns the existing one.
	 */
	public static TemporyStaffDao getInstance(Context context)
			throws SQLException {
		if (mInstance == null) {
			synchronized (SigninStaffDao.class) {
				mInstance = new TemporyStaffDao(context);
			}
		}
		return mInstance;
	}

	/**
	 * The empty list is replaced by the findAll result for the three-column match; when the query
	 * throws, the empty list is returned unchanged.
	 */
	public List<TemporaryStaff> findAlTemporaryStaffs(String userId,
			String meetingId, String subMeetingId) {
		List<TemporaryStaff> mTemporaryStaffList = new ArrayList<TemporaryStaff>();
		DbUtils db = DbUtils.create(mContext);
		try {
			mTemporaryStaffList = db.findAll(Selector
					.from(TemporaryStaff.class).where("USERID", "=", userId)
					.and("MEETING_ID", "=", meetingId)
					.and("SUB_MEETING_ID", "=", subMeetingId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return mTemporaryStaffList;
	}

	/**
	 * Reuses findAlTemporaryStaffs to load the group and deletes those entities; nothing is
	 * deleted when the lookup comes back empty.
	 */
	private void deleteTemporaryStaffs(String userId, String meetingId,
			String subMeetingId) {
		DbUtils db = DbUtils.create(mContext);
		try {
			List<TemporaryStaff> temporaryStaffList = findAlTemporaryStaffs(
					userId, meetingId, subMeetingId);
			if (temporaryStaffList != null && temporaryStaffList.size() > 0) {
				db.deleteAll(temporaryStaffList);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the group key from the first element alone, removes that group, then saves every
	 * element. Example: two items for (U, M, S) leave exactly those two rows for that key if every
	 * save succeeds. A null or empty list changes nothing.
	 */
	public void updatSignStaffs(List<TemporaryStaff> temporaryStaffs) {
		if (temporaryStaffs != null && temporaryStaffs.size() != 0) {
			TemporaryStaff temporaryStaff = temporaryStaffs.get(0);
			deleteTemporaryStaffs(temporaryStaff.getUserId(),
					temporaryStaff.getMeetingId(),
					temporaryStaff.getSubMeetingId());
			for (TemporaryStaff tmpTempStaff : temporaryStaffs) {
				try {
					addTemporaryStaff(tmpTempStaff);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Inserts one row; a DbException is printed and not rethrown, so the updatSignStaffs loop
	 * continues with the next item.
	 */
	public void addTemporaryStaff(TemporaryStaff temporaryStaff)
			throws SQLException {
		DbUtils db = DbUtils.create(mContext);
		try {
			db.save(temporaryStaff);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true when findFirst returns a row matching the group key and TEMPORARY_STAFF_ID; no
	 * match or a DbException gives false.
	 */
	public boolean isTemoraryStaffExist(String userId, String meetingId,
			String subMeetingId, String temprraryStaffId) {
		DbUtils db = DbUtils.create(mContext);
		try {
			TemporaryStaff temporaryStaff = db.findFirst(Selector
					.from(TemporaryStaff.class)
					.where("USERID", "=", userId)
					.and("MEETING_ID", "=", meetingId)
					.and("SUB_MEETING_ID", "=", subMeetingId)
					.and("TEMPORARY_STAFF_ID", "=", temprraryStaffId));
			if (temporaryStaff != null) {
				return true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}
}
