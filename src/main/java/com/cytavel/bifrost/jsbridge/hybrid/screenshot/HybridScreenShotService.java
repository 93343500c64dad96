/*
 * Lets the web page subscribe to screenshot and screen-recording events. Each accepted call starts
 * ScreenShotEventDispatcher with the current activity and a callback that registers the image and
 * video monitors. It then installs two listeners that fire a 'userScreenShotOrScreenRecord' DOM
 * event in the web view, with detail.type '1' for a screenshot and '2' for a recording. Calls that
 * come less than a second after the last accepted one are dropped, and any exception goes to
 * traceException.
 */
package com.cytavel.bifrost.jsbridge.hybrid.screenshot;

import android.app.Activity;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

@HybridService(name = "ScreenShot")
public class HybridScreenShotService extends BaseHybridService {

    /**
     * Time in milliseconds of the last accepted call; starting at zero lets the first call
     * through.
     */
    private Long lastExecutionTime = 0L;

    /**
     * 注册截屏监听
     */
    @HybridMethod
    public void monitorScreenShotOrScreenRecord(JsCallProto jsCallProto) {
        try {

            long currentTime = System.currentTimeMillis();
            // Example: calls at 10000 and 10600 differ by 600, so the second returns without
            // updating the time; a third call at 11100 passes because it is measured from 10000.
            if (currentTime - lastExecutionTime < 1000) {
                // 如果当前时间与上一次执行的时间小于 1 秒，则直接返回，不执行任何操作
                return;
            }

            // 更新上一次执行的时间
            lastExecutionTime = currentTime;

            // 注册截屏监听
            Activity activity = getActivity();
            // The dispatcher and both monitors get the activity only through a WeakReference, so
            // they do not keep it reachable on their own.
            ScreenShotEventDispatcher.INSTANCE.startListen(new WeakReference<>(activity), new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    //注册截屏监听
                    ScreenShotImageMonitor.Companion.instance().registerObserver(new WeakReference<>(activity));
                    //注册录屏监听
                    ScreenShotVideoMonitor.Companion.instance().registerObserver(new WeakReference<>(activity));
                    return null;
                }
            });

            ScreenShotEventDispatcher.INSTANCE.setScreenShotImageConfig(new ScreenShotListener() {
                @Override
                public void onShot(String imagePath) {
                    // The image path is not passed on; the page learns only the event type.
                    getWebView().evaluateJavascript("document.dispatchEvent(new CustomEvent('userScreenShotOrScreenRecord', {detail: {type: '1'}}));", null);
                }
            });

            ScreenShotEventDispatcher.INSTANCE.setScreenShotVideoConfig(new ScreenShotListener() {
                @Override
                public void onShot(String imagePath) {
                    getWebView().evaluateJavascript("document.dispatchEvent(new CustomEvent('userScreenShotOrScreenRecord', {detail: {type: '2'}}));", null);
                }
            });
        } catch (Exception e) {
            traceException(e, "ScreenShot:failure");
        }
    }
}
