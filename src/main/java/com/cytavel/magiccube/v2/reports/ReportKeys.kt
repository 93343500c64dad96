/*
 * Property names shared by the report events and the error maps. The START and END keys hold epoch
 * milliseconds written by markStart, and the DURING keys hold millisecond differences or the
 * placeholder "-1".
 */
package com.cytavel.magiccube.v2.reports

/**
 * flush logs only keys containing "_during", so a new duration key needs that text to show up in
 * the log.
 */
object ReportKeys {
    /**
     * Milliseconds from the session's first event to the event carrying this key, written by
     * addCommonFields.
     */
    const val TOTAL_DURING = "total_during"

    const val SESSION = "session"

    const val CHANNEL = "channel"

    /** 网络请求样式模板耗时 */
    const val LOAD_START = "load_start"

    /** 网络请求样式模板耗时 */
    const val LOAD_END = "load_end"

    /** 网络请求样式模板耗时 */
    const val LOAD_DURING = "load_during"

    /** 网络请求耗时 */
    const val LOAD_NET_START = "load_net_start"

    /** 网络请求耗时 */
    const val LOAD_NET_END = "load_net_end"

    /** 网络请求耗时 */
    const val LOAD_NET_DURING = "load_net_during"

    /** JS下载解压耗时 */
    const val LOAD_JS_START = "load_js_start"

    /** JS下载解压耗时 */
    const val LOAD_JS_END = "load_js_end"

    /** JS下载解压耗时 */
    const val LOAD_JS_DURING = "load_js_during"

    /** 样式解析生成view总耗时 */
    const val PARSE_START = "parse_start"

    /** 样式解析生成view总耗时 */
    const val PARSE_END = "parse_end"

    /** 样式解析生成view总耗时 */
    const val PARSE_DURING = "parse_during"

    /** 变量解析耗时 */
    const val PARSE_VM_START = "parse_vm_start"

    /** 变量解析耗时 */
    const val PARSE_VM_END = "parse_vm_end"

    /** 变量解析耗时 */
    const val PARSE_VM_DURING = "parse_vm_during"

    /** 节点生成耗时 */
    const val PARSE_NODE_START = "parse_node_start"

    /** 节点生成耗时 */
    const val PARSE_NODE_END = "parse_node_end"

    /** 节点生成耗时 */
    const val PARSE_NODE_DURING = "parse_node_during"

    /** 控件生成耗时 */
    const val PARSE_VIEW_START = "parse_view_start"

    /** 控件生成耗时 */
    const val PARSE_VIEW_END = "parse_view_end"

    /** 控件生成耗时 */
    const val PARSE_VIEW_DURING = "parse_view_during"

    /** 状态描述 */
    const val FAIL_DESC = "fail_desc"

    /** 分类描述 */
    const val FAIL_REASON = "fail_reason"

    /**
     * Stage code as a string, such as 100 at load start, 519 when variable parsing succeeds or 518
     * when it fails.
     */
    const val STATE = "state"

    const val SCENE = "scene"

    const val SUB_SCENE = "subScene"

    const val STYLE_URL = "styleUrl"

    const val METHOD_NAME = "methodName"

    const val ARGUMENTS = "arguments"
}
