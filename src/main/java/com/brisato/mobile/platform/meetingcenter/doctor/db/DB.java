/*
 * Manages the app's local SQLite file. getWritableDatabase opens or creates it under the folder
 * from FileUtil.createFolder and stores the handle in the static GlobalVariable.sqLiteDatabase.
 * Every create, insert, query and delete method here reads that handle instead of the helper's own
 * connection. Each create method issues one CREATE TABLE and does nothing while the handle is
 * null, so getWritableDatabase or getReadableDatabase must run first. MEETING_DATA alone has data
 * methods: an insert, earliest and latest date queries, and loops that walk a calendar range one
 * day at a time. onUpgrade drops a fixed list of tables and then calls onCreate.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.data.forinterface.MeetingDateListForMonth_Week;
import com.brisato.mobile.platform.meetingcenter.doctor.data.item.MeetingDateItem;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.FileUtil;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.GlobalVariable;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据库操作
 */
@SuppressLint("SdCardPath")
public class DB extends SQLiteOpenHelper {
	

	/**
	 * File name appended to DB_PATH when getWritableDatabase opens the database; it holds the same
	 * text as DBNAME, which goes only to the superclass constructor.
	 */
	String DB_NAME = "obumeeting.db"; // 数据库名称
	/**
	 * Refreshed from FileUtil.createFolder on every getWritableDatabase call, so it stays null
	 * until the first call.
	 */
	private String DB_PATH;				// SDCARD中数据库存放路径	
	private String obumeeting = "obumeeting/";
	
	/**
	 * Name handed to SQLiteOpenHelper by the one-argument constructor.
	 */
	private static final String DBNAME = "obumeeting.db";// 数据库的名字
	/**
	 * Schema version handed to SQLiteOpenHelper, which passes the stored and this value to
	 * onUpgrade when the stored one is lower.
	 */
	public static final int VERSION = 8;// 数据库的版本
	
	/**
	 * 创建数据库对象（数据库没有创建时）
	 * @param context
	 */
	public DB(Context context) {
		// Uses the fixed name and version with the default cursor factory.
		super(context, DBNAME, null, VERSION);
	}

