/*
 * Names the sandboxed inner class for the base shell to load and drive. Each empty nested subclass
 * is a separate service class resolving to that same inner class.
 */
package com.alipay.mobile.nebulamyweb.sdk_shell.service.export;

public class MYWebViewSandboxedService extends BaseMYWebViewService {

    @Override
    String getInnerClassName() {
        return "com.alipay.mobile.nebulamyweb.sdk_shell.service.MYWebViewSandboxedService0";
    }

    public static class Lite1 extends MYWebViewSandboxedService {
    }

    public static class Lite2 extends MYWebViewSandboxedService {
    }

    public static class Lite3 extends MYWebViewSandboxedService {
    }

    public static class Lite4 extends MYWebViewSandboxedService {
    }

    public static class Lite5 extends MYWebViewSandboxedService {
    }

    public static class Main_0 extends MYWebViewSandboxedService {
    }
}
