package com.cytavel.scancode;

import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtCustomEvent;

/**
 * The scan page's step names and its tracker: each page keeps one, which stamps the page's
 * milestones (create, preview ready, scan success, destroy) and reports each camera step as an
 * event with the time since the page was created.
 */
public class ScanCodeConstants {

    public static final String EVENT_START_CAMERA = "scan.camera.start";
    public static final String EVENT_CAMERA_OPENED = "scan.camera.opened";
    public static final String EVENT_CLOSE_CAMERA = "scan.camera.close";
    public static final String EVENT_PREVIEW = "scan.preview";
    public static final String EVENT_PREVIEW_READY = "scan.preview.ready";
    public static final String EVENT_RESTART_SCAN = "scan.restart";
    public static final String EVENT_STOP_DECODING = "scan.decode.stop";
    public static final String EVENT_SCAN_FREQUENCY = "scan.frequency";
    public static final String EVENT_LIGHT_OFF = "scan.light.off";
    public static final String EVENT_PAUSE = "scan.pause";
    public static final String EVENT_RESUME = "scan.resume";
    public static final String EVENT_SURFACE_ATTACH = "scan.surface.attach";
    public static final String EVENT_SURFACE_CREATED = "scan.surface.created";
    public static final String EVENT_SURFACE_DESTROYED = "scan.surface.destroyed";
    public static final String EVENT_PERMISSION_RETURN = "scan.permission.return";
    public static final String EVENT_PERMISSION_GRANTED = "scan.permission.granted";
    public static final String EVENT_PERMISSION_DENIED = "scan.permission.denied";

    private static final String CATEGORY = "scan_process_path";

    private String page = "";
    private long createTime;
    private long previewReadyTime;
    private long decodeCost;

    public ScanCodeConstants withPage(String page) {
        this.page = page;
        return this;
    }

    public void markCreate() {
        createTime = System.currentTimeMillis();
        track("scan.page.create");
    }

    public void onViewInit() {
        track("scan.view.init");
    }

    public void markPreviewReady() {
        previewReadyTime = System.currentTimeMillis();
        track("scan.page.preview");
    }

    public void recordDecodeCost(long cost) {
        decodeCost = cost;
    }

    public void markScanSuccess() {
        track("scan.page.success", "decodeCost", String.valueOf(decodeCost),
                "sincePreview", String.valueOf(previewReadyTime == 0 ? 0 : System.currentTimeMillis() - previewReadyTime));
    }

    public void markDestroy() {
        track("scan.page.destroy");
    }

    public void trackEvent(String event) {
        track(event);
    }

    /**
     * @param params key, value, key, value...; a key without a value is sent with an empty value
     */
    public void track(String event, String... params) {
        UbtCustomEvent ubtEvent = new UbtCustomEvent(event, CATEGORY)
                .addParam("page", page)
                .addParam("sinceCreate", String.valueOf(createTime == 0 ? 0 : System.currentTimeMillis() - createTime));
        for (int i = 0; i < params.length; i += 2) {
            ubtEvent.addParam(params[i], i + 1 < params.length ? params[i + 1] : "");
        }
        UbtTracker.getInstance().track(ubtEvent);
    }
}
