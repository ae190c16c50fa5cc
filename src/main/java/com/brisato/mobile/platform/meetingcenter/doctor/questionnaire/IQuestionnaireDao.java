package com.brisato.mobile.platform.meetingcenter.doctor.questionnaire;

import java.util.List;

/**
 * 问卷的Daos.
 */
public interface IQuestionnaireDao {
    // 查询该会议某个医生拥有的问卷
    public abstract List<Questionnaire> finaAllQuestionnaires(String meetingId, String doctorId);

    // 查询所有会议下对应医生的问卷以某问卷是否提交状态排序
    public abstract List<Questionnaire> finaAllQuestionnairesOrderCommit(String meetingId, String doctorId);

    // 查询该会议某个医生拥有的问卷，不包含sales收到的问卷
    public abstract List<Questionnaire> finaAllQuestionnaireByID(String meetingId, String doctorId, String salerId,
                                                                 String status);

    /**
     * 使用事务添加（网络）问卷,包括问卷、问题、答案
     *
     * @param questionnaireList 问卷列表
     */
    public abstract void addQuestionnaires(String userId, String meetingId, List<Questionnaire> questionnaireList);

    /**
     * 使用事务添加（网络）问卷,包括问卷、问题、答案(问卷接收者是销售)
     *
     * @param questionnaire 问卷
     */
    public abstract void addQuestionnairesForSales(String userId, String meetingId,
                                                   Questionnaire questionnaire, String salesId);

    // 查询某个问卷的所有问题(对应接收问卷身份为医生)
    public abstract List<Question> findAllQuestionsByQuestionnaireId(int questionnaireId);

    // 查询某个问卷的所有问题(对应接收问卷身份为销售)
    public abstract List<Question> findAllQuestionsByQuestionnaireId(int questionnaireId, String doctorId, String meetingId);

    // 判断问卷是否提交状态(对应接收问卷身份为医生)
    public abstract boolean isQuestionnaireCommitted(int questionnaireId);

    // 判断问卷是否提交状态(对应接收问卷身份为销售)
    public abstract boolean isQuestionnaireForSalesCommitted(int questionnaireId);

    // 保存某个问卷的某个问题的答案及意见(对应接收问卷身份为医生)
    public abstract void saveAnswerAndReamarks(int questionnaireId, int questionId, String answer, String remarks);

    // 保存某个问卷的某个问题的答案及意见(对应接收问卷身份为销售)
    public abstract void saveAnswerAndReamarks(int questionnaireId, int questionId, String answer, String remarks, String doctorId, String meetingId);

    // 提交某个问卷(对应接收问卷身份为医生)
    public abstract void commitQuestionnaireByQuestionnaireId(int questionnaireId);

    // 提交某个问卷(对应接收问卷身份为销售)
    public abstract void commitQuestionnaireByQuestionnaireIdForSales(int questionnaireId);

    // 保存某个问卷的所有问题(对应接收问卷身份为医生)
    public abstract void saveQuestionsOfQuestionnaireByQuestionnaireId(List<Question> questions, int questionnaireId);

    // 保存某个问卷的所有问题(对应接收问卷身份为销售)
    public abstract void saveQuestionsOfQuestionnaireByQuestionnaireId(List<Question> questions, int questionnaireId, String doctorId, String meetingId);
}
