package com.cytavel.helloscan.echo;

import android.content.Context;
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
