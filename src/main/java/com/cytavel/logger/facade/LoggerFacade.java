package com.cytavel.logger.facade;

/**
 * 日志统一接口，面向调用者使用
 */
public class LoggerFacade {

    /**
     * 写入log
     *
     * @param origin  日志来源
     * @param content 日志内容
     */
    public static void log(String origin, String content) {
        // Both entry points go through the single LogCore instance; flush() asks it to sync
        // pending logs immediately.
        LogCore.Companion.getInstance().enqueueLog(origin, content);
    }

    /**
     * 立刻同步log
     */
    public static void flush() {
        LogCore.Companion.getInstance().forceSync();
    }

}
