/*
 * Tries three measures in a fixed order against one SignalStrength and returns the first valid
 * level. Each measure's availability flag is rewritten on every try, and it lives in static
 * instances that all callers share.
 */
package com.soldevio.customstatusbar.util.signal;

import android.telephony.SignalStrength;

/**
 * The signal level, 0 to 4, from the first of the GSM, CDMA and EVDO measures that gives a valid
 * level; 0 when none does.
 */
public class SignalStrengthReader {

    private static final SignalMeasure[] MEASURES = {
            new SignalMeasure("gsm") {
                @Override
                public double measure(SignalStrength signal) {
                    int asu = signal.getGsmSignalStrength();
                    // An asu of 99 becomes -1 with no conversion; any other asu goes to dBm first,
                    // then to a GSM level.
                    return asu == 99 ? -1 : SignalLevels.dbmToGsmLevel(SignalLevels.asuToDbm(asu));
                }
            },
            new SignalMeasure("cdma") {
                @Override
                public double measure(SignalStrength signal) {
                    return SignalLevels.dbmToCdmaLevel(signal.getCdmaDbm());
                }
            },
            new SignalMeasure("evdo") {
                @Override
                public double measure(SignalStrength signal) {
                    // Ec/Io arrives in tenths of a dB, and integer division truncates it, so -125
                    // becomes -12.
                    return SignalLevels.ecioToLevel(signal.getEvdoEcio() / 10);
                }
            }
    };

    public static double getSignalLevel(SignalStrength signalStrength) {
        for (SignalMeasure measure : MEASURES) {
            try {
                double level = measure.measure(signalStrength);
                measure.available = SignalLevels.isValidLevel(level);
                if (measure.isAvailable()) return level;
            } catch (Exception e) {
                measure.available = false;
            }
        }
        return 0;
    }
}
