/*
 * Creates Throwables whose message is a JSON object with status, message and, optionally, a
 * throwable entry. JSONException is ignored, so the JSON may be partial.
 */
package com.mob.secverify.util;

import org.json.JSONException;
import org.json.JSONObject;

public class ThrowableFactory {
    public static Throwable buildThrowable(int status, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
            jsonObject.put("message", msg);
        } catch (JSONException ignored) {
        }

        // No cause is attached, so callers must parse the message to read status and message.
        return new Throwable(jsonObject.toString());

    }

    public static Throwable buildThrowable(int status, String msg, Throwable t) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
            jsonObject.put("message", msg);
            // The throwable is embedded only as a JSON value inside the message text, not as a
            // chained cause. Its stack trace is not linked.
            jsonObject.put("throwable", t);
        } catch (JSONException ignored) {
        }

        return new Throwable(jsonObject.toString());
    }
}
