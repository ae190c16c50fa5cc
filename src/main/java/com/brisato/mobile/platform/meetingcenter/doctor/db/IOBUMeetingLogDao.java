/*
 * Declares storage for operation log entries: reading and counting a user's entries not yet
 * uploaded, adding one, and marking listed IDs as uploaded.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.db;

import java.util.List;

public interface IOBUMeetingLogDao {
    public List<OBUMeetingLog> findAllUncommittedLogByUserId(String userId);
    /**
     * limit caps how many pending entries are returned.
     */
    public List<OBUMeetingLog> findAllUncommittedLogByUserId(String userId, int limit);
    public int countAllUncommittedLogByUserId(String userId);
    public void addLog(OBUMeetingLog log);
    /**
     * @param logIdList:传入需要改为已提交状态的记录ID;
     */
    public void updateLogStatus(List<Integer> logIdList);
}
