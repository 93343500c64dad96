/*
 * Builds analytics events that describe how dynamic splits download, install, load and run, and
 * hands them to the UBT tracker. Each report method fills a string map keyed by
 * TrackConstants.ParamKey, picks an event name and calls sendEvent. sendEvent queues events while
 * the tracker is not ready and flushes the queue on the next send that finds it ready. Shared
 * static state ties the reports together: moduleStartTimes supplies download durations,
 * SpTrackStore supplies persisted business and download counters, and moduleStatusMap holds the
 * last event id per module. Install and load outcomes are also forwarded to FileDownloadTracker as
 * load events.
 */
package com.iqiyi.android.qigsaw.core.splitload.track;

import android.text.TextUtils;

import com.cytavel.android.component.logger.core.ErrorLogger;
import com.cytavel.filedownload.library_filedownload.utils.FileDownloadTracker;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtCustomEvent;
import com.iqiyi.android.qigsaw.core.splitreport.SplitBriefInfo;
import com.iqiyi.android.qigsaw.core.splitreport.SplitInstallError;
import com.iqiyi.android.qigsaw.core.splitreport.SplitLoadError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SplitTracker {

    /**
     * Guards prepare so that its startup report is sent once per process; this class sets it but
     * never resets it.
     */
    public static boolean initialized = false;

    /**
     * Download start time in milliseconds per module, filled by callers. reportResult subtracts it
     * from the current time, and a missing or zero entry yields a duration of "-1".
     */
    public static HashMap<String, Long> moduleStartTimes = new HashMap<>();

    /**
     * Last event id passed to reportInstallStatus for each module; later calls overwrite earlier
     * entries.
     */
    public static HashMap<String, Integer> moduleStatusMap = new HashMap<>();

    /**
     * Events built while the tracker was not ready, kept in arrival order until a send finds the
     * tracker ready.
     */
    private static final ArrayList<UbtCustomEvent> pendingEvents = new ArrayList<>();

    /**
     * The instance is created when getInstance first touches this holder class, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final SplitTracker instance = new SplitTracker();
    }

    public static SplitTracker getInstance() {
        return SplitTracker.InstanceHolder.instance;
    }

    public static void logTest(String event, String msg) {
        ErrorLogger.log("SplitTrack logTest:" + event, msg);
    }

    public static void reportStatus(String msg) {
        HashMap<String, String> map = new HashMap<>();
        map.put(TrackConstants.ParamKey.dynamicMsgKey, msg);

        sendEvent(TrackConstants.statusEvent, map);
    }

    /**
     * Sends a success result event with the module and event id. For businessSuccessId (50) it
     * checks the stored business count. If that count holds the marker 51 or 52 written by
     * trackBusiness, the marker is reported instead of 50 and the count is set to 1. Example: the
     * first success for module m stores 51, so this reports eventId "51" and stores 1; the next
     * success reports "50".
     */
    public static void reportInstallStatus(String moduleName, int eventId) {

        moduleStatusMap.put(moduleName, eventId);
        HashMap<String, String> map = new HashMap<>();
        map.put(TrackConstants.ParamKey.statusKey, TrackConstants.ResultStatus.successResult);
        map.put(TrackConstants.ParamKey.moduleKeyName, moduleName);

        String statusCode = String.valueOf(eventId);
        //处理可能存在非正常状态 进行非正常处理
        if (eventId == TrackConstants.EventId.businessSuccessId) {
            int businessCount = SpTrackStore.getBusinessCount(moduleName);
            if (businessCount == TrackConstants.EventId.businessReadyId || businessCount == TrackConstants.EventId.businessFailId) {
                statusCode = String.valueOf(businessCount);
                SpTrackStore.setBusinessCount(moduleName, 1);
            }

        }
        map.put(TrackConstants.ParamKey.eventIdKey, statusCode);
        // The message key is sent empty so that result events always carry it.
        map.put(TrackConstants.ParamKey.dynamicMsgKey, "");

        sendEvent(TrackConstants.resultEvent, map);
    }

    /**
     * Sends one result event with module name "prepare" and event id 0, on the first call only.
     */
    public static void prepare() {
        if (!initialized) {
            initialized = true;
            reportInstallStatus("prepare", TrackConstants.EventId.noEventId);
        }
    }

    /**
     * Sends one install event per entry in splitBriefInfos and one per error in results, each
     * tagged with the given status and install type. Entries from splitBriefInfos carry the
     * duration. When status is the success constant, each of them also gets installStartId (30)
     * through reportInstallStatus and a load event with result "1" to FileDownloadTracker. Error
     * entries carry the message from getErrorMessage instead of the duration, and the same map is
     * forwarded to FileDownloadTracker with result "0".
     */
    public static void reportInstall(String status, String installType, List<SplitBriefInfo> splitBriefInfos, List<SplitInstallError> results, long duringTime) {

        //记录安装成功以及安装失败模块名
        if (splitBriefInfos != null && splitBriefInfos.size() > 0) {

            for (int i = 0; i < splitBriefInfos.size(); i++) {
                String splitName = splitBriefInfos.get(i).splitName;
                HashMap<String, String> map = new HashMap<>();
                map.put(TrackConstants.ParamKey.statusKey, status);
                // A null or empty name leaves the module key out rather than sending it blank.
                if (!TextUtils.isEmpty(splitName))
                    map.put(TrackConstants.ParamKey.moduleKeyName, splitName);

                map.put(TrackConstants.ParamKey.dynamicTypeKey, installType);
                map.put(TrackConstants.ParamKey.duringTimeKey, duringTime + "");

                sendEvent(TrackConstants.installEvent, map);

                //安装成功 事件上报
                if (status== TrackConstants.ResultStatus.successResult)
                {
                    reportInstallStatus(splitName,TrackConstants.EventId.installStartId);
                    //安装成功后的日志也使用Load事件
                    FileDownloadTracker.INSTANCE.dynamicModuleLoadEvent(splitName, "1", new HashMap<>(), "");
                }
            }
        }

        //记录安装失败模块以及失败原因
        if (results != null && results.size() > 0) {

            for (int i = 0; i < results.size(); i++) {
                SplitInstallError result = results.get(i);
                String splitName = result.splitName;

                HashMap<String, String> map = new HashMap<>();
                map.put(TrackConstants.ParamKey.statusKey, status);

                if (!TextUtils.isEmpty(splitName))
                    map.put(TrackConstants.ParamKey.moduleKeyName, splitName);
                //安装失败信息记录
                String statusMsg = getErrorMessage(result.errorCode);
                if (!TextUtils.isEmpty(statusMsg)) {
                    map.put(TrackConstants.ParamKey.dynamicMsgKey, statusMsg);
                }
                map.put(TrackConstants.ParamKey.dynamicTypeKey, installType);

                sendEvent(TrackConstants.installEvent, map);

                //安装失败后的日志使用Load事件
                FileDownloadTracker.INSTANCE.dynamicModuleLoadEvent(splitName, "0", map, statusMsg);
            }
        }

    }

    /**
     * Sends only a result event with status fail. eventId passes through as a string, so "21" or
     * "22" also makes reportResult add the duration and download count.
     */
    public static void reportFailureDetail(String dynamicMsg, String eventId, String moduleName) {
        //只上传result事件日志
        reportResult(TrackConstants.ResultStatus.failResult, dynamicMsg, eventId, moduleName);
    }

    /**
     * Wraps params in a UbtCustomEvent with the given name and the platform constant. When the
     * tracker is ready, the new event is tracked first, then every queued event in queue order,
     * and then the queue is emptied; after a delay, older events therefore reach the tracker after
     * the newest one. When the tracker is not ready, or tracking throws a message containing
     * "HiUBT has not been initialized", the event is queued. Any other throwable drops the event.
     */
    private static void sendEvent(String event, HashMap<String, String> params) {
        // 动态功能当前处于各种状态下的日志上传

        UbtCustomEvent ubtCustomEvent = new UbtCustomEvent(event, TrackConstants.platform);
        ubtCustomEvent.putAllBusinessInfo(params);
        try {
            //从队列中继续发送之前的日志
            if (UbtTracker.getInstance().isReady()) {
                UbtTracker.getInstance().track(ubtCustomEvent);
                for (int i = 0; i < pendingEvents.size(); i++) {
                    UbtCustomEvent eventParams = pendingEvents.get(i);
                    UbtTracker.getInstance().track(eventParams);
                }
                pendingEvents.clear();
            } else {
                pendingEvents.add(ubtCustomEvent);
            }
        } catch (Throwable t) {
            // getMessage may return null; it is replaced by an empty string so the contains check
            // cannot throw.
            String msg = t.getMessage();
            if (TextUtils.isEmpty(msg)) {
                msg = "";
            }
            if (msg.contains("HiUBT has not been initialized")) {
                pendingEvents.add(ubtCustomEvent);
            }
        }
    }

    /**
     * Sends a fail result event with the message and empty strings for event id and module.
     */
    public static void reportFailure(String msg) {
        //借用此方法 上传所有可能得错误情况上报 框架出错 加载当中出错 业务流程出错
        reportResult(TrackConstants.ResultStatus.failResult,msg,"","");
    }

    /**
     * Passes the start type "common" in the module-name slot of reportException.
     */
    public static void reportError(Throwable e) {
        //借用此方法 上传所有可能得错误情况上报 框架出错 加载当中出错 业务流程出错
        reportException(e, TrackConstants.StartType.commonType);
    }

    /**
     * Sends a fail result with the throwable's toString as the message and errorEventId (10000),
     * then prints the stack trace locally.
     */
    public static void reportException(Throwable e, String moduleName) {
        HashMap<String, String> map = new HashMap<>();
        //框架异常情况上报
        map.put(TrackConstants.ParamKey.statusKey, TrackConstants.ResultStatus.failResult);
        map.put(TrackConstants.ParamKey.dynamicMsgKey, e.toString());

        map.put(TrackConstants.ParamKey.eventIdKey, String.valueOf(TrackConstants.EventId.errorEventId));
        map.put(TrackConstants.ParamKey.moduleKeyName, moduleName);

        sendEvent(TrackConstants.resultEvent, map);
        e.printStackTrace();
    }

    /**
     * Uses the page name "default".
     */
    public static void reportBusiness(String moduleName, String status) {
        trackBusiness(moduleName, status, TrackConstants.PageName.defaultPage);
    }

    /**
     * Sends only the business event; unlike trackBusiness, it changes no counters and sends no
     * result event.
     */
    public static void reportBusinessPage(String moduleName, String status, String pageName) {
        HashMap<String, String> map = new HashMap<>();

        //启动动态功能常见类型  或指定在某个模块入口启动动态功能
        map.put(TrackConstants.ParamKey.statusKey, status);

        map.put(TrackConstants.ParamKey.moduleKeyName, moduleName);
        map.put(TrackConstants.ParamKey.pageNameKey, pageName);
        sendEvent(TrackConstants.businessEvent, map);
    }

    /**
     * Always sends the business event first, then handles the status. The start constant gives
     * event id 41. The success constant gives 50, and a stored business count of 0 is first set to
     * the marker 51. The fail constant sets a count of 0 to 52 and sends a fail result event
     * directly; no install status follows because the id stays 0. Any other status produces only
     * the business event.
     */
    public static void trackBusiness(String moduleName, String status, String pageName) {
        reportBusinessPage(moduleName, status, pageName);

        int eventId = TrackConstants.EventId.noEventId;
        if (status == TrackConstants.ResultStatus.startResult) {
            eventId = TrackConstants.EventId.businessStartId;
        } else if (status == TrackConstants.ResultStatus.successResult) {
            if (SpTrackStore.getBusinessCount(moduleName) == 0) {
                SpTrackStore.setBusinessCount(moduleName, TrackConstants.EventId.businessReadyId);
            }
            eventId = TrackConstants.EventId.businessSuccessId;
            // 业务成功要额外上传一条result事件
        } else if (status == TrackConstants.ResultStatus.failResult) {
            if (SpTrackStore.getBusinessCount(moduleName) == 0) {
                SpTrackStore.setBusinessCount(moduleName, TrackConstants.EventId.businessFailId);
            }

            reportResult(TrackConstants.ResultStatus.failResult, "trackBusiness " + moduleName + " fail", String.valueOf(TrackConstants.EventId.businessSuccessId), moduleName);
        }

        if (eventId != TrackConstants.EventId.noEventId) {
            reportInstallStatus(moduleName, eventId);
        }
    }

    /**
     * For each loaded split, sends a success load event and marks install done with event id 40.
     * For each failure, translates the error code, sends a fail load event with that message and
     * forwards the message to FileDownloadTracker with result "0".
     */
    public static void reportSplitResults(List<SplitBriefInfo> installedModules, List<SplitLoadError> failures) {

        //加载成功的模块上报load事件以及安装完成事件
        if (installedModules != null && installedModules.size() > 0) {
            for (int i = 0; i < installedModules.size(); i++) {
                String splitName = installedModules.get(i).splitName;
                reportLoad(splitName, TrackConstants.ResultStatus.successResult, "");

                //安装完毕的事件也上传
                reportInstallStatus(splitName, TrackConstants.EventId.installDoneId);
            }
        }
        if (failures != null && failures.size() > 0) {
            for (int i = 0; i < failures.size(); i++) {
                SplitLoadError failure = failures.get(i);
                String failName = failure.splitName;
                String statusMsg = getErrorMessage(failure.errorCode);
                reportLoad(failName, TrackConstants.ResultStatus.failResult, statusMsg);
                FileDownloadTracker.INSTANCE.dynamicModuleLoadEvent(failName, "0", new HashMap<>(), statusMsg);

            }
        }
    }

    /**
     * The message key is always present, even when dynamicMsg is empty.
     */
    public static void reportLoad(String moduleName, String returnStatus, String dynamicMsg) {
        HashMap<String, String> map = new HashMap<>();

        //设置安装 或者直接加载功能接口 统计日志
        map.put(TrackConstants.ParamKey.statusKey, returnStatus);

        if (!TextUtils.isEmpty(moduleName))
            map.put(TrackConstants.ParamKey.moduleKeyName, moduleName);

        map.put(TrackConstants.ParamKey.dynamicMsgKey, dynamicMsg);

        sendEvent(TrackConstants.loadEvent, map);
    }

    //eventId迭代出现情况
    public static void reportResult(String status, String dynamicMsg, String eventId, String moduleName) {
        // Builds a result event from the four values. When eventId is "21" (downloadRunningId) or
        // "22" (downloadFinishId), it also adds the milliseconds elapsed since the module's
        // moduleStartTimes entry and, once only, the persisted download count.
        HashMap<String, String> map = new HashMap<>();

        //状态码 日志信息 事件迭代Id
        map.put(TrackConstants.ParamKey.statusKey, status);
        map.put(TrackConstants.ParamKey.dynamicMsgKey, dynamicMsg);
        map.put(TrackConstants.ParamKey.eventIdKey, eventId);
        map.put(TrackConstants.ParamKey.moduleKeyName, moduleName);

        // Example: with a start time 1500 ms ago and a stored count of 3, the event carries
        // duringTime "1500" and downloadCount "3", and the stored count becomes 100. A later call
        // still adds duringTime but no count, because 100 is not below the limit.
        if (String.valueOf(TrackConstants.EventId.downloadFinishId).equals(eventId) || String.valueOf(TrackConstants.EventId.downloadRunningId).equals(eventId)) {
            //下载中或下载完成时附带耗时以及下载次数
            Long interval_time = moduleStartTimes.get(moduleName);
            String timeDuringString = "-1";
            if (interval_time != null && interval_time != 0) {
                long duration_time = System.currentTimeMillis() - interval_time;
                //毫秒为单位计时
                timeDuringString = duration_time + "";
            }

            map.put(TrackConstants.ParamKey.duringTimeKey, timeDuringString);
            int downloadCount = SpTrackStore.getDownloadCount(moduleName);
            // A count of 0 means no downloads were counted; 100 means the count was already
            // reported.
            if (downloadCount > 0 && downloadCount < TrackConstants.EventId.maxCountLimit) {
                map.put(TrackConstants.ParamKey.downloadCountKey, downloadCount + "");

                //置为上限值 之后不再上报下载次数
                SpTrackStore.setDownloadCount(moduleName, TrackConstants.EventId.maxCountLimit);
            }
        }
        sendEvent(TrackConstants.resultEvent, map);
    }

    public static void reportStatusOnly(String msg) {
        reportStatus(msg);
    }

    /**
     * Maps a SplitSessionStatus value to text, giving "status=" plus the number for unlisted
     * values. The FAILED case also sends a failure report as a side effect.
     */
    private static String getStatusMessage(int status) {

        String msg;
        switch (status) {
            case SplitSessionStatus.PENDING:
                msg = "The download is pending and will be processed soon.";
                break;
            case SplitSessionStatus.DOWNLOADING:
                msg = "The split download is in progress";
                break;
            case SplitSessionStatus.DOWNLOADED:
                msg = "The split is downloaded but not yet installed";
                break;
            case SplitSessionStatus.INSTALLING:
                msg = "The splits are being installed";
                break;
            case SplitSessionStatus.INSTALLED:
                msg = "Installation is complete; the splits are available to the client app";
                break;
            case SplitSessionStatus.FAILED:
                msg = "Split download or installation has failed";
                reportFailure("Split download or installation has failed");
                break;
            case SplitSessionStatus.CANCELED:
                msg = "The split download has been cancelled";
                break;
            case SplitSessionStatus.REQUIRES_USER_CONFIRMATION:
                msg = "The download requires user confirmation";
                break;
            case SplitSessionStatus.CANCELING:
                msg = "The split download is being cancelled";
                break;
            case SplitSessionStatus.POST_INSTALLED:
                msg = "Split has been downloaded, extracted and optimized, but not loaded";
                break;
            default:
                msg = "status=" + status;
        }

        return msg;
    }

    /**
     * Maps a SplitErrorCode value to a fixed English message; unlisted codes give "status=" plus
     * the code, e.g. -9 gives "status=-9". Every branch sets a non-empty string.
     */
    public static String getErrorMessage(int errorCode) {
        String msg = "";
        switch (errorCode) {
            /**
             * Error indicating that the request contains one or more modules that have already
             * been requested but have not yet been installed.
             */
            case SplitErrorCode.INCOMPATIBLE_WITH_EXISTING_SESSION:
                msg = "The request contains one or more modules that have already been requested but have not yet been installed.";
                break;
            /**
             * Error indicating that there are too many active sessions.
             */
            case SplitErrorCode.ACTIVE_SESSIONS_LIMIT_EXCEEDED:
                msg = " Too many sessions are running for current app, existing sessions must be resolved first.";
                break;
            /**
             * Error indicating that one of the requested modules is not available
             */
            case SplitErrorCode.MODULE_UNAVAILABLE:
                msg = " A requested module is not available (to this user/device, for the installed apk).";
                break;
            /**
             * Error indicating that a request was invalid
             */
            case SplitErrorCode.INVALID_REQUEST:
                msg = "Request is invalid.";
                break;

            /**
             * Error indicating that download session was not found
             */
            case SplitErrorCode.SESSION_NOT_FOUND:
                msg = "Requested session is not found.";
                break;

            /**
             * Error indicating that API is not available
             */
            case SplitErrorCode.API_NOT_AVAILABLE:
                msg = "Split Install API is not available.";
                break;

            /**
             * Error indicating network problem: unable to obtain
             * split details.
             */
            case SplitErrorCode.NETWORK_ERROR:
                msg = " Network error: unable to obtain split details";
                break;

            /**
             * Error indicating that download is not permitted under
             * current device circumstances (e.g. in background)
             */
            case SplitErrorCode.ACCESS_DENIED:
                msg = "Download not permitted under current device circumstances (e.g. in background)";
                break;

            /**
             * Splits can't be uninstalled when using AAB.
             */
            case SplitErrorCode.UNINSTALLATION_UNSUPPORTED:
                msg = "Can't uninstall splits under AAB mode.";
                break;

            case SplitErrorCode.INTERNAL_ERROR:
                msg = "Unknown error processing split install.";
                break;

            case SplitErrorCode.APK_FILE_ILLEGAL:
                msg = "Split apk file does not exist.";
                break;

            case SplitErrorCode.SIGNATURE_MISMATCH:
                msg = "Split signature error";
                break;
            case SplitErrorCode.MD5_ERROR:
                msg = "Split MD5 is not correct.";
                break;
            case SplitErrorCode.DEX_EXTRACT_FAILED:
                msg = "Split dex files failed to be extracted.";
                break;
            case SplitErrorCode.LIB_EXTRACT_FAILED:
                msg = "Split lib files failed to be extracted.";
                break;
            case SplitErrorCode.MARK_CREATE_FAILED:
                msg = "Failed to mark a file that indicates split is installed.";
                break;
            case SplitErrorCode.CLASSLOADER_CREATE_FAILED:
                msg = "Failed to create {@link dalvik.system.DexClassLoader}";
                break;
            case SplitErrorCode.DEX_OAT_FAILED:
                msg = "System generate oat file failed.";
                break;

            case SplitErrorCode.DOWNLOAD_FAILED:
                msg = "Split download has failed.";
                break;
            case SplitErrorCode.BUILTIN_SPLIT_APK_COPIED_FAILED:
                msg = "Copying builtin split apk failed";
                break;
            case SplitErrorCode.NO_ERROR:
                msg = "NO_ERROR";
                break;
            default:
                msg = "status=" + errorCode;
                break;
        }

        return msg;
    }

}
