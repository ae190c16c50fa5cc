/*
 * Caches a meeting's details in local SQLite tables and rebuilds the same MeetingDetail from them;
 * every row is keyed by the logged-in user's ID plus the meeting ID. addMeetingDetali is the write
 * entry point. It first clears the MEETINGINFO row, then passes each part of the MeetingDetail to
 * a private add method that deletes that part's old rows and inserts new ones with positional
 * VALUES. findMeetingDetail is the read entry point and calls one find method per part; each reads
 * columns by index, so its indexes must follow the order its writer inserts. Util.enterByWhich
 * chooses which carousel table is written and read, and a separate MEETINGIDFORSALE table keeps
 * one current meeting and role per user.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.bean;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.db.DB;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.salemanage.SaleManagePersonalShedule;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Every method opens a database through the same helper for each statement, and no method here
 * groups its statements in a transaction. If a statement fails partway through a save, the rows
 * already written stay in place and the exception reaches the caller.
 */
public class MeetingDetailDao {

    /**
     * Assigned once in the constructor and shared by every read and write below; each call asks it
     * again for a readable or writable database instead of holding one.
     */
    private DB dbOpenHelper = null;

    /**
     * Only builds the helper from the given Context; no table is read or written until one of the
     * public methods runs.
     */
    public MeetingDetailDao(Context context) {
        //初始化数据库
        dbOpenHelper = new DB(context);
    }

