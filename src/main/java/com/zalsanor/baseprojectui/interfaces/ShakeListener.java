/*
 * Turns accelerometer readings into shake callbacks. Each reading is scaled to g and its vector
 * length is compared with a threshold, then a time gap filters out repeats before the optional
 * OnShakeListener is told. The sensor stays registered until pause, so owners pair pause and
 * resume with their own lifecycle.
 */
package com.zalsanor.baseprojectui.interfaces;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Detects shakes with the accelerometer. It listens from construction; pause stops it and resume
 * starts it again.
 */
public class ShakeListener implements SensorEventListener {

    /**
     * A shake is an acceleration above this many g; shakes closer than SHAKE_GAP_MS count once.
     */
    private static final float SHAKE_THRESHOLD_G = 2.5f;
    private static final long SHAKE_GAP_MS = 500;

    private final SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    /**
     * Starts one gap in the past so that the very first shake counts right away.
     */
    private long lastShake = -SHAKE_GAP_MS;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        resume();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    public void resume() {
        // A device without an accelerometer simply gets no callbacks and no error.
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void pause() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For example, a reading of (19.6, 9.8, 9.8) m/s² gives (2, 1, 1) g and a length of about
        // 2.45, just under 2.5. At rest the length is about 1, because gravity is part of the
        // reading.
        float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        long now = SystemClock.elapsedRealtime();
        if (Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD_G && now - lastShake > SHAKE_GAP_MS) {
            lastShake = now;
            // A shake with no listener set still moves lastShake, so it still holds back the next
            // one for the gap.
            if (onShakeListener != null) {
                onShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
