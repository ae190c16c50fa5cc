/*
 * Bridges calls from a WebView page to Java: the page calls onHTMLEvent with a JSON string whose
 * "event" field names a public one-String-argument method on the wrapped handler, and that method
 * is then invoked reflectively. The handler is fixed at construction and must be non-null before
 * any event arrives. JSON, lookup and reflection failures are all rethrown as HTMLEventException.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.questionnaire;

import android.webkit.JavascriptInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用：<br/>
 * 1、处理h5发过来的事件 <br/>
 * 2、方便OC的回调 <br/>
 */

public class HTMLEventProxy implements HTMLEventListener {
    //对外提供回调句柄
    private HTMLEventHandler handler = null;

    /**
     * 构造函数
     *
     * @param handler 用于方便OC回调的句柄
     */
    public HTMLEventProxy(HTMLEventHandler handler) {
        // Stored as given; a null handler leads to an uncaught NullPointerException on the first
        // event.
        this.handler = handler;
    }

    /**
     * H5每触发一个事件都会调用这里，把该接口暴露给H5，方便其直接调用
     *
     * @param params 事件参数，必须为json格式字符串，并且必须有一个名字为event的属性
     * @throws HTMLEventException
     */
    @Override
    @JavascriptInterface
    public void onHTMLEvent(String params) throws HTMLEventException {
        try {
            //解析调用方传递过来的json内容
            JSONObject jsonEvent = new JSONObject(params);

            // getString throws JSONException when "event" is absent, so a payload without it fails
            // here.
            String event = jsonEvent.getString("event");
            // The handler receives the whole object, event field included; for example,
            // {"event":"save","id":3} calls save(String) with that same JSON text.
            String args = jsonEvent.toString();

            // 以event属性为方法名，反射调用handler上参数为String的方法（仅限实现HTMLEventHandler的类中声明的方法）
            Method method = handler.getClass().getMethod(event, String.class);
            // getMethod also finds public inherited methods, so this check rejects one whose
            // declaring class does not implement HTMLEventHandler, such as a method of a plain
            // superclass.
            if (!HTMLEventHandler.class.isAssignableFrom(method.getDeclaringClass())) {
                throw new HTMLEventException("No event method: " + event);
            }
            method.invoke(handler, args);

        } catch (JSONException e) {
            throw new HTMLEventException(e.getMessage());
        } catch (NoSuchMethodException e) {
            throw new HTMLEventException(e.getMessage());
        } catch (InvocationTargetException e) {
            throw new HTMLEventException(e.getMessage());
        } catch (IllegalAccessException e) {
            throw new HTMLEventException(e.getMessage());
        }
    }

}
