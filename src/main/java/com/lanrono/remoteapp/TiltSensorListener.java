/*
 * Forwards each sensor reading from the remoteSensor screen to its motionSender as type 7, with
 * only the first axis value and zeros for the other two, addressed to the stored IP.
 */
package com.lanrono.remoteapp;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class TiltSensorListener
  implements SensorEventListener
{
    final remoteSensor activity;

    TiltSensorListener(remoteSensor activity)
    {
      this.activity = activity;
    }

    public final void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    public final void onSensorChanged(SensorEvent event)
    {
      float[] values = event.values;
      
      this.activity.motionSender.sendSensor(this.activity.settings.ip, 7, values[0], 0.0F, 0.0F);
    }
}
