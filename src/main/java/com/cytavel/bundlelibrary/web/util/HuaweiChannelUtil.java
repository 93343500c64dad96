/*
 * Reads a vendor channel system property on devices whose manufacturer matches one of two names,
 * and reports any non-empty result as an analytics event. getHuaweiChannel is the entry point: it
 * decides whether to read, passes the value to reportChannel and returns it. Callers therefore get
 * an empty string on other devices or when the read fails.
 */
package com.cytavel.bundlelibrary.web.util;

import android.os.Build;
import android.text.TextUtils;

import com.cytavel.android.component.logger.core.ErrorLogger;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtCustomEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 华为渠道上报
 */

public class HuaweiChannelUtil {

    public static String getHuaweiChannel() {
        String channel = "";
        // Manufacturer names are compared ignoring case, and on other devices no property is read.
        if(Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") || Build.MANUFACTURER.equalsIgnoreCase("HONOR")){
            channel = readSystemProperty("ro.channel.com.jingyao.easybike");
        }
        reportChannel(channel);
        return channel;
    }

    /**
     * 通过反射读取系统属性
     * @param property 属性名
     * @return 属性值
     */
    private static String readSystemProperty(String property) {
        String propertyValue = "";
        try {
            // android.os.SystemProperties is outside the public SDK, so its static get(String) is
            // reached by reflection, and invoke ignores the receiver argument for a static method.
            // Any failure is logged and leaves the empty default.
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method method = systemProperties.getDeclaredMethod("get", String.class);
            propertyValue = (String) method.invoke(systemProperties, property);
        } catch (ClassNotFoundException e) {
            ErrorLogger.error("homehome",
                    "get huawei channel meets ClassNotFoundException" + e.getMessage());
        } catch (NoSuchMethodException e) {
            ErrorLogger.error("",
                    "get huawei channel meets NoSuchMethodException" + e.getMessage());
        } catch (IllegalAccessException e) {
            ErrorLogger.error("",
                    "get huawei channel meets IllegalAccessException" + e.getMessage());
        } catch (InvocationTargetException e) {
            ErrorLogger.error("",
                    "get huawei channel meets InvocationTargetException" + e.getMessage());
        } catch (Exception e) {
            ErrorLogger.error("",
                    "get huawei channel meets Exception" + e.getMessage());
        }

        // The value read, possibly empty, is logged on every call, not only on failure.
        ErrorLogger.error("", "get huawei channel is: " + propertyValue);
        return propertyValue;
    }

    private static void reportChannel(String channel) {
        // Empty channels are not reported, so non-matching devices send no event.
        if (TextUtils.isEmpty(channel)) {
            return;
        }

        // Sent as a custom event named pre_channel_duration in the platform category, with the
        // channel as its result parameter.
        UbtCustomEvent ubtCustomEvent = new UbtCustomEvent("pre_channel_duration", "platform");
        ubtCustomEvent.putParam("result", channel);
        UbtTracker.getInstance().track(ubtCustomEvent);
    }
}
