/*
 * Base for named measures that read a double from a SignalStrength; availability stays unknown
 * (null, read as false) until set.
 */
package com.soldevio.customstatusbar.util.signal;

import android.telephony.SignalStrength;

public abstract class SignalMeasure {
    Boolean available;
    private String name;

    public SignalMeasure(String name) {
        this.name = name;
    }

    public abstract double measure(SignalStrength signal) throws Exception;

    public boolean isAvailable() {
        return available != null && available;
    }
}
