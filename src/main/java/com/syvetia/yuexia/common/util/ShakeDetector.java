package com.syvetia.yuexia.common.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer from construction until stop(). Each reading whose total
 * acceleration is at least SHAKE_FORCE times gravity, and comes MIN_INTERVAL ms or more after the
 * last reported one, is passed to the listener as onShake(time in ms, force in g).
 */
public class ShakeDetector implements SensorEventListener {

    private static final double SHAKE_FORCE = 1.8;

    private static final long MIN_INTERVAL = 100;

    private final SensorManager sensorManager;

    private ShakeListener listener;

    private long lastShakeTime;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void setShakeListener(ShakeListener listener) {
        this.listener = listener;
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        double force = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        if (force >= SHAKE_FORCE && now - lastShakeTime >= MIN_INTERVAL) {
            lastShakeTime = now;
            if (listener != null) {
                listener.onShake(now, force);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface ShakeListener {
        void onShake(long curTime, double force);
    }
}
