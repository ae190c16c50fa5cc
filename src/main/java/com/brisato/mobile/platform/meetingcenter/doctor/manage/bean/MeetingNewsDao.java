/*
 * Caches meeting news summaries and news details in two database tables: MEETINGNEWSDATA, keyed by
 * user, meeting and news id, and MEETINGNEWSDETAIL, keyed by news id. The add methods check for an
 * existing row first and write only new rows. The find methods rebuild MeetingNews and
 * MeetingNewsDetail objects by reading cursor columns by position, so the column order in the
 * INSERT statements and in the reads must match the table layout.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.bean;

import android.content.Context;
import android.database.Cursor;

import com.brisato.mobile.platform.meetingcenter.doctor.db.DB;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingNews.MeetingNewsData;

import java.util.ArrayList;
import java.util.List;

public class MeetingNewsDao {

	/**
	 * Created once in the constructor and used for every read and write; each call fetches the
	 * database from it again rather than holding one.
	 */
	private DB dbOpenHelper = null;
	
	
	
	public MeetingNewsDao(Context context) {
		dbOpenHelper = new DB(context);
	}
	
	/**
	 * Inserts summaries in list order for the given user and meeting; a null meetingNews or an
	 * empty list does nothing.
	 */
	public void addMeetingNews(String userId, String meetingId,MeetingNews meetingNews){
		if(meetingNews!=null){
			List<MeetingNewsData> meetingNewsDatas = meetingNews.getMeetingNewDataList();
			if(meetingNewsDatas!=null&&meetingNewsDatas.size()>0){
				for(MeetingNewsData meetingNewsData:meetingNewsDatas){
					String id = meetingNewsData.getId();
					// stop at the first news item that is already stored
					if(isMeetingNewsDataExists(userId, meetingId, id)){
						// Later items are then not inserted even if they are new: for ids A, B, C
						// with B already stored, only A is written.
						break;
					}
					String news_title = meetingNewsData.getNews_title();
					String intro_pic_path = meetingNewsData.getIntro_pic_path();
					String intro_content = meetingNewsData.getIntro_content();
					String valid_bigen_date = meetingNewsData.getValid_bigen_date();
					String valid_end_date = meetingNewsData.getValid_end_date();
					String news_type = meetingNewsData.getNews_type();
					String publish_date = meetingNewsData.getPublish_date();
					// The ten values go in column order: user id, meeting id, news id, then the
					// seven news fields. findMeetingNews reads them back at indices 2 to 9.
					dbOpenHelper.getWritableDatabase().execSQL(
							"INSERT INTO MEETINGNEWSDATA values (?,?,?,?,?,?,?,?,?,?)"
							,new Object[]{userId, meetingId,id, news_title, intro_pic_path, 
							intro_content, valid_bigen_date, valid_end_date, news_type, publish_date});
				}
			}
		}
	}
	
	/**
	 * Returns a MeetingNews whose list holds every matching row in cursor order, or an empty list
	 * when none match; it never returns null.
	 */
	public MeetingNews findMeetingNews(String userId, String meetingId){
		MeetingNews meetingNews = new MeetingNews();
		List<MeetingNewsData> meetingNewsDatas = new ArrayList<MeetingNewsData>();
		Cursor cursor = dbOpenHelper.getReadableDatabase().rawQuery(
				"SELECT * FROM MEETINGNEWSDATA WHERE USERID = ? AND MEETINGID = ? "
				,new String[]{userId,meetingId});
		while (cursor.moveToNext()) {
			MeetingNewsData meetingNewsData = meetingNews.new MeetingNewsData();
			meetingNewsData.setId(cursor.getString(2));
			meetingNewsData.setNews_title(cursor.getString(3));
			meetingNewsData.setIntro_pic_path(cursor.getString(4));
			meetingNewsData.setIntro_content(cursor.getString(5));
			meetingNewsData.setValid_bigen_date(cursor.getString(6));
			meetingNewsData.setValid_end_date(cursor.getString(7));
			meetingNewsData.setNews_type(cursor.getString(8));
			meetingNewsData.setPublish_date(cursor.getString(9)); 
			meetingNewsDatas.add(meetingNewsData);
		}
		meetingNews.setMeetingNewDataList(meetingNewsDatas);
		cursor.close();
		return meetingNews;
		
	}
	
	/**
	 * Writes a detail row only when none exists for id, so the first detail stored for an id is
	 * kept and later ones are ignored.
	 */
	public void addMeetingNewsDetail(String id,
			MeetingNewsDetail meetingNewsDetail) {
		if (meetingNewsDetail != null && !isMeetingNewsDetailExists(id)) {
			String news_title = meetingNewsDetail.getNews_title();
			String news_content = meetingNewsDetail.getNews_content();
			String valid_bigen_date = meetingNewsDetail
					.getValid_bigen_date();
			String valid_end_date = meetingNewsDetail.getValid_end_date();
			String publish_date = meetingNewsDetail.getPublish_date();
			String publish_address = meetingNewsDetail.getPublish_address();
			String news_type = meetingNewsDetail.getNews_type();
			dbOpenHelper.getWritableDatabase().execSQL(
					"INSERT INTO MEETINGNEWSDETAIL values (?,?,?,?,?,?,?,?)",
					new Object[] { id, news_title, news_content,
							valid_bigen_date, valid_end_date, publish_date,
							publish_address, news_type });
		}
	}
	
	/**
	 * Column 0 holds the id used in the WHERE clause, and columns 1 to 7 map to the detail fields
	 * in INSERT order. Returns null when no row matches, and reads only the first row if several
	 * match.
	 */
	public MeetingNewsDetail findMeetingNewsDetailById(String id){
		Cursor cursor = dbOpenHelper.getReadableDatabase().rawQuery(
				"SELECT * FROM MEETINGNEWSDETAIL WHERE ID = ? "
				,new String[]{id});
		MeetingNewsDetail meetingNewsDetail=null;
		if(cursor.moveToNext()){
			meetingNewsDetail = new MeetingNewsDetail();
			meetingNewsDetail.setNews_title(cursor.getString(1));
			meetingNewsDetail.setNews_content(cursor.getString(2));
			meetingNewsDetail.setValid_bigen_date(cursor.getString(3));
			meetingNewsDetail.setValid_end_date(cursor.getString(4));
			meetingNewsDetail.setPublish_date(cursor.getString(5));
			meetingNewsDetail.setPublish_address(cursor.getString(6));
			meetingNewsDetail.setNews_type(cursor.getString(7));
		}
		cursor.close();
		return meetingNewsDetail;
	}
	
	/**
	 * True when at least one row matches all three keys.
	 */
	private boolean isMeetingNewsDataExists(String userId, String meetingId,
			String id) {
		Cursor cursor = dbOpenHelper.getReadableDatabase().rawQuery(
				"SELECT * FROM MEETINGNEWSDATA WHERE USERID = ? AND MEETINGID = ? AND ID = ? ",
				new String[] { userId, meetingId, id });
		boolean exists = cursor.moveToNext();
		cursor.close();
		return exists;
	}
	
	private boolean isMeetingNewsDetailExists(String id){
		Cursor cursor = dbOpenHelper.getReadableDatabase().rawQuery(
				"SELECT * FROM MEETINGNEWSDETAIL WHERE ID = ? " ,new String[] { id });
		boolean exists = cursor.moveToNext();
		cursor.close();
		return exists;
	}

}
