/*
 * Starts cheat detection during startup and reports what it finds through CheatDetectUbtHelper.
 * run initializes CheatDetector, then registers a location listener that passes each update to the
 * detector until one is flagged as mock. Reports are sent at once if the user is already logged
 * in, and again on RxJava's single scheduler each time the login state turns to logged in.
 * dependsOn lists UbtTask, so the task ordering places this after it.
 */
package com.cytavel.atlas.application.task.asyn

import android.location.Location
import com.amap.api.maps2d.LocationSource
import com.cytavel.atlas.application.App
import com.cytavel.atlas.application.AppComponent
import com.cytavel.atlas.application.task.UbtTask
import com.cytavel.atlas.ubt.CheatDetectUbtHelper
import com.cytavel.cheatdetection.CheatDetector
import com.cytavel.mapbundle.LocationManager
import com.cytavel.startup.task.Task
import com.cytavel.transactorlibrary.login.LoginStateManager
import com.cytavel.transactorlibrary.login.listener.LoginStateListener

class CheatingDetectionTask(private val mAppComponent: AppComponent) : Task() {

    override fun run() {
        // Runs before initCheatingDetect, whose listener and callbacks reach the detector only
        // through CheatDetector.getInstance().
        CheatDetector.initialize(mContext)
        initCheatingDetect()
    }


    override fun dependsOn(): MutableList<Class<out Task>> {
        val list = mutableListOf<Class<out Task>>()
        list.add(UbtTask::class.java)
        return list
    }

    private fun initCheatingDetect() {
        // A new listener is added on every call; it removes itself once checkMockLocation returns
        // true, so checking stops after the first flagged location.
        LocationManager.getInstance().addLocationChangedListener(LocationUpdateListener())

        // Covers a user who is already logged in when the task runs, since the listener below
        // reacts only to later state changes.
        if (mAppComponent.isLogin()) {
            logCheatingUbts()
        }

        LoginStateManager.getInstance().addLoginStateListener(object : LoginStateListener {
            override fun onLoginResult(success: Boolean) {

            }

            override fun onLoginStateChanged(islogin: Boolean) {
                if (islogin) {
                    // Moves reporting off the login callback's thread onto the single scheduler.
                    io.reactivex.schedulers.Schedulers.single().scheduleDirect {
                        logCheatingUbts()
                    }
                }
            }
        })
    }

    /**
     * Virtual-environment and emulator info are recorded on every call, but mock location is
     * recorded either immediately when already flagged or through a one-shot listener that clears
     * itself before recording. Any exception is printed and swallowed so startup and login
     * callbacks continue.
     */
    private fun logCheatingUbts() {
        try {
            val cheatingDetection = CheatDetector.getInstance()

            CheatDetectUbtHelper.recordVirtualDetect(App.getAppContext(),cheatingDetection.virtualDetectInfo)

            CheatDetectUbtHelper.recordEmulatorDetect(App.getAppContext(),cheatingDetection.emulatorDetectInfo)

            if (CheatDetector.getInstance().isMockLocation){
                CheatDetectUbtHelper.recordMockLocationDetect(App.getAppContext())
            }else{
                CheatDetector.getInstance().setListener {
                    CheatDetector.getInstance().clearListener()
                    CheatDetectUbtHelper.recordMockLocationDetect(App.getAppContext())
                }
            }
        }catch (e :Exception){
            e.printStackTrace()
        }
    }

    class LocationUpdateListener : LocationSource.OnLocationChangedListener{
        override fun onLocationChanged(location: Location?) {
            // A true result ends monitoring by removing this same listener instance.
            if (CheatDetector.getInstance().checkMockLocation(location)){
                LocationManager.getInstance().removeLocationChangedListener(this)
            }
        }
    }
}
