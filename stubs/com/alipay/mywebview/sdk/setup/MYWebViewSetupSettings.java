// Stand-in for the MYWebView engine SDK's setup settings (com.alipay.mywebview.sdk.setup, not served):
// what a process service hands the engine when it starts, here where its log lines go.
package com.alipay.mywebview.sdk.setup;

public class MYWebViewSetupSettings {

    /** Receives the engine's log lines; null leaves them on android.util.Log. */
    public MYWebViewLog.Proxy LOG_PROXY;

    /** Whether the engine also writes its verbose lines. */
    public boolean LOG_VERBOSE;
}
