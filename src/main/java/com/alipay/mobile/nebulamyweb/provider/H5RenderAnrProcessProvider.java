/*
 * Declares one hook, processRenderANR, that implementers run to handle a render ANR.
 */
package com.alipay.mobile.nebulamyweb.provider;

public interface H5RenderAnrProcessProvider {

    void processRenderANR();
}
