/*
 * Proxy through which a host reports whether the web core is installed.
 */
package com.mpaas.mriver.myweb;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface MRMyWebProxy extends Proxiable {

    boolean checkInstalled();

}
