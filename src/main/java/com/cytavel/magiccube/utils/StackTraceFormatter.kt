package com.cytavel.magiccube.utils

object StackTraceFormatter {

    /**
     * 将异常格式化为指定深度的堆栈文本。
     *
     * 行为说明：
     * - 当 `depth <= 0` 时，直接返回异常自身的 `toString()`
     * - 以异常自身的 `toString()` 为前缀，拼接堆栈的前 `depth` 条 `StackTraceElement`，以逗号分隔
     * - 整个构建过程被 `runCatching` 包裹，构建失败时降级为异常自身的 `toString()`
     *
     * 注意：
     * - 该方法不会修改原异常对象
     *
     * @param t 需要格式化的 [Throwable]
     * @param depth 需要保留的堆栈层数，默认取前 3 层
     * @return 格式化后的堆栈字符串
     */
    fun formatStackTrace(t: Throwable, depth: Int = 3): String {
        if (depth <= 0) return t.toString()
        return runCatching {
            val list = mutableListOf<StackTraceElement>()
            val stackTraceElements = t.stackTrace
            val size = stackTraceElements.size
            var i = 0
            while (i < size) {
                // Stops at depth, so a stack shorter than depth yields all its frames, and an
                // empty stack yields only the prefix.
                if (i >= depth) break
                list.add(stackTraceElements[i])
                i++
            }
            // The prefix is not followed by a separator, e.g. "E: xa.B.c(B.kt:1), a.D.e(D.kt:2)"
            // for depth 2.
            list.joinToString(prefix = "$t")
        }.getOrDefault(t.toString())
    }
}
