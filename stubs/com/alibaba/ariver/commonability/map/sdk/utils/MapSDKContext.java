// Stand-in for mPaaS Ariver's map ability (com.alibaba.ariver.commonability.map, not served):
// which map SDK mini programs draw with.
package com.alibaba.ariver.commonability.map.sdk.utils;

public class MapSDKContext {

    public enum MapSDK {
        AMap2D,
        AMap3D,
        Baidu
    }
}
