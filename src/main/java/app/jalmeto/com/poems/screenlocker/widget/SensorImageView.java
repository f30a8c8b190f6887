/*
 * Moves the wallpaper against the accelerometer. Each reading turns the tilt on x and y into a
 * translation within the margin that the scale leaves around the view, then passes the raw values
 * to the listener. A flag keeps repeated registering to one listener. release unregisters and
 * drops the listener, since the sensor manager otherwise keeps this view referenced.
 */
package app.jalmeto.com.poems.screenlocker.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The lock screen's wallpaper: drawn a little larger than the screen (the scale factor) and
 * shifted with the device's tilt, from the accelerometer; each reading also goes to the
 * AccListener, which the lock screen uses to detect a shake.
 */
public class SensorImageView extends AppCompatImageView implements SensorEventListener {
    private final SensorManager sensorManager;
    /**
     * At 1 there is no margin, so the image never moves; 1.1 leaves 5% of the width beyond each
     * side.
     */
    private float scaleFactor = 1f;
    private AccListener accListener;
    private boolean registered;

    public SensorImageView(Context context) {
        this(context, null);
    }

    public SensorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
        setScaleX(scaleFactor);
        setScaleY(scaleFactor);
    }

    public void setOnAccListener(AccListener listener) {
        this.accListener = listener;
    }

    public void registerSensor() {
        // With no sensor service or no accelerometer nothing registers and the image stays still.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null && !registered) {
            // The result of registerListener is kept, so a failed registration leaves registered
            // false and a later call can retry.
            registered = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void unregisterSensor() {
        if (registered) {
            sensorManager.unregisterListener(this);
            registered = false;
        }
    }

    public void release() {
        unregisterSensor();
        accListener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // The spare margin from the scale, spent over a tilt of one g.
        float marginX = getWidth() * (scaleFactor - 1) / 2;
        float marginY = getHeight() * (scaleFactor - 1) / 2;
        // A tilt with x = 4.9 on a 1000-pixel-wide view at scale 1.1 gives 0.5 × 50 = 25 pixels.
        setTranslationX(clamp(x / SensorManager.GRAVITY_EARTH) * marginX);
        // The +1 moves the rest point: held upright (y near g) the term is 0, and lying flat it is
        // 1, a shift by the full margin.
        setTranslationY(clamp(-y / SensorManager.GRAVITY_EARTH + 1) * marginY);
        if (accListener != null) accListener.onAccChanged(x, y, z);
    }

    private static float clamp(float v) {
        return Math.max(-1f, Math.min(1f, v));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface AccListener {
        void onAccChanged(float x, float y, float z);
    }
}
