// Stand-in for the Aliyun (ZOLOZ) face-verification SDK's ZIMFacadeBuilder.
package com.alipay.face.api;

import android.content.Context;

public class ZIMFacadeBuilder {
    public static ZIMFacade create(Context context) {
        return new ZIMFacade();
    }
}
