package com.cytavel.taskcenter.service.response

/**
 * Reads the reported fields of a task group: the group's own, and its first task's name and code.
 */
class MapDataParser(private val data: Map<String, Any?>?) {

    private val childTask: Map<*, *>?
        get() = (data?.get("taskList") as? List<*>)?.firstOrNull() as? Map<*, *>

    private fun text(value: Any?): String? = when (value) {
        null -> null
        is Double -> if (value % 1.0 == 0.0) value.toLong().toString() else value.toString()
        else -> value.toString()
    }

    fun parseTaskGroupName(): String? = text(data?.get("taskGroupName"))

    fun parseTaskGroupCode(): String? = text(data?.get("taskGroupCode"))

    fun parseChildTaskName(): String? = text(childTask?.get("taskName"))

    fun parseChildTaskCode(): String? = text(childTask?.get("taskCode"))

    fun parseProgress(): String? = text(data?.get("progress"))

    fun parseTotalProgress(): String? = text(data?.get("totalProgress"))

    fun parseTaskStatusDesc(): String? = text(data?.get("taskStatusDesc"))

    fun parseTaskStatus(): String? = text(data?.get("taskStatus"))
}
