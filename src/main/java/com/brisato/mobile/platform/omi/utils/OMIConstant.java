/*
 * Holds the app's shared constants: three broadcast or fragment action strings, integer request
 * and result codes, a short key string, and many server path strings. Each path begins with a
 * slash, carries no host, and is grouped by feature module: users, news, articles, downloads,
 * search, video, conference, expert, questions and custom content. Many modules pair an IGet path
 * with an ILoad path for the same list. A few names map to the same path string as another name.
 */
package com.brisato.mobile.platform.omi.utils;

/**
 * Every field is static final and set from a literal, so each is a compile-time constant that Java
 * copies into the classes that read it. Changing a value therefore needs those classes recompiled
 * too.
 */
public class OMIConstant {
	 
	
    public static final String ACTION_BRODCAST_NAME = "com.omi.epiloia.classical";
    public static final String ACTION_OMI_DOC = "com.omi.fragment.doc";
    public static final String ACTION_OMI_LEU_DOC = "com.omi.fragment.leu.doc";

    /**
     * REQUEST_OK and RESULT_REJECT both equal 1, and RESULT_OK equals REQUEST_CODE_FOR_LOGIN at 0,
     * so a check on the number alone cannot tell these constants apart.
     */
    public static final int REQUEST_OK = 1;
    public static final int RESULT_OK = 0;
    public static final int RESULT_REJECT = 1;
 // request code for login
 	public static final int REQUEST_CODE_FOR_LOGIN = 0;
 	
    public static final String PRIVATE_KEY = "OMI"; 
    /**
     * Same string as DEPARTMENTLIST_URL near the end of the class, so either name yields the one
     * path /Department/IGetDepartmentList.
     */
    public static final String DEPEATMENT_URL = "/Department/IGetDepartmentList"; //科室列表
    public static final String AREA_URL="/Area/IGetAreaList"; //地区列表
    public static final String VALID_USER_URL = "/User/IValidMemberInfo"; //验证用户名
    public static final String SIGN_USER_URL = "/User/ISignInUser"; //用户注册
    public static final String LOGIN_USER_URL = "/User/ILoginUser"; // 用户登录
    public static final String STATICPAGE_URL = "/Static/IGetStaticPage"; //静态页面
    /**
     * Unlike the other paths here, this one names a static HTML file under /Html rather than an
     * I-prefixed action.
     */
    public static final String USER_GUIDE="/Html/OMI/manual/android/omi_instruction_index.html"; //用户指南 
    /**
     * Download paths, one per content area, all under /DownLoad. The BaDoc path here differs from
     * the two /Article/IGetBaDoc constants further down.
     */
    public static final String TARGET_DOWNLOAD_URL="/DownLoad/IDownLoadBaDoc";
    public static final String LEUCEMIZ_DOWNLOAD_URL="/DownLoad/IDownLoadIncretion";
    public static final String NEW_TARGET_DOWNLOAD_URL="/DownLoad/IDownLoadTargetDocument";
    public static final String CONFERENCE_DOWNLOAD_URL="/DownLoad/IDownloadConferenceAttachments";
    public static final String EXPR_DOWNLOAD_URL="/DownLoad/IDownLoadExpr";
    public static final String BREAKCASTCANCER_DOWNLOAD_URL="/DownLoad/IDownLoadDocument";
    public static final String LOGIN_AUTO_URL="/User/IGetMemberInfo"; //已经登录的用户，进行自动登录
    public static final String FORGET_PASSWORD_URL="/User/IGetPassword"; //忘记密码
    /**
     * Refresh and load come in pairs. The IGet path gives the first list and the ILoad path the
     * next part, matching the next-page labels on the search paths below.
     */
    public static final String NEWS_LIST_REFRESH__URL = "/News/IGetNewsList"; // 头条
    public static final String NEWS_LIST_LOAD_URL="/News/ILoadNewsList"; // 头条  
    public static final String NEWS_INFO_URL="/News/IGetNews"; //新闻详情  
    
    public static final String ENDOCRINE_LIST_URL ="/Article/IGetDocumentList"; // 内分泌  
    /**
     * The NEXTLIST name marks the ILoad path that continues ENDOCRINE_LIST_URL.
     */
    public static final String ENDOCRINE_NEXTLIST_URL ="/Article/ILoadDocumentList"; // 内分泌
    public static final String ENDOCRINE_DETAIL_URL = "/Article/IGetDocument"; //内分泌详情
    
    public static final String INCRETION_LIST_URL ="/Article/IGetIncretionMessageList"; // 白血病
    public static final String INCRETION_DETAIL_URL = "/Article/IGetIncretionMessage";// 白血病
    public static final String INCRETION_NEXTLIST_URL="/Article/ILoadIncretionMessageList";
    
