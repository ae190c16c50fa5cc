package com.brisato.mobile.platform.meetingcenter.doctor.questionnaire;

/**
 * <li>在使用HTMLEventProxy时，必须先实现该接口
 */

public interface HTMLEventHandler {
}
