/*
 * Reports user-behaviour events under the fixed category "risk" through the shared UbtTracker
 * instance. The generic methods take any page id; the rest hard-code the face collection page and
 * its button names, adding business fields for the choice and the result. Each call builds one
 * event and tracks it at once, keeping no state.
 */
package com.cytavel.facebundle.custom.tracking

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * A Kotlin object, so all methods are called on one shared instance.
 */
object RiskPageTracker {

    fun reportPageView(pageId: String) {
        val e = PageViewEvent("risk", pageId)
        UbtTracker.getInstance().track(e)
    }

    fun reportButtonClick(pageId: String, buttonName: String) {
        val e = ClickButtonEvent("risk", pageId, buttonName)
        UbtTracker.getInstance().track(e)
    }

    fun reportPageExit(pageId: String) {
        val e = PageViewOutEvent("risk", pageId)
        UbtTracker.getInstance().track(e)
    }


    /**
     * 刷脸页面展示
     */
    fun reportFaceCollectionPageView() {
        val e = PageViewEvent("risk", "risk_self_face_collection_page")
        UbtTracker.getInstance().track(e)
    }

    /**
     * 刷脸动作点击上报
     */
    fun reportFaceAction() {
        val e = ClickButtonEvent("risk", "risk_self_face_collection_page", "risk_face_action")
        UbtTracker.getInstance().track(e)
    }

    /**
     * 刷脸挽留选择上报
     */
    fun reportKeepChoice(isKeep: Boolean) {
        val e = ClickButtonEvent("risk", "risk_self_face_collection_page", "risk_face_retain")
        // Kept maps to "2" and not kept to "1", the reverse of the result encoding below.
        e.putBusinessInfo("face_Keepchoice", if (isKeep) "2" else "1")
        UbtTracker.getInstance().track(e)
    }

    /**
     * 刷脸结果上报
     */
    fun reportFaceResult(isSuccess: Boolean) {
        val e = ClickButtonEvent("risk", "risk_self_face_collection_page", "risk_faceresult")
        // Success maps to "1" and failure to "2".
        e.putBusinessInfo("Returnstheresult", if (isSuccess) "1" else "2")
        UbtTracker.getInstance().track(e)
    }

    /**
     * 刷脸页面退出上报
     */
    fun reportFaceCollectionPageExit() {
        val e = PageViewOutEvent("risk", "risk_self_face_collection_page")
        UbtTracker.getInstance().track(e)
    }

}
