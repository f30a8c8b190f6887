/*
 * Pure static conversions between ASU, dBm and Ec/Io readings and 0–4 signal bar levels.
 */
package com.soldevio.customstatusbar.util.signal;

public class SignalLevels {
    public static int halveAsu(int asu) {
        return asu / 2;
    }

    public static int asuToDbm(int signalAsu) {
        // 99 means unknown and maps to -1; otherwise ASU 31 gives 31*2-113 = -51 dBm.
        return signalAsu == 99 ? -1 : signalAsu * 2 - 113;
    }

    public static int dbmToWcdmaLevel(int signalDbm){
        if (signalDbm >= -90)       return 4;
        else if (signalDbm >= -110) return 3;
        else if (signalDbm >= -130) return 2;
        else if (signalDbm >= -150) return 1;
        else                        return 0;
    }

    public static int dbmToGsmLevel(int signalDbm){
        // Bounds are strict, so -84 dBm gives 3 and -111 gives 1.
        if (signalDbm > -84)   return 4;
        else if (signalDbm > -102) return 3;
        else if (signalDbm > -111) return 2;
        else if (signalDbm > -112) return 1;
        else                       return 0;
    }

    public static int dbmToCdmaLevel(int signalDbm){
        // 0 dBm counts as no reading and returns -1; -90 gives 2.
        if (signalDbm < -100)       return 0;
        else if (signalDbm < -95)   return 1;
        else if (signalDbm < -85)   return 2;
        else if (signalDbm < -75)   return 3;
        else if (signalDbm != 0)    return 4;
        else                        return -1;
    }

    public static int ecioToLevel(int signalEcio) {
        // Only 4, 2 or 1 come back: -7 gives 2.
        return signalEcio > -5 ? 4 : signalEcio > -10 ? 2 : 1;
    }

    public static boolean isValidLevel(double level) {
        return level >= 0 && level <= 4;
    }

}