    public static final String TARGETING_TREMENTLIST_URL="/Article/IGetBaDocList";//精准靶向治疗
    public static final String TARGETING_TREMENTDETAIL_URL="/Article/IGetBaDoc";//精准靶向治疗详情
    /**
     * Holds the same path as TARGETING_TREMENTDETAIL_URL, so detail and download both resolve to
     * /Article/IGetBaDoc.
     */
    public static final String TARGETING_TREMENTDOWNLOAD_URL="/Article/IGetBaDoc"; //精准靶向治疗下载 
    
    /**
     * LOAD and GET here follow the same IGet and ILoad pairing, for the newer TargetDocument
     * lists.
     */
    public static final String NEW_TARGETING_LOAD_URL="/Article/ILoadTargetDocumentList"; // 新精准靶向专题
    public static final String NEW_TARGETING_GET_URL="/Article/IGetTargetDocumentList"; // IGetTargetDocumentList;
    
    public static final String SEARCH_NEWS_URL = "/News/ISearchNewsList"; // 搜索新闻
    public static final String SEARCH_ARTICLE_URL = "/Article/ISearchArticleList"; // 搜索文章
    public static final String SEARCH_LOAD_NEWS_URL = "/News/ILoadSearchNewsList"; // 搜索新闻下一页
    public static final String SEARCH_LOAD_ARTICLE_URL = "/Article/ILoadSearchArticleList"; // 搜索文章下一页
    
    public static final String SENIOR_SEARCH_NEWS_URL = "/News/ISearchAdvancedNewsList"; // 高级搜索-新闻
    public static final String SENIOR_SEARCH_ARTICLE_URL = "/Article/ISearchAdvancedArticleList"; // 高级搜索-文献
    public static final String SENIOR_LOAD_SEARCH_NEWS_URL = "/News/ILoadSearchAdvancedNewsList";// 高级搜索-新闻下一页
    public static final String SENIOR_LOAD_SEARCH_ARTICLE_URL = "/Article/ILoadSearchAdvancedArticleList";// 高级搜索-文献下一页
    
    /**
     * Despite its name, this is the ILoad continuation of the BaDoc list, the partner of
     * TARGETING_TREMENTLIST_URL.
     */
    public static final String GUIDE_CONSE_URL="/Article/ILoadBaDocList"; // 精准靶向治疗专题
    public static final String MODIFY_PASSWORD_URL="/User/IModifyPassword"; // 修改密码
    
    public static final String DOC_APPLY_RECORD_LIST_URL = "/User/IGetApplyArticleList";    // 我要文献  - 申请记录  
    public static final String DOC_APPLY_RECORD_CANCEL_URL = "/User/IDeleteApplyArticle";    // 我要文献  - 删除申请记录   
    public static final String ASK_ONLINE_RECORD_LIST_URL = "/User/IGetAskQuestionList"; // 在线问答 - 申请记录
    public static final String ASK_ONLINE_RECORD_CALCEL_URL = "/User/IDeleteAskQuestion";   // 在线问答 - 删除申请记录
  
    // video module
    public static final String GET_VIDEO_LIST_URL ="/Video/IGetVideoList"; // 视频;
    /**
     * ILoad partner of GET_VIDEO_LIST_URL, following the same first-list and continuation pattern.
     */
    public static final String GET_VIDEO_LIST_URL_PULL_UP="/Video/ILoadVideoList"; // 视频下拉

    // conference
    public static final String GET_CONFERENCE_LIST_URL = "/Conference/IGetConferenceList";   // 会议
    public static final String LOAD_CONFERENCE_LIST_URL = "/Conference/ILoadConferenceList";    // 会议下拉
    public static final String GET_CONFERENCE_ATTACHMENT_LIST_URL = "/Conference/IGetConferenceAttachmentList";  // 会议附件
    public static final String LOAD_CONFERENCE_ATTACHMENT_LIST_URL = "/Conference/ILoadConferenceAttachmentList"; // 会议附件下拉
    
    // expr
    public static final String GET_EXPR_LIST_URL = "/Article/IGetExprList";   // 专家会诊
    /**
     * The only path in the expert group that does not end in List. The other two form the usual
     * IGet and ILoad pair.
     */
    public static final String GETEXPR_URL = "/Article/IGetExpr";    // 专家会诊
    public static final String LOAD_EXPR_LIST_URL = "/Article/ILoadExprList"; // 专家会诊下拉
    
    // 意见反馈子模块,在线问答/申请论文
    public static final String ONLINE_ASK = "/Question/IAskForQuestion"; //在线问答
    public static final String ONLINE_LITERATURE_APPLICATION = "/Question/IApplyForArticle"; //申请论文
    
    // 个人定制
    public static final String GET_CUSTOM_CONTENT_URL = "/User/IGetCustomContent"; // 个人定制获取
    public static final String UPDATE_CUSTOM_CONTENT_URL = "/User/IUpdateCustomContent"; // 个人定制更新
    
    // 标签页
    public static final String DEPARTMENTLIST_URL = "/Department/IGetDepartmentList"; //科室列表
  
}
