/*
 * Plain data holder that links an answer choice's id and text to a question and a questionnaire by
 * their ids; id has a setter but no getter in this class.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.questionnaire;

/**
 * 答案选项（ANSWERCHOICE表的一行）
 */
public class AnswerChoice {
	// 数据库表的下标id
	private int id;
	// 问卷的数据库id
	private int questionnaireId;
	// 问题id
	private int questionId;
	// 选项id
	private int choiceId;
	// 选项文本
	private String choiceText;

	/**
	 * Row id of the local table, separate from choiceId.
	 */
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

	public int getChoiceId() {
		return choiceId;
	}

	public void setChoiceId(int choiceId) {
		this.choiceId = choiceId;
	}

	public String getChoiceText() {
		return choiceText;
	}

	public void setChoiceText(String choiceText) {
		this.choiceText = choiceText;
	}
}
