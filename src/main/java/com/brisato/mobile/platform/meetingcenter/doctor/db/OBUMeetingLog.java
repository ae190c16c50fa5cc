/*
 * Plain value object for one operation log entry: who did what, on which device and app version,
 * and whether it has been uploaded. OBUMeetingDaoImpl builds it with the id constructor when
 * reading rows and reads its getters when inserting. The constructors without id leave id at 0,
 * since insert does not take the row's ID from this object.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.db;

public class OBUMeetingLog
{
    /**
     * Zero until the object comes from a database read; addLog does not write it.
     */
    private int id;//唯一标识
    private String operDate;//操作时间
    private String userId;//操作帐号
    private String operFun;//访问功能
    private String operKeyId;//操作关键ID
    private String operType;//访问类型
    private String deviceCode;//DeviceCode
    private String deviceDetail;//设备详情
    private String version;//应用版本
    private String operComment;//操作说明
    /**
     * "n" means not uploaded and "y" means updateLogStatus has run; the DAO queries match only
     * these exact strings.
     */
    private String isCommitted;//是否已上传
    
    /**
     * Leaves every field null and id at 0. A null isCommitted means addLog stores an entry that
     * the pending queries never return.
     */
    public OBUMeetingLog() {
        super();
    }

    /**
     * Constructor for a new entry, which starts as not uploaded.
     */
    public OBUMeetingLog(String operDate, String userId, String operFun, String operKeyId, String operType, String deviceCode, String deviceDetail, String version, String operComment) {
        super();
        this.operDate = operDate;
        this.userId = userId;
        this.operFun = operFun;
        this.operKeyId = operKeyId;
        this.operType = operType;
        this.deviceCode = deviceCode;
        this.deviceDetail = deviceDetail;
        this.version = version;
        this.operComment = operComment;
        this.isCommitted = "n";
    }
    
    /**
     * Like the previous constructor, but the caller picks the upload state, e.g. "y" to store an
     * entry already sent.
     */
    public OBUMeetingLog(String operDate, String userId, String operFun, String operKeyId, String operType, String deviceCode, String deviceDetail, String version, String operComment, String isCommitted) {
        super();
        this.operDate = operDate;
        this.userId = userId;
        this.operFun = operFun;
        this.operKeyId = operKeyId;
        this.operType = operType;
        this.deviceCode = deviceCode;
        this.deviceDetail = deviceDetail;
        this.version = version;
        this.operComment = operComment;
        this.isCommitted = isCommitted;
    }
    
    /**
     * Used when rebuilding an entry from a row, together with that row's ID.
     */
    public OBUMeetingLog(int id, String operDate, String userId, String operFun, String operKeyId, String operType, String deviceCode, String deviceDetail, String version, String operComment, String isCommitted) {
        super();
        this.id = id;
        this.operDate = operDate;
        this.userId = userId;
        this.operFun = operFun;
        this.operKeyId = operKeyId;
        this.operType = operType;
        this.deviceCode = deviceCode;
        this.deviceDetail = deviceDetail;
        this.version = version;
        this.operComment = operComment;
        this.isCommitted = isCommitted;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOperDate() {
        return operDate;
    }

    public void setOperDate(String operDate) {
        this.operDate = operDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOperFun() {
        return operFun;
    }

    public void setOperFun(String operFun) {
        this.operFun = operFun;
    }

    public String getOperKeyId() {
        return operKeyId;
    }

    public void setOperKeyId(String operKeyId) {
        this.operKeyId = operKeyId;
    }

    public String getOperType() {
        return operType;
    }

    public void setOperType(String operType) {
        this.operType = operType;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceDetail() {
        return deviceDetail;
    }

    public void setDeviceDetail(String deviceDetail) {
        this.deviceDetail = deviceDetail;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getOperComment() {
        return operComment;
    }

    public void setOperComment(String operComment) {
        this.operComment = operComment;
    }

    /**
     * Returns the raw flag; compare it to "n" or "y" rather than treating it as a boolean.
     */
    public String getIsCommitted() {
        return isCommitted;
    }

    public void setIsCommitted(String isCommitted) {
        this.isCommitted = isCommitted;
    }
    
}
