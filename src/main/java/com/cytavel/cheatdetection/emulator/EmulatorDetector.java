/*
 * Scores how likely the device is an emulator by adding weighted points for suspicious system
 * properties, hardware name, a missing camera flash, few sensors and an unreadable cgroup file.
 * detect reads four properties, scores them, and passes the running count and values into
 * getCameraAndSensorInfo, which adds the remaining checks and fills the EmulatorDetectInfo.
 * Properties come through ShellCommandExecutor, and a missing or empty property counts as
 * suspicious. A higher count means more suspicion; the most it can reach is 18.
 */
package com.cytavel.cheatdetection.emulator;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.List;

public class EmulatorDetector {

    private EmulatorDetector() {}

    /**
     * Needs a non-null context for the package manager and sensor service; the count starts at
     * zero and is handed to the second half of the checks as a plain int argument.
     */
    public static EmulatorDetectInfo detect(Context context) {
        if (context == null) throw new IllegalArgumentException("context must not be null");
        EmulatorDetectInfo suspectInfo = new EmulatorDetectInfo();
        int nSuspectCount = 0;


        final String qemu = getProp("gsm.version.baseband");
        if (qemu == null || qemu.contains("1.0.0.0")) {
            nSuspectCount += 2;
        }

        final String buildFlavor = getProp("ro.build.flavor");
        if (buildFlavor == null || buildFlavor.contains("vbox") || buildFlavor.contains("sdk_gphone")) {
            ++nSuspectCount;
        }

        final String productBoard = getProp("ro.product.board");
        // Matched anywhere in the value, so any board name containing android or goldfish adds one
        // point.
        if (productBoard == null || (productBoard.contains("android") | productBoard.contains("goldfish"))) {
            ++nSuspectCount;
        }

        final String boardPlatform = getProp("ro.board.platform");
        if (boardPlatform == null || boardPlatform.contains("android")) {
            ++nSuspectCount;
        }

        // ro.hardware is only read here; its scoring happens in getCameraAndSensorInfo along with
        // the device feature checks.
        final String hardwareProp = getProp("ro.hardware");
        return getCameraAndSensorInfo(context,
                hardwareProp,
                qemu,
                buildFlavor,
                productBoard,
                boardPlatform,
                nSuspectCount,
                suspectInfo);
    }

    private static String getProp(String propName) {
        String prop = ShellCommandExecutor.getInstance().getSystemProperty(propName);
        // TextUtils.isEmpty maps both null and an empty string to null, so callers treat an unset
        // property and a blank one the same way.
        prop = TextUtils.isEmpty(prop) ? null : prop;
        return prop;
    }

    /**
     * Continues the score from detect: nSuspectCount arrives with the property points already
     * added and is written to suspectInfo only after every check has finished.
     */
    private static EmulatorDetectInfo getCameraAndSensorInfo(Context context,
                                                             String hardwareProp,
                                                             String qemu,
                                                             String buildFlavor,
                                                             String productBoard,
                                                             String boardPlatform,
                                                             int nSuspectCount,
                                                             EmulatorDetectInfo suspectInfo) {
        String mHardware;
        // A missing hardware name adds one point and is stored as an empty string in the detail
        // map.
        if (hardwareProp == null) {
            mHardware = "";
            ++nSuspectCount;
        }
        else if (hardwareProp.toLowerCase().contains("ttvm") || hardwareProp.toLowerCase().contains("nox")) {
            nSuspectCount += 10;
            mHardware = hardwareProp;
        }
        else {
            mHardware = hardwareProp;
        }


        /*--------------------------- 闪光灯判断 -------------------------*/

        boolean isAvailableCamera = false;
        // The absence of the camera flash feature adds a point; the result is also kept as text
        // for the detail map.
        if (!(isAvailableCamera = context.getPackageManager().hasSystemFeature("android.hardware.camera.flash"))) {
            ++nSuspectCount;
        }
        String cameraFlashInfo = isAvailableCamera ? "support CameraFlash" : "unsupport CameraFlash";

        /*--------------------------- End 闪光灯判断 ----------------------*/

        /*--------------------------- 传感器的检测 ------------------------*/
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
        // Fewer than seven sensors of any type adds one point; for example a list of 5 scores, a
        // list of 7 does not.
        if (sensors.size() < 7) {
            ++nSuspectCount;
        }

        String sensorInfo = "sensorNum" + sensors.size();
        /*----------------------------------- End 传感器的检测-----------------*/

        /*-------------------------------- cgroup 判断 ----------------------*/
        String cgroupInfo = ShellCommandExecutor.getInstance().execShellCommand("cat /proc/self/cgroup");
        // execShellCommand returns null only when running the shell throws, and that failure adds
        // a point; empty output does not.
        if (cgroupInfo == null) {
            ++nSuspectCount;
        }

        /*------------------------------------ end cgroup 判断-----------------*/

        suspectInfo.setSuspectCount(nSuspectCount);
        // LinkedHashMap keeps the details in check order, and setDetail accepts it because it
        // extends HashMap.
        LinkedHashMap<String, Object> detail = new LinkedHashMap<String, Object>();
        detail.put("gsm.version.baseband", qemu);
        detail.put("ro.build.flavor", buildFlavor);
        detail.put("ro.product.board", productBoard);
        detail.put("ro.board.platform", boardPlatform);
        detail.put("ro.hardwar", mHardware);
        detail.put("cameraFlash", cameraFlashInfo);
        detail.put("sensorNum", sensorInfo);
        detail.put("cgroup", cgroupInfo);
        suspectInfo.setDetail(detail);
        return suspectInfo;
    }
}
