// Stand-in for the omi (medical information) backend: every endpoint the omi part calls, under "/omi",
// working on an in-memory store loaded from data/omi.json; files (images, videos, replies, manual) from data/omi-files.
package stubserver;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OmiEndpoints {
	private static final File DATA = new File("stubs/server/data");
	private static JSONObject db;
	private static String base;
	/** 已读新闻："memberId:articleId" */
	private static final Set<String> reads = new HashSet<String>();

	public static void register(StubServer s) {
		try {
			db = new JSONObject(new String(Files.readAllBytes(new File(DATA, "omi.json").toPath()), "UTF-8"));
			JSONArray members = db.getJSONArray("Members");
			for (int i = 0; i < members.length(); i++) {
				JSONObject m = members.getJSONObject(i);
				m.put("MemberPwd", md5(m.getString("Password")));
				m.remove("Password");
			}
			db.put("Outbox", new JSONArray());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		base = s.base() + "/omi/";
		reads.clear();
		File files = new File(DATA, "omi-files");
		s.file("/omi/files/", files);
		s.file("/omi/Html/", new File(files, "Html"));

		on(s, "/User/IValidMemberInfo", OmiEndpoints::validMemberInfo);
		on(s, "/User/ISignInUser", OmiEndpoints::signInUser);
		on(s, "/User/IGetMemberInfo", OmiEndpoints::getMemberInfo);
		on(s, "/User/ILoginUser", OmiEndpoints::loginUser);
		on(s, "/User/IGetPassword", OmiEndpoints::getPassword);
		on(s, "/User/IModifyPassword", OmiEndpoints::modifyPassword);
		on(s, "/User/IGetCustomContent", OmiEndpoints::getCustomContent);
		on(s, "/User/IUpdateCustomContent", OmiEndpoints::updateCustomContent);
		on(s, "/User/IGetApplyArticleList", OmiEndpoints::getApplyArticleList);
		on(s, "/User/IDeleteApplyArticle", OmiEndpoints::deleteApplyArticle);
		on(s, "/User/IGetAskQuestionList", OmiEndpoints::getAskQuestionList);
		on(s, "/User/IDeleteAskQuestion", OmiEndpoints::deleteAskQuestion);
		on(s, "/Area/IGetAreaList", OmiEndpoints::getAreaList);
		on(s, "/Department/IGetDepartmentList", OmiEndpoints::getDepartmentList);
		on(s, "/News/IGetNewsList", OmiEndpoints::getNewsList);
		on(s, "/News/ILoadNewsList", OmiEndpoints::getNewsList);
		on(s, "/News/IGetNews", OmiEndpoints::getNews);
		on(s, "/News/ISearchNewsList", OmiEndpoints::searchNewsList);
		on(s, "/News/ILoadSearchNewsList", OmiEndpoints::searchNewsList);
		on(s, "/News/ISearchAdvancedNewsList", OmiEndpoints::searchNewsList);
		on(s, "/News/ILoadSearchAdvancedNewsList", OmiEndpoints::searchNewsList);
		on(s, "/Article/ISearchArticleList", OmiEndpoints::searchArticleList);
		on(s, "/Article/ILoadSearchArticleList", OmiEndpoints::searchArticleList);
		on(s, "/Article/ISearchAdvancedArticleList", OmiEndpoints::searchArticleList);
		on(s, "/Article/ILoadSearchAdvancedArticleList", OmiEndpoints::searchArticleList);
		on(s, "/Article/IGetDocumentList", OmiEndpoints::getDocumentList);
		on(s, "/Article/ILoadDocumentList", OmiEndpoints::getDocumentList);
		on(s, "/Article/IGetBaDocList", OmiEndpoints::getBaDocList);
		on(s, "/Article/ILoadBaDocList", OmiEndpoints::getBaDocList);
		on(s, "/Article/IGetExprList", OmiEndpoints::getExprList);
		on(s, "/Article/ILoadExprList", OmiEndpoints::getExprList);
		on(s, "/Article/IGetIncretionMessageList", OmiEndpoints::getIncretionMessageList);
		on(s, "/Article/ILoadIncretionMessageList", OmiEndpoints::getIncretionMessageList);
		on(s, "/Article/IGetTargetDocumentList", OmiEndpoints::getTargetDocumentList);
		on(s, "/Article/ILoadTargetDocumentList", OmiEndpoints::getTargetDocumentList);
		on(s, "/Static/IGetStaticPage", OmiEndpoints::getStaticPage);
		on(s, "/Conference/IGetConferenceList", OmiEndpoints::getConferenceList);
		on(s, "/Conference/ILoadConferenceList", OmiEndpoints::getConferenceList);
		on(s, "/Conference/IGetConferenceAttachmentList", OmiEndpoints::getConferenceAttachmentList);
		on(s, "/Conference/ILoadConferenceAttachmentList", OmiEndpoints::getConferenceAttachmentList);
		on(s, "/DownLoad/IDownLoadDocument", b -> download(b, "Documents", "documentId", "documentId", "documentTitle"));
		on(s, "/DownLoad/IDownLoadBaDoc", b -> download(b, "BaDocs", "baDocId", "baDocId", "baDocTitle"));
		on(s, "/DownLoad/IDownLoadIncretion", b -> download(b, "Incretions", "incretionId", "incretionId", "incretionTitle"));
		on(s, "/DownLoad/IDownLoadExpr", b -> download(b, "Exprs", "exprId", "exprId", "exprTitle"));
		on(s, "/DownLoad/IDownLoadTargetDocument", b -> download(b, "TargetDocs", "documentId", "tDocId", "tDocTitle"));
		on(s, "/DownLoad/IDownloadConferenceAttachments", b -> download(b, "Attachments", "attachmentsId", "_attachmentid", "_attachmentname"));
		on(s, "/Question/IAskForQuestion", OmiEndpoints::askForQuestion);
		on(s, "/Question/IApplyForArticle", OmiEndpoints::applyForArticle);
		on(s, "/Video/IGetVideoList", OmiEndpoints::getVideoList);
	}

	/** 所有请求串行处理 */
	private static void on(StubServer s, String target, final StubServer.Handler h) {
		s.on("/omi" + target, b -> {
			synchronized (OmiEndpoints.class) {
				return h.handle(b);
			}
		});
	}

	// ---------------- 用户 ----------------

	private static Object validMemberInfo(JSONObject b) throws Exception {
		String port = b.optString("memberPort").trim();
		if (port.isEmpty()) {
			return fail("用户名不能为空");
		}
		if (find("Members", "MemberPort", port) != null) {
			return fail("该用户名已被注册");
		}
		if (!b.optString("memberPwd").equals(b.optString("repeatPwd"))) {
			return fail("两次输入的密码不一致");
		}
		return ok();
	}

	private static Object signInUser(JSONObject b) throws Exception {
		JSONObject valid = (JSONObject) validMemberInfo(b);
		if (!"1".equals(valid.getString("SUCCESS"))) {
			return valid;
		}
		if (!b.optBoolean("IsChack")) {
			return fail("请阅读并同意用户协议");
		}
		JSONObject city = find("Areas", "AreaId", b.opt("memberAreaId"));
		if (city == null || city.getInt("ParentId") == 0) {
			return fail("请选择所在地区");
		}
		if (find("Departments", "MemberClassId", b.opt("memberClassId")) == null) {
			return fail("请选择科室");
		}
		JSONObject m = new JSONObject();
		m.put("MemberId", nextId("Members", "MemberId"));
		m.put("MemberPort", b.getString("memberPort").trim());
		m.put("MemberPwd", b.getString("memberPwd").toLowerCase(Locale.US));
		m.put("MemberName", b.optString("memberName"));
		m.put("MemberAreaId", city.getInt("AreaId"));
		m.put("MemberClassId", b.getInt("memberClassId"));
		m.put("MemberDeptId", "");
		m.put("MemberEmail", b.optString("memberEmail"));
		m.put("MemberHospital", b.optString("memberHospital"));
		m.put("MemberMobile", b.optString("memberMobile"));
		m.put("MemberSeracher", db.getInt("NewMemberSeracher"));
		m.put("IsOwn", 0);
		m.put("IsPawer", 0);
		m.put("Email", b.optString("memberEmail"));
		m.put("EmailContents", "");
		db.getJSONArray("Members").put(m);
		return ok().put("Member", new JSONObject().put("MemberPort", m.getString("MemberPort")));
	}

	private static Object getMemberInfo(JSONObject b) throws Exception {
		JSONObject m = find("Members", "MemberPort", b.optString("memberPort"));
		if (m == null || !token(m).equalsIgnoreCase(b.optString("tokenID"))) {
			return fail("用户验证失败");
		}
		return ok().put("MODEL", model(m));
	}

	private static Object loginUser(JSONObject b) throws Exception {
		JSONObject m = find("Members", "MemberPort", b.optString("memberPort"));
		String pwd;
		try {
			pwd = desDecode(b.optString("memberPwd"));
		} catch (Exception e) {
			pwd = null;
		}
		if (m == null || pwd == null || !md5(pwd).equalsIgnoreCase(m.getString("MemberPwd"))) {
			return fail("用户名或密码错误");
		}
		return ok().put("MODEL", model(m));
	}

	/** 重置为新密码并发邮件（邮件进 Outbox） */
	private static Object getPassword(JSONObject b) throws Exception {
		JSONObject m = find("Members", "MemberEmail", b.optString("memberEmail"));
		if (m == null) {
			return fail("该邮箱未注册");
		}
		String pwd = String.valueOf(100000 + new Random().nextInt(900000));
		m.put("MemberPwd", md5(pwd));
		mail(m.getString("MemberEmail"), "找回密码", "您的新密码：" + pwd);
		return ok();
	}

	private static Object modifyPassword(JSONObject b) throws Exception {
		JSONObject m = member(b);
		if (m == null || m.getInt("MemberId") != b.optInt("memberId")) {
			return fail("请先登录");
		}
		if (!b.optString("oldPwd").equalsIgnoreCase(m.getString("MemberPwd"))) {
			return fail("原密码错误");
		}
		if (!b.optString("newPwd").equals(b.optString("repeatPwd"))) {
			return fail("两次输入的密码不一致");
		}
		m.put("MemberPwd", b.getString("newPwd").toLowerCase(Locale.US));
		return ok().put("MODEL", model(m));
	}

	private static Object getCustomContent(JSONObject b) throws Exception {
		JSONObject m = find("Members", "MemberId", b.opt("memberId"));
		if (m == null) {
			return fail("用户不存在");
		}
		return ok().put("MODEL", new JSONObject().put("EmailContents", m.getString("EmailContents")).put("Email", m.getString("Email")));
	}

	private static Object updateCustomContent(JSONObject b) throws Exception {
		JSONObject m = find("Members", "MemberId", b.opt("memberId"));
		if (m == null) {
			return fail("用户不存在");
		}
		m.put("Email", b.optString("email"));
		m.put("EmailContents", b.optString("emailContents"));
		return ok();
	}

	private static Object getApplyArticleList(JSONObject b) throws Exception {
		return records(b, "ApplyArticles", "freeDocState", "freeDocRefile");
	}

	private static Object deleteApplyArticle(JSONObject b) throws Exception {
		return cancel("ApplyArticles", "freeDocId", b.opt("freeDocId"), "freeDocState");
	}

	private static Object getAskQuestionList(JSONObject b) throws Exception {
		return records(b, "Questions", "questionState", "questionRefile");
	}

	private static Object deleteAskQuestion(JSONObject b) throws Exception {
		return cancel("Questions", "questionId", b.opt("questionId"), "questionState");
	}

	// ---------------- 地区、科室 ----------------

	private static Object getAreaList(JSONObject b) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject a : rows("Areas", "ParentId", b.optInt("param"))) {
			list.put(new JSONObject().put("AreaId", a.getInt("AreaId")).put("AreaName", a.getString("AreaName")));
		}
		return ok().put("List", list);
	}

	private static Object getDepartmentList(JSONObject b) throws Exception {
		return ok().put("List", db.getJSONArray("Departments"));
	}

	// ---------------- 新闻 ----------------

	/** articleTypeId 0 为首页（全部类型） */
	private static Object getNewsList(JSONObject b) throws Exception {
		int type = b.optInt("articleTypeId");
		JSONArray list = new JSONArray();
		for (JSONObject n : rows("News", type == 0 ? null : "articleTypeId", type)) {
			list.put(new JSONObject().put("articleId", n.getInt("articleId")).put("articleTypeId", n.getInt("articleTypeId"))
					.put("articleTitle", n.getString("articleTitle")).put("articleDate", n.getString("articleDate"))
					.put("articleImg", url(n.getString("articleImg")))
					.put("articleFlg", reads.contains(b.optInt("memberId") + ":" + n.getInt("articleId")) ? 1 : 0));
		}
		return ok().put("List", page(list, b, "rowNo"));
	}

	private static Object getNews(JSONObject b) throws Exception {
		JSONObject n = find("News", "articleId", b.opt("articleId"));
		if (n == null) {
			return fail("新闻不存在");
		}
		if (b.optInt("memberId") > 0) {
			reads.add(b.optInt("memberId") + ":" + n.getInt("articleId"));
		}
		return ok().put("MODEL", new JSONObject().put("articleTitle", n.getString("articleTitle"))
				.put("articleDate", n.getString("articleDate")).put("articleContent", n.getString("articleContent")));
	}

	/** 简单（condition）与高级（allContents/anyContents/noContents）检索，按 rowNo 分页 */
	private static Object searchNewsList(JSONObject b) throws Exception {
		if (member(b) == null) {
			return fail("请先登录");
		}
		JSONArray list = new JSONArray();
		for (JSONObject n : rows("News", null, null)) {
			if (matches(b, n.getString("articleTitle") + " " + n.getString("articleContent"))) {
				list.put(new JSONObject().put("articleId", n.getInt("articleId")).put("articleTypeId", n.getInt("articleTypeId"))
						.put("articleTitle", n.getString("articleTitle")).put("articleDate", n.getString("articleDate")));
			}
		}
		return ok().put("List", page(list, b, "rowNo"));
	}

	// ---------------- 文献 ----------------

	/** ProCode：1 文献 2 靶向 3 白血病 4 支持治疗/肾癌/结节性硬化（与各详情页的下载接口一致） */
	private static Object searchArticleList(JSONObject b) throws Exception {
		if (member(b) == null) {
			return fail("请先登录");
		}
		String[][] kinds = { { "Documents", "document", "documentTypeId", "1" }, { "BaDocs", "baDoc", null, "2" },
				{ "Incretions", "incretion", "incretionTypeId", "3" }, { "Exprs", "expr", "expressTypeId", "4" } };
		JSONArray list = new JSONArray();
		for (String[] k : kinds) {
			for (JSONObject a : rows(k[0], null, null)) {
				String p = k[1];
				if (matches(b, a.getString(p + "Title") + " " + a.getString(p + "Trans") + " " + a.getString(p + "Author") + " "
						+ a.getString(p + "Etc"))) {
					list.put(new JSONObject().put("ProId", a.getInt(p + "Id")).put("ProCode", k[3])
							.put("ProType", k[2] == null ? "0" : a.getString(k[2])).put("ProTitle", a.getString(p + "Title"))
							.put("ProTrans", a.getString(p + "Trans")).put("ProAuthor", a.getString(p + "Author"))
							.put("ProFrom", a.getString(p + "From")).put("ProEtc", a.getString(p + "Etc"))
							.put("ProDate", a.getString(p + "Date")).put("CreatTime", a.getString("creatTime")));
				}
			}
		}
		return ok().put("List", page(list, b, "RowNo"));
	}

	private static Object getDocumentList(JSONObject b) throws Exception {
		return literature(b, "Documents", "documentTypeId", b.optInt("documentTypeId"));
	}

	private static Object getBaDocList(JSONObject b) throws Exception {
		return literature(b, "BaDocs", null, null);
	}

	private static Object getExprList(JSONObject b) throws Exception {
		return literature(b, "Exprs", "expressTypeId", b.optInt("expressTypeId"));
	}

	private static Object getIncretionMessageList(JSONObject b) throws Exception {
		return literature(b, "Incretions", "incretionTypeId", b.optInt("incretionTypeId"));
	}

	/** parType 有子栏目时返回 SubMenu，列表为第一个子栏目的文献 */
	private static Object getTargetDocumentList(JSONObject b) throws Exception {
		JSONArray menu = new JSONArray();
		for (JSONObject c : rows("TargetMenus", "ParentId", b.optInt("parType"))) {
			menu.put(new JSONObject().put("ID", c.getInt("ID")).put("Name", c.getString("Name")));
		}
		int parType = menu.length() > 0 ? menu.getJSONObject(0).getInt("ID") : b.optInt("parType");
		JSONObject r = (JSONObject) literature(b, "TargetDocs", "parType", parType);
		return r.put("SubMenu", menu);
	}

	// ---------------- 静态页 ----------------

	private static Object getStaticPage(JSONObject b) throws Exception {
		JSONArray sections = db.getJSONObject("StaticPages").optJSONArray(String.valueOf(b.optInt("id")));
		if (sections == null) {
			return fail("页面不存在");
		}
		JSONArray list = new JSONArray();
		for (int i = 0; i < sections.length(); i++) {
			list.put(new JSONObject().put("Content", sections.getString(i)));
		}
		return ok().put("List", list);
	}

	// ---------------- 会议 ----------------

	/** rowNo 为客户端已有的条数 */
	private static Object getConferenceList(JSONObject b) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject c : rows("Conferences", "parType", b.optInt("parType"))) {
			JSONArray att = new JSONArray();
			for (JSONObject a : rows("Attachments", "conferenceId", c.getInt("_conferenceid"))) {
				att.put(attachment(a));
			}
			list.put(new JSONObject().put("_conferenceid", c.getInt("_conferenceid")).put("_conferencename", c.getString("_conferencename"))
					.put("_conferencePicPath", url(c.getString("_conferencePicPath")))
					.put("_attachmentPicPath", url(c.getString("_attachmentPicPath"))).put("_url", c.getString("_url"))
					.put("_attachment", att));
		}
		return ok().put("List", page(list, b, "rowNo"));
	}

	private static Object getConferenceAttachmentList(JSONObject b) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject a : rows("Attachments", "conferenceId", b.optInt("conferenceID"))) {
			list.put(attachment(a));
		}
		return ok().put("List", page(list, b, "rowNo"));
	}

	// ---------------- 下载、提问、申请、视频 ----------------

	/** 全文下载：扣一次下载次数，全文以邮件发到会员的邮箱；次数为 0 时拒绝 */
	private static Object download(JSONObject b, String table, String reqKey, String idKey, String titleKey) throws Exception {
		JSONObject m = member(b);
		if (m == null || m.getInt("MemberId") != b.optInt("memberId")) {
			return fail("请先登录");
		}
		JSONObject item = find(table, idKey, b.opt(reqKey));
		if (item == null) {
			return fail("文献不存在");
		}
		int left = m.getInt("MemberSeracher");
		if (left <= 0) {
			return fail("您的下载次数已用完");
		}
		m.put("MemberSeracher", left - 1);
		mail(m.getString("Email"), "全文下载", item.getString(titleKey));
		return ok().put("Seracher", String.valueOf(left - 1));
	}

	private static Object askForQuestion(JSONObject b) throws Exception {
		JSONObject m = member(b);
		if (m == null) {
			return fail("请先登录");
		}
		if (!b.optBoolean("IsCheck") || b.optString("questionContent").trim().isEmpty()) {
			return fail("提问内容不完整");
		}
		JSONObject q = new JSONObject().put("questionId", nextId("Questions", "questionId")).put("memberId", m.getInt("MemberId"))
				.put("questionContent", b.getString("questionContent")).put("userInfo", b.optString("userInfo"))
				.put("questionUser", b.optString("questionUser")).put("questionSendDate", today()).put("questionState", 0)
				.put("questionRecontent", "").put("questionRefile", "");
		db.getJSONArray("Questions").put(q);
		return ok().put("ERROR_MSG", "提问已提交，我们会尽快回复");
	}

	private static Object applyForArticle(JSONObject b) throws Exception {
		JSONObject m = member(b);
		if (m == null) {
			return fail("请先登录");
		}
		if (!b.optBoolean("IsCheck") || b.optString("freeDocTitle").trim().isEmpty()) {
			return fail("申请内容不完整");
		}
		JSONObject d = new JSONObject().put("freeDocId", nextId("ApplyArticles", "freeDocId")).put("memberId", m.getInt("MemberId"))
				.put("freeDocTitle", b.getString("freeDocTitle")).put("otherInfo", b.optString("otherInfo"))
				.put("userInfo", b.optString("userInfo")).put("freeUser", b.optString("freeUser")).put("freeDocSendDate", today())
				.put("freeDocState", 0).put("freeDocAuthor", "").put("freeDocAuthorCompany", "").put("freeDocName", "")
				.put("freeDocDate", "").put("freeDocRecontent", "").put("freeDocRefile", "");
		db.getJSONArray("ApplyArticles").put(d);
		return ok().put("ERROR_MSG", "文献申请已提交");
	}

	private static Object getVideoList(JSONObject b) throws Exception {
		if (member(b) == null) {
			return fail("请先登录");
		}
		JSONArray list = new JSONArray();
		for (JSONObject v : rows("Videos", "VideoType", b.optInt("type"))) {
			list.put(new JSONObject(v.toString()).put("VideoPath", url(v.getString("VideoPath"))));
		}
		return ok().put("List", page(list, b, "rowNo"));
	}

	// ---------------- 工具 ----------------

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("SUCCESS", "1").put("ERROR_MSG", "");
	}

	private static JSONObject fail(String msg) throws Exception {
		return new JSONObject().put("SUCCESS", "0").put("ERROR_MSG", msg);
	}

	/** 表中 key 的值（按字符串比较）等于 value 的第一条 */
	private static JSONObject find(String table, String key, Object value) throws Exception {
		for (JSONObject o : rows(table, key, value)) {
			return o;
		}
		return null;
	}

	/** 表中 key 等于 value 的各条，key 为 null 时全部 */
	private static List<JSONObject> rows(String table, String key, Object value) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray a = db.getJSONArray(table);
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			if (key == null || String.valueOf(value).equalsIgnoreCase(o.optString(key))) {
				out.add(o);
			}
		}
		return out;
	}

	private static int nextId(String table, String key) throws Exception {
		int max = 0;
		for (JSONObject o : rows(table, null, null)) {
			max = Math.max(max, o.getInt(key));
		}
		return max + 1;
	}

	/** 给各行编号 rowNo=1..n，返回编号大于请求 rowNo 的至多 count 行 */
	private static JSONArray page(JSONArray list, JSONObject b, String rowKey) throws Exception {
		int from = b.optInt("rowNo");
		int count = b.optInt("count", 15);
		JSONArray out = new JSONArray();
		for (int i = from; i < list.length() && out.length() < count; i++) {
			out.put(list.getJSONObject(i).put(rowKey, i + 1));
		}
		return out;
	}

	private static Object literature(JSONObject b, String table, String typeKey, Object type) throws Exception {
		if (member(b) == null) {
			return fail("请先登录");
		}
		JSONArray list = new JSONArray();
		for (JSONObject a : rows(table, typeKey, type)) {
			list.put(new JSONObject(a.toString()));
		}
		return ok().put("List", page(list, b, "rowNo"));
	}

	/** 会员的记录，新的在前；状态 0（已提交）的可取消 */
	private static Object records(JSONObject b, String table, String stateKey, String fileKey) throws Exception {
		JSONArray list = new JSONArray();
		List<JSONObject> mine = rows(table, "memberId", b.optInt("memberId"));
		for (int i = mine.size() - 1; i >= 0; i--) {
			JSONObject r = new JSONObject(mine.get(i).toString());
			r.put("CanDelete", r.getInt(stateKey) == 0 ? 0 : 1);
			r.put(fileKey, url(r.getString(fileKey)));
			list.put(r);
		}
		return ok().put("List", page(list, b, "rowNo"));
	}

	private static Object cancel(String table, String idKey, Object id, String stateKey) throws Exception {
		JSONArray a = db.getJSONArray(table);
		for (int i = 0; i < a.length(); i++) {
			if (String.valueOf(id).equals(a.getJSONObject(i).optString(idKey))) {
				if (a.getJSONObject(i).getInt(stateKey) != 0) {
					return fail("该记录已受理，不能取消");
				}
				a.remove(i);
				return ok().put("ERROR_MSG", "取消成功");
			}
		}
		return fail("记录不存在");
	}

	private static JSONObject attachment(JSONObject a) throws Exception {
		return new JSONObject().put("_attachmentid", a.getInt("_attachmentid")).put("_attachmentname", a.getString("_attachmentname"))
				.put("_attachmentcontent", a.getString("_attachmentcontent")).put("_createddate", a.getString("_createddate"))
				.put("_attachmentFlg", a.getInt("_attachmentFlg"));
	}

	/** 简单检索：condition 出现在文中；高级检索：全部词、任一词、不含词（以空格分隔） */
	private static boolean matches(JSONObject b, String text) throws Exception {
		text = text.toLowerCase(Locale.US);
		if (b.has("condition")) {
			return text.contains(b.optString("condition").trim().toLowerCase(Locale.US));
		}
		String[] all = words(b.optString("allContents"));
		String[] any = words(b.optString("anyContents"));
		boolean anyHit = any.length == 0;
		for (String w : all) {
			if (!text.contains(w)) {
				return false;
			}
		}
		for (String w : any) {
			anyHit |= text.contains(w);
		}
		for (String w : words(b.optString("noContents"))) {
			if (text.contains(w)) {
				return false;
			}
		}
		return anyHit;
	}

	private static String[] words(String s) {
		s = s.trim().toLowerCase(Locale.US);
		return s.isEmpty() ? new String[0] : s.split("\\s+");
	}

	/** 由请求中的 tokenID（或 tokenId）找到会员 */
	private static JSONObject member(JSONObject b) throws Exception {
		String t = b.optString("tokenID", b.optString("tokenId"));
		for (JSONObject m : rows("Members", null, null)) {
			if (token(m).equalsIgnoreCase(t)) {
				return m;
			}
		}
		return null;
	}

	private static String token(JSONObject m) throws Exception {
		return md5(m.getString("MemberPort") + "OMI");
	}

	private static JSONObject model(JSONObject m) throws Exception {
		JSONObject city = find("Areas", "AreaId", m.get("MemberAreaId"));
		JSONObject province = find("Areas", "AreaId", city.get("ParentId"));
		JSONObject dept = find("Departments", "MemberClassId", m.get("MemberClassId"));
		return new JSONObject().put("MemberId", m.getInt("MemberId")).put("MemberPort", m.getString("MemberPort"))
				.put("MemberName", m.getString("MemberName")).put("MemberAreaId", m.getString("MemberAreaId"))
				.put("MemberAreaName", city.getString("AreaName")).put("AreaName", city.getString("AreaName"))
				.put("MemberAreaParentId", province.getInt("AreaId")).put("MemberAreaParentName", province.getString("AreaName"))
				.put("MemberEmail", m.getString("MemberEmail")).put("MemberHospital", m.getString("MemberHospital"))
				.put("MemberClassId", m.getString("MemberClassId")).put("MemberClassName", dept.getString("MemberClassName"))
				.put("MemberDeptId", m.getString("MemberDeptId")).put("MemberMobile", m.getString("MemberMobile"))
				.put("MemberSeracher", m.getString("MemberSeracher")).put("TokenId", token(m)).put("IsOwn", m.getInt("IsOwn"))
				.put("IsPawer", m.getInt("IsPawer"));
	}

	private static void mail(String to, String subject, String content) throws Exception {
		db.getJSONArray("Outbox").put(new JSONObject().put("To", to).put("Subject", subject).put("Content", content));
	}

	/** 相对路径补上 serverBaseUrl */
	private static String url(String path) {
		return path.isEmpty() || path.startsWith("http") ? path : base + path;
	}

	private static String today() {
		return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date());
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 与 omi.utils.DES 相同的密钥与算法（DES/ECB/PKCS5Padding，Base64）解出明文 */
	private static String desDecode(String s) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("OmiLogin".getBytes("UTF-8"))));
		return new String(c.doFinal(Base64.getMimeDecoder().decode(s)), "UTF-8");
	}
}
