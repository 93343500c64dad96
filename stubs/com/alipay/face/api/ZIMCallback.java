// Stand-in for the Aliyun (ZOLOZ) face-verification SDK's ZIMCallback: the verify result listener.
package com.alipay.face.api;

public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
