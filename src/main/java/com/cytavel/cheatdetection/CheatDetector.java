/*
 * Acts as a process-wide singleton that gathers fraud signals: mock-location checks on Location
 * values passed in, emulator detection through EmulatorDetector, and virtual-space detection from
 * the app's files directory path and the current call stack. initialize must run before
 * getInstance, which throws until then, and it also runs the virtual-space probe at once so the
 * cached result is ready. The verdict of the latest mock-location check stays in a field for
 * isMockLocation, and an optional listener is called on each positive check.
 */
package com.cytavel.cheatdetection;

import android.content.Context;
import android.location.Location;

import com.cytavel.cheatdetection.location.MockLocationDetector;
import com.cytavel.cheatdetection.location.MockLocationListener;
import com.cytavel.cheatdetection.emulator.EmulatorDetectInfo;
import com.cytavel.cheatdetection.emulator.EmulatorDetector;
import com.cytavel.cheatdetection.virtual.VirtualDetectInfo;
import com.cytavel.cheatdetection.virtual.VirtualSpaceDetector;

import java.util.Arrays;

/**
 * 欺诈检测
 */
public class CheatDetector {


    /**
     * Assigned only by initialize and never cleared afterwards.
     */
    private static CheatDetector instance;
    /** 模拟位置 */
    private boolean mockLocation;
    private Context context;
    private MockLocationListener listener;

    /**
     * Built on the first getVirtualDetectInfo call, after which every call returns this same
     * object.
     */
    private VirtualDetectInfo virtualDetectInfo;

    /**
     * 初始化
     * @param context 上下文
     */
    private CheatDetector(Context context) {
        this.context = context;
    }

    /**
     * 获取实例
     * 必须调用{@link #initialize(Context)}初始化后才能使用
     *
     * @return CheatDetector
     */
    public static final CheatDetector getInstance() {
        if (instance == null) {
            throw new RuntimeException("must call init(Context context) before use");
        }
        return instance;
    }

    /**
     * 初始化CheatDetector
     *
     * @param context 上下文
     */
    public static final void initialize(Context context) {
        // A later call with another context keeps the first instance and its original context.
        if (instance == null) {
            instance = new CheatDetector(context);
        }
        // Runs the virtual-space probe now so that later calls only read the cache.
        instance.getVirtualDetectInfo();
    }

    /**
     * 可由调用者设置监听器
     *
     * @param listener 监听器
     */
    public void setListener(MockLocationListener listener) {
        this.listener = listener;
    }

    /**
     * 模拟位置检查
     * 模拟位置会有{@link MockLocationListener}回调
     *
     * @param  location 位置信息
     * @return 模拟位置返回true,否则返回false
     */
    public boolean checkMockLocation(Location location) {
        // Each call overwrites the stored state, so a real location clears an earlier true.
        mockLocation = MockLocationDetector.isMock(location);
        // The listener fires on every positive check, not just the first.
        if (mockLocation && listener != null) {
            listener.OnFindMockLocation();
        }
        return mockLocation;
    }

    /**
     * 获取模拟器检测信息
     *
     * @return 模拟器检测信息
     */
    public EmulatorDetectInfo getEmulatorDetectInfo() {
        // Nothing is cached here, so each call runs emulator detection again.
        return EmulatorDetector.detect(context);
    }

    /**
     * 获取虚拟空间检测信息
     *
     * @return 虚拟空间检测信息
     */
    public synchronized VirtualDetectInfo getVirtualDetectInfo() {
        if (virtualDetectInfo != null) {
            return virtualDetectInfo;
        }
        virtualDetectInfo = new VirtualDetectInfo();
        // 空间有效性检测
        String privatePath = VirtualSpaceDetector.getFilesDirPath(context);
        virtualDetectInfo.setPrivatePath(privatePath);
        // 判断路径是否异常
        boolean abnormal = VirtualSpaceDetector.isPathAbnormal(privatePath);
        virtualDetectInfo.setPrivatePathAbnormal(abnormal);
        // 栈特征检测
        try {
            // Throwing and catching at once captures the current call path as a stack trace.
            throw new Exception("throwForGetStackTrace");
        } catch (Exception e) {
            StackTraceElement[] stackTraceElements = e.getStackTrace();
            // Drops frame 0, this method, when there are more than two frames, so 10 frames become
            // 9 starting at the caller, while two or fewer are kept whole.
            if (stackTraceElements.length > 2) {
                stackTraceElements = Arrays.copyOfRange(stackTraceElements, 1, stackTraceElements.length);
            }
            virtualDetectInfo.setStackTraceElements(stackTraceElements);
            boolean abnormalStackTrace = VirtualSpaceDetector.hasAbnormalStackTrace(stackTraceElements);
            // The flag is only ever set to true here and otherwise keeps its initial value.
            if (abnormalStackTrace) {
                virtualDetectInfo.setStackTraceAbnormal(true);
            }
            // The return sits in catch because the try block always throws.
            return virtualDetectInfo;
        }
    }

    /**
     * 清空监听器
     */
    public void clearListener() {
        listener = null;
    }

    /**
     * 模拟位置状态
     *
     * @return 是否是模拟位置
     * @see #checkMockLocation(Location)
     */
    public boolean isMockLocation() {
        return mockLocation;
    }
}
