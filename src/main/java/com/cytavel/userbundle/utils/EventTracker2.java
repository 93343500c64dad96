package com.cytavel.userbundle.utils;

import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.BaseUbtEvent;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;

import java.util.Map;

/**
 * The user screens' tracking in one line: page enter and exit, clicks and exposures, each with
 * optional business parameters, sent through UbtTracker.
 */
public final class EventTracker2 {

    private EventTracker2() {
    }

    public static void trackPageEnter(String category, String pageId) {
        send(new PageViewEvent(category, pageId), null);
    }

    public static void trackPageExit(String category, String pageId) {
        send(new PageViewOutEvent(category, pageId), null);
    }

    public static void trackPageEnter(String category, String pageId, Map<String, String> params) {
        send(new PageViewEvent(category, pageId), params);
    }

    public static void trackPageExit(String category, String pageId, Map<String, String> params) {
        send(new PageViewOutEvent(category, pageId), params);
    }

    public static void trackClick(String category, String pageId, String buttonName) {
        trackClick(category, pageId, buttonName, null);
    }

    public static void trackClick(String category, String pageId, String buttonName, Map<String, String> params) {
        send(new ClickButtonEvent(category, pageId, buttonName), params);
    }

    public static void trackExposure(String category, String pageId, String moduleId) {
        trackExposure(category, pageId, moduleId, null);
    }

    public static void trackExposure(String category, String pageId, String moduleId, Map<String, String> params) {
        send(new ExposeEvent(category, pageId, moduleId, moduleId, 1), params);
    }

    /** A click on a platform page (category "platform"). */
    public static void track(String pageId, String buttonName, Map<String, String> params) {
        trackClick("platform", pageId, buttonName, params);
    }

    public static void track(String category, String pageId, String buttonName, Map<String, String> params) {
        trackClick(category, pageId, buttonName, params);
    }

    /** An exposure of a module with its content on a page. */
    public static void track(String category, String pageId, String moduleId, String contentId, Map<String, String> params) {
        send(new ExposeEvent(category, pageId, moduleId, contentId, 1), params);
    }

    /** A platform page (or pop-up) came into view. */
    public static void exposure(String pageId, Map<String, String> params) {
        send(new PageViewEvent("platform", pageId), params);
    }

    /** A platform page (or pop-up) left the view. */
    public static void dismiss(String pageId, Map<String, String> params) {
        send(new PageViewOutEvent("platform", pageId), params);
    }

    private static void send(BaseUbtEvent event, Map<String, String> params) {
        if (params != null) {
            event.putAllBusinessInfo(params);
        }
        UbtTracker.getInstance().track(event);
    }
}
