/*
 * Holds one meeting model shared across the app: a lazily created instance that the static parsers
 * fill from the "DATA" object of a server JSON response. parser works through a fixed sequence of
 * sections, each in its own try block. It replaces a list only when that section's array is
 * present and non-empty, so a failing or empty section leaves the earlier value on the shared
 * instance. parserhome fills only the OBU homepage BI list and the icon paths, through
 * initHomePageData. reset and update swap the shared instance, so a reference taken earlier from
 * getInstance keeps pointing at the old object.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.bean;

import android.text.TextUtils;
import android.util.Log;

import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.salemanage.SaleManagePersonalShedule;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议相关信息
 * 
 */
public class MeetingDetail {
	/** 会议信息 */
	private MeetingInfo meetingInfo = new MeetingInfo();
	/** 会议首页BI */
	private List<MeetingHomepageBi> meetingHomepageBi = new ArrayList<MeetingHomepageBi>();
	/** 问卷调查 */
	private List<MeetingSurvey> meetingSurvey = new ArrayList<MeetingSurvey>();
	/** 人员 */
	private List<MeetingUser> meetingUser = new ArrayList<MeetingUser>();
	/** 医生 */
	private List<MeetingDoctor> meetingDoctor = new ArrayList<MeetingDoctor>();
	/** 日程安排 */
	private List<MeetingSchedule> meetingSchedule = new ArrayList<MeetingSchedule>();
	/** 信息推送 */
	private List<MeetingData> meetingData = new ArrayList<MeetingData>();
	/** 销售人员的日程安排 */
	private List<SaleManagePersonalShedule> saleManagePersonalShedules = new ArrayList<SaleManagePersonalShedule>();
	/** 子日程内容 */
	private List<SubMeeingDetails> subMeeingDetails;

	// 拿到JSON原始数据

	public String getSalePersonJSON() {
		return salePersonJSON;
	}

	/**
	 * Written both by parser and by parserSlaeManagePersonal, so it holds whichever
	 * personal-schedule text was seen last.
	 */
	public void setSalePersonJSON(String string) {
		this.salePersonJSON = string;
	}

	/**
	 * Raw JSON text of the MEETING_PERSONSCHEDULE array, kept so the schedules can be rebuilt from
	 * text later; it stays empty until one of the parsers stores it.
	 */
	private String salePersonJSON = "";

	/**
	 * Replaced with a newly built object on every parserhome call, not merged.
	 */
	private HomePageIcons homePageIcons = new HomePageIcons();

	/**
	 * Only parserhome fills this list; parser never touches it.
	 */
	private List<OBUMeetingHomepageBi> obuMeetingHomepageBi = new ArrayList<OBUMeetingHomepageBi>();

	private List<SubMeeingItem> subMeeingItems = new ArrayList<SubMeeingItem>();

	/**
	 * Creates the instance on first use; parser, parserhome and parserSlaeManagePersonal all start
	 * here, so they all write into the same object.
	 */
	public static MeetingDetail getInstance() {
		if (instance == null) {
			instance = new MeetingDetail();
		}
		return instance;
	}

	public MeetingInfo getMeetingInfo() {
		return meetingInfo;
	}

	public void setMeetingInfo(MeetingInfo meetingInfo) {
		this.meetingInfo = meetingInfo;
	}

	public List<MeetingHomepageBi> getMeetingHomepageBi() {
		return meetingHomepageBi;
	}

	public void setMeetingHomepageBi(List<MeetingHomepageBi> meetingHomepageBi) {
		this.meetingHomepageBi = meetingHomepageBi;
	}

	public List<MeetingSurvey> getMeetingSurvey() {
		return meetingSurvey;
	}

	public void setMeetingSurvey(List<MeetingSurvey> meetingSurvey) {
		this.meetingSurvey = meetingSurvey;
	}

	public List<MeetingUser> getMeetingUser() {
		return meetingUser;
	}

	public void setMeetingUser(List<MeetingUser> meetingUser) {
		this.meetingUser = meetingUser;
	}

	public List<MeetingDoctor> getMeetingDoctor() {
		return meetingDoctor;
	}

	public void setMeetingDoctor(List<MeetingDoctor> meetingDoctor) {
		this.meetingDoctor = meetingDoctor;
	}

