/*
 * Holds the string and number constants that SplitTracker writes into analytics events. These
 * cover event names, parameter keys, values for the status key, start types, page names, and event
 * ids that mark the stage a module has reached. Values are sent verbatim, so changing one changes
 * what the receiving side sees.
 */
package com.iqiyi.android.qigsaw.core.splitload.track;

/*
  日志常量值定义类 包含各种常量定义 以及日志事件Id定义
 */
public final class TrackConstants {

    public final static String downloadEvent = "apm_split_dynamic_download";

    public final static String loadEvent = "apm_split_dynamic_load";

    public final static String installEvent = "apm_split_dynamic_install";

    /**
     * Name of result events, which carry an event id; reportInstallStatus, reportResult and
     * reportException send under it.
     */
    public final static String resultEvent = "apm_split_dynamic_result";

    // 动态框架状态模块
    public final static String statusEvent = "apm_split_dynamic_status";

    // 动态框架业务模块
    public final static String businessEvent = "apm_split_dynamic_business";

    // 日志格式参数对应的key
    public static class ParamKey {
        /**
         * Keys of the map each report fills; every event's parameters are put under these names.
         */
        public final static String statusKey = "status";
        public final static String dynamicTypeKey = "dynamicType";
        public final static String dynamicMsgKey = "dynamicMsg";
        public final static String eventIdKey = "eventId";
        public final static String moduleKeyName = "moduleKey";
        public final static String duringTimeKey = "duringTime";
        public final static String downloadCountKey = "downloadCount";
        public final static String pageNameKey = "pageName";
    }

    // 日志中,status字段参数可以使用的值
    public static class ResultStatus {

        /**
         * Values for the status key; SplitTracker checks its incoming status arguments against
         * these constants.
         */
        public final static String successResult = "success";

        public final static String failResult = "fail";

        public final static String startResult = "start";

        public final static String cancelResult = "cancel";

        public final static String splitNamePrefix = "splitName:";


    }

    //动态功能启动类型
    public static class StartType {
        public final static String startNormalType = "startNormal";

        public final static String commonType = "common";

    }

    //动态功能启动模块名
    public static class PageName{
        public final static String homepagePage = "homepage";

        public final static String facePage = "face";

        public final static String defaultPage = "default";
    }

    //动态功能安装动作
    public static class InstallAction {
        public final static String installAction = "install";

        public final static String delayInstallAction = "delayInstall";

        public final static String unInstallAction = "unInstall";
    }

    //日志 eventId迭代值
    public static class EventId {
        /**
         * 0 means no event id: trackBusiness skips reportInstallStatus while its id stays 0, and
         * prepare sends 0 as its report.
         */
        public final static int noEventId = 0;

        //下载过程各阶段
        public final static int downloadPendingId = 10;

        public final static int downloadStartId = 20;

        public final static int downloadRunningId = 21;

        public final static int downloadFinishId = 22;

        // 安装阶段
        public final static int installStartId = 30;

        public final static int installDoneId = 40;

        //业务执行过程
        public final static int businessStartId = 41;

        public final static int businessSuccessId = 50;

        /**
         * 51 and 52 are also stored as business counts by trackBusiness. reportInstallStatus
         * reports them once in place of 50 and then stores 1.
         */
        public final static int businessReadyId = 51;

        public final static int businessFailId = 52;

        //出现异常情况
        public final static int errorEventId = 10000;

        /**
         * Cap for the persisted download count. increaseDownloadCount stops at 100, and
         * reportResult writes 100 after sending a count so that it is not sent again.
         */
        public final static int maxCountLimit = 100;

    }

    //公参设置 platform 平台
    public final static String platform = "platform";

    // 动态框架安装状态
    public static class InstallState {
        public final static String readyInstallState = "readyInstall";
        public final static String allInstalledState = "allPluginsInstalled";
    }
}
