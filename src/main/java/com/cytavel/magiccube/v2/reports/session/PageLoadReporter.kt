/*
 * Records the timing of one page load as a chain of report events: the whole load, the network
 * request, the JS download, and the parse with its variable, node and view steps. Each start
 * method builds an event stamped with its start key and stores it in the SessionManager under that
 * key. The matching finish method finds that event, writes the stage duration, adds the scene
 * fields and the time since session start, and appends its own event. startLoad must come first
 * because it resets the session, and flushSession hands the merged properties to ReportHelper once
 * a session ends or fails.
 */
package com.cytavel.magiccube.v2.reports.session

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.utils.ReportHelper
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.RequestInfo
import com.cytavel.magiccube.v2.click.net.RequestAdapter2
import com.cytavel.magiccube.v2.reports.ReportKeys
import java.util.UUID

/**
 * ### 业务使用：
 * 1. 初始化并调用 [startLoad] [endLoad]，标记请求[reqInfo]的开始与结束；
 * 2. 自动生成sessionId，并持有 [sessionManager]
 *
 */
class PageLoadReporter(private val reqInfo: RequestInfo) {

    /**
     * Written into events and error maps. newSessionId replaces it without clearing the
     * SessionManager, so the stored startLoad event keeps the old SESSION value until startLoad
     * runs again.
     */
    private var sessionId: String = UUID.randomUUID().toString()

    private val sessionManager = SessionManager()

    /**
     * Every event gets the request's scene fields and, once a session exists, total_during: its
     * start time minus the session start event's, for example 1450 − 1000 = 450.
     */
    private fun addCommonFields(event: ReportEvent) {
        event.put(ReportKeys.SCENE, reqInfo.scene)
        event.put(ReportKeys.SUB_SCENE, reqInfo.subScene)
        event.put(ReportKeys.STYLE_URL, reqInfo.styleUrl)
        // 合计耗时
        event.recordDurationFrom(sessionManager.currentSession, ReportKeys.TOTAL_DURING)
    }

    fun newSessionId() {
        sessionId = UUID.randomUUID().toString()
    }

    /**
     * Two reporters match only when their current session ids are equal; null never matches.
     */
    fun isSameSession(reporter: PageLoadReporter?): Boolean {
        if (reporter == null) return false
        return this.sessionId == reporter.sessionId
    }

    fun startLoad() {
        val e = ReportEvent(sessionId).markStart(ReportKeys.LOAD_START).put(ReportKeys.STATE, "100")
            .put(ReportKeys.SESSION, sessionId)
        // This runs before startSession, so the first call has no session and writes no
        // total_during, while a repeated startLoad measures from the previous session's start.
        addCommonFields(e)
        sessionManager.startSession(e, ReportKeys.LOAD_START)
    }

    fun endLoad() {
        finishLoad(199)
    }

    fun completeLoad() {
        // Produces the same 199 event as endLoad.
        finishLoad(199)
    }

    fun reportLoadError(code: Int, msg: String?) {
        // Records state 198 with the mapped fail reason but does not flush, so the session stays
        // open.
        finishLoad(198, ReportHelper.getFailReason(code), msg)
    }

    private fun finishLoad(state: Int, failReason: String? = null, failDesc: String? = null) {
        // This is null when startLoad was never called for this session, and then load_during is
        // left out.
        val start = sessionManager.findEvent(ReportKeys.LOAD_START)
        val e = ReportEvent(sessionId).markStart(ReportKeys.LOAD_END)
            .put(ReportKeys.STATE, state.toString())
            .recordDurationFrom(start, ReportKeys.LOAD_DURING)
        // A non-blank result implies non-null, so the assertion that follows holds; blank reasons
        // and descriptions are simply not written.
        if (failReason.isNullOrBlank().not()) {
            e.put(ReportKeys.FAIL_REASON, failReason!!)
        }
        if (failDesc.isNullOrBlank().not()) {
            e.put(ReportKeys.FAIL_DESC, failDesc!!)
        }
        addCommonFields(e)
        // The event is appended without a key, so end events are never looked up later.
        sessionManager.advanceSession(e)
    }

    fun startNetLoad() {
        val e = ReportEvent(sessionId).markStart(ReportKeys.LOAD_NET_START)
            .put(ReportKeys.STATE, "120")
            .put(ReportKeys.LOAD_NET_DURING, "-1")
        addCommonFields(e)
        sessionManager.advanceSession(e, ReportKeys.LOAD_NET_START)
    }

    fun endNetAndLoad() {
        finishNetLoad(129)
        finishLoad(199)
    }

    fun finishLoadFailed(code: Int, msg: String?) {
        // The net event carries the fail reason and description, the load event gets only state
        // 198, and the session is flushed at once.
        finishNetLoad(128, ReportHelper.getFailReason(code), msg)
        finishLoad(198)
        flushSession()
    }