    /**
     * 添加会议信息
     *
     * @param userId
     * @param meetingId
     * @param meetinginfo
     */
    private void addMeetingInfo(String userId, String meetingId, MeetingInfo meetinginfo) {
        // A null MeetingInfo writes nothing, so any row saved earlier for this user and meeting
        // stays as it was.
        if (meetinginfo != null) {
            // Deleting before inserting keeps at most one MEETINGINFO row per user and meeting,
            // which matters because findMeetingInfo reads only the first match.
            dbOpenHelper.getWritableDatabase().execSQL("DELETE  FROM MEETINGINFO WHERE USERID = ? AND MEETINGID = ?",
                    new Object[]{userId, meetingId});
            String meeting_theme = meetinginfo.getMeeting_theme();
            String meeting_type = meetinginfo.getMeeting_type();
            String meeting_logo_path = meetinginfo.getMeeting_logo_path();
            String meeting_title_bg = meetinginfo.getMeeting_title_bg();
            String meeting_link_address = meetinginfo.getMeeting_link_address();
            String begin_date = meetinginfo.getBegin_date();
            String end_date = meetinginfo.getEnd_date();
            String begin_time = meetinginfo.getBegin_time();
            String end_time = meetinginfo.getEnd_time();
            String num_people = meetinginfo.getNum_people();
            String meeting_place = meetinginfo.getMeeting_place();
            String meeting_summary = meetinginfo.getMeeting_summary();
            String theme_id = meetinginfo.getTheme_id();
            String theme_name = meetinginfo.getTheme_name();
            String brand_logo = meetinginfo.getBrand_logo();
            String navigation_bar_bg = meetinginfo.getNavigation_bar_bg();
            String theme_color = meetinginfo.getTheme_color();
            String notice_bar_bc = meetinginfo.getNotice_bar_bc();
            String mccNo = meetinginfo.getMccNo();
            // The values are positional: USERID and MEETINGID fill columns 0 and 1, then the 19
            // fields follow in this order through column 20. findMeetingInfo reads them back by
            // those same indexes, so adding or reordering a field means changing this list, the
            // reader and the table together.
            dbOpenHelper.getWritableDatabase().execSQL("INSERT INTO MEETINGINFO values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{userId, meetingId
                    , meeting_theme
                    , meeting_type
                    , meeting_logo_path
                    , meeting_title_bg

                    , meeting_link_address
                    , begin_date
                    , end_date
                    , begin_time
                    , end_time

                    , num_people
                    , meeting_place
                    , meeting_summary
                    , theme_id
                    , theme_name

                    , brand_logo
                    , navigation_bar_bg
                    , theme_color
                    , notice_bar_bc
                    , mccNo
            });
        }
    }

    private MeetingInfo findMeetingInfo(String userId, String meetingId) {
        // Stays null when no row matches, so a MeetingDetail returned by findMeetingDetail can
        // carry a null MeetingInfo.
        MeetingInfo meetingInfo = null;
        //查询
        Cursor cursor = dbOpenHelper.getReadableDatabase().rawQuery("SELECT * FROM MEETINGINFO WHERE USERID = ? AND MEETINGID = ? ", new String[]{userId, meetingId});
        // Only the first matching row is read, and columns 0 and 1 are skipped because they hold
        // the user and meeting key.
        if (cursor.moveToNext()) {
            meetingInfo = new MeetingInfo();
            // Index 2 is meeting_theme because it was the first value inserted after the two key
            // columns. Each later index follows the insert order the same way, ending with mccNo
            // at 20.
            meetingInfo.setMeeting_theme(cursor.getString(2));
            meetingInfo.setMeeting_type(cursor.getString(3));
            meetingInfo.setMeeting_logo_path(cursor.getString(4));
            meetingInfo.setMeeting_title_bg(cursor.getString(5));

            meetingInfo.setMeeting_link_address(cursor.getString(6));
            meetingInfo.setBegin_date(cursor.getString(7));
            meetingInfo.setEnd_date(cursor.getString(8));
            meetingInfo.setBegin_time(cursor.getString(9));
            meetingInfo.setEnd_time(cursor.getString(10));

            meetingInfo.setNum_people(cursor.getString(11));
            meetingInfo.setMeeting_place(cursor.getString(12));
            meetingInfo.setMeeting_summary(cursor.getString(13));
            meetingInfo.setTheme_id(cursor.getString(14));
            meetingInfo.setTheme_name(cursor.getString(15));


            meetingInfo.setBrand_logo(cursor.getString(16));
            meetingInfo.setNavigation_bar_bg(cursor.getString(17));
            meetingInfo.setTheme_color(cursor.getString(18));
            meetingInfo.setNotice_bar_bc(cursor.getString(19));
            meetingInfo.setMccNo(cursor.getString(20));
        }

        cursor.close();
        return meetingInfo;
    }

    /**
     * 添加会议首页轮播图
     *
     * @param userId
     * @param meetingId
     * @param meetingHomepageBis
     */
    private void addAllMeetingHomepageBis(String userId, String meetingId, List<MeetingHomepageBi> meetingHomepageBis) {
        // An empty list skips the delete, so carousel rows saved earlier survive. A null list
        // throws NullPointerException at size(), so callers must pass a list.
        if (meetingHomepageBis.size() > 0) {
            // Old rows are cleared before the loop so the table ends up holding this list rather
            // than the old rows plus the new ones.
            dbOpenHelper.getWritableDatabase().execSQL("DELETE  FROM MEETINGHOMEPAGEBI WHERE USERID = ? AND MEETINGID = ?",
                    new Object[]{userId, meetingId});
            for (MeetingHomepageBi meetingHomepageBi : meetingHomepageBis) {
                String image_path = meetingHomepageBi.getImage_path();
                // Each image becomes its own row. With three images, three rows share USERID and
                // MEETINGID and differ only in IMAGE_PATH.
                dbOpenHelper.getWritableDatabase().execSQL("INSERT INTO MEETINGHOMEPAGEBI values (?,?,?)", new Object[]{userId, meetingId, image_path});
            }
        }
    }

    private List<MeetingHomepageBi> findAllMeetingHomepageBis(String userId, String meetingId) {
        List<MeetingHomepageBi> meetingHomepageBis = new ArrayList<MeetingHomepageBi>();
        //查询
        Cursor cursor = dbOpenHelper.getReadableDatabase().rawQuery("SELECT IMAGE_PATH FROM MEETINGHOMEPAGEBI WHERE USERID = ? AND MEETINGID = ? ", new String[]{userId, meetingId});
        // Rows come back in whatever order the query returns them. The list is empty, never null,
        // when nothing is stored.
        while (cursor.moveToNext()) {
            MeetingHomepageBi meetingHomepageBi = new MeetingHomepageBi();
            meetingHomepageBi.setImage_path(cursor.getString(0));
            meetingHomepageBis.add(meetingHomepageBi);
        }
        cursor.close();
        return meetingHomepageBis;
    }

    /**
     * 添加会议的参与人
     *
     * @param userId
     * @param meetingId
     * @param meetingUsers
     */
    private void addAllMeetingUsers(String userId, String meetingId, List<MeetingUser> meetingUsers) {
        // As with the carousel, an empty list keeps the previous participants and a null list
        // fails at size().
        if (meetingUsers.size() > 0) {
            dbOpenHelper.getWritableDatabase().execSQL("DELETE  FROM MEETINGUSER WHERE USERID = ? AND MEETINGID = ?",
                    new Object[]{userId, meetingId});
            for (MeetingUser meetingUser : meetingUsers) {
                String user_id = meetingUser.getUser_id();
                String user_nm = meetingUser.getUser_nm();
                String role_type = meetingUser.getRole_type();
                // Column order is USERID, MEETINGID, user_id, user_nm, role_type;
                // findAllMeetingUsers reads the last three at indexes 2, 3 and 4.
                dbOpenHelper.getWritableDatabase().execSQL("INSERT INTO MEETINGUSER values (?,?,?,?,?)",
                        new Object[]{userId, meetingId, user_id, user_nm, role_type});
            }
        }
    }

    private List<MeetingUser> findAllMeetingUsers(String userId, String meetingId) {
        //查询
        List<MeetingUser> meetingUsers = new ArrayList<MeetingUser>();
        //查询
        Cursor cursor = dbOpenHelper.getReadableDatabase().rawQuery("SELECT * FROM MEETINGUSER WHERE USERID = ? AND MEETINGID = ? ", new String[]{userId, meetingId});
        // Each matching row becomes one MeetingUser, and the result is an empty list when no
        // participants were saved.
        while (cursor.moveToNext()) {
            MeetingUser meetingUser = new MeetingUser();
            meetingUser.setUser_id(cursor.getString(2));
            meetingUser.setUser_nm(cursor.getString(3));
            meetingUser.setRole_type(cursor.getString(4));
            meetingUsers.add(meetingUser);
        }

        cursor.close();
        return meetingUsers;
    }

    /**
     * 添加医生
     *
     * @param userId
     * @param meetingId
     * @param meetingDoctors
     */
    private void addAllMeetingDoctors(String userId, String meetingId, List<MeetingDoctor> meetingDoctors) {
        // An empty doctor list leaves the earlier doctor rows untouched; a null list fails at
        // size().
        if (meetingDoctors.size() > 0) {
            dbOpenHelper.getWritableDatabase().execSQL("DELETE  FROM MEETINGDOCTOR WHERE USERID = ? AND MEETINGID = ?",
                    new Object[]{userId, meetingId});
            for (MeetingDoctor meetingDoctor : meetingDoctors) {
                String doctor_id = meetingDoctor.getDoctor_id();
                String doctor_nm = meetingDoctor.getDoctor_nm();
                // Four columns: the two-part key, then doctor_id at index 2 and doctor_nm at index
                // 3, as findAllMeetingDoctors expects.
                dbOpenHelper.getWritableDatabase().execSQL("INSERT INTO MEETINGDOCTOR values (?,?,?,?)",
                        new Object[]{userId, meetingId, doctor_id, doctor_nm});
            }
        }
    }

    private List<MeetingDoctor> findAllMeetingDoctors(String userId, String meetingId) {
        //查询
        List<MeetingDoctor> meetingDoctors = new ArrayList<MeetingDoctor>();
        //查询
        Cursor cursor = dbOpenHelper.getReadableDatabase().rawQuery("SELECT * FROM MEETINGDOCTOR WHERE USERID = ? AND MEETINGID = ? ", new String[]{userId, meetingId});
        // Every stored doctor for the key is returned in query order; the list is empty, not null,
        // when none exist.
        while (cursor.moveToNext()) {
            MeetingDoctor meetingDoctor = new MeetingDoctor();
            meetingDoctor.setDoctor_id(cursor.getString(2));
            meetingDoctor.setDoctor_nm(cursor.getString(3));
            meetingDoctors.add(meetingDoctor);
        }
        cursor.close();
        return meetingDoctors;
    }

    /**
     * 添加会议日程
     *
     * @param userId
     * @param meetingId
     * @param meetingSchedules
     */
    private void addAllMeetingSchedules(String userId, String meetingId, List<MeetingSchedule> meetingSchedules) {
        // Schedules follow the same rule: an empty list keeps the old rows and a null list fails
        // at size().
        if (meetingSchedules.size() > 0) {
            dbOpenHelper.getWritableDatabase().execSQL("DELETE  FROM MEETINGSCHEDULE WHERE USERID = ? AND MEETINGID = ?",
                    new Object[]{userId, meetingId});
            for (MeetingSchedule meetingSchedule : meetingSchedules) {
                String data_cls_id = meetingSchedule.getData_cls_id();
                String data_type = meetingSchedule.getData_type();
                String data_nm = meetingSchedule.getData_nm();
                String data_path = meetingSchedule.getData_path();
                String data_content = meetingSchedule.getData_content();
                String schedule_date = meetingSchedule.getSchedule_date();
                // Eight values: the key, then data_cls_id, data_type, data_nm, data_path,
                // data_content and schedule_date at columns 2 to 7, matching the reader's indexes.
                dbOpenHelper.getWritableDatabase().execSQL("INSERT INTO MEETINGSCHEDULE values (?,?,?,?,?,?,?,?)",
                        new Object[]{userId, meetingId, data_cls_id, data_type, data_nm, data_path,data_content,schedule_date});
            }
        }
    }

    private List<MeetingSchedule> findAllMeetingSchedules(String userId, String meetingId) {
        //查询
        List<MeetingSchedule> meetingSchedules = new ArrayList<MeetingSchedule>();
        //查询
        Cursor cursor = dbOpenHelper.getReadableDatabase().rawQuery("SELECT * FROM MEETINGSCHEDULE WHERE USERID = ? AND MEETINGID = ? ", new String[]{userId, meetingId});
        // Indexes 2 to 7 mirror the insert order, so schedule_date is read from the last column,
        // 7.
        while (cursor.moveToNext()) {
            MeetingSchedule meetingSchedule = new MeetingSchedule();
            meetingSchedule.setData_cls_id(cursor.getString(2));
            meetingSchedule.setData_type(cursor.getString(3));
            meetingSchedule.setData_nm(cursor.getString(4));
            meetingSchedule.setData_path(cursor.getString(5));
            meetingSchedule.setData_content(cursor.getString(6));
            meetingSchedule.setSchedule_date(cursor.getString(7));

            meetingSchedules.add(meetingSchedule);
        }

        cursor.close();
        return meetingSchedules;
    }

    /**
     * 添加会议资料
     *
     * @param userId
     * @param meetingId
     * @param meetingDatas
     */
    private void addAllMeetingDatas(String userId, String meetingId, List<MeetingData> meetingDatas) {
        // Meeting materials keep their previous rows when the new list is empty; a null list fails
        // at size().
        if (meetingDatas.size() > 0) {
            dbOpenHelper.getWritableDatabase().execSQL("DELETE  FROM MEETINGDATA WHERE USERID = ? AND MEETINGID = ?",
                    new Object[]{userId, meetingId});
            for (MeetingData meetingData : meetingDatas) {
                String dataClsId = meetingData.getData_cls_id();
                String dataClsName = meetingData.getData_cls_nm();
                String dataType = meetingData.getData_type();
                String dataName = meetingData.getData_nm();
                String dataPath = meetingData.getData_path();
                String dataContent = meetingData.getData_content();

                // The class name sits at index 3 here, between the class id and the type. That is
                // one column more than the schedule table, so findAllMeetingDatas reads content
                // from index 7.
                dbOpenHelper.getWritableDatabase().execSQL("INSERT INTO MEETINGDATA values (?,?,?,?,?,?,?,?)",
                        new Object[]{userId, meetingId, dataClsId, dataClsName, dataType, dataName, dataPath, dataContent});
            }
        }


    }

    /**
     * 添加业务管理
     */
    public void addSalePersonal(String userId, String meetingId, String JSONData) {
        // Stores the raw JSON text without parsing it. A null or empty string skips both the
        // delete and the insert, keeping the previously saved text.
        if (!TextUtils.isEmpty(JSONData)) {
            // Deleting first leaves one SALEPERSON row per user and meeting, so the reader
            // normally sees a single JSON string.
            dbOpenHelper.getWritableDatabase().execSQL("DELETE  FROM SALEPERSON WHERE USERID = ? AND MEETINGID = ?",
                    new Object[]{userId, meetingId});

            // Unlike the other inserts, this one names its columns, so it does not depend on where
            // these three sit in the table.
            dbOpenHelper.getWritableDatabase().execSQL("INSERT INTO SALEPERSON (USERID,MEETINGID,JSONCONTENT) values (?,?,?)",
                    new Object[]{userId, meetingId, JSONData});
        }
    }

    private List<SaleManagePersonalShedule> findSaleManagePersonal(String userId, String meetingId) throws JSONException {
        // Returned unchanged, as an empty list, when no JSON row is stored for the key.
        List<SaleManagePersonalShedule> tempPersonal = new ArrayList<SaleManagePersonalShedule>();

        Cursor cursor = dbOpenHelper.getReadableDatabase().rawQuery("SELECT JSONCONTENT FROM SALEPERSON WHERE USERID = ? AND MEETINGID = ? ", new String[]{userId, meetingId});
        // If several rows matched, each parse replaces the previous result and only the last is
        // returned. A parse failure surfaces as JSONException, which findMeetingDetail passes on
        // to its caller.
        while (cursor.moveToNext()) {
            tempPersonal = MeetingDetail.parserSlaeManagePersonal(cursor.getString(0));
        }
        cursor.close();
        return tempPersonal;
    }

    private List<MeetingData> findAllMeetingDatas(String userId, String meetingId) {
        //查询
        List<MeetingData> meetingDatas = new ArrayList<MeetingData>();
        //查询
        Cursor cursor = dbOpenHelper.getReadableDatabase().rawQuery("SELECT * FROM MEETINGDATA WHERE USERID = ? AND MEETINGID = ? ", new String[]{userId, meetingId});
        while (cursor.moveToNext()) {
            MeetingData meetingData = new MeetingData();
            meetingData.setData_cls_id(cursor.getString(2));
            meetingData.setData_cls_nm(cursor.getString(3));
            meetingData.setData_type(cursor.getString(4));
            meetingData.setData_nm(cursor.getString(5));
            meetingData.setData_path(cursor.getString(6));
            meetingData.setData_content(cursor.getString(7));
            meetingDatas.add(meetingData);
        }

        cursor.close();
        return meetingDatas;
    }


    /**
     * 查询是否当前要添加此条数据存在
     *
     * @param userId
     * @param meetingId
     * @return
     */
    private boolean isMeetingDetailexists(String userId, String meetingId) {
        // Selects whole rows only to learn whether one exists; no column value is used.
        Cursor cursor = dbOpenHelper.getReadableDatabase().rawQuery("SELECT * FROM MEETINGINFO WHERE USERID = ? AND MEETINGID = ? ", new String[]{userId, meetingId});

        // moveToNext is true when at least one row matched, so any number of duplicates still
        // counts as existing.
        boolean exists = cursor.moveToNext();
        cursor.close();
        return exists;
    }

    /**
     * 先删除对应的数据[各子数据在添加时先删除旧数据  meeting  uesr doctor schedule data]
     * 添加最新的会议信息
     *
     * @param userId      登陆用户的工号
     * @param meetingId   当前用户下会议(因为一个用户会参加多个会议)
     * @param meetingDetail
     */
    public void addMeetingDetali(String userId, String meetingId, MeetingDetail meetingDetail) {
        //查询是否存在
        if (isMeetingDetailexists(userId, meetingId)) {
            // Only the MEETINGINFO row is removed here. Each other table is cleared by its own add
            // method, and only when that method receives data to write.
            deleteMeetingDetailexists(userId, meetingId);
        }

        // With a null detail, the method stops after removing the MEETINGINFO row, so every other
        // table keeps its earlier rows.
        if (meetingDetail != null) {
            //会议Meeting
            List<MeetingHomepageBi> meetingHomepageBis = null;
            List<OBUMeetingHomepageBi> obuMeetingHomepageBis = null;
            MeetingInfo meetingInfo = meetingDetail.getMeetingInfo();
            // addMeetingInfo deletes the same key again before inserting, so the earlier existence
            // check does not affect the result.
            addMeetingInfo(userId, meetingId, meetingInfo);


            List<MeetingUser> meetingUsers = meetingDetail.getMeetingUser();
            // The lists passed to the user, doctor, schedule, data, carousel and sub-meeting item
            // methods must not be null, because those methods call size() directly. Only the
            // HomePageIcons object and the sub-meeting details list are null-checked.
            addAllMeetingUsers(userId, meetingId, meetingUsers);

            List<MeetingDoctor> meetingDoctors = meetingDetail.getMeetingDoctor();
            addAllMeetingDoctors(userId, meetingId, meetingDoctors);

            List<MeetingSchedule> meetingSchedules = meetingDetail.getMeetingSchedule();
            addAllMeetingSchedules(userId, meetingId, meetingSchedules);

            List<MeetingData> meetingDatas = meetingDetail.getMeetingData();
            addAllMeetingDatas(userId, meetingId, meetingDatas);

            //首页图标
            HomePageIcons temphomePageIcons = meetingDetail.getHomePageIcons();
            // A null HomePageIcons writes nothing and keeps any icon row saved earlier.
            addAllHomePageIcons(userId, meetingId, temphomePageIcons);


            //SubMeeingDetails会议代表的分会议
            List<SubMeeingDetails> subMeeingDetails = meetingDetail.getSubMeeingDetails();

            // Sub-meeting details accept null or empty lists; both leave earlier SUBMEETINGLIST
            // rows in place.
            addAllSubMeeingDetails(userId, meetingId, subMeeingDetails);

            //会议首页轮播

            if (1 == Util.enterByWhich) {
                // When Util.enterByWhich is 1, the carousel goes into MEETINGHOMEPAGEBI; any other
                // value sends the OBU carousel to OBUMEETINGHOMEPAGEBI. findMeetingDetail checks
                // the same flag, so changing it between saving and loading reads the other table.
                meetingHomepageBis = meetingDetail.getMeetingHomepageBi();
                addAllMeetingHomepageBis(userId, meetingId, meetingHomepageBis);
            } else {
                obuMeetingHomepageBis = meetingDetail.getObuMeetingHomepageBi();
                addAllOBUMeetingHomepageBis(userId, meetingId, obuMeetingHomepageBis);
            }

            List<SubMeeingItem> subMeeingItems = meetingDetail.getSubMeeingItems();
            // Written last, after the carousel; an empty list keeps the previous OBUSUBMEETINGITEM
            // rows.
            addAllSubMeeingItems(userId, meetingId, subMeeingItems);


        }
    }


    /**
     * 添加所有的分会议列表信息
     *
     * @param userId
     * @param meetingId
     * @param subMeeingItems
     */
    private void addAllSubMeeingItems(String userId, String meetingId, List<SubMeeingItem> subMeeingItems) {
        // The list must be non-null; an empty one skips both the delete and the inserts.
        if (subMeeingItems.size() > 0) {
            //先删除
            dbOpenHelper.getWritableDatabase().execSQL("DELETE  FROM OBUSUBMEETINGITEM WHERE USERID = ? AND MEETINGID = ?",
                    new Object[]{userId, meetingId});

            for (SubMeeingItem subMeeingItem : subMeeingItems) {
                String roomId = subMeeingItem.getRoomId();
                String topic = subMeeingItem.getTopic();

                // Rows hold USERID, MEETINGID, roomId and topic, read back at indexes 2 and 3 by
                // findAllSubMeetingItems.
                dbOpenHelper.getWritableDatabase().execSQL("INSERT INTO OBUSUBMEETINGITEM values (?,?,?,?)",
                        new Object[]{userId, meetingId, roomId, topic});

            }

        }
    }


    /**
     * 查询出所有的会议详细信息
     *
     * @param userId
     * @param meetingId
     * @return
     * @throws JSONException
     */
    public MeetingDetail findMeetingDetail(String userId, String meetingId) throws JSONException {
        // A fresh MeetingDetail is filled from every table. Parts with no stored rows come back as
        // empty lists, an empty HomePageIcons or a null MeetingInfo, rather than failing.
        MeetingDetail meetingDetail = new MeetingDetail();

        meetingDetail.setMeetingInfo(findMeetingInfo(userId, meetingId));
        meetingDetail.setMeetingUser(findAllMeetingUsers(userId, meetingId));
        meetingDetail.setMeetingDoctor(findAllMeetingDoctors(userId, meetingId));
        meetingDetail.setMeetingSchedule(findAllMeetingSchedules(userId, meetingId));
        meetingDetail.setMeetingData(findAllMeetingDatas(userId, meetingId));
        //业务管理
        meetingDetail.setSaleManagePersonalShedules(findSaleManagePersonal(userId, meetingId));
        //首页图标
        meetingDetail.setHomePageIcons(findHomePageIcons(userId, meetingId));

        //SubMeeingDetails会议代表的分会议
        meetingDetail.setSubMeeingDetails(findAllSubMeetingDatas(userId, meetingId));

        // Only one of the two carousel lists is set, chosen by the same flag the writer used; the
        // other keeps whatever value a new MeetingDetail starts with.
        if (1 == Util.enterByWhich) {
            meetingDetail.setMeetingHomepageBi(findAllMeetingHomepageBis(userId, meetingId));
        } else {
            meetingDetail.setObuMeetingHomepageBi(findAllOBUMeetingHomepageBi(userId, meetingId));
        }
        // Read regardless of the flag, matching addMeetingDetali, which always writes this list.
        meetingDetail.setSubMeeingItems(findAllSubMeetingItems(userId, meetingId));
        return meetingDetail;
    }

    /**
     * 查询所有的分会议列表
     *
     * @param userId
     * @param meetingId
     * @return
     */
    private List<SubMeeingItem> findAllSubMeetingItems(String userId, String meetingId) {
        //查询
        List<SubMeeingItem> subMeeingItems = new ArrayList<SubMeeingItem>();
        //查询
        Cursor cursor = dbOpenHelper.getReadableDatabase().rawQuery("SELECT * FROM OBUSUBMEETINGITEM WHERE USERID = ? AND MEETINGID = ? ", new String[]{userId, meetingId});
        while (cursor.moveToNext()) {
            SubMeeingItem subMeeingItem = new SubMeeingItem();
            subMeeingItem.setRoomId(cursor.getString(2));
            subMeeingItem.setTopic(cursor.getString(3));
            subMeeingItems.add(subMeeingItem);
        }
        cursor.close();
        return subMeeingItems;
    }

    /**
     * 添加对应的会议
     *
     * @param userId
     * @param meetingId
     * @param meetingRole
     */
    public void addMeetingIDForSale(String userId, String meetingId, String meetingRole) {
        // Both IDs must be non-empty or nothing is stored. The role is not checked and may be
        // saved empty; getMeetingIDForSale later replaces an empty role with a default.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(meetingId)) {
            // Keeps one row per user: an existing row is updated in place, so a user switching
            // meetings ends with a single record pointing at the latest meeting and role.
            if (isMeetingIDForSaleExists(userId)) {
                dbOpenHelper.getWritableDatabase().execSQL("UPDATE MEETINGIDFORSALE SET MEETINGID=? , MEETINGROLE = ?  WHERE USERID=?", new Object[]{meetingId, meetingRole, userId});
            } else {
                // Columns are USERID, MEETINGID and MEETINGROLE, which getMeetingIDForSale reads
                // at indexes 1 and 2.
                dbOpenHelper.getWritableDatabase().execSQL("INSERT INTO MEETINGIDFORSALE values (?,?,?)", new Object[]{userId, meetingId, meetingRole});
            }
        }
    }

    /**
     * 查询当前用户是否已有对应的会议
     *
     * @param userId
     * @return
     */
    private boolean isMeetingIDForSaleExists(String userId) {
        // Looks up by user alone, since this table has no per-meeting key.
        Cursor cursor = dbOpenHelper.getReadableDatabase().rawQuery("SELECT * FROM MEETINGIDFORSALE WHERE USERID = ?", new String[]{userId});

        boolean exists = cursor.moveToNext();
        cursor.close();
        return exists;
    }

    public String getMeetingIDForSale(String userId) {
        Cursor cursor = dbOpenHelper.getReadableDatabase().rawQuery("SELECT * FROM MEETINGIDFORSALE WHERE USERID = ?", new String[]{userId});

        // Returned unchanged when the user has no row, so callers get an empty string instead of
        // null.
        String meetingID = "";
        if (cursor.moveToNext()) {
            String roleStr = cursor.getString(2);

            // A null or empty stored role is replaced by "0010" before it is published.
            if (TextUtils.isEmpty(roleStr)) {
                roleStr = "0010";
            }

            // As a side effect, the static role field on MeetingMainActivity2 is overwritten on
            // every successful lookup and left as it was when no row is found.
            MeetingMainActivity2.roleForMeeinting = roleStr;
            meetingID = cursor.getString(1);
        }

        cursor.close();
        return meetingID;
    }


    /**
     * 添加首页图标
     *
     * @param userId
     * @param meetingId
     * @param homePageIcons
     */
    private void addAllHomePageIcons(String userId, String meetingId, HomePageIcons homePageIcons) {
        // A null HomePageIcons skips both the delete and the insert.
        if (homePageIcons != null) {
            dbOpenHelper.getWritableDatabase().execSQL("DELETE  FROM HOMEPAGEICONS WHERE USERID = ? AND MEETINGID = ?",
                    new Object[]{userId, meetingId});

            String detailImagePathString = homePageIcons.getDetailImagePathString();
            String informationImagePathString = homePageIcons.getInformationImagePathString();
            String scheduleImagePathString = homePageIcons.getScheduleImagePathString();
            String scheduleSubImagePathString = homePageIcons.getScheduleSubImagePathString();
            String surveyImagePathString = homePageIcons.getSurveyImagePathString();
            // Insert order is schedule, schedule-sub, detail, survey, information, filling columns
            // 2 to 6. findHomePageIcons maps those indexes back, for example index 4 to the detail
            // path, so the two orders must change together.
            dbOpenHelper.getWritableDatabase().execSQL("INSERT INTO HOMEPAGEICONS values (?,?,?,?,?,?,?)",
                    new Object[]{userId, meetingId, scheduleImagePathString, scheduleSubImagePathString,
                            detailImagePathString, surveyImagePathString, informationImagePathString});

        }
    }


    /**
     * 保存获得SubMeeingDetails分会议信息
     *
     * @param userId
     * @param meetingId
     * @param subMeeingDetails
     */
    private void addAllSubMeeingDetails(String userId, String meetingId, List<SubMeeingDetails> subMeeingDetails) {
        //如果存数据
        if (subMeeingDetails != null && subMeeingDetails.size() > 0) {
            // Runs only for a non-empty list, replacing all sub-meeting rows for the key with the
            // new set.
            dbOpenHelper.getWritableDatabase().execSQL("DELETE  FROM SUBMEETINGLIST WHERE USERID = ? AND MEETINGID = ?",
                    new Object[]{userId, meetingId});

            for (SubMeeingDetails subMeetingData : subMeeingDetails) {
                String room = subMeetingData.getRoom();
                String roomDate = subMeetingData.getRoomDate();
                String roomID = subMeetingData.getRoomID();
                String surveyID = subMeetingData.getSurveyID();
                String timeBegin = subMeetingData.getTimeBegin();
                String timeEnd = subMeetingData.getTimeEnd();
                String topic = subMeetingData.getTopic();
                String topicSpeaker = subMeetingData.getTopicSpeaker();
                //会议资料对象
                MeetingData meetingData = subMeetingData.getMeetingData();
                // The six material fields default to empty strings, so a sub-meeting without a
                // MeetingData still fills all 16 columns instead of writing nulls.
                String dataClsId = "";
                String dataClsNm = "";
                String dataType = "";
                String dataNm = "";
                String dataPath = "";
                String dataContent = "";
                if (meetingData != null) {
                    dataClsId = meetingData.getData_cls_id();
                    dataClsNm = meetingData.getData_cls_nm();
                    dataType = meetingData.getData_type();
                    dataNm = meetingData.getData_nm();
                    dataPath = meetingData.getData_path();
                    dataContent = meetingData.getData_content();
                }


                // Sixteen values: the key; then roomID, roomDate, timeBegin, timeEnd, room, topic,
                // topicSpeaker and surveyID at columns 2 to 9; then the six material fields at 10
                // to 15.
                dbOpenHelper.getWritableDatabase().execSQL("INSERT INTO SUBMEETINGLIST values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{userId, meetingId, roomID, roomDate, timeBegin, timeEnd, room, topic, topicSpeaker, surveyID,
                                dataClsId, dataClsNm, dataType, dataNm, dataPath, dataContent});


            }
        }
    }


    private HomePageIcons findHomePageIcons(String userId, String meetingId) throws JSONException {
        //查询
        HomePageIcons homePageIcons = new HomePageIcons();
        // The object is created before the query, so a missing row yields an empty HomePageIcons
        // rather than null. If several rows matched, the last row's values win.
        Cursor cursor = dbOpenHelper.getReadableDatabase().rawQuery("SELECT * FROM HOMEPAGEICONS WHERE USERID = ? AND MEETINGID = ? ", new String[]{userId, meetingId});
        while (cursor.moveToNext()) {
            homePageIcons.setDetailImagePathString(cursor.getString(4));
            homePageIcons.setInformationImagePathString(cursor.getString(6));
            homePageIcons.setScheduleImagePathString(cursor.getString(2));
            homePageIcons.setScheduleSubImagePathString(cursor.getString(3));
            homePageIcons.setSurveyImagePathString(cursor.getString(5));
        }

        cursor.close();
        return homePageIcons;
    }

    /**
     * @param userId
     * @param meetingId
     * @return
     */
    private List<SubMeeingDetails> findAllSubMeetingDatas(String userId, String meetingId) {
        //查询
        List<SubMeeingDetails> meetingDatas = new ArrayList<SubMeeingDetails>();
        //查询
        Cursor cursor = dbOpenHelper.getReadableDatabase().rawQuery("SELECT * FROM SUBMEETINGLIST WHERE USERID = ? AND MEETINGID = ? ", new String[]{userId, meetingId});
        // Each row yields one SubMeeingDetails, with indexes 2 to 9 following the insert order in
        // addAllSubMeeingDetails.
        while (cursor.moveToNext()) {
            SubMeeingDetails meetingData = new SubMeeingDetails();
            meetingData.setRoomID(cursor.getString(2));
            meetingData.setRoomDate(cursor.getString(3));
            meetingData.setTimeBegin(cursor.getString(4));
            meetingData.setTimeEnd(cursor.getString(5));
            meetingData.setRoom(cursor.getString(6));//会场
            meetingData.setTopic(cursor.getString(7));//主题
            meetingData.setTopicSpeaker(cursor.getString(8));//主讲
            meetingData.setSurveyID(cursor.getString(9));//问卷


            //会议资料对象
            MeetingData tempMeetingData = new MeetingData();
            tempMeetingData.setData_cls_id(cursor.getString(10));
            tempMeetingData.setData_cls_nm(cursor.getString(11));
            tempMeetingData.setData_type(cursor.getString(12));
            tempMeetingData.setData_nm(cursor.getString(13));
            tempMeetingData.setData_path(cursor.getString(14));
            tempMeetingData.setData_content(cursor.getString(15));
            meetingData.setMeetingData(tempMeetingData);
            meetingDatas.add(meetingData);
        }

        cursor.close();
        return meetingDatas;
    }

    /**
     * 删除对应的会议信息
     *
     * @param userId
     * @param meetingId
     */
    private void deleteMeetingDetailexists(String userId, String meetingId) {
        // Removes only the MEETINGINFO row for this key; String bind arrays work here the same way
        // as the Object arrays used elsewhere.
        dbOpenHelper.getWritableDatabase().execSQL("DELETE FROM MEETINGINFO WHERE USERID = ? AND MEETINGID = ? ", new String[]{userId, meetingId});

    }

    /**
     * 保存首页轮播
     *
     * @param userId
     * @param meetingId
     * @param obuMeetingHomepageBis
     */
    private void addAllOBUMeetingHomepageBis(String userId, String meetingId, List<OBUMeetingHomepageBi> obuMeetingHomepageBis) {
        // The list must be non-null; an empty list keeps earlier OBU carousel rows.
        if (obuMeetingHomepageBis.size() > 0) {
            dbOpenHelper.getWritableDatabase().execSQL("DELETE  FROM OBUMEETINGHOMEPAGEBI WHERE USERID = ? AND MEETINGID = ?",
                    new Object[]{userId, meetingId});
            for (OBUMeetingHomepageBi obuMeetingHomepageBi : obuMeetingHomepageBis) {
                String data_cls_id = obuMeetingHomepageBi.getData_cls_id();
                String data_type = obuMeetingHomepageBi.getData_type();
                String data_nm = obuMeetingHomepageBi.getData_nm();
                String data_path = obuMeetingHomepageBi.getData_path();
                String data_content = obuMeetingHomepageBi.getData_content();

                // Seven values: the key, then data_cls_id, data_type, data_nm, data_path and
                // data_content at columns 2 to 6, the indexes findAllOBUMeetingHomepageBi reads.
                dbOpenHelper.getWritableDatabase().execSQL("INSERT INTO OBUMEETINGHOMEPAGEBI values (?,?,?,?,?,?,?)", new Object[]{userId, meetingId, data_cls_id, data_type, data_nm, data_path, data_content});
            }
        }
    }

    /**
     * 获取保存的首页轮播
     *
     * @param userId
     * @param meetingId
     * @return
     */
    private List<OBUMeetingHomepageBi> findAllOBUMeetingHomepageBi(String userId, String meetingId) {
        List<OBUMeetingHomepageBi> obuMeetingHomepageBis = new ArrayList<OBUMeetingHomepageBi>();
        Cursor cursor = dbOpenHelper.getReadableDatabase().rawQuery("SELECT * FROM OBUMEETINGHOMEPAGEBI WHERE USERID = ? AND MEETINGID = ? ", new String[]{userId, meetingId});
        // Every stored OBU carousel entry for the key becomes one object; the result is empty, not
        // null, when none were saved.
        while (cursor.moveToNext()) {
            OBUMeetingHomepageBi obuMeetingHomepageBi = new OBUMeetingHomepageBi();
            obuMeetingHomepageBi.setData_cls_id(cursor.getString(2));
            obuMeetingHomepageBi.setData_type(cursor.getString(3));
            obuMeetingHomepageBi.setData_nm(cursor.getString(4));
            obuMeetingHomepageBi.setData_path(cursor.getString(5));
            obuMeetingHomepageBi.setData_content(cursor.getString(6));
            obuMeetingHomepageBis.add(obuMeetingHomepageBi);
        }

        cursor.close();
        return obuMeetingHomepageBis;
    }
}
