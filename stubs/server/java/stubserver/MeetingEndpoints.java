/*
 * Serves the app's login, calendar, meeting, question, message, sign-in, visitor, survey and audio
 * requests from one in-memory JSON object. That object is built at registration from the seed
 * file, after ${BASE} is replaced by the server base and each ${D+n} or ${D-n} by today's date
 * shifted n days. Every endpoint registered through on() runs one call at a time under the class
 * lock. Saves edit db in place, so later lists see them, and a reset re-parses the kept seed text
 * to restore one meeting's rows. Most handlers first resolve the caller with user(), which
 * DES-decrypts the password field and accepts it when it equals the user's PASSWORD or one of that
 * user's authorization codes. Replies are objects whose SUCCESS is "1" or "0" and whose ERROR_MSG
 * carries the failure text.
 */
package stubserver;

// Stand-in endpoints of the platform shell and the meeting center (Login/, Common/, OBUMeeting/).
// Works on an in-memory store loaded from stubs/server/data/meeting.json; saves change what later lists return.

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeetingEndpoints {

	/** 与 meetingcenter.doctor.utils.DES 相同的密钥与算法 */
	private static final String DES_KEY = "OBUMtg15";
	private static final String DES_TRANSFORMATION = "DES/ECB/PKCS5Padding";

	private static final String AUTH_FAILED = "用户验证失败，请重新登录";
	private static final String NOT_ATTENDEE = "您不是该会议的参会人员";
	private static final int PAGE_SIZE = 10;
	/** 重置会议时按 MEETING_ID 从种子数据恢复的集合 */
	private static final String[] MEETING_SCOPED = { "authCodes", "questions", "messages", "signs", "mealTickets", "visitors", "surveyAnswers", "audios" };

	/** 内存数据（测试可直接查看） */
	public static JSONObject db;
	private static String seed;
	private static final Random random = new Random();

	public static void register(StubServer s) throws Exception {
		String text = new String(Files.readAllBytes(Paths.get("stubs/server/data/meeting.json")), "UTF-8").replace("${BASE}", s.base());
		Matcher m = Pattern.compile("\\$\\{D([+-]\\d+)\\}").matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, LocalDate.now().plusDays(Integer.parseInt(m.group(1))).toString());
		}
		m.appendTail(sb);
		seed = sb.toString();
		db = new JSONObject(seed);
		s.file("/files/", new File("stubs/server/data/files"));

		on(s, "Common/GetSystemList", MeetingEndpoints::getSystemList);
		on(s, "Common/SaveOperaExpansionLog", MeetingEndpoints::saveOperaExpansionLog);
		on(s, "Login/AuthCodeLogin", MeetingEndpoints::authCodeLogin);
		on(s, "Login/UserLogin", MeetingEndpoints::userLogin);
		on(s, "Login/GetNoticeForOutsider", MeetingEndpoints::getNoticeForOutsider);
		on(s, "Login/GetMeetingNoteList", MeetingEndpoints::getMeetingNoteList);
		on(s, "OBUMeeting/GetLatestVersion", MeetingEndpoints::getLatestVersion);
		on(s, "OBUMeeting/GetMeetingMaster", MeetingEndpoints::getMeetingMaster);
		on(s, "OBUMeeting/GetMeetingList", MeetingEndpoints::getMeetingList);
		on(s, "OBUMeeting/GetPageMeetingList", MeetingEndpoints::getPageMeetingList);
		on(s, "OBUMeeting/GetMeetingDetail", MeetingEndpoints::getMeetingDetail);
		on(s, "OBUMeeting/GetSalesMeetingDetail", MeetingEndpoints::getSalesMeetingDetail);
		on(s, "OBUMeeting/GetHeadMessageList", MeetingEndpoints::getHeadMessageList);
		on(s, "OBUMeeting/ResetMeeting", MeetingEndpoints::resetMeeting);
		on(s, "OBUMeeting/GetMeetingNewsList", MeetingEndpoints::getMeetingNewsList);
		on(s, "OBUMeeting/GetMeetingNewsDetail", MeetingEndpoints::getMeetingNewsDetail);
		on(s, "OBUMeeting/GetPassQuestionList", MeetingEndpoints::getPassQuestionList);
		on(s, "OBUMeeting/GetReviewQuestionList", MeetingEndpoints::getReviewQuestionList);
		on(s, "OBUMeeting/SaveQuestion", MeetingEndpoints::saveQuestion);
		on(s, "OBUMeeting/SaveQuestionReview", MeetingEndpoints::saveQuestionReview);
		on(s, "OBUMeeting/GetUserMessageList", MeetingEndpoints::getUserMessageList);
		on(s, "OBUMeeting/GetManagerMessageList", MeetingEndpoints::getManagerMessageList);
		on(s, "OBUMeeting/GetMessageInfo", MeetingEndpoints::getMessageInfo);
		on(s, "OBUMeeting/DeleteMessage", MeetingEndpoints::deleteMessage);
		on(s, "OBUMeeting/SendMessage", MeetingEndpoints::sendMessage);
		on(s, "OBUMeeting/GetMeetingSignList", MeetingEndpoints::getMeetingSignList);
		on(s, "OBUMeeting/GetMeetingSignListObu", MeetingEndpoints::getMeetingSignList);
		on(s, "OBUMeeting/SaveMeetingSign", MeetingEndpoints::saveMeetingSign);
		on(s, "OBUMeeting/SaveMeetingSubSign", MeetingEndpoints::saveMeetingSubSign);
		on(s, "OBUMeeting/SaveMeetingSignBatchObu", MeetingEndpoints::saveMeetingSignBatchObu);
		on(s, "OBUMeeting/GetMealTicketSignList", MeetingEndpoints::getMealTicketSignList);
		on(s, "OBUMeeting/SaveMealTicketSign", MeetingEndpoints::saveMealTicketSign);
		on(s, "OBUMeeting/GetVisitorList", MeetingEndpoints::getVisitorList);
		on(s, "OBUMeeting/GetVisitorListObu", MeetingEndpoints::getVisitorList);
		on(s, "OBUMeeting/SaveVisitor", MeetingEndpoints::saveVisitor);
		on(s, "OBUMeeting/SaveVisitorObu", MeetingEndpoints::saveVisitor);
		on(s, "OBUMeeting/GetVisitorDetail", MeetingEndpoints::getVisitorDetail);
		on(s, "OBUMeeting/DeleteVisitor", MeetingEndpoints::deleteVisitor);
		on(s, "OBUMeeting/DeleteVisitorObu", MeetingEndpoints::deleteVisitor);
		on(s, "OBUMeeting/GetMeetingSurveyInfo", MeetingEndpoints::getMeetingSurveyInfo);
		on(s, "OBUMeeting/SaveMeetingSurveyInfo", MeetingEndpoints::saveSurveyInfo);
		on(s, "OBUMeeting/SaveMeetingRoomSurveyInfo", MeetingEndpoints::saveSurveyInfo);
		on(s, "OBUMeeting/SaveMeetingRoomSurveyInfoObu", MeetingEndpoints::saveSurveyInfo);
		on(s, "OBUMeeting/GetSurveyStatisticalResult", MeetingEndpoints::getSurveyStatisticalResult);
		on(s, "OBUMeeting/GetCommentChoiceList", MeetingEndpoints::getCommentChoiceList);
		on(s, "OBUMeeting/GetQuestionSurveyRecord", MeetingEndpoints::getQuestionSurveyRecord);
		on(s, "OBUMeeting/UploadAudioFile", MeetingEndpoints::uploadAudioFile);
	}

	/** 所有接口串行访问同一份内存数据 */
	private static void on(StubServer s, String path, StubServer.Handler h) {
		s.on("/" + path, b -> {
			synchronized (MeetingEndpoints.class) {
				return h.handle(b);
			}
		});
	}

	// ---------------------------------------------------------------- 平台（main）

	static Object getSystemList(JSONObject b) throws Exception {
		JSONArray data = new JSONArray();
		for (JSONObject g : rows(db.getJSONArray("systems"))) {
			JSONArray systems = new JSONArray();
			for (JSONObject sys : rows(g.getJSONArray("SYSTEM_LIST"))) {
				if (sys.getString("DEVICE_TYPE").equals(b.optString("deviceType"))) {
					systems.put(pick(sys, "SYSTEM_CODE", "SYSTEM_CH_NAME", "SYSTEM_EN_NAME", "SYSTEM_COLOR_CODE", "SYSTEM_DESCRIPTION"));
				}
			}
			if (systems.length() > 0) {
				data.put(pick(g, "GROUP_CODE", "GROUP_NAME").put("SYSTEM_LIST", systems));
			}
		}
		return ok().put("DATA", data);
	}

	static Object getLatestVersion(JSONObject b) throws Exception {
		for (JSONObject v : rows(db.getJSONArray("versions"))) {
			if (v.getString("DEVICE_NAME").equals(b.optString("deviceName")) && v.getString("APP_NAME").equals(b.optString("appName"))) {
				return ok().put("VERSION_NUM", v.getString("VERSION_NUM")).put("UPGRADE_FLG", v.getString("UPGRADE_FLG")).put("DOWNLOAD_URL", v.getString("DOWNLOAD_URL"));
			}
		}
		return fail("没有该应用的版本信息");
	}

	/** 每个 noticeParam：lastTime 之后更新过的会议（sysCode 002 会议中心，003 销售管理营） */
	static Object getNoticeForOutsider(JSONObject b) throws Exception {
		JSONArray data = new JSONArray();
		for (JSONObject p : rows(b.getJSONArray("noticeParamList"))) {
			JSONObject u = user(p);
			if (u == null) {
				return fail(AUTH_FAILED);
			}
			String lastTime = p.getJSONArray("param").optString(0);
			JSONArray list = new JSONArray();
			for (JSONObject m : meetingsOf(u.getString("ID"), "003".equals(p.optString("sysCode")))) {
				if (m.getString("UPDATE_DATE").compareTo(lastTime) > 0) {
					list.put(pick(m, "BEGIN_DATE", "END_DATE", "MEETING_HOST", "MEETING_ID", "MEETING_PLACE", "MEETING_SUMMARY", "MEETING_THEME", "UPDATE_DATE")
							.put("MEETING_USER_COUNT", String.valueOf(attendees(m).size())));
				}
			}
			JSONObject notice = new JSONObject().put("LAST_UPDATE_MEETING_COUNT", list.length()).put("LAST_REQUEST_TIME", now()).put("LAST_UPDATE_MEETING_LIST", list);
			data.put(new JSONObject().put("SYS_CODE", p.optString("sysCode")).put("DATA", notice));
		}
		return ok().put("DATA", data);
	}

	/** 尚未结束的会议的提醒，提醒日为开始前一天 */
	static Object getMeetingNoteList(JSONObject b) throws Exception {
		JSONObject u = user(b);
		if (u == null) {
			return fail(AUTH_FAILED);
		}
		JSONArray data = new JSONArray();
		for (JSONObject m : meetingsOf(u.getString("ID"), false)) {
			if (!date(m.getString("END_DATE")).isBefore(LocalDate.now())) {
				data.put(pick(m, "MEETING_ID", "MEETING_THEME", "BEGIN_DATE", "END_DATE", "MEETING_PLACE", "MEETING_SUMMARY")
						.put("REMIND_DATE", date(m.getString("BEGIN_DATE")).minusDays(1).toString())
						.put("NUM_PEOPLE", String.valueOf(attendees(m).size())));
			}
		}
		return ok().put("DATA", data);
	}

	// ---------------------------------------------------------------- 登录

	static Object authCodeLogin(JSONObject b) throws Exception {
		String code = des(b.optString("authCode"));
		String entryType = b.optString("entryType", "001");
		for (JSONObject c : rows(db.getJSONArray("authCodes"))) {
			if (c.getString("CODE").equals(code) && c.getString("ENTRY_TYPE").equals(entryType)) {
				JSONObject u = find("users", "ID", c.getString("USER_ID"));
				return ok().put("ID", u.getString("ID")).put("NAME", u.getString("NAME")).put("USER_TYPE", u.getString("USER_TYPE"))
						.put("HOSPL_NM", u.getString("HOSPL_NM")).put("TEL_NO", u.getString("TEL_NO")).put("MEETING_ID", c.getString("MEETING_ID"));
			}
		}
		return fail("授权码错误，请重新输入");
	}

	static Object userLogin(JSONObject b) throws Exception {
		String password = des(b.optString("password"));
		for (JSONObject u : rows(db.getJSONArray("users"))) {
			if (u.has("ENGINE_ID") && u.getString("ENGINE_ID").equalsIgnoreCase(b.optString("engineId")) && u.getString("PASSWORD").equals(password)) {
				return ok().put("USER_ID", u.getString("ID")).put("USER_NM", u.getString("NAME"))
						.put("COMPAT_FLG", u.getInt("COMPAT_FLG")).put("DEPT_NM", u.getString("DEPT_NM")).put("EMAIL_ADDR", u.getString("EMAIL_ADDR"))
						.put("PHONE_NUM", u.getString("PHONE_NUM")).put("USER_DOMAIN_ID", u.getString("USER_DOMAIN_ID")).put("USER_SEX", u.getString("USER_SEX"))
						.put("WORK_ID", u.getString("WORK_ID")).put("MET_CENTER_ROLE", u.getInt("MET_CENTER_ROLE")).put("OMI_ROLE", u.getInt("OMI_ROLE"))
						.put("SALES_MEETING_ROLE", u.getInt("SALES_MEETING_ROLE"));
			}
		}
		return fail("用户名或密码错误");
	}

	/** 基础数据字典，与用户无关（登录前也会调用） */
	static Object getMeetingMaster(JSONObject b) throws Exception {
		JSONObject master = db.getJSONObject("master");
		return ok().put("DATA", new JSONObject().put("MEETING_OVER_DAY", master.getInt("MEETING_OVER_DAY")).put("SYSTEM_DATE", LocalDate.now().toString())
				.put("STANDARD_DEPARTMENT", master.getJSONArray("STANDARD_DEPARTMENT")));
	}

	static Object saveOperaExpansionLog(JSONObject b) throws Exception {
		JSONObject u = user(b);
		if (u == null) {
			return fail(AUTH_FAILED);
		}
		for (JSONObject log : rows(b.getJSONArray("logData"))) {
			db.getJSONArray("logs").put(log.put("RECEIVE_DATE", now()));
		}
		return ok();
	}

	// ---------------------------------------------------------------- 日历

	static Object getMeetingList(JSONObject b) throws Exception {
		JSONObject u = user(b);
		if (u == null) {
			return fail(AUTH_FAILED);
		}
		LocalDate start = date(b.getString("startDate"));
		LocalDate end = date(b.getString("endDate"));
		JSONArray data = new JSONArray();
		for (JSONObject m : meetingsOf(u.getString("ID"), false)) {
			if (!date(m.getString("BEGIN_DATE")).isAfter(end) && !date(m.getString("END_DATE")).isBefore(start)) {
				data.put(listItem(m));
			}
		}
		return ok().put("DATA", data);
	}

	/** 从 startDate 起向后（direction 1）或向前（0）取有会议的若干天 */
	static Object getPageMeetingList(JSONObject b) throws Exception {
		JSONObject u = user(b);
		if (u == null) {
			return fail(AUTH_FAILED);
		}
		LocalDate start = b.has("startDate") ? date(b.getString("startDate")) : LocalDate.now();
		boolean forward = !"0".equals(b.optString("direction", "1"));
		List<JSONObject> meetings = meetingsOf(u.getString("ID"), false);
		TreeSet<LocalDate> days = new TreeSet<LocalDate>();
		for (JSONObject m : meetings) {
			for (LocalDate d = date(m.getString("BEGIN_DATE")); !d.isAfter(date(m.getString("END_DATE"))); d = d.plusDays(1)) {
				if (forward ? !d.isBefore(start) : !d.isAfter(start)) {
					days.add(d);
				}
			}
		}
		List<LocalDate> page = new ArrayList<LocalDate>(days);
		page = forward ? page.subList(0, Math.min(7, page.size())) : page.subList(Math.max(0, page.size() - 7), page.size());
		StringBuilder dates = new StringBuilder();
		JSONArray list = new JSONArray();
		for (LocalDate d : page) {
			dates.append(dates.length() == 0 ? "" : ",").append(d);
		}
		for (JSONObject m : meetings) {
			if (!page.isEmpty() && !date(m.getString("BEGIN_DATE")).isAfter(page.get(page.size() - 1)) && !date(m.getString("END_DATE")).isBefore(page.get(0))) {
				list.put(listItem(m));
			}
		}
		return ok().put("DATA", new JSONObject().put("MEETING_DATE", dates.toString()).put("MEETING_LIST", list));
	}

	// ---------------------------------------------------------------- 会议详情

	static Object getMeetingDetail(JSONObject b) throws Exception {
		JSONObject u = user(b);
		if (u == null) {
			return fail(AUTH_FAILED);
		}
		JSONObject m = meetingOf(b.optString("meetingId"), u);
		return m == null ? fail(NOT_ATTENDEE) : detail(m, u);
	}

	/** 销售管理营：登录用户参加的、尚未结束的第一个销售会议 */
	static Object getSalesMeetingDetail(JSONObject b) throws Exception {
		JSONObject u = user(b);
		if (u == null) {
			return fail(AUTH_FAILED);
		}
		for (JSONObject m : meetingsOf(u.getString("ID"), true)) {
			if (!date(m.getString("END_DATE")).isBefore(LocalDate.now())) {
				return detail(m, u);
			}
		}
		return fail("您目前没有可参加的销售管理营会议");
	}

	/** 滚动通知栏：发给本人、未过期的通知 */
	static Object getHeadMessageList(JSONObject b) throws Exception {
		JSONObject u = user(b);
		if (u == null) {
			return fail(AUTH_FAILED);
		}
		JSONArray data = new JSONArray();
		for (JSONObject msg : userMessages(b.optString("meetingId"), u.getString("ID"))) {
			data.put(pick(msg, "ID", "MESSAGE"));
		}
		return ok().put("DATA", data);
	}

	/** 会议重置：该会议的提问、通知、签到、餐券、访客、问卷答案、录音恢复为初始数据 */
	static Object resetMeeting(JSONObject b) throws Exception {
		JSONObject u = user(b);
		if (u == null) {
			return fail(AUTH_FAILED);
		}
		String meetingId = b.optString("meetingId");
		if (meetingOf(meetingId, u) == null) {
			return fail(NOT_ATTENDEE);
		}
		JSONObject initial = new JSONObject(seed);
		for (String name : MEETING_SCOPED) {
			JSONArray rows = new JSONArray();
			for (JSONObject r : rows(db.getJSONArray(name))) {
				if (!meetingId.equals(r.optString("MEETING_ID"))) {
					rows.put(r);
				}
			}
			for (JSONObject r : rows(initial.getJSONArray(name))) {
				if (meetingId.equals(r.optString("MEETING_ID"))) {
					rows.put(r);
				}
			}
			db.put(name, rows);
		}
		return ok();
	}

	// ---------------------------------------------------------------- 资讯

	static Object getMeetingNewsList(JSONObject b) throws Exception {
		JSONObject u = user(b);
		if (u == null) {
			return fail(AUTH_FAILED);
		}
		List<JSONObject> news = new ArrayList<JSONObject>();
		String today = LocalDate.now().toString();
		for (JSONObject n : rows(db.getJSONArray("news"))) {
			if (n.getString("MEETING_ID").equals(b.optString("meetingId")) && n.getString("VALID_BIGEN_DATE").compareTo(today) <= 0 && n.getString("VALID_END_DATE").compareTo(today) >= 0) {
				news.add(n);
			}
		}
		Collections.sort(news, (x, y) -> y.optString("PUBLISH_DATE").compareTo(x.optString("PUBLISH_DATE")));
		int page = Math.max(1, Integer.parseInt(b.optString("pageIndex", "1")));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(news.size(), page * PAGE_SIZE); i++) {
			list.put(pick(news.get(i), "ID", "INTRO_CONTENT", "INTRO_PIC_PATH", "NEWS_TITLE", "NEWS_TYPE", "PUBLISH_DATE", "VALID_BIGEN_DATE", "VALID_END_DATE"));
		}
		return ok().put("LIST_DATA", list);
	}

	static Object getMeetingNewsDetail(JSONObject b) throws Exception {
		JSONObject u = user(b);
		if (u == null) {
			return fail(AUTH_FAILED);
		}
		JSONObject n = find("news", "ID", b.optString("id"));
		return n == null ? fail("该资讯不存在") : ok().put("DATA", pick(n, "NEWS_CONTENT", "NEWS_TITLE", "NEWS_TYPE", "PUBLISH_ADDRESS", "PUBLISH_DATE", "VALID_BIGEN_DATE", "VALID_END_DATE"));
	}

	// ---------------------------------------------------------------- 提问与审核

	static Object getPassQuestionList(JSONObject b) throws Exception {
		JSONObject u = user(b);
		return u == null ? fail(AUTH_FAILED) : ok().put("DATA", questions(b.optString("meetingId"), "002", b.optString("pageIndex", "0")));
	}

	/** reviewStatus：001 未审核，"002,003" 已审核，空为全部；pageIndex 为上一页最后一条的 ID */
	static Object getReviewQuestionList(JSONObject b) throws Exception {
		JSONObject u = user(b);
		return u == null ? fail(AUTH_FAILED) : ok().put("DATA", questions(b.optString("meetingId"), b.optString("reviewStatus"), b.optString("pageIndex", "0")));
	}

	static Object saveQuestion(JSONObject b) throws Exception {
		JSONObject u = user(b);
		if (u == null) {
			return fail(AUTH_FAILED);
		}
		if (meetingOf(b.optString("meetingId"), u) == null) {
			return fail(NOT_ATTENDEE);
		}
		db.getJSONArray("questions").put(new JSONObject().put("ID", nextId("questions", 1)).put("MEETING_ID", b.getString("meetingId"))
				.put("ASK_USER", u.getString("ID")).put("ASK_USER_NM", u.getString("NAME")).put("USER_TYPE", u.getString("USER_TYPE"))
				.put("ASK_DATE", now()).put("QUESTION", b.optString("question")).put("REVIEW_STATUS", "001")
				.put("REVIEW_USER", "").put("REVIEW_USER_NM", "").put("REVIEW_DATE", ""));
		return ok();
	}

	static Object saveQuestionReview(JSONObject b) throws Exception {
		JSONObject u = user(b);
		if (u == null) {
			return fail(AUTH_FAILED);
		}
		JSONObject q = find("questions", "ID", b.optString("questionId"));
		if (q == null) {
			return fail("该问题不存在");
		}
		q.put("REVIEW_STATUS", b.optString("reviewStatus")).put("REVIEW_USER", u.getString("ID")).put("REVIEW_USER_NM", u.getString("NAME")).put("REVIEW_DATE", now());
		return ok();
	}

	// ---------------------------------------------------------------- 通知

	static Object getUserMessageList(JSONObject b) throws Exception {
		JSONObject u = user(b);
		if (u == null) {
			return fail(AUTH_FAILED);
		}
		JSONArray data = new JSONArray();
		for (JSONObject msg : userMessages(b.optString("meetingId"), u.getString("ID"))) {
			data.put(pick(msg, "ID", "MESSAGE", "SEND_DATE", "SEND_USER_ID", "SEND_USER_NM"));
		}
		return ok().put("DATA", data);
	}

	static Object getManagerMessageList(JSONObject b) throws Exception {
		JSONObject u = user(b);
		return u == null ? fail(AUTH_FAILED) : ok().put("DATA", managerMessages(b.optString("meetingId")));
	}

	static Object getMessageInfo(JSONObject b) throws Exception {
		JSONObject u = user(b);
		if (u == null) {
			return fail(AUTH_FAILED);
		}
		JSONObject msg = find("messages", "ID", b.optString("messageId"));
		if (msg == null) {
			return fail("该通知不存在");
		}
		JSONArray receivers = new JSONArray();
		for (JSONObject p : rows(signList(find("meetings", "MEETING_ID", msg.getString("MEETING_ID")), "signs", ""))) {
			boolean chosen = false;
			for (JSONObject r : rows(msg.getJSONArray("RECEIVERS"))) {
				chosen |= r.getString("USER_ID").equals(p.getString("USER_ID"));
			}
			receivers.put(pick(p, "USER_ID", "USER_NM", "USER_TYPE", "SIGN_FLAG").put("SEND_USER_FLAG", chosen ? 1 : 0));
		}
		JSONObject info = pick(msg, "ID", "MESSAGE", "OVER_DATE").put("IS_PUSH", "1".equals(msg.getString("IS_PUSH")) ? "True" : "False").put("RECEIVE_USER_LIST", receivers);
		return ok().put("DATA", new JSONArray().put(info));
	}

	/** 删除后返回该会议的通知列表 */
	static Object deleteMessage(JSONObject b) throws Exception {
		JSONObject u = user(b);
		if (u == null) {
			return fail(AUTH_FAILED);
		}
		JSONObject msg = find("messages", "ID", b.optString("messageId"));
		if (msg == null) {
			return fail("该通知不存在");
		}
		remove("messages", msg);
		return ok().put("DATA", managerMessages(b.optString("meetingId")));
	}

	/** messageId 为 0 时新建，否则修改 */
	static Object sendMessage(JSONObject b) throws Exception {
		JSONObject u = user(b);
		if (u == null) {
			return fail(AUTH_FAILED);
		}
		if (meetingOf(b.optString("meetingId"), u) == null) {
			return fail(NOT_ATTENDEE);
		}
		JSONObject msg = find("messages", "ID", b.optString("messageId"));
		if (msg == null) {
			msg = new JSONObject().put("ID", nextId("messages", 1)).put("MEETING_ID", b.getString("meetingId"));
			db.getJSONArray("messages").put(msg);
		}
		JSONArray receivers = new JSONArray();
		for (JSONObject r : rows(b.getJSONArray("receiveUserList"))) {
			receivers.put(new JSONObject().put("USER_ID", r.getString("receiveUserId")).put("USER_TYPE", r.getString("receiveUserType")));
		}
		msg.put("MESSAGE", b.optString("message")).put("IS_PUSH", b.optString("isPush")).put("OVER_DATE", b.optString("overDate"))
				.put("SEND_DATE", now()).put("SEND_USER_ID", u.getString("ID")).put("SEND_USER_NM", u.getString("NAME")).put("RECEIVERS", receivers);
		return ok();
	}

	// ---------------------------------------------------------------- 签到与餐券

	/** GetMeetingSignList（会议级）与 GetMeetingSignListObu（roomId 为分会场） */
	static Object getMeetingSignList(JSONObject b) throws Exception {
		JSONObject u = user(b);
		if (u == null) {
			return fail(AUTH_FAILED);
		}
		JSONObject m = find("meetings", "MEETING_ID", b.optString("meetingId"));
		return m == null ? fail("该会议不存在") : ok().put("DATA", signList(m, "signs", b.optString("roomId")));
	}

	static Object saveMeetingSign(JSONObject b) throws Exception {
		JSONObject u = user(b);
		if (u == null) {
			return fail(AUTH_FAILED);
		}
		return sign(find("meetings", "MEETING_ID", b.optString("meetingId")), "signs", "", b.optString("signUserId"));
	}

	/** 分会场签到：按 roomId 找到所属会议 */
	static Object saveMeetingSubSign(JSONObject b) throws Exception {
		JSONObject u = user(b);
		if (u == null) {
			return fail(AUTH_FAILED);
		}
		return sign(meetingOfRoom(b.optString("roomId")), "signs", b.optString("roomId"), b.optString("signUserId"));
	}

	/**
	 * 批量上传：不在参会名单中的人员作为失败返回（DATA）。
	 * 只收签到：有 roomId 的是分会场签到，不带 roomId 的是会议级签到（餐券逐条走 SaveMealTicketSign）。
	 */
	static Object saveMeetingSignBatchObu(JSONObject b) throws Exception {
		JSONObject u = user(b);
		if (u == null) {
			return fail(AUTH_FAILED);
		}
		JSONObject m = find("meetings", "MEETING_ID", b.optString("meetingId"));
		JSONArray failed = new JSONArray();
		for (JSONObject r : rows(b.getJSONArray("signRecordList"))) {
			if (m == null || attendee(m, r.getString("USER_ID")) == null) {
				failed.put(pick(r, "USER_ID", "USER_TYPE"));
			} else if (signOf("signs", m.getString("MEETING_ID"), b.optString("roomId"), r.getString("USER_ID")) == null) {
				db.getJSONArray("signs").put(new JSONObject().put("MEETING_ID", m.getString("MEETING_ID")).put("ROOM_ID", b.optString("roomId"))
						.put("USER_ID", r.getString("USER_ID")).put("RECORD_DATE", now()));
			}
		}
		return failed.length() == 0 ? ok() : fail("部分人员不在参会名单中").put("DATA", failed);
	}

	static Object getMealTicketSignList(JSONObject b) throws Exception {
		JSONObject u = user(b);
		if (u == null) {
			return fail(AUTH_FAILED);
		}
		JSONObject m = find("meetings", "MEETING_ID", b.optString("meetingId"));
		return m == null ? fail("该会议不存在") : ok().put("DATA", signList(m, "mealTickets", ""));
	}

	static Object saveMealTicketSign(JSONObject b) throws Exception {
		JSONObject u = user(b);
		if (u == null) {
			return fail(AUTH_FAILED);
		}
		return sign(find("meetings", "MEETING_ID", b.optString("meetingId")), "mealTickets", "", b.optString("signUserId"));
	}

	// ---------------------------------------------------------------- 临时访客

	static Object getVisitorList(JSONObject b) throws Exception {
		JSONObject u = user(b);
		if (u == null) {
			return fail(AUTH_FAILED);
		}
		JSONArray data = new JSONArray();
		for (JSONObject v : rows(db.getJSONArray("visitors"))) {
			if (v.getString("MEETING_ID").equals(b.optString("meetingId")) && v.getString("ROOM_ID").equals(b.optString("roomId"))) {
				data.put(pick(v, "ID", "NAME", "PHONE_NO", "HSPL_NM", "DEPT_CODE", "DEPT_NM"));
			}
		}
		return ok().put("DATA", data);
	}

	/** 登记访客：新建 003 类用户并发放该会议的授权码（Auth_No） */
	static Object saveVisitor(JSONObject b) throws Exception {
		JSONObject u = user(b);
		if (u == null) {
			return fail(AUTH_FAILED);
		}
		JSONObject m = find("meetings", "MEETING_ID", b.optString("meetingId"));
		if (m == null) {
			return fail("该会议不存在");
		}
		for (JSONObject v : rows(db.getJSONArray("visitors"))) {
			if (v.getString("MEETING_ID").equals(m.getString("MEETING_ID")) && v.getString("PHONE_NO").equals(b.optString("phoneNo"))) {
				return fail("该手机号已登记");
			}
		}
		String code;
		do {
			code = String.format("%06d", random.nextInt(1000000));
		} while (find("authCodes", "CODE", code) != null);
		String userId = nextId("users", 1);
		db.getJSONArray("users").put(new JSONObject().put("ID", userId).put("NAME", b.optString("name")).put("USER_TYPE", "003")
				.put("HOSPL_NM", b.optString("hospitalName")).put("TEL_NO", b.optString("phoneNo")));
		db.getJSONArray("authCodes").put(new JSONObject().put("CODE", code).put("USER_ID", userId)
				.put("ENTRY_TYPE", m.getBoolean("SALES") ? "002" : "001").put("MEETING_ID", m.getString("MEETING_ID")));
		db.getJSONArray("visitors").put(new JSONObject().put("ID", nextId("visitors", 101)).put("MEETING_ID", m.getString("MEETING_ID"))
				.put("ROOM_ID", b.optString("roomId")).put("USER_ID", userId).put("NAME", b.optString("name")).put("PHONE_NO", b.optString("phoneNo"))
				.put("HSPL_NM", b.optString("hospitalName")).put("DEPT_CODE", b.optString("deptCode")).put("DEPT_NM", b.optString("deptName"))
				.put("VISITOR_USER_TYPE", b.optString("visitorUserType", "002")).put("AUTH_NO", code));
		return ok().put("Auth_No", code);
	}

	static Object getVisitorDetail(JSONObject b) throws Exception {
		JSONObject u = user(b);
		if (u == null) {
			return fail(AUTH_FAILED);
		}
		JSONObject v = find("visitors", "ID", b.optString("id"));
		return v == null ? fail("该访客不存在") : ok().put("NAME", v.getString("NAME")).put("PHONE_NO", v.getString("PHONE_NO"))
				.put("HSPL_NM", v.getString("HSPL_NM")).put("Auth_No", v.getString("AUTH_NO"));
	}

	/** 删除访客，其授权码随之失效 */
	static Object deleteVisitor(JSONObject b) throws Exception {
		JSONObject u = user(b);
		if (u == null) {
			return fail(AUTH_FAILED);
		}
		JSONObject v = find("visitors", "ID", b.optString("id"));
		if (v == null) {
			return fail("该访客不存在");
		}
		remove("visitors", v);
		remove("authCodes", find("authCodes", "CODE", v.getString("AUTH_NO")));
		return ok();
	}

	// ---------------------------------------------------------------- 问卷

	static Object getMeetingSurveyInfo(JSONObject b) throws Exception {
		JSONObject u = user(b);
		if (u == null) {
			return fail(AUTH_FAILED);
		}
		JSONObject s = find("surveys", "SURVEY_ID", b.optString("surveyId"));
		return s == null ? fail("该问卷不存在") : ok().put("QUESTION", s.getJSONArray("QUESTION"));
	}

	/** SaveMeetingSurveyInfo / SaveMeetingRoomSurveyInfo / SaveMeetingRoomSurveyInfoObu：同一人同一问卷同一会场只收一次 */
	static Object saveSurveyInfo(JSONObject b) throws Exception {
		JSONObject u = user(b);
		if (u == null) {
			return fail(AUTH_FAILED);
		}
		for (JSONObject d : rows(b.getJSONArray("surveyData"))) {
			JSONObject s = find("surveys", "SURVEY_ID", d.optString("surveyId"));
			if (s == null) {
				return fail("该问卷不存在");
			}
			for (JSONObject a : rows(db.getJSONArray("surveyAnswers"))) {
				if (a.getString("SURVEY_ID").equals(d.optString("surveyId")) && a.getString("ROOM_ID").equals(d.optString("roomId")) && a.getString("PERSON_ID").equals(d.optString("personId"))) {
					return fail("您已提交过该问卷");
				}
			}
			db.getJSONArray("surveyAnswers").put(new JSONObject().put("SURVEY_ID", d.optString("surveyId")).put("MEETING_ID", s.getString("MEETING_ID"))
					.put("ROOM_ID", d.optString("roomId")).put("PERSON_ID", d.optString("personId")).put("PERSON_NM", d.optString("personNm"))
					.put("HOSPITAL_NM", d.optString("hospitalNm")).put("ANSWER_START_TIME", d.optString("answerStartTime"))
					.put("ANSWER_END_TIME", d.optString("answerEndTime")).put("ANSWER_DATA", d.getJSONArray("answerData")));
		}
		return ok();
	}

	/** 统计结果页（HTML，键名为 Data）；页面通过 android.onHTMLEvent 请求评论与回答明细 */
	static Object getSurveyStatisticalResult(JSONObject b) throws Exception {
		JSONObject u = user(b);
		if (u == null) {
			return fail(AUTH_FAILED);
		}
		JSONObject s = find("surveys", "SURVEY_ID", b.optString("surveyId"));
		if (s == null) {
			return fail("该问卷不存在");
		}
		List<JSONObject> answers = answers(b.optString("surveyId"), b.optString("roomId"));
		StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><script>function ev(e,q){android.onHTMLEvent(JSON.stringify({event:e,questionId:String(q)}));}</script></head><body>");
		h.append("<h3>").append(esc(s.getString("SURVEY_NAME"))).append("</h3><p>共").append(answers.size()).append("份答卷</p>");
		for (JSONObject q : rows(s.getJSONArray("QUESTION"))) {
			h.append("<h4>").append(esc(q.getString("QUESTION_TEXT"))).append("</h4>");
			if (q.has("ROW_ANSWER_CHOICES")) {
				// 选“其他”（评论作为选项）时答案为最后一个选项 ID + 1
				List<JSONObject> choices = rows(q.getJSONArray("ROW_ANSWER_CHOICES"));
				if (q.getInt("MAKE_COMMENT_AS_ANSWER_CHOICE") == 1) {
					choices.add(new JSONObject().put("CHOICES_ID", choices.get(choices.size() - 1).getInt("CHOICES_ID") + 1).put("CHOICES_TEXT", q.getString("COMMENT_LABEL")));
				}
				for (JSONObject c : choices) {
					int count = 0;
					for (JSONObject a : answers) {
						count += ("|" + answerOf(a, q.getInt("ID")).optString("answer") + "|").contains("|" + c.getInt("CHOICES_ID") + "|") ? 1 : 0;
					}
					h.append("<p>").append(esc(c.getString("CHOICES_TEXT"))).append("：").append(count).append("</p>");
				}
				if (q.getInt("HAS_COMMENT") == 1) {
					h.append("<p><a href=\"javascript:ev('commentChoice',").append(q.getInt("ID")).append(")\">查看").append(esc(q.getString("COMMENT_LABEL"))).append("</a></p>");
				}
			} else {
				h.append("<p><a href=\"javascript:ev('questionDetail',").append(q.getInt("ID")).append(")\">查看全部回答</a></p>");
			}
		}
		return ok().put("Data", h.append("</body></html>").toString());
	}

	/** 某题在该会场填写的评论（无用户参数） */
	static Object getCommentChoiceList(JSONObject b) throws Exception {
		StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>评论</h3>");
		for (JSONObject a : answers("", b.optString("roomId"))) {
			String comment = answerOf(a, Integer.parseInt(b.getString("questionId"))).optString("commentChoice");
			if (!comment.isEmpty()) {
				h.append("<p>").append(esc(a.getString("PERSON_NM"))).append("：").append(esc(comment)).append("</p>");
			}
		}
		return ok().put("Data", h.append("</body></html>").toString());
	}

	/** 某题在该会场的全部回答（surveyId 为空时不按问卷过滤） */
	static Object getQuestionSurveyRecord(JSONObject b) throws Exception {
		StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>回答明细</h3>");
		for (JSONObject a : answers(b.optString("surveyId"), b.optString("roomId"))) {
			String answer = answerOf(a, Integer.parseInt(b.getString("questionId"))).optString("answer");
			if (!answer.isEmpty()) {
				h.append("<p>").append(esc(a.getString("PERSON_NM"))).append("：").append(esc(answer)).append("</p>");
			}
		}
		return ok().put("Data", h.append("</body></html>").toString());
	}

	// ---------------------------------------------------------------- 录音

	static Object uploadAudioFile(JSONObject b) throws Exception {
		JSONObject u = user(b);
		if (u == null) {
			return fail(AUTH_FAILED);
		}
		if (meetingOf(b.optString("meetingId"), u) == null) {
			return fail(NOT_ATTENDEE);
		}
		if (b.optString("audioContent").isEmpty()) {
			return fail("录音文件为空");
		}
		db.getJSONArray("audios").put(new JSONObject().put("ID", nextId("audios", 1)).put("MEETING_ID", b.optString("meetingId"))
				.put("USER_ID", u.getString("ID")).put("UPLOAD_DATE", now()).put("AUDIO_CONTENT", b.getString("audioContent")));
		return ok();
	}

	// ---------------------------------------------------------------- 数据辅助

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("SUCCESS", "1").put("ERROR_MSG", "");
	}

	private static JSONObject fail(String message) throws Exception {
		return new JSONObject().put("SUCCESS", "0").put("ERROR_MSG", message);
	}

	private static List<JSONObject> rows(JSONArray a) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			list.add(a.getJSONObject(i));
		}
		return list;
	}

	private static JSONObject find(String table, String key, String value) throws Exception {
		for (JSONObject r : rows(db.getJSONArray(table))) {
			if (r.optString(key).equals(value)) {
				return r;
			}
		}
		return null;
	}

	private static void remove(String table, JSONObject row) throws Exception {
		JSONArray a = db.getJSONArray(table);
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i) == row) {
				a.remove(i);
				return;
			}
		}
	}

	private static String nextId(String table, int first) throws Exception {
		int id = first - 1;
		for (JSONObject r : rows(db.getJSONArray(table))) {
			id = Math.max(id, Integer.parseInt(r.getString("ID")));
		}
		return String.valueOf(id + 1);
	}

	private static JSONObject pick(JSONObject from, String... keys) throws Exception {
		JSONObject to = new JSONObject();
		for (String k : keys) {
			to.put(k, from.get(k));
		}
		return to;
	}

	private static String now() throws Exception {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/** 日期宽松解析："2015-3-01"、"2015-03-01 10:00:00" 均可 */
	private static LocalDate date(String s) throws Exception {
		String[] p = s.trim().split(" ")[0].split("-");
		return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
	}

	private static String esc(String s) throws Exception {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** 与 DES.jiaMi 对应的解密；解不开时返回 null */
	private static String des(String text) throws Exception {
		try {
			Cipher cipher = Cipher.getInstance(DES_TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY.getBytes("UTF-8"))));
			return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/** 按 userId + password（DES 加密的授权码或密码）确认用户 */
	private static JSONObject user(JSONObject b) throws Exception {
		JSONObject u = find("users", "ID", b.optString("userId"));
		String secret = des(b.optString("password"));
		if (u == null || secret == null) {
			return null;
		}
		if (secret.equals(u.optString("PASSWORD", null))) {
			return u;
		}
		for (JSONObject c : rows(db.getJSONArray("authCodes"))) {
			if (c.getString("USER_ID").equals(u.getString("ID")) && c.getString("CODE").equals(secret)) {
				return u;
			}
		}
		return null;
	}

	/** 会议的参会人员：种子名单加上已登记的访客（003） */
	private static List<JSONObject> attendees(JSONObject m) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject mu : rows(m.getJSONArray("USERS"))) {
			JSONObject u = find("users", "ID", mu.getString("USER_ID"));
			list.add(new JSONObject().put("ID", mu.getString("ID")).put("USER_ID", u.getString("ID")).put("USER_NM", u.getString("NAME"))
					.put("USER_TYPE", u.getString("USER_TYPE")).put("COMPANY", u.getString("HOSPL_NM")).put("ROLE_TYPE", mu.getString("ROLE_TYPE")));
		}
		for (JSONObject v : rows(db.getJSONArray("visitors"))) {
			if (v.getString("MEETING_ID").equals(m.getString("MEETING_ID"))) {
				list.add(new JSONObject().put("ID", v.getString("ID")).put("USER_ID", v.getString("USER_ID")).put("USER_NM", v.getString("NAME"))
						.put("USER_TYPE", "003").put("COMPANY", v.getString("HSPL_NM")).put("ROLE_TYPE", "001"));
			}
		}
		return list;
	}

	private static JSONObject attendee(JSONObject m, String userId) throws Exception {
		for (JSONObject p : attendees(m)) {
			if (p.getString("USER_ID").equals(userId)) {
				return p;
			}
		}
		return null;
	}

	/** 用户参加的会议（会议中心或销售管理营），按开始日期排序 */
	private static List<JSONObject> meetingsOf(String userId, boolean sales) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject m : rows(db.getJSONArray("meetings"))) {
			if (m.getBoolean("SALES") == sales && attendee(m, userId) != null) {
				list.add(m);
			}
		}
		Collections.sort(list, (x, y) -> (x.optString("BEGIN_DATE") + x.optString("BEGIN_TIME")).compareTo(y.optString("BEGIN_DATE") + y.optString("BEGIN_TIME")));
		return list;
	}

	private static JSONObject meetingOf(String meetingId, JSONObject u) throws Exception {
		JSONObject m = find("meetings", "MEETING_ID", meetingId);
		return m == null || attendee(m, u.getString("ID")) == null ? null : m;
	}

	private static JSONObject meetingOfRoom(String roomId) throws Exception {
		for (JSONObject m : rows(db.getJSONArray("meetings"))) {
			for (JSONObject r : rows(m.getJSONObject("DETAIL").optJSONArray("MEETING_SUB_LIST") == null ? new JSONArray() : m.getJSONObject("DETAIL").getJSONArray("MEETING_SUB_LIST"))) {
				if (r.getString("ROOM_ID").equals(roomId)) {
					return m;
				}
			}
		}
		return null;
	}

	private static JSONObject listItem(JSONObject m) throws Exception {
		return pick(m, "MEETING_ID", "MEETING_THEME", "BEGIN_DATE", "END_DATE", "BEGIN_TIME", "END_TIME", "MEETING_PLACE", "MEETING_SUMMARY", "MEETING_LOGO", "MEETING_TITLE_BG")
				.put("MEETING_USER_COUNT", String.valueOf(attendees(m).size()));
	}

	/** GetMeetingDetail 的 DATA：会议主数据、本人的角色与个人日程、参会人员，以及种子中的资料 */
	private static JSONObject detail(JSONObject m, JSONObject u) throws Exception {
		JSONObject data = new JSONObject(m.getJSONObject("DETAIL").toString());
		JSONObject mine = null;
		for (JSONObject mu : rows(m.getJSONArray("USERS"))) {
			mine = mu.getString("USER_ID").equals(u.getString("ID")) ? mu : mine;
		}
		data.put("MEETING_INFO", pick(m, "MEETING_ID", "MEETING_THEME", "MEETING_TYPE", "MEETING_LOGO_PATH", "MEETING_TITLE_BG", "MEETING_LINK_ADDRESS",
				"BEGIN_DATE", "END_DATE", "BEGIN_TIME", "END_TIME", "MEETING_PLACE", "MEETING_SUMMARY", "THEME_ID", "THEME_NAME", "BRAND_LOGO",
				"NAVIGATION_BAR_BG", "THEME_COLOR", "NOTICE_BAR_BC", "MCC")
				.put("NUM_PEOPLE", String.valueOf(attendees(m).size())).put("MEETING_FUNCTION", mine == null ? "00000" : mine.getString("MEETING_FUNCTION")));
		JSONArray users = new JSONArray();
		JSONArray doctors = new JSONArray();
		for (JSONObject p : attendees(m)) {
			users.put(pick(p, "USER_ID", "USER_NM", "ROLE_TYPE"));
			if ("002".equals(p.getString("USER_TYPE"))) {
				doctors.put(new JSONObject().put("DOCTOR_ID", p.getString("USER_ID")).put("DOCTOR_NM", p.getString("USER_NM")));
			}
		}
		data.put("MEETING_USER", users).put("MEETING_DOCTOR", doctors);
		if (mine != null && mine.has("MEETING_PERSONSCHEDULE")) {
			data.put("MEETING_PERSONSCHEDULE", mine.getJSONArray("MEETING_PERSONSCHEDULE"));
		}
		return ok().put("DATA", data);
	}

	/** 发给该用户、未过期的通知，新的在前 */
	private static List<JSONObject> userMessages(String meetingId, String userId) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		String today = LocalDate.now().toString();
		for (JSONObject msg : rows(db.getJSONArray("messages"))) {
			boolean mine = false;
			for (JSONObject r : rows(msg.getJSONArray("RECEIVERS"))) {
				mine |= r.getString("USER_ID").equals(userId);
			}
			if (mine && msg.getString("MEETING_ID").equals(meetingId) && (msg.getString("OVER_DATE").isEmpty() || msg.getString("OVER_DATE").compareTo(today) >= 0)) {
				list.add(msg);
			}
		}
		Collections.sort(list, (x, y) -> Integer.parseInt(y.optString("ID")) - Integer.parseInt(x.optString("ID")));
		return list;
	}

	private static JSONArray managerMessages(String meetingId) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject msg : rows(db.getJSONArray("messages"))) {
			if (msg.getString("MEETING_ID").equals(meetingId)) {
				list.add(msg);
			}
		}
		Collections.sort(list, (x, y) -> Integer.parseInt(y.optString("ID")) - Integer.parseInt(x.optString("ID")));
		JSONArray data = new JSONArray();
		for (JSONObject msg : list) {
			data.put(pick(msg, "ID", "SEND_USER_ID", "SEND_USER_NM", "MESSAGE", "SEND_DATE"));
		}
		return data;
	}

	/** 问题按 ID 倒序分页：cursor 为 "0" 时从最新开始，否则取 ID 小于 cursor 的 */
	private static JSONArray questions(String meetingId, String statuses, String cursor) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject q : rows(db.getJSONArray("questions"))) {
			int id = Integer.parseInt(q.getString("ID"));
			if (q.getString("MEETING_ID").equals(meetingId) && (statuses.isEmpty() || ("," + statuses + ",").contains("," + q.getString("REVIEW_STATUS") + ","))
					&& ("0".equals(cursor) || cursor.isEmpty() || id < Integer.parseInt(cursor))) {
				list.add(q);
			}
		}
		Collections.sort(list, (x, y) -> Integer.parseInt(y.optString("ID")) - Integer.parseInt(x.optString("ID")));
		JSONArray data = new JSONArray();
		for (JSONObject q : list.subList(0, Math.min(PAGE_SIZE, list.size()))) {
			data.put(pick(q, "ID", "ASK_USER", "ASK_USER_NM", "USER_TYPE", "ASK_DATE", "QUESTION", "REVIEW_STATUS", "REVIEW_USER", "REVIEW_USER_NM", "REVIEW_DATE"));
		}
		return data;
	}

	private static JSONObject signOf(String table, String meetingId, String roomId, String userId) throws Exception {
		for (JSONObject s : rows(db.getJSONArray(table))) {
			if (s.getString("MEETING_ID").equals(meetingId) && s.getString("ROOM_ID").equals(roomId) && s.getString("USER_ID").equals(userId)) {
				return s;
			}
		}
		return null;
	}

	/** 签到（signs，SIGN_FLAG）或领餐券（mealTickets，RECEIVE_FLAG）名单 */
	private static JSONArray signList(JSONObject m, String table, String roomId) throws Exception {
		JSONArray data = new JSONArray();
		for (JSONObject p : attendees(m)) {
			JSONObject s = signOf(table, m.getString("MEETING_ID"), roomId, p.getString("USER_ID"));
			data.put(pick(p, "ID", "USER_ID", "USER_NM", "USER_TYPE", "COMPANY").put("signs".equals(table) ? "SIGN_FLAG" : "RECEIVE_FLAG", s == null ? "0" : "1")
					.put("RECORD_DATE", s == null ? "" : s.getString("RECORD_DATE")));
		}
		return data;
	}

	/** 记录签到或领餐券，成功时返回最新名单 */
	private static JSONObject sign(JSONObject m, String table, String roomId, String userId) throws Exception {
		if (m == null) {
			return fail("该会议不存在");
		}
		if (attendee(m, userId) == null) {
			return fail("该人员不在参会名单中");
		}
		if (signOf(table, m.getString("MEETING_ID"), roomId, userId) != null) {
			return fail("signs".equals(table) ? "该人员已签到" : "该人员已领取餐券");
		}
		db.getJSONArray(table).put(new JSONObject().put("MEETING_ID", m.getString("MEETING_ID")).put("ROOM_ID", roomId).put("USER_ID", userId).put("RECORD_DATE", now()));
		return ok().put("DATA", signList(m, table, roomId));
	}

	/** 某问卷（surveyId 为空时不限）在某会场的答卷 */
	private static List<JSONObject> answers(String surveyId, String roomId) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : rows(db.getJSONArray("surveyAnswers"))) {
			if ((surveyId.isEmpty() || a.getString("SURVEY_ID").equals(surveyId)) && a.getString("ROOM_ID").equals(roomId)) {
				list.add(a);
			}
		}
		return list;
	}

	private static JSONObject answerOf(JSONObject answer, int questionId) throws Exception {
		for (JSONObject d : rows(answer.getJSONArray("ANSWER_DATA"))) {
			if (d.optInt("questionId") == questionId) {
				return d;
			}
		}
		return new JSONObject();
	}
}