    fun reportNetError(requestAdapter: RequestAdapter2, code: Int, failDesc: String?) {
        // Sent straight to ReportHelper as its own map, independent of the session events; a null
        // description becomes an empty string.
        val failReason = ReportHelper.getFailReason(code)
        val p = HashMap<String, String>()
        p[ReportKeys.SESSION] = sessionId
        p["code"] = code.toString()
        p[ReportKeys.FAIL_DESC] = failDesc ?: ""
        p[ReportKeys.SCENE] = reqInfo.scene
        p[ReportKeys.STYLE_URL] = reqInfo.styleUrl
        p[ReportKeys.SUB_SCENE] = reqInfo.subScene
        p[ReportKeys.FAIL_REASON] = failReason
        p["http_action"] = requestAdapter.getAction()
        p["http_module"] = requestAdapter.getModule()
        p["http_params"] =  JSONObject.toJSONString(requestAdapter.getRequestParams())
        ReportHelper.reportError(p)
    }

    private fun finishNetLoad(state: Int, failReason: String? = null, failDesc: String? = null) {
        val start = sessionManager.findEvent(ReportKeys.LOAD_NET_START)
        val e = ReportEvent(sessionId)
            .markStart(ReportKeys.LOAD_NET_END)
            .put(ReportKeys.STATE, state.toString())
            .recordDurationFrom(start, ReportKeys.LOAD_NET_DURING)
        if (failReason.isNullOrBlank().not()) {
            e.put(ReportKeys.FAIL_REASON, failReason!!)
        }
        if (failDesc.isNullOrBlank().not()) {
            e.put(ReportKeys.FAIL_DESC, failDesc!!)
        }
        addCommonFields(e)
        sessionManager.advanceSession(e)
    }

    fun startJsLoad() {
        val e = ReportEvent(sessionId).markStart(ReportKeys.LOAD_JS_START)
            .put(ReportKeys.STATE, "130")
            .put(ReportKeys.LOAD_JS_DURING, "-1")
        addCommonFields(e)
        sessionManager.advanceSession(e, ReportKeys.LOAD_JS_START)
    }

    fun endJsLoad() {
        // The JS stage uses 138 for success and 139 for failure.
        finishJsLoad(138)
    }

    fun reportJsLoadError(code: Int, msg: String?) {
        finishJsLoad(139, ReportHelper.getFailReason(code), msg)
    }

    private fun finishJsLoad(state: Int, failReason: String? = null, failDesc: String? = null) {
        runSafely {
            val start = sessionManager.findEvent(ReportKeys.LOAD_JS_START)
            val e = ReportEvent(sessionId)
                .markStart(ReportKeys.LOAD_JS_END)
                .put(ReportKeys.STATE, state.toString())
                .recordDurationFrom(start, ReportKeys.LOAD_JS_DURING)
            if (failReason.isNullOrBlank().not()) {
                e.put(ReportKeys.FAIL_REASON, failReason!!)
            }
            if (failDesc.isNullOrBlank().not()) {
                e.put(ReportKeys.FAIL_DESC, failDesc!!)
            }
            addCommonFields(e)
            sessionManager.advanceSession(e)
        }
    }

    fun startParse() {
        // State 500. Unlike the net, JS and variable starts, no placeholder duration is written,
        // so parse_during is missing until finishParse runs.
        val e = ReportEvent(sessionId).markStart(ReportKeys.PARSE_START)
            .put(ReportKeys.STATE, "500")
        addCommonFields(e)
        sessionManager.advanceSession(e, ReportKeys.PARSE_START)
    }

    private fun finishParse(state: Int) {
        // The parse end event carries no fail fields; failures are described on the step event
        // that led to finishAll.
        val start = sessionManager.findEvent(ReportKeys.PARSE_START)
        val e = ReportEvent(sessionId).markStart(ReportKeys.PARSE_END)
            .put(ReportKeys.STATE, state.toString())
            .recordDurationFrom(start, ReportKeys.PARSE_DURING)
        addCommonFields(e)
        sessionManager.advanceSession(e)
    }

    /**
     * Closes the parse with 599 and flushes, ending the session successfully.
     */
    fun endParseSession() {
        finishParse(599)
        flushSession()
    }

    fun startParseVm() {
        val e = ReportEvent(sessionId).markStart(ReportKeys.PARSE_VM_START)
            .put(ReportKeys.STATE, "510")
            .put(ReportKeys.PARSE_VM_DURING, "-1")
        addCommonFields(e)
        sessionManager.advanceSession(e, ReportKeys.PARSE_VM_START)
    }

    fun endParseVm() {
        finishParseVm(519)
    }

