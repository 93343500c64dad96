/*
 * Immutable pair of an int code and a message string; fromCode builds one with an empty message,
 * and the getters return the final fields.
 */
package com.netease.mobsec.xs.network;

public class Result {
    public final int code;
    public final String message;

    public Result(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static Result fromCode(int code) {
        return new Result(code, "");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
