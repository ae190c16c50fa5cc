/*
 * Reads and replaces SIGNIN_STAFF rows through xUtils DbUtils, working on groups keyed by USERID,
 * MEETING_ID and SUB_MEETING_ID. getInstance hands out one shared object holding a Context, and
 * each method opens DbUtils from that context per call. updatSignStaffs deletes the stored group
 * and then saves the new list item by item. Every DbException is printed and swallowed, so callers
 * see an empty list, false or no change instead of an error.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SigninStaffDao {

	/**
	 * Taken from the first getInstance call that creates the instance; contexts passed on later
	 * calls are not stored.
	 */
	private Context mContext;

	private SigninStaffDao(Context mContext) throws SQLException {
		this.mContext = mContext;
	}

	private static SigninStaffDao mInstance;

	/**
	 * Builds the instance only while mInstance is null and otherwise returns the existing one.
	 */
	public static SigninStaffDao getInstance(Context context)
			throws SQLException {
		if (mInstance == null) {
			synchronized (SigninStaffDao.class) {
				mInstance = new SigninStaffDao(context);
			}
		}
		return mInstance;
	}

	/**
	 * Inserts one entity; a DbException is printed and dropped, so one failing row does not stop
	 * the loop in updatSignStaffs.
	 */
	private void addSigninStaff(SigninStaff signinStaff) throws SQLException {
		DbUtils db = DbUtils.create(mContext);
		try {
			db.save(signinStaff);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts with an empty list and replaces it with whatever findAll returns for the three-column
	 * match; if the query throws, the empty list is returned.
	 */
	public List<SigninStaff> findAllSigninStaffs(String userId, String meetingId,
			String subMeetingId) {
		List<SigninStaff> mSigninStaffList = new ArrayList<SigninStaff>();
		DbUtils db = DbUtils.create(mContext);
		try {
			mSigninStaffList = db.findAll(Selector.from(SigninStaff.class)
					.where("USERID", "=", userId)
					.and("MEETING_ID", "=", meetingId)
					.and("SUB_MEETING_ID", "=", subMeetingId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return mSigninStaffList;
	}

	/**
	 * Takes the group key from the first element only, deletes every stored row for that key, then
	 * saves each element in order. Example: three items for (U, M, S) replace whatever rows
	 * existed for (U, M, S) with those three. A null or empty list does nothing, so it cannot be
	 * used to clear a group.
	 */
	public void updatSignStaffs(List<SigninStaff> signinStaffs) {
		if (signinStaffs != null && signinStaffs.size() != 0) {
			SigninStaff signinStaff = signinStaffs.get(0);
			deleteAllSignStaffs(signinStaff.getUserId(),
					signinStaff.getMeetingId(), signinStaff.getSubMeetingId());
			for (int i = 0; i < signinStaffs.size(); i++) {
				try {
					addSigninStaff(signinStaffs.get(i));
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Loads the matching rows through findAllSigninStaffs and deletes those entities; the size
	 * check skips deleteAll when nothing matched.
	 */
	private void deleteAllSignStaffs(String userId, String meetingId,
			String subMeetingId) {
		DbUtils db = DbUtils.create(mContext);
		try {
			List<SigninStaff> signinStaffs = findAllSigninStaffs(userId,
					meetingId, subMeetingId);
			if (signinStaffs != null && signinStaffs.size() > 0) {
				db.deleteAll(signinStaffs);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when findFirst returns a row matching all four columns; no match or a
	 * DbException gives false.
	 */
	public boolean isSigninStaffExist(String userId, String meetingId,
			String subMeetingId, String signUserId) {
		DbUtils db = DbUtils.create(mContext);
		try {
			SigninStaff signinStaff = db.findFirst(Selector
					.from(SigninStaff.class)
					.where("USERID", "=", userId)
					.and("MEETING_ID", "=", meetingId)
					.and("SUB_MEETING_ID", "=", subMeetingId)
					.and("SIGNIN_USERID", "=", signUserId));
			if (signinStaff != null) {
				return true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

}
