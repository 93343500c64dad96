/*
 * Names the privileged inner class for the base shell to load and drive. The nested subclasses add
 * nothing, giving distinct service classes that all resolve to that one inner class.
 */
package com.alipay.mobile.nebulamyweb.sdk_shell.service.export;

public class MYWebViewPrivilegedService extends BaseMYWebViewService {

    @Override
    String getInnerClassName() {
        return "com.alipay.mobile.nebulamyweb.sdk_shell.service.MYWebViewPrivilegedService0";
    }

    public static class Lite1 extends MYWebViewPrivilegedService {
    }

    public static class Lite2 extends MYWebViewPrivilegedService {
    }

    public static class Lite3 extends MYWebViewPrivilegedService {
    }

    public static class Lite4 extends MYWebViewPrivilegedService {
    }

    public static class Lite5 extends MYWebViewPrivilegedService {
    }

    public static class Main_0 extends MYWebViewPrivilegedService {
    }
}
