package com.brisato.mobile.platform.meetingcenter.doctor.questionnaire;

/**
 * h5每触发一个事件都会调用这里
 * 把该接口暴露给H5，方便其直接调用
 */

public interface HTMLEventListener {
    /**
     * @param params 事件参数
     * @throws HTMLEventException 事件处理异常
     */
    void onHTMLEvent(String params) throws HTMLEventException;
}
