/*
 * Single-method hook that receives the setup settings object and a string map to adjust.
 */
package com.mpaas.myweb.api;

import com.alipay.mywebview.sdk.setup.MYWebViewSetupSettings;

import java.util.Map;

public interface MYWebConfigAdapter {

    /**
     * 自定义 MYWebView 初始化时的命令行开关配置
     */
    void configCommandLineSwitch(MYWebViewSetupSettings settings, Map<String, String> ext);
}
