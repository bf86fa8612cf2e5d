/*
 * Forwards each sensor reading from the remoteSensor screen to its motionSender as type 4 with all
 * three axis values, addressed to the IP held in the settings.
 */
package com.lanrono.remoteapp;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class MouseSensorListener implements SensorEventListener
{
    final remoteSensor activity;

    MouseSensorListener(remoteSensor activity)
    {
      this.activity = activity;
    }

    public final void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    public final void onSensorChanged(SensorEvent event)
    {
      float[] values = event.values;
      this.activity.motionSender.sendSensor(this.activity.settings.ip, 4, values[0], values[1], values[2]);
    }
}
