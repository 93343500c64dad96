package com.cytavel.helloscan.echo;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.cytavel.helloscan.R;

/**
 * The scan page's feedback once a code is handled: a beep and a short vibration when it is taken,
 * a long vibration alone when it is not. The beep is loaded once (attach/prepare) and is skipped
 * when the phone is not in normal ringer mode.
 */
public class EchoManager {

    private static final long VIBRATE_SUCCESS_MS = 100L;
    private static final long VIBRATE_FAILURE_MS = 400L;

    public static final class EchoType {
        private final boolean beep;
        private final long vibrateMs;

        private EchoType(boolean beep, long vibrateMs) {
            this.beep = beep;
            this.vibrateMs = vibrateMs;
        }

        public static EchoType success() {
            return new EchoType(true, VIBRATE_SUCCESS_MS);
        }

        public static EchoType failure() {
            return new EchoType(false, VIBRATE_FAILURE_MS);
        }
    }

    private MediaPlayer player;

    /** Below this ambient light (lux) a bound listener's torch is switched on. */
    private int lightValue = 10;
    private EchoListener listener;
    private SensorManager sensorManager;
    private boolean manualLight;

    private final SensorEventListener lightSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (listener == null || manualLight || event.values.length == 0) {
                return;
            }
            if (event.values[0] < lightValue && !listener.isLightOn()) {
                listener.toggleLight(true);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Loads the beep and ties the torch listener; with autoLight the light sensor switches the
     * torch on in the dark until the user switches it by hand.
     */
    public void bind(Context context, EchoListener listener, boolean autoLight) {
        prepare(context);
        this.listener = listener;
        if (autoLight && context != null && sensorManager == null) {
            sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (sensor != null) {
                sensorManager.registerListener(lightSensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public void setLightValue(int lightValue) {
        this.lightValue = lightValue;
    }

    /** A torch switched by hand stays as the user left it. */
    public void onManualSwitchLight() {
        manualLight = true;
    }

    /** The beep and short vibration of a code taken. */
    public void playFeedback(Context context) {
        play(context, EchoType.success());
    }

    public void release() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(lightSensorListener);
            sensorManager = null;
        }
        listener = null;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public static EchoType successType() {
        return EchoType.success();
    }

    public static EchoType failType() {
        return EchoType.failure();
    }

    public void attach(Context context) {
        prepare(context);
    }

    public void prepare(Context context) {
        if (player != null || context == null) {
            return;
        }
        try {
            player = MediaPlayer.create(context.getApplicationContext(), R.raw.beep);
        } catch (RuntimeException e) {
            player = null;
        }
    }

    public void play(Context context, EchoType type) {
        if (context == null || type == null) {
            return;
        }
        AudioManager audio = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        boolean ringerNormal = audio == null || audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        if (type.beep && ringerNormal && player != null) {
            try {
                player.seekTo(0);
                player.start();
            } catch (RuntimeException ignored) {
                // a beep that cannot play leaves the vibration
            }
        }
        Vibrator vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(type.vibrateMs);
        }
    }
}
