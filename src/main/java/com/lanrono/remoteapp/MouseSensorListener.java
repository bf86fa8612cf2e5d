package com.lanrono.remoteapp;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Sends each reading's three axes to the configured IP as motion type 4. The sensor must supply at
 * least three values.
 */
final class MouseSensorListener implements SensorEventListener
{
    final remoteSensor activity;

    MouseSensorListener(remoteSensor paramAirMouse)
    {
      this.activity = paramAirMouse;
    }

    public final void onAccuracyChanged(Sensor paramSensor, int paramInt)
    {
    }

    public final void onSensorChanged(SensorEvent paramSensorEvent)
    {
      float[] arrayOfFloat = paramSensorEvent.values;
      // This sends on every sensor event, with no throttling in this class.
      this.activity.motionSender.sendSensor(this.activity.settings.ip, 4, arrayOfFloat[0], arrayOfFloat[1], arrayOfFloat[2]);
    }
}
