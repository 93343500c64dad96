// Stand-in for mPaaS Ariver's map ability (com.alibaba.ariver.commonability.map, not served):
// the map SDK that mini-program maps use.
package com.alibaba.ariver.commonability.map.sdk.utils;

public class RVMapSDKSettings {

    private static volatile MapSDKContext.MapSDK sCurrentSDK = MapSDKContext.MapSDK.AMap3D;

    public static void setCurrentSDK(MapSDKContext.MapSDK sdk) {
        sCurrentSDK = sdk;
    }

    public static MapSDKContext.MapSDK getCurrentSDK() {
        return sCurrentSDK;
    }
}