	public List<MeetingSchedule> getMeetingSchedule() {
		return meetingSchedule;
	}

	public void setMeetingSchedule(List<MeetingSchedule> meetingSchedule) {
		this.meetingSchedule = meetingSchedule;
	}

	public List<MeetingData> getMeetingData() {
		return meetingData;
	}

	public void setMeetingData(List<MeetingData> meetingData) {
		this.meetingData = meetingData;
	}

	public List<SaleManagePersonalShedule> getSaleManagePersonalShedules() {
		return saleManagePersonalShedules;
	}

	public void setSaleManagePersonalShedules(
			List<SaleManagePersonalShedule> saleManagePersonalShedules) {
		this.saleManagePersonalShedules = saleManagePersonalShedules;
	}

	/**
	 * Gives getInstance an instance with empty lists. This matters before parsing another meeting,
	 * because parser keeps old lists for sections that are missing or empty.
	 */
	public static void reset() {
		instance = new MeetingDetail();
	}

	/**
	 * Installs the given object as the shared instance; later parsers write into it.
	 */
	public static void update(MeetingDetail meetingDetail) {
		instance = meetingDetail;
	}

	/**
	 * If DATA is missing, data stays null; initHomePageData catches the failures that follow, so
	 * the caller still gets the instance, now with an empty HomePageIcons.
	 */
	public static MeetingDetail parserhome(JSONObject json) {
		MeetingDetail meetingDetail = MeetingDetail.getInstance();
		JSONObject data = null;
		try {
			data = json.getJSONObject("DATA");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		initHomePageData(meetingDetail, data);
		return meetingDetail;
	}

	/**
	 * Start and end timestamps are logged at error level, so the parse time can be read from the
	 * log.
	 */
	public static MeetingDetail parser(JSONObject json) {
		Log.e("JSon Time start : ", System.currentTimeMillis() + "");
		MeetingDetail meetingDetail = MeetingDetail.getInstance();
		JSONObject data = null;
		try {
			data = json.getJSONObject("DATA");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// 会议主数据
		try {
			// If DATA was absent, data is null and every section below throws inside its own try,
			// where the error is caught and printed, so the instance keeps its earlier contents.
			if (data.has("MEETING_INFO")) {
				JSONObject meeting_info = data.getJSONObject("MEETING_INFO");
				if (meeting_info != null) {
					meetingDetail.setMeetingInfo(MeetingInfo
							.parser(meeting_info));
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// 初始化信息
		try {
			if (data.has("MEETING_HOMEPAGE_BI")) {
				List<MeetingHomepageBi> meetingHomepageBis = new ArrayList<MeetingHomepageBi>();
				JSONArray meeting_homepage_bi = data
						.getJSONArray("MEETING_HOMEPAGE_BI");
				if (meeting_homepage_bi != null
						&& meeting_homepage_bi.length() > 0) {
					for (int i = 0; i < meeting_homepage_bi.length(); i++) {
						JSONObject bi = meeting_homepage_bi.getJSONObject(i);
						if (bi != null) {
							meetingHomepageBis.add(MeetingHomepageBi
									.parser(bi));
						}
					}
					// Reached only for a non-empty array, so an empty MEETING_HOMEPAGE_BI keeps
					// the previous list.
					meetingDetail.setMeetingHomepageBi(meetingHomepageBis);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// 调查问卷
		try {
			if (data.has("MEETING_SURVEY")) {
				// Surveys are read only when Util.enterByWhich equals 1; for any other value the
				// previous survey list stays.
				if (Util.enterByWhich == 1) {
					JSONArray meeting_survey = data
							.getJSONArray("MEETING_SURVEY");
					List<MeetingSurvey> tempSurveyList = new ArrayList<MeetingSurvey>();
					if (meeting_survey != null && meeting_survey.length() > 0) {
						for (int i = 0; i < meeting_survey.length(); i++) {
							JSONObject ms = meeting_survey.getJSONObject(i);
							if (ms != null) {
								tempSurveyList.add(MeetingSurvey.parser(ms));
							}
						}
						meetingDetail.setMeetingSurvey(tempSurveyList);
					}

				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// 用户
		try {
			if (data.has("MEETING_USER")) {
				List<MeetingUser> meetingUsers = new ArrayList<MeetingUser>();
				JSONArray meeting_user = data.getJSONArray("MEETING_USER");
				if (meeting_user != null && meeting_user.length() > 0) {
					for (int i = 0; i < meeting_user.length(); i++) {
						JSONObject mu = meeting_user.getJSONObject(i);
						if (mu != null) {
							MeetingUser tempUser = MeetingUser.parser(mu);
							// Keeps only entries whose user id equals the logged-in user's id; if
							// none match, an empty list still replaces the old one.
							if (LoginUserInfo.getLoginUserInfoInstance()
									.getUserId().equals(tempUser.getUser_id())) {// 判断如果是当前登录的用户
								meetingUsers.add(tempUser);
							}
						}
					}
					meetingDetail.setMeetingUser(meetingUsers);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// 医生
		try {
			if (data.has("MEETING_DOCTOR")) {
				List<MeetingDoctor> meetingDoctors = new ArrayList<MeetingDoctor>();
				JSONArray meeting_doctor = data.getJSONArray("MEETING_DOCTOR");
				if (meeting_doctor != null & meeting_doctor.length() > 0) {
					for (int i = 0; i < meeting_doctor.length(); i++) {
						JSONObject md = meeting_doctor.getJSONObject(i);
						if (md != null) {
							MeetingDoctor temdoc = MeetingDoctor.parser(md);
							// Same filter as for users: only entries whose DOCTOR_ID equals the
							// logged-in user's id are kept.
							if (LoginUserInfo.getLoginUserInfoInstance()
									.getUserId().equals(temdoc.getDoctor_id())) {// 判断如果是当前登录医生
								meetingDoctors.add(MeetingDoctor.parser(md));
							}
						}
						meetingDetail.setMeetingDoctor(meetingDoctors);
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// 日程安排
		try {
			if (data.has("MEETING_SCHEDULE")) {
				List<MeetingSchedule> meetingSchedules = new ArrayList<MeetingSchedule>();
				JSONArray meeting_schedule = data
						.getJSONArray("MEETING_SCHEDULE");
				if (meeting_schedule != null && meeting_schedule.length() > 0) {
					for (int i = 0; i < meeting_schedule.length(); i++) {
						JSONObject msd = meeting_schedule.getJSONObject(i);
						if (msd != null) {
							meetingSchedules.add(MeetingSchedule.parser(msd));
						}
					}
					meetingDetail.setMeetingSchedule(meetingSchedules);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// 详细资料
		try {
			// Feeds the same field as OBU_MEETING_DATA below, which runs later and wins when both
			// are non-empty.
			if (data.has("MEETING_DATA")) {
				List<MeetingData> meetingDatas = new ArrayList<MeetingData>();
				JSONArray meeting_data = data.getJSONArray("MEETING_DATA");
				if (meeting_data != null && meeting_data.length() > 0) {
					for (int i = 0; i < meeting_data.length(); i++) {
						JSONObject mda = meeting_data.getJSONObject(i);
						if (mda != null) {
							meetingDatas.add(MeetingData.parser(mda));
						}
					}
					meetingDetail.setMeetingData(meetingDatas);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// 付属详细资料
		try {
			// Overwrites the list from MEETING_DATA. For example, 3 MEETING_DATA entries and 2
			// OBU_MEETING_DATA entries leave meetingData with 2; an empty OBU array keeps the 3.
			if (data.has("OBU_MEETING_DATA")) {
				List<MeetingData> meetingDatas = new ArrayList<MeetingData>();
				JSONArray meeting_data = data.getJSONArray("OBU_MEETING_DATA");
				if (meeting_data != null && meeting_data.length() > 0) {
					for (int i = 0; i < meeting_data.length(); i++) {
						JSONObject mda = meeting_data.getJSONObject(i);
						if (mda != null) {
							meetingDatas.add(MeetingData.parser(mda));
						}
					}
					meetingDetail.setMeetingData(meetingDatas);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			// Sub-schedule details go to subMeeingDetails; an empty array leaves the field as it
			// was, which may still be null.
			if (data.has("MEETING_SUB_SCHEDULE")) {
				List<SubMeeingDetails> tempSubMeeingDetails = new ArrayList<SubMeeingDetails>();
				JSONArray tempArray = data.getJSONArray("MEETING_SUB_SCHEDULE");
				if (tempArray != null && tempArray.length() > 0) {
					for (int i = 0; i < tempArray.length(); i++) {
						JSONObject bi = tempArray.getJSONObject(i);
						if (bi != null) {
							tempSubMeeingDetails.add(SubMeeingDetails
									.parser(bi));
						}
					}
					meetingDetail.setSubMeeingDetails(tempSubMeeingDetails);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// 辅助日程安排
		try {
			// Written after MEETING_SCHEDULE into the same field, so a non-empty
			// OBU_MEETING_SCHEDULE replaces the list parsed from MEETING_SCHEDULE.
			if (data.has("OBU_MEETING_SCHEDULE")) {
				List<MeetingSchedule> meetingSchedules = new ArrayList<MeetingSchedule>();
				JSONArray meeting_schedule = data
						.getJSONArray("OBU_MEETING_SCHEDULE");
				if (meeting_schedule != null && meeting_schedule.length() > 0) {
					for (int i = 0; i < meeting_schedule.length(); i++) {
						JSONObject msd = meeting_schedule.getJSONObject(i);
						if (msd != null) {
							meetingSchedules.add(MeetingSchedule.parser(msd));
						}
					}
					meetingDetail.setMeetingSchedule(meetingSchedules);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// 个人日程安排
		try {
			if (data.has("MEETING_PERSONSCHEDULE")) {
				List<SaleManagePersonalShedule> tempSaleManagePersonalShedules = new ArrayList<SaleManagePersonalShedule>();
				// Stores the array's JSON text before parsing it, so parserSlaeManagePersonal can
				// rebuild the list later; the text is kept even when the array is empty.
				meetingDetail.setSalePersonJSON(data
						.getString("MEETING_PERSONSCHEDULE"));
				JSONArray tempArray = data
						.getJSONArray("MEETING_PERSONSCHEDULE");
				if (tempArray != null && tempArray.length() > 0) {
					for (int i = 0; i < tempArray.length(); i++) {
						JSONObject bi = tempArray.getJSONObject(i);
						if (bi != null) {
							tempSaleManagePersonalShedules
									.add(SaleManagePersonalShedule.parser(bi));
						}
					}
					meetingDetail
							.setSaleManagePersonalShedules(tempSaleManagePersonalShedules);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// 子日程
		try {
			// Sub-list items go to subMeeingItems, which getSubMeeingItems reads.
			if (data.has("MEETING_SUB_LIST")) {
				List<SubMeeingItem> subMeeingItems = new ArrayList<SubMeeingItem>();
				JSONArray subList = data.getJSONArray("MEETING_SUB_LIST");
				if (subList != null && subList.length() > 0) {
					for (int i = 0; i < subList.length(); i++) {
						JSONObject msd = subList.getJSONObject(i);
						if (msd != null) {
							subMeeingItems.add(SubMeeingItem.parser(msd));
						}
					}
					meetingDetail.setSubMeeingItems(subMeeingItems);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		Log.e("JSon Time end : ", System.currentTimeMillis() + "");
		return meetingDetail;
	}

	/**
	 * Each icon path is the IMAGE_PATH of the first element of its array. Every lookup has its own
	 * try, so a missing, empty or malformed array leaves only that one path unset.
	 */
	private static void initHomePageData(MeetingDetail meetingDetail,
			JSONObject data) {
		try {
			if (data.has("OBU_MEETING_HOMEPAGE_BI")) {
				List<OBUMeetingHomepageBi> meetingHomepageBis = new ArrayList<OBUMeetingHomepageBi>();
				JSONArray meeting_homepage_bi = data
						.getJSONArray("OBU_MEETING_HOMEPAGE_BI");
				if (meeting_homepage_bi != null
						&& meeting_homepage_bi.length() > 0) {
					for (int i = 0; i < meeting_homepage_bi.length(); i++) {
						JSONObject bi = meeting_homepage_bi.getJSONObject(i);
						if (bi != null) {
							meetingHomepageBis.add(OBUMeetingHomepageBi
									.parser(bi));
						}
					}
					meetingDetail.setObuMeetingHomepageBi(meetingHomepageBis);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Built fresh on each call and always installed at the end, so icons absent from this
		// response are cleared rather than carried over.
		HomePageIcons temphomePageIcons = new HomePageIcons();

		try {
			if (data.has("MEETING_SCHEDULE_IMAGE_PATH")) {
				temphomePageIcons
						.setScheduleImagePathString(data
								.getJSONArray("MEETING_SCHEDULE_IMAGE_PATH")
								.getJSONObject(0).getString("IMAGE_PATH"));
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			if (data.has("MEETING_SUB_SCHEDULE_IMAGE_PATH")) {
				temphomePageIcons
						.setScheduleSubImagePathString(data
								.getJSONArray("MEETING_SUB_SCHEDULE_IMAGE_PATH")
								.getJSONObject(0).getString("IMAGE_PATH"));
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			if (data.has("MEETING_DETAIL_IMAGE_PATH")) {
				temphomePageIcons.setDetailImagePathString(data
						.getJSONArray("MEETING_DETAIL_IMAGE_PATH")
						.getJSONObject(0).getString("IMAGE_PATH"));
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			if (data.has("MEETING_SURVEY_IMAGE_PATH")) {
				temphomePageIcons.setSurveyImagePathString(data
						.getJSONArray("MEETING_SURVEY_IMAGE_PATH")
						.getJSONObject(0).getString("IMAGE_PATH"));
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			if (data.has("MEETING_INFORMATION_IMAGE_PATH")) {
				temphomePageIcons.setInformationImagePathString(data
						.getJSONArray("MEETING_INFORMATION_IMAGE_PATH")
						.getJSONObject(0).getString("IMAGE_PATH"));
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Runs even when every lookup above failed, including when data is null.
		meetingDetail.setHomePageIcons(temphomePageIcons);
	}

	/**
	 * Parses array text into schedules and returns them without putting the list on the instance;
	 * only the raw text is saved. Empty input or the literal "null" gives an empty list and leaves
	 * salePersonJSON unchanged, while malformed text throws JSONException to the caller.
	 */
	public static List<SaleManagePersonalShedule> parserSlaeManagePersonal(
			String json) throws JSONException {
		MeetingDetail meetingDetail = getInstance();
		List<SaleManagePersonalShedule> tempSaleManagePersonalShedules = new ArrayList<SaleManagePersonalShedule>();
		if (!TextUtils.isEmpty(json) && !"null".equals(json)) {
			meetingDetail.setSalePersonJSON(json);
			JSONArray tempArray = new JSONArray(json);
			if (tempArray != null && tempArray.length() > 0) {
				for (int i = 0; i < tempArray.length(); i++) {
					JSONObject bi = tempArray.getJSONObject(i);
					if (bi != null) {
						tempSaleManagePersonalShedules
								.add(SaleManagePersonalShedule.parser(bi));
					}
				}
			}
		}

		return tempSaleManagePersonalShedules;
	}

	/**
	 * subMeeingDetails starts null and stays null until parser sees a non-empty
	 * MEETING_SUB_SCHEDULE. Until then each call returns a new empty list, so items added to it
	 * are not kept.
	 */
	public List<SubMeeingDetails> getSubMeeingDetails() {
		return subMeeingDetails == null ? new ArrayList<SubMeeingDetails>() : subMeeingDetails;
	}

	public void setSubMeeingDetails(List<SubMeeingDetails> subMeeingDetails) {
		this.subMeeingDetails = subMeeingDetails;
	}

	/**
	 * Shared instance behind getInstance; reset and update replace it.
	 */
	private static MeetingDetail instance;

	public HomePageIcons getHomePageIcons() {
		return homePageIcons;
	}

	public void setHomePageIcons(HomePageIcons homePageIcons) {
		this.homePageIcons = homePageIcons;
	}

	public List<OBUMeetingHomepageBi> getObuMeetingHomepageBi() {
		return obuMeetingHomepageBi;
	}

	public void setObuMeetingHomepageBi(
			List<OBUMeetingHomepageBi> obuMeetingHomepageBi) {
		this.obuMeetingHomepageBi = obuMeetingHomepageBi;
	}

	/**
	 * Falls back to a new empty list only if null was passed to the setter, since the field starts
	 * as an empty list.
	 */
	public List<SubMeeingItem> getSubMeeingItems() {
		return subMeeingItems == null ? new ArrayList<SubMeeingItem>() : subMeeingItems;
	}

	public void setSubMeeingItems(List<SubMeeingItem> subMeeingItems) {
		this.subMeeingItems = subMeeingItems;
	}

}
