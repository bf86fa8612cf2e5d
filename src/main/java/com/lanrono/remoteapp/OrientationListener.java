/*
 * Forwards each orientation sensor event to the owning remoteSensor activity, which sends the
 * event's first three values with code 3 through its motionSender to settings.ip. Accuracy changes
 * are ignored.
 */
package com.lanrono.remoteapp;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class OrientationListener implements SensorEventListener {

    final remoteSensor owner; // host

    OrientationListener(remoteSensor context) {
        owner = context;
    }

    @Override
    public final void onAccuracyChanged(final Sensor sensor, final int accuracy) {

    }

    @Override
    public final void onSensorChanged(final SensorEvent event) {
        final float[] values = event.values;
        owner.motionSender.sendSensor(owner.settings.ip, 3, values[0], values[1], values[2]);
    }


}