	/**
	 * 创建数据库对象（数据库没有创建时）
	 * @param context
	 * @param name
	 * @param factory
	 * @param version
	 */
	public DB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// Only context, name and version reach the superclass; null is passed for the factory, so
		// the default cursor factory is used.
		super(context, name, null, version);
	}
	
	/**
	 * 获取可写数据库
	 */
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() 
	{
		// Recomputed on each call, so a different folder from FileUtil takes effect on the next
		// open.
		DB_PATH = FileUtil.createFolder();// 获取数据库存放绝对路径
		
		try 
		{
			// Opens the file at DB_PATH/DB_NAME, creating it if it is absent, and replaces the
			// shared static handle that all table methods check before running SQL.
			GlobalVariable.sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(DB_PATH
					+"/"+ DB_NAME, null);// 打开数据库

			// Only logs the outcome; the handle is returned in both branches.
			if(GlobalVariable.sqLiteDatabase == null)
			{
				System.out.println("数据库创建失败");
			}
			else
			{
				System.out.println("数据库创建成功");
			}
			
		} 
		catch (Exception e) {
			// An open failure is only printed, so the shared handle keeps its earlier value: null
			// before any successful open, otherwise the previous connection.
			e.printStackTrace();
		}
		
		// Returns the shared handle rather than a helper-managed database, so callers and the
		// table methods work on the same connection.
		return GlobalVariable.sqLiteDatabase;
	}
	
	
	/**
	 * 获取可读写数据库
	 */
	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		// Reads and writes share one connection because this just delegates.
		return getWritableDatabase();
	}
	
	
	
	/**
	 * 主数据库创建
	 */
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// Reassigning the parameter has no effect outside this method; the call only reopens the
		// shared handle and creates no tables, which are made by the separate create methods.
		db = getWritableDatabase();
	}

	/**
	 * 日志信息表
	 * @return
	 */
	public boolean OBUMEETINGLOG_lhb() 						
	{
		// With no shared handle the table is not created and false is returned.
		if(GlobalVariable.sqLiteDatabase!=null)
		{
		  try
		  {	  	
			// CREATE TABLE has no IF NOT EXISTS, so a second call on the same file throws, and the
			// catch turns that into false.
			GlobalVariable.sqLiteDatabase.execSQL(					//创建表
		       "CREATE TABLE OBUMEETINGLOG (ID INTEGER PRIMARY KEY AUTOINCREMENT, " 
		       + "OPERDATE VARCHAR(20) ,USERID VARCHAR(20) NOT NULL ,OPERFUN VARCHAR(20) "
		       +",OPERKEYID VARCHAR(20) ,OPERTYPE VARCHAR(20) ,"
		       +"DEVICECODE VARCHAR(20) ,DEVICEDETAIL VARCHAR(20) ,VERSION VARCHAR(20) ,OPERCOMMENT VARCHAR(20),"
		       +"ISCOMMITTED VARCHAR(20) NOT NULL )");
		  }
		  catch(Exception e)
		  {
			  System.out.println("创建失败");
			  return false;
		  }
		}
		
		// Reached after a successful CREATE as well, so the result is false in every path and
		// cannot signal success.
		return false;
	}
	
	/**
	 * 调查问卷信息表
	 */
	public boolean createQUESTIONNAIRE() 
	{
		// Skips creation when getWritableDatabase has not yet set the shared handle.
		if(GlobalVariable.sqLiteDatabase!=null)
		{
		  try
		  {
			// ID autoincrements; the questionnaire, user and meeting identifiers are plain columns
			// without uniqueness, so duplicate rows are accepted.
			GlobalVariable.sqLiteDatabase.execSQL(
		       "CREATE TABLE QUESTIONNAIRE (ID INTEGER PRIMARY KEY AUTOINCREMENT," 
		       + " QUESTIONNAIREID INTEGER, " 
		       + "TITLE VARCHAR(20), " 
		       + "BEGINDATE VARCHAR(20), " 
		       + "ENDDATE VARCHAR(20), " 
		       + "SURVEYTYPE VARCHAR(20), " 
		       + "PUBLISHDATE VARCHAR(20), " 
		       + "ISCOMMITTED INTEGER, "
		       + "USERID VARCHAR(20),"
		       + "MEETINGID VARCHAR(20),"
		       + "SURVEYNO INTEGER,"
		       + "SURVEYMEETINGNAME VARCHAR(20),"
		       + "SURVEYMEETINGROOMID VARCHAR(20))"
		       );
		  }
		  catch(Exception e)
		  {
			  System.out.println("创建失败");
			  return false;
		  }
		}
		
		// False in every path, like the other questionnaire and question creators.
		return false;
	}
	
	/**
	 * 调查问卷信息表（医药代表）
	 */
	public boolean createQUESTIONNAIREFORSALES() {
		// Same guard as the other creators; the statement below adds a ROOMID column and lacks the
		// SURVEYNO, SURVEYMEETINGNAME and SURVEYMEETINGROOMID columns of QUESTIONNAIRE.
		if(GlobalVariable.sqLiteDatabase!=null) {
			try {
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE QUESTIONNAIREFORSALES (ID INTEGER PRIMARY KEY AUTOINCREMENT," 
								+ " QUESTIONNAIREID INTEGER, " 
										+ "TITLE VARCHAR(20), " 
										+ "BEGINDATE VARCHAR(20), " 
										+ "ENDDATE VARCHAR(20), " 
										+ "SURVEYTYPE VARCHAR(20), " 
										+ "PUBLISHDATE VARCHAR(20), " 
										+ "ISCOMMITTED INTEGER, "
										+ "USERID VARCHAR(20),"
										+ "ROOMID VARCHAR(20),"
										+ "MEETINGID VARCHAR(20))"
						);
			}catch(Exception e)
			{
				System.out.println("创建失败");
				return false;
			}
		}
		return false;
	}
	
	
	/**
	 * 问题信息表
	 */
	public boolean createQUESTION() 
	{
		if(GlobalVariable.sqLiteDatabase!=null)
		{
		  try
		  {		
			  
			// Rows are linked to QUESTIONNAIRE only through the QUESTIONNAIREID value; no foreign
			// key is declared, so removing a questionnaire leaves its questions in place.
			GlobalVariable.sqLiteDatabase.execSQL(
		       "CREATE TABLE QUESTION (ID INTEGER PRIMARY KEY AUTOINCREMENT," 
		       + " QUESTIONNAIREID INTEGER, " 
		       + "QUESTIONID INTEGER, " 
		       + "TYPE INTEGER, " 
		       + "QUESTIONTEXT VARCHAR(20), " 
		       + "REQUIRED INTEGER, " 
		       + "REQUIREDMESG VARCHAR(20), "
		       + "HASCOMMENT INTEGER, "
		       + "COMMENTLABEL VARCHAR(20), "
		       + "MAKECOMMENTASANSWERCHOICE INTEGER, "
		       + "ANSWER VARCHAR(20), "
		       + "REMARKS  VARCHAR(20))"
		       );
		  }
		  catch(Exception e)
		  {
			  System.out.println("创建失败");
			  return false;
		  }
		}
		
		return false;
		
	}
	
	/**
	 * 问题信息表（医药代表）
	 */
	public boolean createQUESTIONFORSALE() 
	{
		if(GlobalVariable.sqLiteDatabase != null)
		{
			try
			{		
				
				// Same columns as QUESTION plus USERID and ROOMID.
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE QUESTIONFORSALE (ID INTEGER PRIMARY KEY AUTOINCREMENT," 
								+ " QUESTIONNAIREID INTEGER, " 
										+ "QUESTIONID INTEGER, " 
										+ "TYPE INTEGER, " 
										+ "QUESTIONTEXT VARCHAR(20), " 
										+ "REQUIRED INTEGER, " 
										+ "REQUIREDMESG VARCHAR(20), "
										+ "HASCOMMENT INTEGER, "
										+ "COMMENTLABEL VARCHAR(20), "
										+ "MAKECOMMENTASANSWERCHOICE INTEGER, "
										+ "ANSWER VARCHAR(20), "
										+ "REMARKS  VARCHAR(20), "
										+ "USERID  VARCHAR(20), "
										+ "ROOMID  VARCHAR(20))"
						);
			}
			catch(Exception e)
			{
				System.out.println("创建失败");
				return false;
			}
		}
		
		return false;
		
	}
	
	/**
	 * 选项信息表
	 */
	public boolean createANSWERCHOICE() 
	{
		if(GlobalVariable.sqLiteDatabase!=null)
		{
		  try
		  {			
			// A choice is tied to its question only by the QUESTIONNAIREID and QUESTIONID values
			// it stores; CHOICEID has no uniqueness constraint.
			GlobalVariable.sqLiteDatabase.execSQL(					//创建表
		       "CREATE TABLE ANSWERCHOICE (ID INTEGER PRIMARY KEY AUTOINCREMENT," 
		       + " QUESTIONNAIREID INTEGER, " 
		       + "QUESTIONID INTEGER, " 
		       + "CHOICEID INTEGER, " 
		       + "CHOICETEXT VARCHAR(20))" 		       		     
		       );
		  }
		  catch(Exception e)
		  {
			  System.out.println("创建失败");
			  return false;
		  }
		}
		
		return false;
	}
	
	/**
	 * 选项信息表（医药代表）
	 */
	public boolean createANSWERCHOICEFORSALE() {
		if(GlobalVariable.sqLiteDatabase!=null)
		{
			try
			{			
				// Same as ANSWERCHOICE with USERID and ROOMID appended.
				GlobalVariable.sqLiteDatabase.execSQL(					//创建表
						"CREATE TABLE ANSWERCHOICEFORSALE (ID INTEGER PRIMARY KEY AUTOINCREMENT," 
								+ " QUESTIONNAIREID INTEGER, " 
										+ "QUESTIONID INTEGER, " 
										+ "CHOICEID INTEGER, "
										+ "CHOICETEXT VARCHAR(20),"
										+ "USERID VARCHAR(20),"
										+ "ROOMID VARCHAR(20))" 		       		     
						);
				
			} catch(Exception e)
			{
				System.out.println("创建失败");
				return false;
			}
		}
		return false;
	}
	
	/**
	 * 通讯录信息（部级人员）
	 * @return
	 */
	public boolean CONTACTS_lhb() 
	{
		// Unlike the survey creators, this one reports true after a successful CREATE and false on
		// a null handle or failure.
		boolean  returnvalue =false;
		
	
		if(GlobalVariable.sqLiteDatabase != null)
		{
		  try
		  {			
			// NAME and USERID are NOT NULL, so inserts missing either are rejected.
			GlobalVariable.sqLiteDatabase.execSQL(					//创建表
		       "CREATE TABLE CONTACTS (ID INTEGER PRIMARY KEY AUTOINCREMENT," 
		       +" NAME VARCHAR(20) NOT NULL,"
		       +"PINYINNAME VARCHAR(20),"
		       +"PHONENUMBER VARCHAR(20), " 
		       + "HOSPITAL VARCHAR(20), " 
		       + "DEPARTMENT VARCHAR(20), " 		       		     
		       + "USERID VARCHAR(20) NOT NULL)"
		       );
			System.out.println("创建成功");
			returnvalue =true;
		  }
		  catch(Exception e)
		  {
			  System.out.println("创建失败");
			  returnvalue = false;
		  }
		}
		
		return returnvalue;
	}
	
	/**
	 * 签到人员信息（部级人员）
	 */
	public boolean createSigninList() 						
	{
		// True only when the CREATE succeeds; an exception, for example from an existing table,
		// yields false without logging.
		boolean  returnvalue =false;
		
	
		if(GlobalVariable.sqLiteDatabase != null)
		{
		  try
		  {			
			// SIGNIN_FLAG and SIGNIN_USER_NAME are NOT NULL alongside USERID; SIGNIN_USERID
			// declares 40 characters where most text columns declare 20, though SQLite does not
			// enforce VARCHAR lengths.
			GlobalVariable.sqLiteDatabase.execSQL(					//创建表
		       "CREATE TABLE SIGNIN_LIST (ID INTEGER PRIMARY KEY AUTOINCREMENT,"
		       +"USERID VARCHAR(20) NOT NULL,"
		       +" SIGNIN_FLAG INTEGER NOT NULL,"
		       +" SIGNIN_USERID VARCHAR(40),"
		       +" SIGNIN_USER_TYPE VARCHAR(20),"
		       +" SIGNIN_USER_NAME VARCHAR(20) NOT NULL,"
		       +"PINYINNAME VARCHAR(20),"
		       +"MEETINGID VARCHAR(20),"
		       +" SUB_MEETINGID VARCHAR(20),"
		       +" RECORD_DATE VARCHAR(20),"
		       + " DEPARTMENT VARCHAR(20))"
		       );
			
			returnvalue =true;
		   }
		catch(Exception e)
		{
			returnvalue = false;
		}
	  }
			
        return returnvalue;	
	}
	
	/**
	 * 餐票人员信息（部级人员）
	 */
	public boolean createMealTicketList() 						
	{
		boolean  returnvalue =false;
		
	
			if(GlobalVariable.sqLiteDatabase != null)
			{
				try
				{			
					// Column layout is identical to SIGNIN_LIST, so the same column names read
					// either table.
					GlobalVariable.sqLiteDatabase.execSQL(					//创建表
							"CREATE TABLE MEALTICKET_LIST (ID INTEGER PRIMARY KEY AUTOINCREMENT,"
									+"USERID VARCHAR(20) NOT NULL,"
									+" SIGNIN_FLAG INTEGER NOT NULL,"
									+" SIGNIN_USERID VARCHAR(40),"
									+" SIGNIN_USER_TYPE VARCHAR(20),"
									+" SIGNIN_USER_NAME VARCHAR(20) NOT NULL,"
									+"PINYINNAME VARCHAR(20),"
									+"MEETINGID VARCHAR(20),"
									+" SUB_MEETINGID VARCHAR(20),"
									+" RECORD_DATE VARCHAR(20),"
									+ " DEPARTMENT VARCHAR(20))"
							);
					
					returnvalue =true;
				}
				catch(Exception e)
				{
					returnvalue = false;
				}
			}
			
			return returnvalue;	
	}
	
	private boolean createTemoryList(){	
		return false;
		
	}
	
	/**
	 * 缓存的签到人员信息
	 */
	public boolean createCachedSigninStaff() 						
	{
		boolean  returnvalue =false;
		
	
		if(GlobalVariable.sqLiteDatabase != null)
		{
		  try
		  {			
			// Differs from SIGNIN_LIST in naming: SIGNIN_TYPE instead of SIGNIN_FLAG, NAME instead
			// of SIGNIN_USER_NAME, and RECORD_TIME instead of RECORD_DATE.
			GlobalVariable.sqLiteDatabase.execSQL(					//创建表
		       "CREATE TABLE CACHED_SIGNIN_STAFF (ID INTEGER PRIMARY KEY AUTOINCREMENT,"
		       +"USERID VARCHAR(20) NOT NULL,"
		       +" SIGNIN_TYPE INTEGER NOT NULL,"
		       +" SIGNIN_USERID VARCHAR(40),"
		       +" SIGNIN_USER_TYPE VARCHAR(20),"
		       +" NAME VARCHAR(20) NOT NULL,"
		       +"PINYINNAME VARCHAR(20),"
		       +"MEETINGID VARCHAR(20),"
		       +" SUB_MEETINGID VARCHAR(20),"
		       + " DEPARTMENT VARCHAR(20),"
		       + "RECORD_TIME VARCHAR(20))"
		       );
			
			returnvalue =true;
		   }
		catch(Exception e)
		{
			returnvalue = false;
		}
	  }
			
        return returnvalue;	
	}
	
	
	
	/**
	 * 生成医生信息表
	 */
	public boolean DOCTORS_lhb() 					
	{
		boolean returnvalue =false;

		if(GlobalVariable.sqLiteDatabase != null)
		{
		  try
		  {
			// AUTHCODE, USERID, NAME and USERTYPE must be non-null; HOSPITAL and DEPARTMENT
			// declare 40 characters, which SQLite does not enforce.
			GlobalVariable.sqLiteDatabase.execSQL(					//创建表
				   "CREATE TABLE DOCTORS (ID INTEGER PRIMARY KEY AUTOINCREMENT," 
				   +"AUTHCODE VARCHAR(20) NOT NULL, USERID VARCHAR(20) NOT NULL," 
				   + " NAME VARCHAR(20) NOT NULL,"
				   + " USERTYPE VARCHAR(20) NOT NULL, "
				   + "HOSPITAL VARCHAR(40), "
				   + "DEPARTMENT VARCHAR(40), "
				   + "TELNO VARCHAR(20), "
				   + "MEETINGID VARCHAR(20), "
				   + "LASTLOGINTIME VARCHAR(20))"
				   );
			    System.out.println("创建成功");
			    returnvalue =true;
		  }
		  catch(Exception e)
		  {
			  System.out.println("创建失败");
			  returnvalue = false;
		  }
		}
		
		return returnvalue;
	}
	
	/**
	 * 生成Insider信息表
	 */
	public boolean table_INSIDERS_llb()
	{
		boolean result = false;
		
		if(GlobalVariable.sqLiteDatabase != null){
			try{
				// INSIDERS extends the DOCTORS layout with ENGINEID, PASSWORD, SEX, WORKID, EMAIL
				// and an integer ROLE, and has no AUTHCODE.
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE INSIDERS (ID INTEGER PRIMARY KEY AUTOINCREMENT," 
								+"ENGINEID VARCHAR(20) NOT NULL,"
								+"PASSWORD VARCHAR(20) NOT NULL,"
								+"USERID VARCHAR(20) NOT NULL," 
								+" NAME VARCHAR(20) NOT NULL,"
								+ " USERTYPE VARCHAR(20) NOT NULL, "
								+ "HOSPITAL VARCHAR(40), "
								+ "DEPARTMENT VARCHAR(40), "
								+ "TELNO VARCHAR(20), "
								+ "MEETINGID VARCHAR(20),"
								+ "SEX VARCHAR(20), "
								+ "WORKID VARCHAR(20), "
								+ "EMAIL VARCHAR(20), "
								+ "LASTLOGINTIME VARCHAR(20), "
								+ "ROLE INTEGER)"
								);
				System.out.println("创建成功");
				result = true;
				
			}catch(Exception e){
				System.out.println("创建失败");
				result = false;
			}
		}
		// True only when the CREATE ran without throwing.
		return result;
	}
	
	/**
	 * 生成医药代表信息表
	 */
	public boolean createSalePersonal() 					
	{
		if(GlobalVariable.sqLiteDatabase != null)
		{
			try
			{
				// Keeps one text payload per USERID and optional MEETINGID; nothing prevents
				// several rows for the same pair.
				GlobalVariable.sqLiteDatabase.execSQL(					//创建表
						"CREATE TABLE SALEPERSON (ID INTEGER PRIMARY KEY AUTOINCREMENT, " 
								+"USERID VARCHAR(20) NOT NULL, MEETINGID VARCHAR(20),"
								+" JSONCONTENT  TEXT)"
						);
			}
			catch(Exception e)
			{
				System.out.println("创建失败");
				return false;
			}
		}
		// Returns false even when the table was created.
		return false;
	}
	
	/**
	 * 生成汇议日程信息表
	 */
	public boolean table_CALENDAR_MONTH_WEEK_zhudf()					
	{
		boolean result = false;
		
		if(GlobalVariable.sqLiteDatabase != null){
			
			try{
				// MEETINGID alone is the primary key, so a meeting ID can be stored for only one
				// user, and inserting an existing ID fails in
				// insert_Table_CALENDAR_MONTH_WEEK_zhudf. Every column except MEETINGUSERCOUNT is
				// NOT NULL.
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE MEETING_DATA (USERID VARCHAR(20) NOT NULL,"+
										 "MEETINGID VARCHAR(20) NOT NULL PRIMARY KEY,"+
								         "MEETINGTHEME VARCHAR(100) NOT NULL," + 
								         " BEGINDATE DATE NOT NULL," +
								         " ENDDATE DATE NOT NULL,"+
								         " BEGINTIME VARCHAR(20) NOT NULL," +
								         " ENDTIME VARCHAR(20) NOT NULL,"+
								         " MEETINGPLACE VARCHAR(100) NOT NULL,"+
								         " MEETINGSUMMARY VARCHAR(100) NOT NULL,"+
								         " MEETINGLOGO VARCHAR(50) NOT NULL,"+
								         " MEETINGTITLEBG VARCHAR(20) NOT NULL,"+
								         " SAVEDATE DATE NOT NULL,"+
								         "MEETINGUSERCOUNT VARCHAR(20))"
						);
				System.out.println("创建成功 MEETING_DATA");
				result = true;
				
			}catch(Exception e){
				// A failure leaves result false.
				System.out.println("创建失败");
			}
		}
		
		return result;
	}
	
	/**
	 * 插入汇议日程数据
	 */
	public boolean insert_Table_CALENDAR_MONTH_WEEK_zhudf(MeetingDateItem tempMeetingDateItem)				
	{
		// Starts true and becomes false only on an exception or a missing handle.
		boolean result = true;
		
		if(GlobalVariable.sqLiteDatabase != null)
		{
			
			try{
				
				// A fresh Calendar holds the current moment; the clone is a separate copy of it.
				Calendar tempCalenadr = (Calendar)Calendar.getInstance().clone();
				// MONTH is zero-based, hence the +1, and neither month nor day is zero-padded:
				// month index 2 with day 9 gives YYYY-3-9, unlike the YYYY-MM-DD text getTodayStr
				// builds for the date comparisons.
				String saveDate =  tempCalenadr.get(Calendar.YEAR) + "-" + (tempCalenadr.get(Calendar.MONTH) + 1) + "-" +tempCalenadr.get(Calendar.DATE);
                String sql = "INSERT INTO MEETING_DATA (" +
                		"USERID ," +
                		"MEETINGID ," +
                		"MEETINGTHEME ," +
                		"BEGINDATE ," +
                		"ENDDATE ," +
                		"BEGINTIME ," +
                		"ENDTIME," +
                		"MEETINGPLACE," +
                		"MEETINGSUMMARY," +
                		"MEETINGLOGO," +
                		"MEETINGTITLEBG," +
                		"SAVEDATE," +
                		"MEETINGUSERCOUNT) values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
                // 参数绑定，值中含单引号时也能正确插入
                Object[] bindArgs = {
		                String.valueOf(LoginUserInfo.getLoginUserInfoInstance().getUserId()),
		                String.valueOf(tempMeetingDateItem.getMeetingId()),
		                String.valueOf(tempMeetingDateItem.getMeetingTheme()),
		                String.valueOf(tempMeetingDateItem.getBeginDate()),
		                String.valueOf(tempMeetingDateItem.getEndDate()),
		                String.valueOf(tempMeetingDateItem.getBeginTime()),
		                String.valueOf(tempMeetingDateItem.getEndTime()),
		                String.valueOf(tempMeetingDateItem.getMeetingPlace()),
		                String.valueOf(tempMeetingDateItem.getMeetingSummary()),
		                String.valueOf(tempMeetingDateItem.getMeetingLogo()),
		                String.valueOf(tempMeetingDateItem.getMeetingTitleBg()),
		                saveDate,
		                String.valueOf(tempMeetingDateItem.getMeetingUserCount())};
				// The thirteen values bind to the placeholders in column order; a duplicate
				// MEETINGID violates the primary key, throws, and makes the method return false.
				// If a getter yields a null object reference, String.valueOf binds the text null,
				// which the NOT NULL columns accept.
				GlobalVariable.sqLiteDatabase.execSQL(sql, bindArgs);
				
				System.out.println("插入成功 MEETING_DATA");
				
			}catch(Exception e){
				System.out.println("插入失败 MEETING_DATA");
				result = false;
			}
		}
		else
			result = false;
		return result;
	}
	
	/**
	 * 查询最早会议
	 */
	public String select_Min_Begindate()				
	{
		String result ;
		
		if(GlobalVariable.sqLiteDatabase != null)
		{
			
			try{
				
				   // Returns the earliest BEGINDATE of the logged-in user, an empty string when
				   // that user has no rows, or null when the handle is missing or the query
				   // throws.
				   String SQLStr = "SELECT min(BEGINDATE) FROM MEETING_DATA " +
                								"WHERE USERID=?";
				
				   Cursor cursor = GlobalVariable.sqLiteDatabase.rawQuery(SQLStr,
						   new String[]{String.valueOf(LoginUserInfo.getLoginUserInfoInstance().getUserId())});
				   // An aggregate without GROUP BY yields one row even when nothing matches, so
				   // this early null return only covers an empty cursor; the no-meeting case shows
				   // up as a NULL value below.
				   int count = cursor.getCount() ;
				   if( count == 0)
					   return null ;
				   
                   result = "";
                   
                   // The single row's NULL becomes an empty string, which
                   // select_Table_CALENDAR_MONTH_WEEK_Forday accepts as a found date because it
                   // only tests for null.
                   while(cursor.moveToNext())
                   {
                   	if(null == cursor.getString(0))
						result = "";
					else
						result = cursor.getString(0);
                   }
				
				System.out.println("查询最早日期成功 MEETING_DATA");
				
			}catch(Exception e){
				System.out.println("查询最早日期失败 MEETING_DATA");
				result = null;
			}
		}
		else
			result =  null;
		return result;
	}
	
	/**
	 * 查询最晚会议
	 */
	public String select_Max_Enddate()
	{
		String result ;
		
		if(GlobalVariable.sqLiteDatabase != null)
		{
			
			try{
				
				   // Mirror of select_Min_Begindate using the latest ENDDATE; the same
				   // empty-string and null outcomes apply.
				   String SQLStr = "SELECT max(ENDDATE) FROM MEETING_DATA " +
                								"WHERE USERID=?";
				
				   Cursor cursor = GlobalVariable.sqLiteDatabase.rawQuery(SQLStr,
						   new String[]{String.valueOf(LoginUserInfo.getLoginUserInfoInstance().getUserId())});
				   int count = cursor.getCount() ;
				   if( count == 0)
					   return null ;
				   
                   result = "";
                   
                   while(cursor.moveToNext())
                   {
                   	if(null == cursor.getString(0))
						result = "";
					else
						result = cursor.getString(0);
                   }
				
				System.out.println("查询最晚日期成功 MEETING_DATA");
				
			}catch(Exception e){
				System.out.println("查询最晚日期失败 MEETING_DATA");
				result = null;
			}
		}
		else
			result =  null;
		return result;
	}
	
	/**
	 * 将日期格式化为 yyyy-MM-dd
	 */
	private String getTodayStr(Calendar startCalendar)
	{
	       // MONTH is zero-based, so one is added before padding; month index 0 with day 7 gives
	       // YYYY-01-07.
	       String  year = Integer.toString(startCalendar.get(Calendar.YEAR)),
		           month,day;
	       
	       if(startCalendar.get(Calendar.MONTH) + 1 < 10)
	           month = "0" + (startCalendar.get(Calendar.MONTH) + 1) ;
	       else
	    	   month = Integer.toString(startCalendar.get(Calendar.MONTH) + 1) ;
	       
	       if(startCalendar.get(Calendar.DATE) < 10)
	           day = "0" + startCalendar.get(Calendar.DATE) ;
	       else
	           day = Integer.toString(startCalendar.get(Calendar.DATE)) ;
		   
		   // The SQL below compares this text with stored dates as strings, so the zero padding
		   // keeps that comparison in calendar order only when stored dates use the same padded
		   // form.
		   return   (year + "-" + month + "-" + day);
	}
	/**
	 * 删除日期范围内的会议
	 */
	public boolean delete_Table_CALENDAR_MONTH_WEEK_zhudf(String userId,String dateStartDelete,String dateEndDelete)
					
	{
		boolean result;
		
		if(GlobalVariable.sqLiteDatabase != null)
		{
			
			try{
				//如果存在则立即删除 
				Calendar startCalendar = (Calendar)Util.getDateFromStr(dateStartDelete).clone();
				Calendar endCalendar =  (Calendar)Util.getDateFromStr(dateEndDelete).clone();
				
				// Inclusive walk over every day from start to end; an end before the start runs no
				// DELETE and the method still returns true.
				while(startCalendar.compareTo(endCalendar) <= 0)
				{
				   String  todayStr = getTodayStr(startCalendar);
				   
                   // Deletes the user's meetings whose BEGINDATE to ENDDATE span covers this day.
                   // A meeting spanning several days of the range is removed on the first of them,
                   // and later days match nothing.
                   String SQLStr = "DELETE FROM MEETING_DATA " +
                							"WHERE USERID=?"+
                							" AND BEGINDATE<= '"+todayStr+"'"+
                							" AND ENDDATE>= '"+todayStr+"'"  ;
                   GlobalVariable.sqLiteDatabase.execSQL(SQLStr, new Object[]{String.valueOf(userId)});
				   
				   // One DELETE per day, so a range of 31 days runs 31 statements.
				   startCalendar.add(Calendar.DAY_OF_YEAR, 1);
				}
				
				System.out.println("删除成功 MEETING_DATA");
				result =true;
				
			}catch(Exception e){
				System.out.println("删除失败 MEETING_DATA");
				result =false;
			}
		}
		else
			result = false;
		return result;
	}
	
	/**
	 * 查询日期范围内的会议
	 */
	public boolean select_Table_CALENDAR_MONTH_WEEK_zhudf(String userId,String dateStartDelete,String dateEndDelete)
					
	{
		boolean result;
		
		if(GlobalVariable.sqLiteDatabase != null)
		{
			
			try{
				//查询会议
				Calendar startCalendar = (Calendar)Util.getDateFromStr(dateStartDelete).clone();
				Calendar endCalendar = (Calendar)Util.getDateFromStr(dateEndDelete).clone();
				while(startCalendar.compareTo(endCalendar) <= 0)
				{
					String	todayStr = getTodayStr(startCalendar);
					
				   String SQLStr = "SELECT * FROM MEETING_DATA " +
				   			  "WHERE USERID=?"+
				   			  " AND BEGINDATE<= '"+todayStr+"'"+
				   			  " AND" +
				   			  " ENDDATE>= '"+todayStr+"'";
				   
				   // userId is bound as a parameter, while todayStr is inlined as a quoted literal
				   // built by getTodayStr.
				   Cursor cursor = GlobalVariable.sqLiteDatabase.rawQuery(SQLStr,new String[]{String.valueOf(userId)});
				   int count = cursor.getCount() ;
				   
				   // The day advances in both branches, which keeps the loop finite.
				   if(count == 0)
					   startCalendar.add(Calendar.DAY_OF_YEAR, 1);
				   else
				   {
					   while(cursor.moveToNext())
					   {
						String meetingId,meetingTheme,beginDate,endDate,beginTime,endTime,meetingPlace
					        ,meetingSummary,meetingLogo,meetingTitleBg, meetingUserCount ;
						
						// Each column read maps SQL NULL to an empty string, so MeetingDateItem
						// never receives null fields.
						if(null == cursor.getString(cursor.getColumnIndex("MEETINGID")))
							meetingId = "";
						else
							meetingId = cursor.getString(cursor.getColumnIndex("MEETINGID")) ;
						
						if(null == cursor.getString(cursor.getColumnIndex("MEETINGTHEME")))
							meetingTheme = "";
						else
							meetingTheme = cursor.getString(cursor.getColumnIndex("MEETINGTHEME")) ;
						
						if(null == cursor.getString(cursor.getColumnIndex("BEGINDATE")))
							beginDate = "";
						else
							beginDate = cursor.getString(cursor.getColumnIndex("BEGINDATE")) ;
						
						if(null == cursor.getString(cursor.getColumnIndex("ENDDATE")))
							endDate = "";
						else
							endDate = cursor.getString(cursor.getColumnIndex("ENDDATE")) ;
						
						if(null == cursor.getString(cursor.getColumnIndex("BEGINTIME")))
							beginTime = "";
						else
							beginTime = cursor.getString(cursor.getColumnIndex("BEGINTIME")) ;
						
						if(null == cursor.getString(cursor.getColumnIndex("ENDTIME")))
							endTime = "";
						else
							endTime = cursor.getString(cursor.getColumnIndex("ENDTIME")) ;
						
						if(null == cursor.getString(cursor.getColumnIndex("MEETINGPLACE")))
							meetingPlace = "";
						else
							meetingPlace = cursor.getString(cursor.getColumnIndex("MEETINGPLACE")) ;
						
						if(null == cursor.getString(cursor.getColumnIndex("MEETINGSUMMARY")))
							meetingSummary = "";
						else
							meetingSummary = cursor.getString(cursor.getColumnIndex("MEETINGSUMMARY")) ;
						
						if(null == cursor.getString(cursor.getColumnIndex("MEETINGLOGO")))
							meetingLogo = "";
						else
							meetingLogo = cursor.getString(cursor.getColumnIndex("MEETINGLOGO")) ;
						
						if(null == cursor.getString(cursor.getColumnIndex("MEETINGTITLEBG")))
							meetingTitleBg = "";
						else
							meetingTitleBg = cursor.getString(cursor.getColumnIndex("MEETINGTITLEBG")) ;
						
						if(null == cursor.getString(cursor.getColumnIndex("MEETINGUSERCOUNT")))
							meetingUserCount = "";
						else
							meetingUserCount = cursor.getString(cursor.getColumnIndex("MEETINGUSERCOUNT")) ;

						// A meeting whose dates cover three days of the range is found on each of
						// those days and passed to addMeetingDateItem three times; this method
						// keeps no set of seen IDs, unlike
						// select_Table_CALENDAR_MONTH_WEEK_Forday.
						MeetingDateItem tempMeetingDateItem  = new MeetingDateItem(  meetingId,  meetingTheme,  beginDate,
								 endDate,  beginTime,  endTime,  meetingPlace
			                     , meetingSummary,   meetingLogo,  meetingTitleBg, meetingUserCount);
						
						//保存会议
						MeetingDateListForMonth_Week.getInstance(null).addMeetingDateItem(tempMeetingDateItem);
					   }
				   
				   startCalendar.add(Calendar.DAY_OF_YEAR, 1);
				   }
				}
				System.out.println("查询成功 MEETING_DATA");
				// True once the walk finishes, even if no day had meetings.
				result =true;
				
			}catch(Exception e){
				System.out.println("查询失败 MEETING_DATA");
				result =false;
			}
		}
		else
			result = false;
		return result;
	}
	
	/**
	 * 按方向查询会议并拼接成JSON字符串
	 */
	public String select_Table_CALENDAR_MONTH_WEEK_Forday(JSONObject getJSonObject)
					
	{
		String result;
		
		if(GlobalVariable.sqLiteDatabase != null)
		{
			
			try{
				
				
				//查询会议
				List<String> meetingIdSave = new ArrayList<String>();
				// getString and getInt throw JSONException when a key is missing or mistyped, and
				// the catch below then returns null.
				String userId = getJSonObject.getString("userId") ;
				String dateStart = getJSonObject.getString("startDate") ;
				int direction = getJSonObject.getInt("direction") ;
				
				JSONArray meetingList = new JSONArray();
				String dateStr = "";
				Calendar endCalendar;
				// Defaults used for a direction other than 0 or 1: both hold the current time,
				// start taken first, so start is not after end and the loop below queries only the
				// current day.
				Calendar startCalendar = (Calendar)Calendar.getInstance().clone() ;
				endCalendar = (Calendar)Calendar.getInstance().clone();
				
				// Direction 0 looks back, from the earliest stored BEGINDATE up to startDate.
				if(direction == 0)
				{
					// The bound comes from the logged-in user's rows through LoginUserInfo, while
					// the daily queries below filter by the userId read from the JSON.
					String minBeginDate = select_Min_Begindate() ;
					
					if(minBeginDate == null)
					{					
						return null ;
					}
					else
					{
						startCalendar = (Calendar)Util.getDateFromStr(minBeginDate).clone();
						endCalendar = (Calendar)Util.getDateFromStr(dateStart).clone();
					}
					
				}
				else if(direction == 1)
				{
					// Direction 1 looks forward, from startDate to the latest stored ENDDATE.
					String end = select_Max_Enddate() ;
					
					if(end == null)
					{					
						return null ;
					}
					else
					{
						startCalendar = (Calendar)Util.getDateFromStr(dateStart).clone();
						endCalendar = (Calendar)Util.getDateFromStr(end).clone();
					}
				}
				
				
				
				// Inclusive day walk: direction 1 with startDate on day 5 of a month and a latest
				// ENDDATE on day 7 of that month queries days 5, 6 and 7.
				while(startCalendar.compareTo(endCalendar) <= 0)
				{
                    String todayStr = getTodayStr(startCalendar);

				   String SQLStr = "SELECT * FROM MEETING_DATA " +
				   			  "WHERE USERID=?"+
				   			  " AND BEGINDATE<= '"+todayStr+"'"+
				   			  " AND" +
				   			  " ENDDATE>= '"+todayStr+"'";
				   
				   Cursor cursor = GlobalVariable.sqLiteDatabase.rawQuery(SQLStr,new String[]{String.valueOf(userId)});
				   int count = cursor.getCount() ;
				   
				   if(count == 0)
				   {
					   startCalendar.add(Calendar.DAY_OF_YEAR, 1);
					}
				   else
				   {
					    // dateStr collects each day with at least one match, comma-separated in
					    // walk order, such as YYYY-01-05,YYYY-01-07 when day 6 had none.
					    if("".equals(dateStr))
				    		dateStr = todayStr ;
					    else
					    	dateStr = dateStr + ","+todayStr ;
					   
					    while(cursor.moveToNext())
					    {
						  String meetingId,meetingTheme,beginDate,endDate,beginTime,endTime,meetingPlace
						  ,meetingSummary,meetingLogo,meetingTitleBg, meetingUserCount ;
						  
						  if(null == cursor.getString(cursor.getColumnIndex("MEETINGID")))
						  	meetingId = "";
						  else
						  	meetingId = cursor.getString(cursor.getColumnIndex("MEETINGID")) ;
						  
						  if(null == cursor.getString(cursor.getColumnIndex("MEETINGTHEME")))
						  	meetingTheme = "";
						  else
						  	meetingTheme = cursor.getString(cursor.getColumnIndex("MEETINGTHEME")) ;
						  
						  if(null == cursor.getString(cursor.getColumnIndex("BEGINDATE")))
						  	beginDate = "";
						  else
						  	beginDate = cursor.getString(cursor.getColumnIndex("BEGINDATE")) ;
						  
						  if(null == cursor.getString(cursor.getColumnIndex("ENDDATE")))
						  	endDate = "";
						  else
						  	endDate = cursor.getString(cursor.getColumnIndex("ENDDATE")) ;
						  
						  if(null == cursor.getString(cursor.getColumnIndex("BEGINTIME")))
						  	beginTime = "";
						  else
						  	beginTime = cursor.getString(cursor.getColumnIndex("BEGINTIME")) ;
						  
						  if(null == cursor.getString(cursor.getColumnIndex("ENDTIME")))
						  	endTime = "";
						  else
						  	endTime = cursor.getString(cursor.getColumnIndex("ENDTIME")) ;
						  
						  if(null == cursor.getString(cursor.getColumnIndex("MEETINGPLACE")))
						  	meetingPlace = "";
						  else
						  	meetingPlace = cursor.getString(cursor.getColumnIndex("MEETINGPLACE")) ;
						  
						  if(null == cursor.getString(cursor.getColumnIndex("MEETINGSUMMARY")))
						  	meetingSummary = "";
						  else
						  	meetingSummary = cursor.getString(cursor.getColumnIndex("MEETINGSUMMARY")) ;
						  
						  if(null == cursor.getString(cursor.getColumnIndex("MEETINGLOGO")))
						  	meetingLogo = "";
						  else
						  	meetingLogo = cursor.getString(cursor.getColumnIndex("MEETINGLOGO")) ;
						  
						  if(null == cursor.getString(cursor.getColumnIndex("MEETINGTITLEBG")))
						  	meetingTitleBg = "";
						  else
						  	meetingTitleBg = cursor.getString(cursor.getColumnIndex("MEETINGTITLEBG")) ;
						  
						  if(null == cursor.getString(cursor.getColumnIndex("MEETINGUSERCOUNT")))
						  	meetingUserCount = "";
						  else
						  	meetingUserCount = cursor.getString(cursor.getColumnIndex("MEETINGUSERCOUNT")) ;
						  
						  JSONObject tempJsonObject = new JSONObject();
						  tempJsonObject.put("MEETING_ID", meetingId);
						  tempJsonObject.put("MEETING_THEME", meetingTheme);
						  tempJsonObject.put("BEGIN_DATE", beginDate);
						  tempJsonObject.put("END_DATE", endDate);
						  tempJsonObject.put("BEGIN_TIME", beginTime);
						  tempJsonObject.put("END_TIME", endTime);
						  tempJsonObject.put("MEETING_PLACE", meetingPlace);
						  tempJsonObject.put("MEETING_SUMMARY", meetingSummary);
						  tempJsonObject.put("MEETING_LOGO", meetingLogo);
						  tempJsonObject.put("MEETING_TITLE_BG", meetingTitleBg);
						  tempJsonObject.put("MEETING_USER_COUNT", meetingUserCount);
						  
						  // A multi-day meeting matches on every day it covers; the saved IDs keep
						  // only its first occurrence in MEETING_LIST, while all its days still
						  // appear in MEETING_DATE.
						  boolean isExsit = isMeetingIdExist(meetingIdSave,meetingId);
						  if(!isExsit)
						  {
							  meetingIdSave.add(meetingId);
							  meetingList.put(tempJsonObject);
						  }
					    }
					   
				   
				   startCalendar.add(Calendar.DAY_OF_YEAR, 1);
				   }
				}
				
				// The result carries SUCCESS as the text 1, an empty ERROR_MSG, and DATA holding
				// MEETING_DATE and MEETING_LIST.
				JSONObject dataJSon = new JSONObject() ;
				dataJSon.put("MEETING_DATE",dateStr) ;
				dataJSon.put("MEETING_LIST",meetingList) ;
				
				JSONObject resultJSon = new JSONObject();
				resultJSon.put("SUCCESS", "1") ;
				resultJSon.put("ERROR_MSG", "") ;
				resultJSon.put("DATA", dataJSon) ;
					
				System.out.println("查询成功 MEETING_DATA");
				result =resultJSon.toString();
				
			}catch(Exception e){
				System.out.println("查询失败 MEETING_DATA");
				// Any exception yields null, the same value as a missing handle or a missing date
				// bound, so callers cannot tell these cases apart.
				result =null;
			}
		}
		else
			result = null;
		return result;
	}
	
	/**
	 * 判断当前会议号是否存在
	 */
	private boolean isMeetingIdExist(List<String> meetingIdSave ,String meetingId) {
		
		boolean  result;
		
		// Linear scan with equals; meetingId is never null here because the caller maps NULL
		// columns to empty strings.
		for(int i = 0 ; i < meetingIdSave.size() ; i++)
		{
			if(meetingIdSave.get(i).equals(meetingId))
			{
				result = true ;
				return result ;
			}
		}
		result = false;
		
		return result;
	}
	
	/**
	 * 查询数量
	 */
	public boolean select_Table_CALENDAR_MONTH_WEEK_Num(String userId,Calendar today)
					
	{
		boolean result;
		if(GlobalVariable.sqLiteDatabase != null)
		{
			try{

				Calendar startCalendar = (Calendar)today.clone();
				String		todayStr = getTodayStr(startCalendar);
					
				// Counts the user's meetings whose date span covers the given day.
				String SQLStr = "SELECT * FROM MEETING_DATA " +
				"WHERE USERID=?"+
				" AND BEGINDATE<= '"+todayStr+"'"+
					   			  " AND" +
					   			  " ENDDATE>= '"+todayStr+"'";
				
				Cursor cursor = GlobalVariable.sqLiteDatabase.rawQuery(SQLStr,new String[]{String.valueOf(userId)});
				int count = cursor.getCount() ;
				
				// The shared Util.todayMeetingNum changes only for a positive count, so a day with
				// no meetings leaves whatever value an earlier call stored.
				if(count > 0)
					Util.todayMeetingNum = count;
			
				System.out.println("查询数量成功 MEETING_DATA");
				// True after a successful query, whatever the count.
				result =true;
				
			}catch(Exception e){
				System.out.println("查询数量失败 MEETING_DATA");
				result =false;
			}
		}
		else
			result = false;
		return result;
	}
	
	/**
	 * 生成汇议日程信息表
	 */
	public boolean table_hyrc()         					
	{
		boolean result = false;
		
		if(GlobalVariable.sqLiteDatabase != null){
			
			try{
				// Every column is VARCHAR(2000) and only USER_ID and MEETING_ID are NOT NULL; with
				// no key, saving the same data again appends duplicate rows.
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE hyrc (USER_ID VARCHAR(2000) NOT NULL,"
								+"MEETING_ID VARCHAR(2000) NOT NULL," 
								+ "DATA_CONTENT VARCHAR(2000)," 
								+ "DATA_CLS_ID VARCHAR(2000)," 
								+ "SCHEDULE_DATE VARCHAR(2000)," 
								+ "DATA_TYPE VARCHAR(2000) ,"
								+ "DATA_PATH VARCHAR(2000) ," 
								+ "DATA_NM VARCHAR(2000), "
						        + "DATA_PATH_LIXIAN VARCHAR(2000))"
						
						
						);
				System.out.println("创建成功");
				result = true;
				
			}catch(Exception e){
				System.out.println("创建失败");
			}
		}
		
		return result;
	}
	
	/**
	 * 生成汇议详情信息表
	 */
	public boolean table_hyxq_hyjj()          						
	{
		boolean result = false;
		
		if(GlobalVariable.sqLiteDatabase != null){
			
			try{
				// No column is NOT NULL and there is no key, so rows without user or meeting IDs
				// are accepted.
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE hyxq_hyjj (USER_ID VARCHAR(2000) ,"
								+"MEETING_ID VARCHAR(2000) ," 
								+ "BEGIN_DATE VARCHAR(2000) ," 
								+ "BEGIN_TIME VARCHAR(2000) ," 
								+ "BRAND_LOGO VARCHAR(2000) ," 
								+ "END_DATE VARCHAR(2000) ,"
								+ "END_TIME VARCHAR(2000) ," 
								+ "MCC VARCHAR(2000) ," 
								+ "MEETING_LINK_ADDRESS VARCHAR(2000) ,"
								+ "MEETING_LOGO_PATH VARCHAR(2000) ," 
								+ "MEETING_PLACE VARCHAR(2000) ," 
								+ "MEETING_SUMMARY VARCHAR(2000) ,"
								+ "MEETING_THEME VARCHAR(2000) ," 
								+ "MEETING_TYPE VARCHAR(2000) ," 
								+ "MEETING_TITLE_BG VARCHAR(2000) ,"
								+ "NAVIGATION_BAR_BG VARCHAR(2000) ,"
								+ "NOTICE_BAR_BC VARCHAR(2000) ,"
								+ "NUM_PEOPLE VARCHAR(2000) ,"
								+ "THEME_COLOR VARCHAR(2000) ,"
								+ "THEME_ID VARCHAR(2000) ,"
								+ "THEME_NAME VARCHAR(2000), "
								+ "NAVIGATION_BAR_BG_LIXIAN VARCHAR(2000))"
						
						
						);
				System.out.println("创建成功");
				result = true;
				
			}catch(Exception e){
				System.out.println("创建失败");
			}
		}
		
		return result;
	}
	
	
	/**
	 * 汇议详情内置导航栏
	 */
	public boolean table_hyxq_top()          						
	{
		boolean result = false;
		
		if(GlobalVariable.sqLiteDatabase != null){
			
			try{
				// hyxq_daoHangLan has these columns plus PATH_LIXIAN and requires USER_ID and
				// MEETING_ID; here neither is required.
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE hyxq_top (USER_ID VARCHAR(2000) ,"
								+"MEETING_ID VARCHAR(2000) ," 
								+ "DATA_CLS_ID VARCHAR(2000) ," 
								+ "DATA_CONTENT VARCHAR(2000) ," 
								+ "DATA_NM VARCHAR(2000) ," 
								+ "DATA_PATH VARCHAR(2000) ,"
								+ "DATA_TYPE VARCHAR(2000) ," 
								+ "DATA_CLS_NM VARCHAR(2000) )"
						
						
						);
				System.out.println("创建成功");
				result = true;
				
			}catch(Exception e){
				System.out.println("创建失败");
			}
		}
		
		return result;
	}
	
	/**
	 * 汇议详情主持人
	 */
	public boolean table_hyxq_hyjj_zcr()          						
	{
		boolean result = false;
		
		if(GlobalVariable.sqLiteDatabase != null){
			
			try{
				// USERID is required together with MEETING_ID, while USER_ID, USER_NM and
				// ROLE_TYPE are separate nullable columns.
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE hyxq_hyjj_zcr (USERID VARCHAR(2000) NOT NULL,"
								+"MEETING_ID VARCHAR(2000) NOT NULL," 
				                + "USER_ID VARCHAR(2000),"
				                + "USER_NM VARCHAR(2000),"
				                + "ROLE_TYPE VARCHAR(2000))"						
						);
				System.out.println("创建成功");
				result = true;
				
			}catch(Exception e){
				System.out.println("创建失败");
			}
		}
		
		return result;
	}
	
	/**
	 * 导航栏
	 */
	public boolean table_hyxq_daoHangLan()          						
	{
		boolean result = false;
		
		if(GlobalVariable.sqLiteDatabase != null){
			
			try{
				// USER_ID and MEETING_ID are required; the DATA_* columns and PATH_LIXIAN may be
				// null.
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE hyxq_daoHangLan (USER_ID VARCHAR(2000) NOT NULL,"
								+"MEETING_ID VARCHAR(2000) NOT NULL," 
								+"DATA_CLS_ID VARCHAR(2000)," 
								+"DATA_CONTENT VARCHAR(2000),"
								+"DATA_NM VARCHAR(2000),"
								+"DATA_PATH VARCHAR(2000),"
								+"DATA_TYPE VARCHAR(2000),"
								+"DATA_CLS_NM VARCHAR(2000),"
								+"PATH_LIXIAN VARCHAR(2000))"						
						);
				System.out.println("创建成功");
				result = true;
				
			}catch(Exception e){
				System.out.println("创建失败");
			}
		}
		
		return result;
	}
	
	/**
	 * 品牌资讯公用
	 */
	public boolean table_ppzx()          						
	{
		boolean result = false;
		
		if(GlobalVariable.sqLiteDatabase != null){
			
			try{
				// ID here is an ordinary nullable column, not a key, so the same item can be
				// stored more than once.
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE ppzx (USER_ID VARCHAR(2000) NOT NULL,"
								+"MEETING_ID VARCHAR(2000) NOT NULL," 
								+"ID VARCHAR(2000)," 
								+"INTRO_CONTENT VARCHAR(2000),"
								+"INTRO_PIC_PATH VARCHAR(2000),"
								+"NEWS_TITLE VARCHAR(2000),"
								+"NEWS_TYPE VARCHAR(2000),"
								+"PUBLISH_DATE VARCHAR(2000),"
								+"VALID_BIGEN_DATE VARCHAR(2000),"
								+"VALID_END_DATE VARCHAR(2000),"
								+"PATH_LIXIAN VARCHAR(2000))"						
						);
				System.out.println("创建成功");
				result = true;
				
			}catch(Exception e){
				System.out.println("创建失败");
			}
		}
		
		return result;
	}
	
	
	/**
	 * 品牌资讯详情
	 */
	public boolean table_ppzx_xiang_qing()          						
	{
		boolean result = false;
		
		if(GlobalVariable.sqLiteDatabase != null){
			
			try{
				// ID is NOT NULL here, unlike in ppzx, and NEWS_CONTENT declares 8000 characters;
				// SQLite ignores these lengths.
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE ppzx_xiang_qing (USER_ID VARCHAR(2000) NOT NULL,"
								+"MEETING_ID VARCHAR(2000) NOT NULL," 
								+"ID VARCHAR(2000) NOT NULL," 
								+"INTRO_CONTENT VARCHAR(2000),"
								+"PUBLISH_DATE VARCHAR(2000),"
								+"NEWS_TYPE VARCHAR(2000),"
								+"PUBLISH_ADDRESS VARCHAR(2000),"
								+"VALID_BIGEN_DATE VARCHAR(2000),"
								+"NEWS_CONTENT VARCHAR(8000))"						
						);
				System.out.println("创建成功");
				result = true;
				
			}catch(Exception e){
				System.out.println("创建失败");
			}
		}
		
		return result;
	}
	
	/**
	 * 问题
	 */
	public boolean table_wttz_wt()          						
	{
		boolean result = false;
		
		if(GlobalVariable.sqLiteDatabase != null){
			
			try{
				// REVIEW_DATE declares 8000 characters while the others declare 2000; either way
				// SQLite stores text of any length.
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE wttz_wt (USER_ID VARCHAR(2000) NOT NULL,"
								+"MEETING_ID VARCHAR(2000) NOT NULL," 
								+"ASK_USER VARCHAR(2000)," 
								+"ASK_USER_NM VARCHAR(2000),"
								+"USER_TYPE VARCHAR(2000),"
								+"ASK_DATE VARCHAR(2000),"
								+"QUESTION VARCHAR(2000),"
								+"REVIEW_STATUS VARCHAR(2000),"
								+"REVIEW_USER VARCHAR(2000),"
								+"REVIEW_USER_NM VARCHAR(2000),"
								+"REVIEW_DATE VARCHAR(8000))"						
						);
				System.out.println("创建成功");
				result = true;
				
			}catch(Exception e){
				System.out.println("创建失败");
			}
		}
		
		return result;
	}
	
	/**
	 * 通知
	 */
	public boolean table_wttz_tz()          						
	{
		boolean result = false;
		
		if(GlobalVariable.sqLiteDatabase != null){
			
			try{
				// Rows are constrained only by non-null USER_ID and MEETING_ID.
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE wttz_tz (USER_ID VARCHAR(2000) NOT NULL,"
								+"MEETING_ID VARCHAR(2000) NOT NULL," 
								+"ID VARCHAR(2000)," 
								+"MESSAGE VARCHAR(2000),"
								+"SEND_DATE VARCHAR(2000),"
								+"SEND_USER_ID VARCHAR(2000),"
								+"SEND_USER_NM VARCHAR(8000))"						
						);
				System.out.println("创建成功");
				result = true;
				
			}catch(Exception e){
				System.out.println("创建失败");
			}
		}
		
		return result;
	}
	
	/**
	 * 会议LOGO
	 */
	public boolean table_ztLogo()          						
	{
		boolean result = false;
		
		if(GlobalVariable.sqLiteDatabase != null){
			
			try{
				// One PATH per row and no key, so several paths may exist for the same user and
				// meeting.
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE ztLogo (USER_ID VARCHAR(2000) NOT NULL,"
								+"MEETING_ID VARCHAR(2000) NOT NULL," 
								+"PATH VARCHAR(2000))"						
						);
				System.out.println("创建成功");
				result = true;
				
			}catch(Exception e){
				System.out.println("创建失败");
			}
		}
		
		return result;
	}
	
	/**
	 * 会议概览
	 */
	public boolean table_hygq()          						
	{
		boolean result = false;
		
		if(GlobalVariable.sqLiteDatabase != null){
			
			try{
				// USER_ID is the only required column; CODE, NAME and MEETING_OVER_DAY may be
				// null.
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE hygq (USER_ID VARCHAR(2000) NOT NULL,"
								+"CODE VARCHAR(2000) ," 
								+"NAME VARCHAR(2000) ," 
								+"MEETING_OVER_DAY VARCHAR(2000) ,"
								+"SYSTEM_DATE SYSTEM_DATE(2000))"						
						);
				System.out.println("创建成功");
				result = true;
				
			}catch(Exception e){
				System.out.println("创建失败");
			}
		}
		
		return result;
	}
	/**
	 * 会议详情
	 */
	public boolean createMEETINGINFO() 
	{
		if(GlobalVariable.sqLiteDatabase != null)
		{
			try
			{			
				// The composite key (USERID, MEETINGID) allows one row per user and meeting, so a
				// plain second insert for the same pair fails.
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE MEETINGINFO (" +
								// User
								"USERID VARCHAR(20) NOT NULL," +
								// MEETING_INFO
								" MEETINGID  VARCHAR(20) NOT NULL," +
								" MEETING_THEME VARCHAR(40)," +
								" MEETING_TYPE VARCHAR(20)," +
								" MEETING_LOGO_PATH VARCHAR(40)," +
								" MEETING_TITLE_BG VARCHAR(20)," +
								" MEETING_LINK_ADDRESS VARCHAR(20)," +
								" BEGIN_DATE VARCHAR(20)," +
								" END_DATE VARCHAR(20)," +
								" BEGIN_TIME VARCHAR(20)," +
								" END_TIME VARCHAR(20)," +
								" NUM_PEOPLE VARCHAR(20)," +
								" MEETING_PLACE VARCHAR(20)," +
								" MEETING_SUMMARY VARCHAR(20)," +
								" THEME_ID VARCHAR(20)," +
								" THEME_NAME VARCHAR(20)," +
								" BRAND_LOGO VARCHAR(20)," +
								" NAVIGATION_BAR_BG VARCHAR(20)," +
								" THEME_COLOR VARCHAR(20)," +
								" NOTICE_BAR_BC VARCHAR(20)," +
								" MCC VARCHAR(20)," +
								"PRIMARY KEY(USERID,MEETINGID))"
						
						);
			}catch(Exception e)
			{
				System.out.println("创建失败");
				return false;
			}
			
			
		}
		// Returns false after success too.
		return false;
	
	}
	/**
	 * 医药代表会议
	 */
	public boolean createMEETINGIDFORSALE() 
	{
		if(GlobalVariable.sqLiteDatabase != null)
		{
			try
			{			
				// All three columns are required, and nothing stops one user holding several roles
				// for the same meeting.
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE MEETINGIDFORSALE (" +
								// User
								"USERID VARCHAR(20) NOT NULL," +
								// MEETING_INFO
								" MEETINGID  VARCHAR(20) NOT NULL," +
								"MEETINGROLE VARCHAR(20) NOT NULL)"
						);
			}catch(Exception e)
			{
				System.out.println("创建失败");
			}
		}
		return false;
	}
	
	/**
	 * 会议首页会议logoLIXIANLIST
	 */
	public boolean createMEETINGHOMEPAGEBI() 
	{
		if(GlobalVariable.sqLiteDatabase != null)
		{
			try
			{			
				// Only USERID and MEETINGID are required; IMAGE_PATH may be null.
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE MEETINGHOMEPAGEBI (" +
								// User
								"USERID VARCHAR(20) NOT NULL," +
								// MEETING_INFO
								" MEETINGID  VARCHAR(20) NOT NULL," +
								" IMAGE_PATH VARCHAR(40))"
						);

			}catch(Exception e)
			{
				System.out.println("创建失败");
			}
		}
		return false;
	}
	/**
	 * 会议主持LIXIANLIST
	 */
	
	public boolean createMEETINGUSER() 
	{
		if(GlobalVariable.sqLiteDatabase != null)
		{
			try
			{			
				// MEETING_USER_ID, USER_NM and ROLE_TYPE may be null; only USERID and MEETINGID
				// are required.
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE MEETINGUSER (" +
								// User
								"USERID VARCHAR(20) NOT NULL," +
								// MEETING_INFO
								" MEETINGID  VARCHAR(20) NOT NULL," +
								" MEETING_USER_ID VARCHAR(40)," +
								" USER_NM VARCHAR(20)," +
								" ROLE_TYPE VARCHAR(20))"
						);

			}catch(Exception e)
			{
				System.out.println("创建失败");
			}
		}
		return false;
	}
	
	/**
	 * 会议随行LIXIANLIST
	 */
	public boolean createMEETINGDOCTOR() 
	{
		if(GlobalVariable.sqLiteDatabase != null)
		{
			try
			{			
				// No key, so the same DOCTOR_ID can be stored more than once for a meeting.
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE MEETINGDOCTOR (" +
								// User
								"USERID VARCHAR(20) NOT NULL," +
								// MEETING_INFO
								" MEETINGID  VARCHAR(20) NOT NULL," +
								" DOCTOR_ID VARCHAR(40)," +
								" DOCTOR_NM VARCHAR(20))"
						);

			}catch(Exception e)
			{
				System.out.println("创建失败");
			}
		}
		return false;
	}
	/**
	 * 会议日程lixianlist
	 */
	public boolean createMEETINGSCHEDULE() 
	{
		if(GlobalVariable.sqLiteDatabase != null)
		{
			try
			{			
				// Same DATA_* columns as OBUMEETINGHOMEPAGEBI plus SCHEDULE_DATE, stored as text.
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE MEETINGSCHEDULE (" +
								// User
								"USERID VARCHAR(20) NOT NULL," +
								// MEETING_INFO

								" MEETINGID  VARCHAR(20) NOT NULL," +
								" DATA_CLS_ID VARCHAR(20)," +
								" DATA_TYPE VARCHAR(20)," +
								" DATA_NM VARCHAR(40)," +
								" DATA_PATH VARCHAR(20)," +
								" DATA_CONTENT VARCHAR(20)," +
								" SCHEDULE_DATE VARCHAR(20))"
						);

			}catch(Exception e)
			{
				System.out.println("创建失败");
			}
		}
		return false;
	}
	/**
	 * 会议资料
	 * @return
	 */
	public boolean createMEETINGDATA() 
	{
		if(GlobalVariable.sqLiteDatabase != null)
		{
			try
			{			
				// Adds DATA_CLS_NM to the DATA_* set used by MEETINGSCHEDULE and has no
				// SCHEDULE_DATE.
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE MEETINGDATA (" +
								// User
								"USERID VARCHAR(20) NOT NULL," +
								// MEETING_INFO
								
								" MEETINGID  VARCHAR(20) NOT NULL," +
								" DATA_CLS_ID VARCHAR(20)," +
								" DATA_CLS_NM VARCHAR(20)," +
								" DATA_TYPE VARCHAR(40)," +
								" DATA_NM VARCHAR(20)," +
								" DATA_PATH VARCHAR(20)," +
								" DATA_CONTENT VARCHAR(20))"
								);
				
			}catch(Exception e)
			{
				System.out.println("创建失败");
			}
		}
		return false;
	
	}
	/**
	 * 会议资讯LISTLIXIAN
	 * @return
	 */
	public boolean createMEETINGNEWSDATA() 
	{
		if(GlobalVariable.sqLiteDatabase != null)
		{
			try
			{			
				// The key (USERID, MEETINGID, ID) admits each news ID once per user and meeting.
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE MEETINGNEWSDATA (" +
								// User
								"USERID VARCHAR(20) NOT NULL," +
								// MEETING_INFO
								
								" MEETINGID  VARCHAR(20) NOT NULL," +
								" ID VARCHAR(20)," +
								" NEWS_TITLE VARCHAR(20)," +
								" INTRO_PIC_PATH VARCHAR(40)," +
								" INTRO_CONTENT VARCHAR(20)," +
								" VALID_BIGEN_DATE VARCHAR(20)," +
								" VALID_END_DATE VARCHAR(20)," +
								" NEWS_TYPE VARCHAR(20)," +
								" PUBLISH_DATE VARCHAR(20)," +
				                " PRIMARY KEY(USERID,MEETINGID,ID))"
								);
				
			}catch(Exception e)
			{
				System.out.println("创建失败");
			}
		}
		return false;
	}
	
	/**
	 * 会议资讯详情
	 * @return
	 */
	public boolean createMEETINGNEWSDETAIL() 
	{
		if(GlobalVariable.sqLiteDatabase != null)
		{
			try
			{			
				// Keyed by ID alone with no user or meeting column, so one detail row serves every
				// user and meeting that reference the same news ID.
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE MEETINGNEWSDETAIL (" +
								"ID VARCHAR(20) PRIMARY KEY," +
								" NEWS_TITLE VARCHAR(20)," +
								" NEWS_CONTENT VARCHAR(40)," +
								" VALID_BIGEN_DATE VARCHAR(20)," +
								" VALID_END_DATE VARCHAR(20)," +
								" PUBLISH_DATE VARCHAR(20)," +
								" PUBLISH_ADDRESS VARCHAR(20)," +
								"NEWS_TYPE VARCHAR(20))"
								);
				
			}catch(Exception e)
			{
				System.out.println("创建失败");
			}
		}
		return false;
	}
	
	/**
	 * 问题审核表
	 * @return
	 */
	public boolean createREVIEWQUESTION() 
	{
		if(GlobalVariable.sqLiteDatabase != null)
		{
			try
			{			
				// Same three-part key as MEETINGNEWSDATA, so a question ID repeats only across
				// users or meetings.
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE REVIEWQUESTION (" +
								// User
								"USERID VARCHAR(20) NOT NULL," +
								// MEETING_INFO
								
								" MEETINGID  VARCHAR(20) NOT NULL," +
								" ID VARCHAR(20)," +
								
								" ASK_USER VARCHAR(20)," +
								" ASK_USER_NM VARCHAR(20)," +
								" USER_TYPE VARCHAR(20)," +
								" ASK_DATE VARCHAR(20)," +
								" QUESTION VARCHAR(20)," +
								" REVIEW_STATUS VARCHAR(20)," +
								" REVIEW_USER VARCHAR(20)," +
								" REVIEW_USER_NM VARCHAR(20)," +
								" REVIEW_DATE VARCHAR(20)," +
								" PRIMARY KEY(USERID,MEETINGID,ID))"
						);
				
			}catch(Exception e)
			{
				System.out.println("创建失败");
			}
		}
		return false;
	}
	
	/**
	 * 用户消息表
	 * @return
	 */
	public boolean createUSERMESSAGE() 
	{
		if(GlobalVariable.sqLiteDatabase != null)
		{
			try
			{			
				// The composite key blocks a repeated message ID for the same user and meeting.
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE USERMESSAGE (" +
								// User
								"USERID VARCHAR(20) NOT NULL," +
								// MEETING_INFO
								" MEETINGID  VARCHAR(20) NOT NULL," +
								" ID VARCHAR(20)," +
								" MESSAGE VARCHAR(20)," +
								" SENDDATE VARCHAR(20)," +
								" SENDUSERID VARCHAR(20)," +
								" SENDUSERNM VARCHAR(20)," +
								" PRIMARY KEY(USERID,MEETINGID,ID))"
						);
				
			}catch(Exception e)
			{
				System.out.println("创建失败");
			}
		}
		return false;
	}
	
	/**
	 * 会议数据字典表
	 * @return
	 */
	public boolean createMEETINGDATADICTIONARY() 
	{
		if(GlobalVariable.sqLiteDatabase != null)
		{
			try
			{			
				// USERID alone is the key, so the table holds at most one row per user.
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE MEETINGDATADICTIONARY (" +
								// User
								"USERID VARCHAR(20) NOT NULL," +
								" MEETINGOVERDAY INTEGER," +
								" SYSTEMDATE VARCHAR(20)," +
								" PRIMARY KEY(USERID))"
						);
				
			}catch(Exception e)
			{
				System.out.println("创建失败");
			}
		}
		return false;
	}
	
	/**
	 * 科室名称关系表
	 * @return
	 */
	public boolean createSTANDARDDEPARTMENT() 
	{
		if(GlobalVariable.sqLiteDatabase != null)
		{
			try
			{			
				// No key, so the same CODE may appear more than once for a user.
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE STANDARDDEPARTMENT (" +
								// User
								"USERID VARCHAR(20) NOT NULL," +
								" CODE VARCHAR(20)," +
								" NAME VARCHAR(20))"
						);
				
			}catch(Exception e)
			{
				System.out.println("创建失败");
			}
		}
		return false;
	}
	
	
	
	/**
	 * 升级数据库时的处理
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// Tables are dropped before onCreate; because onCreate only reopens the shared handle, the
		// dropped tables come back only when their create methods run again.
		dropTableForUpdate(db);
		onCreate(db);
	}

	/**
	 * 升级时删除数据表
	 * @param db
	 */
	private void dropTableForUpdate(SQLiteDatabase db) 
	{
		Log.d("Drop Table","drop Now!");
		
		// IF EXISTS keeps each drop from throwing when a table was never created, so the whole
		// list runs even on a fresh file.
		db.execSQL("DROP TABLE IF EXISTS OBUMEETINGLOG");								//日志信息表
		db.execSQL("DROP TABLE IF EXISTS CONTACTS");								//联系人
		db.execSQL("DROP TABLE IF EXISTS DOCTORS");											//其他人员
		db.execSQL("DROP TABLE IF EXISTS INSIDERS");	
		
		db.execSQL("DROP TABLE IF EXISTS MEETING_DATA");								// 会议日程
		db.execSQL("DROP TABLE IF EXISTS hyrc");										// 会议日程
		db.execSQL("DROP TABLE IF EXISTS hyxq_hyjj");									// 汇议概要
		db.execSQL("DROP TABLE IF EXISTS hyxq_top");									// 汇议概要内置导航栏
		db.execSQL("DROP TABLE IF EXISTS hyxq_hyjj_zcr");
		db.execSQL("DROP TABLE IF EXISTS hyxq_daoHangLan");								// 汇议概要导航栏
		db.execSQL("DROP TABLE IF EXISTS ppzx");										// 品牌中心栏
		db.execSQL("DROP TABLE IF EXISTS ppzx_xiang_qing");
		db.execSQL("DROP TABLE IF EXISTS wttz_wt");									// 问题本二级栏目(问题)
		db.execSQL("DROP TABLE IF EXISTS wttz_tz");									// 问题本二级栏目(通知)
		db.execSQL("DROP TABLE IF EXISTS ztLogo");									// 主题LOGO
		db.execSQL("DROP TABLE IF EXISTS hygq");/////会议概览
		
		// A table is removed here only if its name is in this list; SIGNIN_LIST, MEALTICKET_LIST,
		// CACHED_SIGNIN_STAFF, SALEPERSON, MEETINGIDFORSALE and the QUESTIONNAIREFORSALES,
		// QUESTIONFORSALE and ANSWERCHOICEFORSALE tables are not listed.
		db.execSQL("DROP TABLE IF EXISTS USERMESSAGE");
		db.execSQL("DROP TABLE IF EXISTS REVIEWQUESTION");
		db.execSQL("DROP TABLE IF EXISTS MEETINGNEWSDETAIL");
		db.execSQL("DROP TABLE IF EXISTS MEETINGNEWSDATA");
		db.execSQL("DROP TABLE IF EXISTS MEETINGDATA");
		db.execSQL("DROP TABLE IF EXISTS MEETINGSCHEDULE");
		db.execSQL("DROP TABLE IF EXISTS MEETINGDOCTOR");
		db.execSQL("DROP TABLE IF EXISTS MEETINGUSER");
		db.execSQL("DROP TABLE IF EXISTS MEETINGHOMEPAGEBI");
		db.execSQL("DROP TABLE IF EXISTS MEETINGINFO");
		db.execSQL("DROP TABLE IF EXISTS ANSWERCHOICE");
		db.execSQL("DROP TABLE IF EXISTS QUESTION");
		db.execSQL("DROP TABLE IF EXISTS QUESTIONNAIRE");
		db.execSQL("DROP TABLE IF EXISTS MEETINGDATADICTIONARY");
		db.execSQL("DROP TABLE IF EXISTS STANDARDDEPARTMENT");
		db.execSQL("DROP TABLE IF EXISTS HOMEPAGEICONS");
		db.execSQL("DROP TABLE IF EXISTS SUBMEETINGLIST");
		db.execSQL("DROP TABLE IF EXISTS OBUMEETINGHOMEPAGEBI");
		db.execSQL("DROP TABLE IF EXISTS OBUSUBMEETINGITEM");
	}
	
	/**
	 * 缓存会议首页图标
	 * @return
	 */
	public boolean createHomePageIcons() 
	{
		if(GlobalVariable.sqLiteDatabase != null)
		{
			try
			{			
				// Five image path columns per user and meeting; with no key, caching again adds
				// rows.
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE HOMEPAGEICONS (" +
							// User
							"USERID VARCHAR(20) NOT NULL, " +
							// MEETING_INFO
							"MEETINGID  VARCHAR(20) NOT NULL, " +
							"MEETING_SCHEDULE_IMAGE_PATH VARCHAR(100), " +
							"MEETING_SUB_SCHEDULE_IMAGE_PATH VARCHAR(100), " +
							"MEETING_DETAIL_IMAGE_PATH VARCHAR(100), " +
							"MEETING_SURVEY_IMAGE_PATH VARCHAR(100), " +
							"MEETING_INFORMATION_IMAGE_PATH VARCHAR(100))"
						);									
				
			}catch(Exception e)
			{
				System.out.println("创建失败");
			}
		}
		return false;
	
	}
	
	/**
	 * 缓存分会场列表
	 * @return
	 */
	public boolean createSubMeetingList() 
	{
		if(GlobalVariable.sqLiteDatabase != null)
		{
			try
			{			
				// Combines room, time and topic fields with the DATA_* set; SURVEY_ID is text like
				// the rest.
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE SUBMEETINGLIST (" +
							// User
							"USERID VARCHAR(20) NOT NULL, " +
							// MEETING_INFO
							"MEETINGID  VARCHAR(20) NOT NULL, " +
							"ROOM_ID VARCHAR(100), " +
							"ROOM_DATE VARCHAR(100), " +
							"TIME_BEGIN VARCHAR(100), " +
							"TIME_END VARCHAR(100), " +
							"ROOM VARCHAR(100), " +
							"TOPIC VARCHAR(100), " +
							"TOPIC_SPEAKER VARCHAR(100), " +
							"SURVEY_ID VARCHAR(100)," +
				
							" DATA_CLS_ID VARCHAR(20)," +
							" DATA_CLS_NM VARCHAR(20)," +
							" DATA_TYPE VARCHAR(40)," +
							" DATA_NM VARCHAR(20)," +
							" DATA_PATH VARCHAR(20)," +
							" DATA_CONTENT VARCHAR(20))"
						);									
				
			}catch(Exception e)
			{
				System.out.println("创建失败");
			}
		}
		return false;
	
	}
	
	/**
	 * Creates OBUMEETINGHOMEPAGEBI with the DATA_* columns of MEETINGSCHEDULE minus SCHEDULE_DATE;
	 * like the other creators it needs the shared handle and returns false in every path.
	 */
	public boolean createOBUMeetingHomepageBi() 
	{
		if(GlobalVariable.sqLiteDatabase != null)
		{
			try
			{			
				GlobalVariable.sqLiteDatabase.execSQL(
						"CREATE TABLE OBUMEETINGHOMEPAGEBI (" +
							// User
							"USERID VARCHAR(20) NOT NULL," +
							// MEETING_INFO
							" MEETINGID  VARCHAR(20) NOT NULL," +
							" DATA_CLS_ID VARCHAR(20)," +
							" DATA_TYPE VARCHAR(20)," +
							" DATA_NM VARCHAR(40)," +
							" DATA_PATH VARCHAR(20)," +
							" DATA_CONTENT VARCHAR(20))"
						);
			}
			catch(Exception e)
			{
				System.out.println("创建失败");
			}
		}
		
		return false;
		
	}
	
	/**
	 * Creates OBUSUBMEETINGITEM; a failure, such as the table already existing, is caught without
	 * logging, and the result is false in every path.
	 */
	public boolean createSubMeetingItemList() 
	{
		
		if(GlobalVariable.sqLiteDatabase != null)
		{
		  try
		  {			
			GlobalVariable.sqLiteDatabase.execSQL(					//创建表
		       "CREATE TABLE OBUSUBMEETINGITEM (" +
		       "USERID VARCHAR(20) NOT NULL," +
		       " MEETINGID  VARCHAR(20) NOT NULL, " +		//所属会议
		       "ROOM_ID VARCHAR(20), " +
		       "TOPIC VARCHAR(20)) "
		       );						              		     
		  
		  }
		  catch(Exception e)
		  {
			  
		  }
		}
		
		return false;
	}
}
