package com.lanrono.remoteapp;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Sends only the first axis as motion type 7. The other two are fixed at zero.
 */
final class TiltSensorListener
  implements SensorEventListener
{
    final remoteSensor activity;

    TiltSensorListener(remoteSensor paramAirMouse)
    {
      this.activity = paramAirMouse;
    }

    public final void onAccuracyChanged(Sensor paramSensor, int paramInt)
    {
    }

    public final void onSensorChanged(SensorEvent paramSensorEvent)
    {
      float[] arrayOfFloat = paramSensorEvent.values;
      
      this.activity.motionSender.sendSensor(this.activity.settings.ip, 7, arrayOfFloat[0], 0.0F, 0.0F);
    }
}
