/*
 * Passes a student-certification result broadcast to the listener set through setListener. The
 * broadcast carries an integer status and an optional failure reason, and is dropped when the
 * action differs, the status extra is absent, or no listener is set.
 */
package com.cytavel.userbundle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 学生认证结果 广播接收器
 */
public class StudentCertReceiver extends BroadcastReceiver {
    /**
     * Action
     */
    public static final String ACTION_STUDENT_CERT = "com.talrelia.student.cert";
    /**
     * 监听器
     */
    private StudentCertListener listener;

    /**
     * 注册监听器
     */
    public void setListener(StudentCertListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_STUDENT_CERT.equalsIgnoreCase(intent.getAction())) {
            // -2 is the default returned when "stuCertStatus" is absent, and it serves as the
            // no-result marker. A broadcast that explicitly carries -2 is therefore also dropped.
            int result = intent.getIntExtra("stuCertStatus", -2);
            // The reason may be null and is passed through unchanged.
            String message = intent.getStringExtra("failReason");
            if (result != -2 && null != listener) {
                listener.onStudentCertResult(result, message);
            }
        }

    }

    /**
     * 学生认证结果 监听器
     */
    public interface StudentCertListener {
        /**
         * 学生认证结果 回调
         */
        void onStudentCertResult(int stuCertStatus, String failReason);
    }
}
