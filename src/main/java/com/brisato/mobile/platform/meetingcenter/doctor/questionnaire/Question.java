/*
 * Plain data holder for one question of a questionnaire: its row id, owning questionnaire and
 * question number, display and validation settings, row and column answer choices, and the user's
 * answer and remarks. The constructors differ in which fields they leave at their defaults. Lists
 * are stored and returned by reference and are never copied, so editing a list obtained from a
 * getter changes the question itself. Flags such as required and hasComment are kept as plain
 * ints.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.questionnaire;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题
 */
public class Question {
    // 数据库表的下标id
    private int id;

    // 问卷id
    private int questionnaireId;
    // 问题questionId
    private int questionId;
    // 问题类型
    private int type;
    // 问题文本
    private String questionText;
    // 是否必填
    private int required;
    // 必填错误提示
    private String requiredMesg;
    // 是否有评论内容
    private int hasComment;
    // 评论内容标题
    private String commentLabel;
    // 用户选择作为答案选择的内容
    private int makeCommentAsAnswerChoice;
    // 行答案选项
    private List<AnswerChoice> rowAnswerChoices;

    // 用户选择答案
    private String answer;

    // 列选项
    private List<AnswerChoice> columnAnswerChoices;

    // 用户填写的评论
    private String remarks;

    /**
     * rowAnswerChoices stays null here while columnAnswerChoices starts empty, so callers must
     * null-check only the row list.
     */
    public Question() {
        this.columnAnswerChoices = new ArrayList<AnswerChoice>();
    }

    /**
     * id is not a parameter here and keeps its default of 0 until setId is called.
     */
    public Question(int questionnaireId, int questionId, int type, String questionText, int required,
                    String requiredMesg, int hasComment, String commentLabel, int makeCommentAsAnswerChoice,
                    List<AnswerChoice> rowAnswerChoices, String answer, List<AnswerChoice> columnAnswerChoices,
                    String remarks) {
        // The explicit super() runs Object's constructor, which Java would call anyway.
        super();
        this.questionnaireId = questionnaireId;
        this.questionId = questionId;
        this.type = type;
        this.questionText = questionText;
        this.required = required;
        this.requiredMesg = requiredMesg;
        this.hasComment = hasComment;
        this.commentLabel = commentLabel;
        this.makeCommentAsAnswerChoice = makeCommentAsAnswerChoice;
        this.rowAnswerChoices = rowAnswerChoices;
        this.answer = answer;
        this.remarks = remarks;
        // Only the no-argument constructor starts columnAnswerChoices as a new empty list.
        this.columnAnswerChoices =  columnAnswerChoices;
    }

    /**
     * Same as the previous constructor, but it also sets the row id, so all fields are filled from
     * the arguments.
     */
    public Question(int id, int questionnaireId, int questionId, int type, String questionText, int required,
                    String requiredMesg, int hasComment, String commentLabel, int makeCommentAsAnswerChoice,
                    List<AnswerChoice> rowAnswerChoices, String answer, List<AnswerChoice> columnAnswerChoices,
                    String remarks) {
        super();
        this.id = id;
        this.questionnaireId = questionnaireId;
        this.questionId = questionId;
        this.type = type;
        this.questionText = questionText;
        this.required = required;
        this.requiredMesg = requiredMesg;
        this.hasComment = hasComment;
        this.commentLabel = commentLabel;
        this.makeCommentAsAnswerChoice = makeCommentAsAnswerChoice;
        this.rowAnswerChoices = rowAnswerChoices;
        this.answer = answer;
        this.remarks = remarks;
        // Either list may be null if the caller passes null; only the no-argument constructor
        // guarantees a non-null column list.
        this.columnAnswerChoices =  columnAnswerChoices;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getQuestionnaireId() {
        return questionnaireId;
    }

    public void setQuestionnaireId(int questionnaireId) {
        this.questionnaireId = questionnaireId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public String getRequiredMesg() {
        return requiredMesg;
    }

    public void setRequiredMesg(String requiredMesg) {
        this.requiredMesg = requiredMesg;
    }

    public int getHasComment() {
        return hasComment;
    }

    public void setHasComment(int hasComment) {
        this.hasComment = hasComment;
    }

    public String getCommentLabel() {
        return commentLabel;
    }

    public void setCommentLabel(String commentLabel) {
        this.commentLabel = commentLabel;
    }

    public int getMakeCommentAsAnswerChoice() {
        return makeCommentAsAnswerChoice;
    }

    public void setMakeCommentAsAnswerChoice(int makeCommentAsAnswerChoice) {
        this.makeCommentAsAnswerChoice = makeCommentAsAnswerChoice;
    }

    /**
     * Returns the stored list itself, so adding to it changes this question's row choices.
     */
    public List<AnswerChoice> getRowAnswerChoices() {
        return rowAnswerChoices;
    }

    /**
     * Keeps the caller's list rather than a copy; later changes by the caller show up here.
     */
    public void setRowAnswerChoices(List<AnswerChoice> rowAnswerChoices) {
        this.rowAnswerChoices = rowAnswerChoices;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * Can be null when a constructor or setter was given null.
     */
    public List<AnswerChoice> getColumnAnswerChoices() {
        return columnAnswerChoices;
    }

    public void setColumnAnswerChoices(List<AnswerChoice> columnAnswerChoices) {
        this.columnAnswerChoices = columnAnswerChoices;
    }

    public String getRemarks() {
        return remarks;
    }

    /**
     * remarks is independent of answer; setting one never touches the other.
     */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

}
