/*
 * Tests EmulatorDetector against Robolectric's Build and telephony values and a battery broadcast.
 * setUp clears the static result and sets the Build fields of a real phone, so only what a test
 * changes can flag an emulator. The tests show that the detector reports nothing until a battery
 * broadcast arrives, that a blank battery technology counts as an emulator, and that the operator
 * check depends on the telephony flag.
 */
package org.cocos2dx.plugin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import gsn.game.ZingPlayActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class EmulatorDetectorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() {
        // The result is static and keeps its value from earlier tests, so it is reset first.
        EmulatorDetector.isEmulator = false;
        ShadowBuild.setFingerprint("google/oriole/oriole:14/UQ1A/1:user/release-keys");
        ShadowBuild.setModel("Pixel 6");
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setHardware("oriole");
        ShadowBuild.setProduct("oriole");
    }

    /**
     * A sticky broadcast stays available to receivers registered later, while a plain one reaches
     * only receivers already registered. Idling the main looper delivers it.
     */
    private void battery(String technology, boolean sticky) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("technology", technology);
        if (sticky) {
            context.sendStickyBroadcast(intent);
        } else {
            context.sendBroadcast(intent);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void detect(boolean useTelephony) {
        // The flag after the context turns the telephony check on. Each reported result is added
        // to the list in order.
        new EmulatorDetector(context, useTelephony, true, false, results::add);
    }

    @Test
    public void deviceWithBatteryIsNoEmulator() {
        battery("Li-ion", true);
        detect(true);
        assertEquals(List.of(false), results);
        assertFalse(EmulatorDetector.isEmulator());
    }

    @Test
    public void emulatorBuildIsFoundAtStart() {
        ShadowBuild.setHardware("ranchu");
        battery("Li-ion", true);
        // Starting the game creates the detector in ZingPlayActivity.onCreate with no listener, so
        // only the static result can be checked.
        Robolectric.buildActivity(ZingPlayActivity.class).setup();
        assertTrue(EmulatorDetector.isEmulator());
    }

    @Test
    public void operatorAndroidCountsOnlyWithTelephony() {
        // With the operator named Android, only the detector told to use telephony reports true,
        // which gives false then true.
        shadowOf(context.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Android");
        battery("Li-ion", true);
        detect(false);
        detect(true);
        assertEquals(List.of(false, true), results);
    }

    @Test
    public void emptyBatteryTechnologyIsEmulator() {
        // A blank technology is enough, even with phone Build fields.
        battery(" ", true);
        detect(true);
        assertEquals(List.of(true), results);
    }

    @Test
    public void waitsForTheBattery() {
        // No battery broadcast has been sent yet, so nothing is reported. The non-sticky one sent
        // next reaches the waiting receiver and yields false.
        detect(true);
        assertEquals(List.of(), results);
        battery("Li-ion", false);
        assertEquals(List.of(false), results);
    }
}