    fun reportParseVmError(code: Int, msg: String?) {
        finishParseVm(518, ReportHelper.getFailReason(code), msg)
        // A variable-parsing failure also closes the parse with 598 and flushes the session
        // immediately.
        finishAll()
    }

    private fun finishParseVm(state: Int, failReason: String? = null, failDesc: String? = null) {
        val start = sessionManager.findEvent(ReportKeys.PARSE_VM_START)
        val e = ReportEvent(sessionId).markStart(ReportKeys.PARSE_VM_END)
            .put(ReportKeys.STATE, state.toString())
            .recordDurationFrom(start, ReportKeys.PARSE_VM_DURING)
        if (failReason.isNullOrBlank().not()) {
            e.put(ReportKeys.FAIL_REASON, failReason!!)
        }
        if (failDesc.isNullOrBlank().not()) {
            e.put(ReportKeys.FAIL_DESC, failDesc!!)
        }
        addCommonFields(e)
        sessionManager.advanceSession(e)
    }

    /**
     * Shared failure path for the parse steps: parse state 598, then flush.
     */
    private fun finishAll() {
        finishParse(598)
        flushSession()
    }

    fun startParseNode() {
        val e = ReportEvent(sessionId).markStart(ReportKeys.PARSE_NODE_START)
            .put(ReportKeys.STATE, "520")
        addCommonFields(e)
        sessionManager.advanceSession(e, ReportKeys.PARSE_NODE_START)
    }

    fun endParseNode() {
        finishParseNode(529)
    }

    fun reportParseNodeError(code: Int, msg: String?) {
        finishParseNode(528, ReportHelper.getFailReason(code), msg)
        finishAll()
    }

    private fun finishParseNode(state: Int, failReason: String? = null, failDesc: String? = null) {
        val start = sessionManager.findEvent(ReportKeys.PARSE_NODE_START)
        val e = ReportEvent(sessionId).markStart(ReportKeys.PARSE_NODE_END)
            .put(ReportKeys.STATE, state.toString())
            .recordDurationFrom(start, ReportKeys.PARSE_NODE_DURING)
        if (failReason.isNullOrBlank().not()) {
            e.put(ReportKeys.FAIL_REASON, failReason!!)
        }
        if (failDesc.isNullOrBlank().not()) {
            e.put(ReportKeys.FAIL_DESC, failDesc!!)
        }
        addCommonFields(e)
        sessionManager.advanceSession(e)
    }

    fun startParseView() {
        val e = ReportEvent(sessionId).markStart(ReportKeys.PARSE_VIEW_START)
            .put(ReportKeys.STATE, "530")
        addCommonFields(e)
        sessionManager.advanceSession(e, ReportKeys.PARSE_VIEW_START)
    }

    fun endParseView() {
        // A successful view step is the last parse step, so it also records 599 for the parse and
        // flushes.
        finishParseView(539)
        endParseSession()
    }

    fun reportParseViewError(code: Int, msg: String?) {
        finishParseView(538, ReportHelper.getFailReason(code), msg)
        finishAll()
    }

    /**
     * Like reportNetError, this is sent immediately as a separate map; a null method name,
     * argument string or message becomes an empty string.
     */
    fun reportMethodError(code: Int, errorMsg: String?, methodName: String?, arguments: String?) {
        val failReason = ReportHelper.getFailReason(code)
        val p = HashMap<String, String>()
        p[ReportKeys.METHOD_NAME] = methodName ?: ""
        p[ReportKeys.ARGUMENTS] = arguments ?: ""
        p[ReportKeys.SESSION] = sessionId
        p["code"] = code.toString()
        p[ReportKeys.FAIL_DESC] = errorMsg ?: ""
        p[ReportKeys.SCENE] = reqInfo.scene
        p[ReportKeys.STYLE_URL] = reqInfo.styleUrl
        p[ReportKeys.SUB_SCENE] = reqInfo.subScene
        p[ReportKeys.FAIL_REASON] = failReason
        ReportHelper.reportError(p)
    }

    private fun finishParseView(state: Int, failReason: String? = null, failDesc: String? = null) {
        val start = sessionManager.findEvent(ReportKeys.PARSE_VIEW_START)
        val e = ReportEvent(sessionId).markStart(ReportKeys.PARSE_VIEW_END)
            .put(ReportKeys.STATE, state.toString())
            .recordDurationFrom(start, ReportKeys.PARSE_VIEW_DURING)
        if (failReason.isNullOrBlank().not()) {
            e.put(ReportKeys.FAIL_REASON, failReason!!)
        }
        if (failDesc.isNullOrBlank().not()) {
            e.put(ReportKeys.FAIL_DESC, failDesc!!)
        }
        addCommonFields(e)
        sessionManager.advanceSession(e)
    }

    /**
     * Only endParseSession, finishAll and finishLoadFailed call this.
     */
    private fun flushSession() {
        sessionManager.flush()
    }
}
