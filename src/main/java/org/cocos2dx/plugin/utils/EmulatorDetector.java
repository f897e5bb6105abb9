/*
 * Decides whether the device is an emulator by combining an EmulatorCheck probe with an optional
 * battery-broadcast probe. The constructor starts both probes. nCheck counts the probes still
 * pending, and each result ORs into isEmu and lowers that count. The result that brings the count
 * to zero calls onFinishEmulatorDetect, which copies isEmu into the static isEmulator and tells
 * the listener.
 */
package org.cocos2dx.plugin.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class EmulatorDetector {
	
	public interface OnEmulatorDetectorListener {
        void onResultEmulator(boolean emulator);
    }

    private OnEmulatorDetectorListener listener = null;
    private boolean isDebug = false;
    /**
     * Probes still outstanding. It is set before either probe starts, so a result that arrives
     * early cannot reach zero too soon.
     */
    private int nCheck = 0;
    /**
     * Sticky: once any probe reports true, it stays true.
     */
    private boolean isEmu = false;
    /**
     * Shared by every instance and written only by onFinishEmulatorDetect, so it stays false until
     * some detector has finished, and the last detector to finish decides its value.
     */
    public static boolean isEmulator = false;
    
    public static boolean isEmulator() {
        return isEmulator;
    }

    public EmulatorDetector(Context pContext, boolean useTelephony, boolean useBattery,  boolean isDebug, OnEmulatorDetectorListener lis) {
        this.listener = lis;
        this.isDebug = isDebug;
        // One count is for the EmulatorCheck probe and one more is added for the battery probe;
        // with useBattery true the count is 2, so the finish waits for both callbacks.
        this.nCheck = 1;
        if(useBattery) {
            ++this.nCheck;
        }

        if(useBattery) {
            try {
                pContext.registerReceiver(this.batteryInfoReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
            } catch (Exception ex) {
                log("Check Battery Info error " + ex.getMessage());
            }
        }

        try {
            EmulatorCheck.with(pContext).setCheckTelephony(useTelephony).setDebug(this.isDebug).detect(new EmulatorCheck.OnEmulatorCheckListener() {
                public void onResult(boolean isEm) {
                    EmulatorDetector.this.log("Emulator Detector Info " + isEm);
                    // The result is ORed in rather than assigned, so a false here cannot undo an
                    // earlier true from the battery probe.
                    if(!EmulatorDetector.this.isEmu) {
                        EmulatorDetector.this.isEmu = isEm;
                    }

                    --EmulatorDetector.this.nCheck;
                    if(EmulatorDetector.this.nCheck <= 0) {
                        EmulatorDetector.this.onFinishEmulatorDetect();
                    }

                }
            });
        } catch (Exception ex) {
            this.log("Check Emulator Info error " + ex.getMessage());
        }

    }

    private void onFinishEmulatorDetect() {
        isEmulator = this.isEmu;
        if(this.listener != null) {
            this.listener.onResultEmulator(this.isEmu);
        }
        this.log("######EmulatorDetector : " + isEmulator);

    }

    private void log(String str) {
        if(this.isDebug) {
            Log.d(this.getClass().getName(), str);
        }

    }

    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                String technology = intent.getExtras().getString("technology");
                EmulatorDetector.this.log("Batery Info : " + technology);
                // an empty battery technology is treated as a sign of an emulator
                boolean emulator = technology.trim().equals("");
                EmulatorDetector.this.log("Emulator Detector Battery " + emulator);
                if(emulator && !EmulatorDetector.this.isEmu) {
                    EmulatorDetector.this.isEmu = true;
                }
            } catch (Exception ex) {
                EmulatorDetector.this.log("Emulator check battery " + ex.getMessage());
            }
            // The receiver unregisters itself after its first broadcast, so the battery probe
            // lowers nCheck only once, even when the parsing above throws.
            context.unregisterReceiver(EmulatorDetector.this.batteryInfoReceiver);

            --EmulatorDetector.this.nCheck;
            if(EmulatorDetector.this.nCheck <= 0) {
                EmulatorDetector.this.onFinishEmulatorDetect();
            }

        }
    };
}
