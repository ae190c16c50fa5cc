/*
 * Keeps survey questionnaires, their questions and their answer choices in a local SQLite database
 * reached through the DB helper. There are two parallel table families:
 * QUESTIONNAIRE/QUESTION/ANSWERCHOICE keyed by user and meeting, and the *FORSALE(S) tables, which
 * are also scoped by user and room. Reads build nested objects: questionnaire rows first, then a
 * query per row for its questions, then a query per choice-type question for its answer choices.
 * Writes check for an existing row with a select before inserting, so repeated saves of the same
 * data add no duplicates. Answers, remarks, commit flags and survey numbers are then updated in
 * place.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.questionnaire;

import android.content.Context;
import android.database.Cursor;

import com.brisato.mobile.platform.meetingcenter.doctor.db.DB;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireDaoImpl implements IQuestionnaireDao {
	/**
	 * Built once in the constructor. Every method asks it for a readable or writable database at
	 * each statement, so no database handle is stored between calls.
	 */
	private DB dbOpenHelper = null;


	public QuestionnaireDaoImpl(Context context) {
		dbOpenHelper = new DB(context);
	}

	/**
	 * Columns are mapped by position (0–12), so the QUESTIONNAIRE column order must match these
	 * indexes. There is no ORDER BY, so rows come back in whatever order SQLite returns them.
	 */
	@Override
	public List<Questionnaire> finaAllQuestionnaires(String userId,
			String meetingId) {
		List<Questionnaire> questionnaires = new ArrayList<Questionnaire>();
		Cursor cursor = dbOpenHelper.getReadableDatabase().rawQuery(
				"SELECT * FROM QUESTIONNAIRE WHERE " + "USERID = ? and " + "MEETINGID = ?",
				new String[] { userId, meetingId });
		while (cursor.moveToNext()) {
			Questionnaire questionnaire = new Questionnaire();
			questionnaire.setId(cursor.getInt(0));
			questionnaire.setQuestionnaireId(cursor.getInt(1));
			questionnaire.setTitle(cursor.getString(2));
			questionnaire.setBeginDate(cursor.getString(3));
			questionnaire.setEndDate(cursor.getString(4));
			questionnaire.setSurveyType(cursor.getInt(5));
			questionnaire.setPublishDate(cursor.getString(6));
			// Questions are looked up by column 0 of the questionnaire row, not column 1. Each row
			// costs one more query, plus one per choice-type question: a questionnaire with 10
			// questions of type 1 costs 1 + 1 + 10 queries.
			questionnaire.setQuestionList(findAllQuestionsByQuestionnaireId(cursor.getInt(0)));
			questionnaire.setIsCommitted(cursor.getInt(7));
			questionnaire.setUserId(cursor.getString(8));
			questionnaire.setMeetingId(cursor.getString(9));
			// Column 10 is read as text, so a stored integer comes back as its decimal string, for
			// example 3 as "3".
			questionnaire.setSurveyNo(String.valueOf(cursor.getString(10)));
			questionnaire.setSurveyMeetingName(cursor.getString(11));
			questionnaire.setSurveyMettingRoomID(cursor.getString(12));
			questionnaires.add(questionnaire);
		}
		cursor.close();
		return questionnaires;
	}

	/**
	 * Reads QUESTION rows for one questionnaire, mapping columns 0–11 by position.
	 */
	@Override
	public List<Question> findAllQuestionsByQuestionnaireId(int questionnaireId) {
		List<Question> questions = new ArrayList<Question>();
		Cursor cursor = dbOpenHelper
				.getReadableDatabase()
				.rawQuery(
						"SELECT * FROM QUESTION WHERE QUESTIONNAIREID = ?",
						new String[] { String.valueOf(questionnaireId) });
		while (cursor.moveToNext()) {
			Question question = new Question();
			question.setId(cursor.getInt(0));
			question.setQuestionnaireId(cursor.getInt(1));
			question.setQuestionId(cursor.getInt(2));
			question.setType(cursor.getInt(3));
			question.setQuestionText(cursor.getString(4));
			question.setRequired(cursor.getInt(5));
			question.setRequiredMesg(cursor.getString(6));
			question.setHasComment(cursor.getInt(7));
			question.setCommentLabel(cursor.getString(8));
			question.setMakeCommentAsAnswerChoice(cursor.getInt(9));
			// Only types 1 and 2 load choices, keyed by the row's own questionnaire id (column 1)
			// and question id (column 2). Every other type gets a fresh empty list, so the row
			// answer choices are never null on a returned question.
			if(cursor.getInt(3) == 1 || cursor.getInt(3) == 2)
			{
				question.setRowAnswerChoices(findAllAnswerChoiceByQuestionId(cursor.getInt(1),cursor.getInt(2)));
			}
			else
			{
				question.setRowAnswerChoices(new ArrayList<AnswerChoice>());
			}
			question.setAnswer(cursor.getString(10));
			question.setRemarks(cursor.getString(11));
			questions.add(question);
		}
		cursor.close();
		return questions;
	}

	/**
	 * Same column mapping as the one-argument overload, but reads QUESTIONFORSALE restricted to
	 * one user and room. Choices come from the for-sale table with the same user and room.
	 */
	@Override
	public List<Question> findAllQuestionsByQuestionnaireId(
			int questionnaireId, String userId, String roomId) {
		List<Question> questions = new ArrayList<Question>();
		Cursor cursor = dbOpenHelper
				.getReadableDatabase()
				.rawQuery(
						"SELECT * FROM QUESTIONFORSALE WHERE QUESTIONNAIREID = ? AND USERID = ? AND ROOMID = ?",
						new String[] { String.valueOf(questionnaireId), userId,
								roomId });
		while (cursor.moveToNext()) {
			Question question = new Question();
			question.setId(cursor.getInt(0));
			question.setQuestionnaireId(cursor.getInt(1));
			question.setQuestionId(cursor.getInt(2));
			question.setType(cursor.getInt(3));
			question.setQuestionText(cursor.getString(4));
			question.setRequired(cursor.getInt(5));
			question.setRequiredMesg(cursor.getString(6));
			question.setHasComment(cursor.getInt(7));
			question.setCommentLabel(cursor.getString(8));
			question.setMakeCommentAsAnswerChoice(cursor.getInt(9));
			if (cursor.getInt(3) == 1 || cursor.getInt(3) == 2) {
				question.setRowAnswerChoices(findAllAnswerChoiceByQuestionIdForSale(
						cursor.getInt(1), cursor.getInt(2), userId, roomId));
			} else {
				question.setRowAnswerChoices(new ArrayList<AnswerChoice>());
			}
			question.setAnswer(cursor.getString(10));
			question.setRemarks(cursor.getString(11));
			questions.add(question);
		}
		cursor.close();
		return questions;
	}

	@Override
	public void addQuestionnaires(String userId, String meetingId,
			List<Questionnaire> questionnaires) {
		// A null or empty list returns before the delete pass, so an empty download leaves every
		// stored questionnaire untouched.
		if (questionnaires == null || questionnaires.size() == 0) {
			return;
		}
		// Must run before the insert loop. It removes stored rows for this user and meeting that
		// the incoming list no longer contains, matched on questionnaire id plus room id.
		deleteNoExistQuestionnaire(userId,meetingId,questionnaires);
		for (int i = 0; i < questionnaires.size(); i++) {
			Questionnaire q = questionnaires.get(i);
			int questionnaireId = q.getQuestionnaireId();
			String roomID = q.getSurveyMettingRoomID();
			// The existence check has a side effect: on a match it rewrites SURVEYNO. An existing
			// questionnaire therefore only gets its survey number refreshed, while title, dates
			// and committed flag keep their stored values.
			if (!isQuestionnaireExistOBU(userId, meetingId, questionnaireId,roomID,q)) {
				String title = q.getTitle();
				String beginDate = q.getBeginDate();
				String endDate = q.getEndDate();
				String publishDate = q.getPublishDate();
				int isCommitted = q.getIsCommitted();
				// Integer.parseInt throws NumberFormatException for a survey number such as "" or
				// "null". The loop then stops, and questionnaires inserted earlier in the list
				// stay written because no transaction wraps the loop.
				int surveyNo = Integer.parseInt(q.getSurveyNo());
				String surveyMeetingName = q.getSurveyMeetingName();
				String surveyMettingRoomID = q.getSurveyMettingRoomID();
				dbOpenHelper
						.getWritableDatabase()
						.execSQL(
								"insert into QUESTIONNAIRE(QUESTIONNAIREID, TITLE, BEGINDATE, ENDDATE, PUBLISHDATE, ISCOMMITTED ,USERID, MEETINGID, SURVEYNO, SURVEYMEETINGNAME, SURVEYMEETINGROOMID) "
										+ "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )",
								new Object[] { questionnaireId, title,
										beginDate, endDate, publishDate,
										isCommitted, userId, meetingId,
										surveyNo, surveyMeetingName,
										surveyMettingRoomID });
			}
		}
	}

	/**
	 * For each stored row of this user and meeting, scans the incoming list and deletes the row
	 * when no entry matches both questionnaire id and room id. Trace: stored (5,"A") against
	 * incoming [(5,"B"),(7,"A")] gives no match at i=0, no match at i=1 (the last index), so it is
	 * deleted. Stored (7,"A") matches at i=1, hits break and is kept.
	 */
	private void deleteNoExistQuestionnaire(String userId, String meetingId, List<Questionnaire> questionnaires) {
		Cursor cursor = dbOpenHelper.getReadableDatabase().rawQuery(
				"SELECT * FROM QUESTIONNAIRE WHERE " + "USERID = ? AND " + "MEETINGID = ?",
				new String[] { userId, meetingId });
		while (cursor.moveToNext()) {
			// Column 1 is read as text and parsed, which works because SQLite returns an integer
			// column as its decimal string.
			int questionnairID = Integer.parseInt(cursor.getString(1));		
			// equals is called on the stored room id, so stored SURVEYMEETINGROOMID values are
			// expected to be non-null here.
			String roomID = cursor.getString(12);
			for (int i = 0; i < questionnaires.size();i++)
			{
				Questionnaire q = questionnaires.get(i);
				// Breaking on the first match skips the last-index check below, so a matched row
				// is never deleted.
				if(q.getQuestionnaireId() == questionnairID && roomID.equals(q.getSurveyMettingRoomID())) break;
				// Reaching the last index means no entry matched. The caller guarantees a
				// non-empty list, so this fires at most once per stored row.
				if(i == (questionnaires.size() - 1))
				{
					// Deletes by all four keys taken straight from the current row's columns 1 and
					// 12, so every duplicate of that combination goes in one statement.
					dbOpenHelper
					.getReadableDatabase()
					.execSQL("DELETE FROM QUESTIONNAIRE WHERE " + "USERID = ? AND " + "MEETINGID = ?  AND " + "QUESTIONNAIREID = ? AND " + "SURVEYMEETINGROOMID = ?",
							new String[] { userId, meetingId, cursor.getString(1),cursor.getString(12) });
				}
			}
		}
		cursor.close();		
	}

	@Override
	public void addQuestionnairesForSales(String userId, String meetingId,
			Questionnaire questionnaire, String roomId) {
		// A null questionnaire writes nothing.
		if (questionnaire == null)
			return;
		if (!isQuestionnaireExist(userId, meetingId, questionnaire.getQuestionnaireId(), roomId)) {
			int questionnaireId = questionnaire.getQuestionnaireId();
			// Two checks must both find nothing before inserting. The four-argument one reads
			// QUESTIONNAIREFORSALES for this room, and this three-argument one reads QUESTIONNAIRE
			// for the user, meeting and questionnaire id.
			if (!isQuestionnaireExist(userId, meetingId,questionnaireId)) {
				String title = questionnaire.getTitle();
				String beginDate = questionnaire.getBeginDate();
				String endDate = questionnaire.getEndDate();
				String publishDate = questionnaire.getPublishDate();
				int isCommitted = questionnaire.getIsCommitted();
				dbOpenHelper
						.getWritableDatabase()
						.execSQL(
								"insert into QUESTIONNAIREFORSALES(QUESTIONNAIREID, TITLE, BEGINDATE, ENDDATE, PUBLISHDATE, ISCOMMITTED ,USERID, MEETINGID,ROOMID) "
										+ "values (?, ?, ?, ?, ?, ?, ?, ?,?)",
								new Object[] { questionnaireId, title,
										beginDate, endDate, publishDate,
										isCommitted, userId, meetingId, roomId });
			}
		}
	}

	/**
	 * Each question whose questionnaire/question id pair is already in QUESTION is skipped
	 * entirely, choices included. A null or empty list does nothing.
	 */
	@Override
	public void saveQuestionsOfQuestionnaireByQuestionnaireId(
			List<Question> questions, int questionnaireId) {
		if (questions == null || questions.size() == 0) {
			return;
		}
		Question question = null;
		for (int j = 0; j < questions.size(); j++) {
			question = questions.get(j);
			if (!isQuestionsOfCurrentQuestionnaireExist(questionnaireId, question.getQuestionId())) {
			int questionId = question.getQuestionId();
			int type = question.getType();
			String questionText = question.getQuestionText();
			int required = question.getRequired();
			String requiredMesg = question.getRequiredMesg();
			int hasComment = question.getHasComment();
			String commentLabel = question.getCommentLabel();
			int makeCommentAsAnswerChoice = question.getMakeCommentAsAnswerChoice();
			List<AnswerChoice> answerChoices = question.getRowAnswerChoices();
			// Choices are inserted before the question row, using the questionnaire and question
			// ids carried by each AnswerChoice rather than the questionnaireId parameter. They get
			// no duplicate check of their own; only the question-level check above guards them.
			addAnswerChoices(answerChoices);
			String answer = question.getAnswer();
			String remarks = question.getRemarks();

			dbOpenHelper
					.getWritableDatabase()
					.execSQL(
							"INSERT INTO QUESTION(QUESTIONNAIREID, QUESTIONID, TYPE, QUESTIONTEXT, REQUIRED, REQUIREDMESG ,HASCOMMENT, COMMENTLABEL, MAKECOMMENTASANSWERCHOICE, ANSWER, REMARKS) "
									+ "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
							new Object[] { questionnaireId, questionId, type,
									questionText, required, requiredMesg,
									hasComment, commentLabel,
									makeCommentAsAnswerChoice, answer, remarks });
			}
		}
	}

	/**
	 * For-sale variant: the existence check, the question row and its choices are all scoped by
	 * user and room, so the same question can be stored once per user/room pair.
	 */
	@Override
	public void saveQuestionsOfQuestionnaireByQuestionnaireId(
			List<Question> questions, int questionnaireId, String userId,
			String roomId) {
		if (questions == null || questions.size() == 0) {
			return;
		}
		Question question = null;
		for (int j = 0; j < questions.size(); j++) {
			question = questions.get(j);
			if (!isQuestionForSaleExist(questionnaireId,
					question.getQuestionId(), userId, roomId)) {
				int questionId = question.getQuestionId();
				int type = question.getType();
				String questionText = question.getQuestionText();
				int required = question.getRequired();
				String requiredMesg = question.getRequiredMesg();
				int hasComment = question.getHasComment();
				String commentLabel = question.getCommentLabel();
				int makeCommentAsAnswerChoice = question
						.getMakeCommentAsAnswerChoice();
				List<AnswerChoice> answerChoices = question
						.getRowAnswerChoices();
				// As in the other overload, choices go in before the question row, tagged with
				// this user and room.
				addAnswerChoicesForSale(answerChoices, userId, roomId);
				String answer = question.getAnswer();
				String remarks = question.getRemarks();

				dbOpenHelper
						.getWritableDatabase()
						.execSQL(
								"INSERT INTO QUESTIONFORSALE(QUESTIONNAIREID, QUESTIONID, TYPE, QUESTIONTEXT, REQUIRED, REQUIREDMESG ,HASCOMMENT, COMMENTLABEL, MAKECOMMENTASANSWERCHOICE, ANSWER, REMARKS,USERID,ROOMID) "
										+ "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
								new Object[] { questionnaireId, questionId,
										type, questionText, required,
										requiredMesg, hasComment, commentLabel,
										makeCommentAsAnswerChoice, answer,
										remarks, userId, roomId });
			}
		}
	}

	/**
	 * True when at least one QUESTIONNAIRE row matches the user, meeting and questionnaire id. The
	 * room is ignored here.
	 */
	private boolean isQuestionnaireExist(String userId, String meetingId,
			int questionnaireId) {
		boolean result = false;
		Cursor cursor = dbOpenHelper
				.getReadableDatabase()
				.rawQuery(
						"SELECT * FROM QUESTIONNAIRE WHERE QUESTIONNAIREID = ? AND USERID = ? AND MEETINGID = ?",
						new String[] { String.valueOf(questionnaireId), userId,
								meetingId });
		if (cursor.moveToNext()) {
			result = true;
		} else {
			result = false;
		}
		cursor.close();
		return result;
	}
	
	/**
	 * Like the three-argument check, but also matches the room. On a hit it updates SURVEYNO on
	 * every matching row before returning true, binding the survey number as text.
	 */
	private boolean isQuestionnaireExistOBU(String userId, String meetingId,
			int questionnaireId, String roomId, Questionnaire questionnaire) {
		boolean result = false;
		Cursor cursor = dbOpenHelper
				.getReadableDatabase()
				.rawQuery(
						"SELECT * FROM QUESTIONNAIRE WHERE QUESTIONNAIREID = ? AND USERID = ? AND MEETINGID = ? AND SURVEYMEETINGROOMID = ?",
						new String[] { String.valueOf(questionnaireId), userId,
								meetingId, roomId });
		if (cursor.moveToNext()) {
			dbOpenHelper.getReadableDatabase().execSQL("UPDATE QUESTIONNAIRE SET "
					+ " SURVEYNO = ? WHERE"
					+ " QUESTIONNAIREID = ? AND USERID = ? AND MEETINGID = ? AND SURVEYMEETINGROOMID = ?",
							new String[] { questionnaire.getSurveyNo(),
									String.valueOf(questionnaireId),
									userId,
									meetingId,
									roomId });
			result = true;
			cursor.close();
		} else {
			result = false;
			cursor.close();
		}
		return result;
	}

	/**
	 * Checks QUESTIONNAIREFORSALES rather than QUESTIONNAIRE, matching on room as well.
	 */
	private boolean isQuestionnaireExist(String userId, String meetingId,
			int questionnaireId, String roomId) {
		boolean result = false;
		Cursor cursor = dbOpenHelper
				.getReadableDatabase()
				.rawQuery(
						"SELECT * FROM QUESTIONNAIREFORSALES WHERE QUESTIONNAIREID = ? AND USERID = ? AND MEETINGID = ? AND ROOMID = ?",
						new String[] { String.valueOf(questionnaireId), userId,
								meetingId, roomId });
		if (cursor.moveToNext()) {
			result = true;
		} else {
			result = false;
		}
		cursor.close();
		return result;
	}

	/**
	 * Maps ANSWERCHOICE columns 0–4 by position. Both ids are needed because question ids are only
	 * distinct within one questionnaire here.
	 */
	private List<AnswerChoice> findAllAnswerChoiceByQuestionId(int questionnaireId,int questionId) {
		List<AnswerChoice> answerChoices = new ArrayList<AnswerChoice>();
		Cursor cursor = dbOpenHelper
				.getReadableDatabase()
				.rawQuery(
						"SELECT * FROM ANSWERCHOICE WHERE QUESTIONNAIREID=? AND QUESTIONID = ?",
						new String[] { String.valueOf(questionnaireId), String.valueOf(questionId) });
		while (cursor.moveToNext()) {
			AnswerChoice answerChoice = new AnswerChoice();
			answerChoice.setId(cursor.getInt(0));
			answerChoice.setQuestionnaireId(cursor.getInt(1));
			answerChoice.setQuestionId(cursor.getInt(2));
			answerChoice.setChoiceId(cursor.getInt(3));
			answerChoice.setChoiceText(cursor.getString(4));
			answerChoices.add(answerChoice);
		}
		cursor.close();
		return answerChoices;
	}

	/**
	 * Same mapping as the plain lookup, limited to one user and room in ANSWERCHOICEFORSALE.
	 */
	private List<AnswerChoice> findAllAnswerChoiceByQuestionIdForSale(
			int questionnaireId, int questionId, String userId, String roomId) {
		List<AnswerChoice> answerChoices = new ArrayList<AnswerChoice>();
		Cursor cursor = dbOpenHelper
				.getReadableDatabase()
				.rawQuery(
						"SELECT * FROM ANSWERCHOICEFORSALE WHERE QUESTIONNAIREID=? AND QUESTIONID = ? AND USERID = ? AND ROOMID = ?",
						new String[] { String.valueOf(questionnaireId),
								String.valueOf(questionId), userId, roomId });
		while (cursor.moveToNext()) {
			AnswerChoice answerChoice = new AnswerChoice();
			answerChoice.setId(cursor.getInt(0));
			answerChoice.setQuestionnaireId(cursor.getInt(1));
			answerChoice.setQuestionId(cursor.getInt(2));
			answerChoice.setChoiceId(cursor.getInt(3));
			answerChoice.setChoiceText(cursor.getString(4));
			answerChoices.add(answerChoice);
		}
		cursor.close();
		return answerChoices;
	}

	/**
	 * One INSERT per choice, in list order. A null or empty list inserts nothing.
	 */
	private void addAnswerChoices(List<AnswerChoice> answerChoices) {
		if (answerChoices == null || answerChoices.size() == 0)
			return;
		for (int i = 0; i < answerChoices.size(); i++) {
			AnswerChoice answerChoice = answerChoices.get(i);
			int questionnaireId = answerChoice.getQuestionnaireId();
			int questionId = answerChoice.getQuestionId();
			int choiceId = answerChoice.getChoiceId();
			String choiceText = answerChoice.getChoiceText();
			dbOpenHelper
					.getWritableDatabase()
					.execSQL(
							"INSERT INTO ANSWERCHOICE(QUESTIONNAIREID, QUESTIONID, CHOICEID, CHOICETEXT) values (?, ?, ?, ?)",
							new Object[] { questionnaireId, questionId,
									choiceId, choiceText });
		}
	}

	/**
	 * Same as addAnswerChoices, but each row also records the user and room, which the for-sale
	 * reader filters on.
	 */
	private void addAnswerChoicesForSale(List<AnswerChoice> answerChoices,
			String userId, String roomId) {
		if (answerChoices == null || answerChoices.size() == 0)
			return;
		for (int i = 0; i < answerChoices.size(); i++) {
			AnswerChoice answerChoice = answerChoices.get(i);
			int questionnaireId = answerChoice.getQuestionnaireId();
			int questionId = answerChoice.getQuestionId();
			int choiceId = answerChoice.getChoiceId();
			String choiceText = answerChoice.getChoiceText();
			dbOpenHelper
					.getWritableDatabase()
					.execSQL(
							"INSERT INTO ANSWERCHOICEFORSALE(QUESTIONNAIREID, QUESTIONID, CHOICEID, CHOICETEXT,USERID,ROOMID) values (?, ?, ?, ?,?,?)",
							new Object[] { questionnaireId, questionId,
									choiceId, choiceText, userId, roomId });
		}
	}

	/**
	 * Updates every QUESTION row with this questionnaire/question pair. When none match, nothing
	 * changes and no error is raised.
	 */
	@Override
	public void saveAnswerAndReamarks(int questionnaireId, int questionId,
			String answer, String remarks) {
		dbOpenHelper
				.getWritableDatabase()
				.execSQL(
						"UPDATE QUESTION SET ANSWER=? , REMARKS=? WHERE QUESTIONNAIREID=? AND QUESTIONID=?",
						new Object[] { answer, remarks, questionnaireId,
								questionId });
	}

	/**
	 * Same update restricted to one user and room, so answers for the same question in other rooms
	 * are left alone.
	 */
	@Override
	public void saveAnswerAndReamarks(int questionnaireId, int questionId,
			String answer, String remarks, String userId, String roomId) {
		dbOpenHelper
				.getWritableDatabase()
				.execSQL(
						"UPDATE QUESTIONFORSALE SET ANSWER=? , REMARKS=? WHERE QUESTIONNAIREID=? AND QUESTIONID=? AND USERID  = ? AND ROOMID = ?",
						new Object[] { answer, remarks, questionnaireId,
								questionId, userId, roomId });
	}

	/**
	 * Matches the ID column, not QUESTIONNAIREID, so the value passed must be the row id that the
	 * readers put into setId from column 0.
	 */
	@Override
	public void commitQuestionnaireByQuestionnaireId(int questionnaireId) {
		dbOpenHelper
				.getWritableDatabase()
				.execSQL("UPDATE QUESTIONNAIRE SET ISCOMMITTED=1 WHERE ID = ?",
						new Object[] { questionnaireId });
	}

	/**
	 * As with the plain table, this keys on the ID column of QUESTIONNAIREFORSALES.
	 */
	@Override
	public void commitQuestionnaireByQuestionnaireIdForSales(
			int questionnaireId) {
		dbOpenHelper
				.getWritableDatabase()
				.execSQL(
						"UPDATE QUESTIONNAIREFORSALES SET ISCOMMITTED=1 WHERE ID = ?",
						new Object[] { questionnaireId });
	}

	/**
	 * Returns false when no row has this ID. A stored 1 gives true, while 0 and any other value
	 * leave the result false.
	 */
	@Override
	public boolean isQuestionnaireCommitted(int questionnaireId) {
		boolean result = false;
		Cursor cursor = dbOpenHelper
				.getReadableDatabase()
				.rawQuery(
						"SELECT ISCOMMITTED FROM QUESTIONNAIRE WHERE ID = ?",
						new String[] { String.valueOf(questionnaireId) });
		if (cursor.moveToNext()) {
			int isCommitted = cursor.getInt(0);
			if (0 == isCommitted) {
				result = false;
			} else if (1 == isCommitted) {
				result = true;
			}
		}
		cursor.close();
		return result;
	}

	/**
	 * Same rules as isQuestionnaireCommitted, applied to QUESTIONNAIREFORSALES by its ID column.
	 */
	@Override
	public boolean isQuestionnaireForSalesCommitted(int questionnaireId) {
		boolean result = false;
		Cursor cursor = dbOpenHelper.getReadableDatabase().rawQuery(
				"SELECT ISCOMMITTED FROM QUESTIONNAIREFORSALES WHERE ID = ?",
				new String[] { String.valueOf(questionnaireId) });
		if (cursor.moveToNext()) {
			int isCommitted = cursor.getInt(0);
			if (0 == isCommitted) {
				result = false;
			} else if (1 == isCommitted) {
				result = true;
			}
		}
		cursor.close();
		return result;
	}

	/**
	 * True when any QUESTION row already has this questionnaire/question pair. This is the
	 * duplicate guard for saveQuestionsOfQuestionnaireByQuestionnaireId.
	 */
	private boolean isQuestionsOfCurrentQuestionnaireExist(int questionnaireId,
			int questionId) {
		boolean result = false;
		Cursor cursor = dbOpenHelper
				.getReadableDatabase()
				.rawQuery(
						"SELECT * FROM QUESTION WHERE QUESTIONNAIREID=? AND QUESTIONID=?",
						new String[] { String.valueOf(questionnaireId),
								String.valueOf(questionId) });
		if (cursor.moveToNext()) {
			result = true;
		} else {
			result = false;
		}
		cursor.close();
		return result;
	}
	
	/**
	 * The result is simply whether the cursor has a first row, meaning at least one match for this
	 * user and room.
	 */
	private boolean isQuestionForSaleExist(int questionnaireId,
			int questionId, String userId, String roomId) {
		Cursor cursor = dbOpenHelper
				.getReadableDatabase()
				.rawQuery(
						"SELECT * FROM QUESTIONFORSALE WHERE QUESTIONNAIREID=? AND QUESTIONID=? AND USERID = ? AND ROOMID = ?",
						new String[] { String.valueOf(questionnaireId),
								String.valueOf(questionId), userId, roomId });
		boolean result = cursor.moveToNext();
		cursor.close();
		return result;
	}

	/**
	 * The survey id string is bound against QUESTIONNAIREID. Unlike finaAllQuestionnaires,
	 * questions are looked up with column 1 and the for-sale question table for this user and
	 * room. The survey number, meeting name and room fields are left unset.
	 */
	@Override
	public List<Questionnaire> finaAllQuestionnaireByID(String userId,
			String meetingId,String surveyId,String roomId) {
		List<Questionnaire> questionnaires = new ArrayList<Questionnaire>();
		Cursor cursor = dbOpenHelper.getReadableDatabase().rawQuery(
				"SELECT * FROM QUESTIONNAIREFORSALES WHERE " + "USERID = ? and " + "MEETINGID = ?"+ "and QUESTIONNAIREID = ?" + " and ROOMID = ?",
				new String[] { userId, meetingId,surveyId,roomId });
		while (cursor.moveToNext()) {
			Questionnaire questionnaire = new Questionnaire();
			questionnaire.setId(cursor.getInt(0));
			questionnaire.setQuestionnaireId(cursor.getInt(1));
			questionnaire.setTitle(cursor.getString(2));
			questionnaire.setBeginDate(cursor.getString(3));
			questionnaire.setEndDate(cursor.getString(4));
			questionnaire.setSurveyType(cursor.getInt(5));
			questionnaire.setPublishDate(cursor.getString(6));
			questionnaire.setQuestionList(findAllQuestionsByQuestionnaireId(cursor.getInt(1), userId, roomId));
			questionnaire.setIsCommitted(cursor.getInt(7));
			questionnaire.setUserId(cursor.getString(8));
			questionnaire.setMeetingId(cursor.getString(9));
			questionnaires.add(questionnaire);
		}
		cursor.close();
		return questionnaires;
	}
	
	/**
	 * ORDER BY ISCOMMITTED, SURVEYNO puts uncommitted rows first, then sorts by survey number. For
	 * example, (committed 1, no 2), (0, 5) and (0, 3) come back as (0, 3), (0, 5), (1, 2). In
	 * SQLite an ascending sort places NULLs first.
	 */
	@Override
	public List<Questionnaire> finaAllQuestionnairesOrderCommit(String userId,
			String meetingId) {
		List<Questionnaire> questionnaires = new ArrayList<Questionnaire>();
		Cursor cursor = dbOpenHelper.getReadableDatabase().rawQuery(
				"SELECT * FROM QUESTIONNAIRE WHERE " + "USERID = ? and " + "MEETINGID = ? order by ISCOMMITTED,SURVEYNO",
				new String[] { userId, meetingId });
		while (cursor.moveToNext()) {
			Questionnaire questionnaire = new Questionnaire();
			questionnaire.setId(cursor.getInt(0));
			questionnaire.setQuestionnaireId(cursor.getInt(1));
			questionnaire.setTitle(cursor.getString(2));
			questionnaire.setBeginDate(cursor.getString(3));
			questionnaire.setEndDate(cursor.getString(4));
			questionnaire.setSurveyType(cursor.getInt(5));
			questionnaire.setPublishDate(cursor.getString(6));
			// As in finaAllQuestionnaires, questions are found through column 0 of the
			// questionnaire row.
			questionnaire.setQuestionList(findAllQuestionsByQuestionnaireId(cursor.getInt(0)));
			questionnaire.setIsCommitted(cursor.getInt(7));
			questionnaire.setUserId(cursor.getString(8));
			questionnaire.setMeetingId(cursor.getString(9));
			// getInt turns a NULL SURVEYNO into 0, so the number reads "0" here where
			// finaAllQuestionnaires gives "null".
			questionnaire.setSurveyNo(String.valueOf(cursor.getInt(10)));
			questionnaire.setSurveyMeetingName(cursor.getString(11));
			questionnaire.setSurveyMettingRoomID(cursor.getString(12));
			questionnaires.add(questionnaire);
		}
		cursor.close();
		return questionnaires;
	}

}
