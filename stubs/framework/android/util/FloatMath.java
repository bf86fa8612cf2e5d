/*
 * Stand-in for android.util.FloatMath, which the Android SDK this app now builds against no longer
 * has. Only the member the app calls.
 */
package android.util;

public final class FloatMath {
    private FloatMath() {
    }

    public static float sqrt(float value) {
        return (float) Math.sqrt(value);
    }
}
