/*
 * Integer result codes for capture callbacks: 1 for success, -1 for failure.
 */
package com.cytavel.bundlelibrary.easycapture.callback;

public class CaptureResultCodes {
    public static final int SUCCESS = 1;
    public static final int FAILURE= -1;
}
