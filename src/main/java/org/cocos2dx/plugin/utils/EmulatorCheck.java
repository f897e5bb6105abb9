/*
 * Decides whether the app runs on an emulator. with() creates a checker and the setters set its
 * options. detect() then tests Build fields and, if enabled, the network operator name, and
 * reports the answer to the listener.
 */
package org.cocos2dx.plugin.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

public class EmulatorCheck {

    public interface OnEmulatorCheckListener {
        void onResult(boolean isEmulator);
    }

    private final Context context;
    /**
     * Off by default. When true, detect() also reads the network operator name, but only after the
     * Build check has found nothing.
     */
    private boolean checkTelephony = false;
    private boolean isDebug = false;

    private EmulatorCheck(Context pContext) {
        this.context = pContext;
    }

    public static EmulatorCheck with(Context pContext) {
        return new EmulatorCheck(pContext);
    }

    /**
     * Returns this so the options can be chained after with().
     */
    public EmulatorCheck setCheckTelephony(boolean telephony) {
        this.checkTelephony = telephony;
        return this;
    }

    public EmulatorCheck setDebug(boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }

    /**
     * Reports once through the listener, before it returns.
     */
    public void detect(OnEmulatorCheckListener listener) {
        // Any one match is enough: a Pixel model, fingerprint and manufacturer with HARDWARE
        // "ranchu" still gives true.
        boolean emulator = Build.FINGERPRINT.startsWith("generic")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.contains("sdk");
        log("Build check " + emulator);
        // Skipped once the Build check has said yes, so the telephony read is only a second
        // chance.
        if (!emulator && this.checkTelephony) {
            // The emulator's network operator; reading its name needs no permission.
            TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
            // Comparing from the constant side turns a null operator name into false instead of an
            // exception.
            emulator = "Android".equals(tm.getNetworkOperatorName());
            log("Telephony check " + emulator);
        }
        listener.onResult(emulator);
    }

    /**
     * Logs only after setDebug(true), tagged with the class's full name.
     */
    private void log(String str) {
        if (this.isDebug) {
            Log.d(this.getClass().getName(), str);
        }
    }
}
