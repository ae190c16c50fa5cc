/*
 * Declares the cached sign-in staff operations: two lookups by user, meeting and sub-meeting that
 * differ in the record kind returned, plus adding one record and deleting one by ID.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.db;

import com.brisato.mobile.platform.meetingcenter.doctor.signin.CachedSiginStaff;

import java.util.List;

public interface ICachedSigninStaffDao {
	public List<CachedSiginStaff> findAllSigninStaff(String userId, String meetingId, String subMeetingId);
	public List<CachedSiginStaff> findAllMealTicketStaff(String userId, String meetingId, String subMeetingId);
	public void addSiginStaff(CachedSiginStaff cachedSiginStaff);
	public void deleteSigninStaff(int cachedSiginStaffId);
}
