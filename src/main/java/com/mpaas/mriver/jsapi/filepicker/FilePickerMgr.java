/*
 * Keeps one listener per session id and launches the picker screens that report back by that id.
 * Each callBack method removes the listener before calling it, so a session reports at most once
 * through them, and an unknown or used id does nothing. callbackChooseFile only reads the listener
 * and leaves it registered. startFilePicker registers the listener and starts
 * FilePickerMainActivity on the main thread.
 */
package com.mpaas.mriver.jsapi.filepicker;

import android.content.Intent;

import com.mpaas.mriver.jsapi.filepicker.listeners.FilePickerMgrListener;

import java.util.HashMap;
import java.util.Map;

public class FilePickerMgr {

    /**
     * Log tag used by the picker; the WHAT constants are message codes, with 1 to 3 handled by
     * FilePickerMainHandler and 0 set on the confirm path.
     */
    static String BIZ_FILE_PICKER = "FILE_PICKER";

    static int WHAT_FILE_PICKER = 0;
    static int WHAT_SHOW_LOADING = 1;
    static int WHAT_HIDDEN_LOADING = 2;
    static int WHAT_FINISH_ACTIVITY = 3;

    /**
     * Volatile so the double-checked lock in instance() publishes a fully built object.
     */
    private static volatile FilePickerMgr sharedInstance;
    /**
     * Static map from session id to listener; chooseFile and startFilePicker add entries and the
     * callBack methods remove them.
     */
    private static Map<String, FilePickerMgrListener> mListenerMap = new HashMap<String, FilePickerMgrListener>();

    private FilePickerMgr() {
    }

    public static FilePickerMgr instance() {
        if (sharedInstance == null) {
            synchronized (FilePickerMgr.class) {
                if (sharedInstance == null) {
                    sharedInstance = new FilePickerMgr();
                }
            }
        }

        return sharedInstance;
    }

    /**
     * @param sessionId
     * 用户关闭文件选择页的回调
     */
    public void callBackForCancel(String sessionId) {

        FilePickerMgrListener listener = mListenerMap.remove(sessionId);
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * @param sessionId
     * 选择失败的回调
     */
    public void callBackForError(String sessionId, int errorCode, String errorMsg) {

        FilePickerMgrListener listener = mListenerMap.remove(sessionId);
        if (listener != null) {
            listener.onError(errorCode, errorMsg);
        }
    }

    /**
     * @param sessionId
     * @param filePath
     * @param context
     * 选择成功的回调
     */
    public void callBackWithFilePath(String sessionId, String filePath, FPickerContext context) {

        FilePickerMgrListener listener = mListenerMap.remove(sessionId);
        if (listener != null) {
            listener.onSuccess(filePath, context);
        }
    }



    /**
     * Leaves the listener registered; true reports success with the path, false calls onCancel and
     * drops the path.
     */
    public void callbackChooseFile(String sessionId, String filePath, FPickerContext context,boolean closeAfterCallback){

        FilePickerMgrListener listener = mListenerMap.get(sessionId);
        if (listener == null) {
            return;
        }

        if (closeAfterCallback){
            listener.onSuccess(filePath, context);
        }else{
            listener.onCancel();
        }
    }

    /**
     * @param sessionId
     * @param listener
     * 启动文件选择代理页
     */

    public void chooseFile(String sessionId, FilePickerMgrListener listener) {
        // A repeated session id replaces the earlier listener, which is then never notified.
        mListenerMap.put(sessionId, listener);

        Intent intent = new Intent();
        intent.putExtra(FilePickerMainActivity.REQ_SESSION_ID, sessionId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        FilePickerUtils.startActivity(ChooseFileProxyActivity.class, intent);
    }

    /**
     * 启动文件选择器
     */
    public void startFilePicker(final FPickerRequest request, final FilePickerMgrListener listener) {

        // A null request or listener returns silently, so no callback of any kind follows.
        if (request == null || listener == null) {
            return;
        }

        FilePickerUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                String sessionId = request.getSessionId();

                // Registered before the activity starts, so any result it reports finds the
                // listener.
                mListenerMap.put(sessionId, listener);

                Intent intent = new Intent();

                intent.putExtra(FilePickerMainActivity.REQ_SESSION_ID, sessionId);
                intent.putExtra(FilePickerMainActivity.CLOSE_AFTER_CALLBACK, request.closeAfterChooseFile);
                // Always true here, so the activity's confirm takes the direct callback path.
                intent.putExtra(FilePickerMainActivity.IS_MAIN_PROCESS, true);
                intent.putExtra(FilePickerMainActivity.PICKER_OPTION, request.pickOption);

                intent.putExtra(FilePickerMainActivity.DISPLAY_FILE_NAME, request.displayFileName);
                intent.putExtra(FilePickerMainActivity.DISPLAY_ICON_PATH, request.displayIconPath);
                intent.putExtra(FilePickerMainActivity.REQUIRE_WRITE_PERMIT, request.requireWritePermit);

                FilePickerUtils.startActivity(FilePickerMainActivity.class, intent);

            }
        });

    }
}
