// Stand-in for the Aliyun (ZOLOZ) face-verification SDK's ZIMResponse: the SDK's result code and message.
package com.alipay.face.api;

public class ZIMResponse {
    public int code;
    public String msg;

    public ZIMResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
