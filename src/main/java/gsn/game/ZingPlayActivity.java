/*
 * Keeps the running game activity in a static field so other code can reach it. It starts emulator
 * detection on creation and asks for runtime permissions on demand.
 */
package gsn.game;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.cocos2dx.plugin.utils.EmulatorDetector;

/**
 * The game's start. It has no layout: the game draws its own screen.
 */
public class ZingPlayActivity extends Activity {

    /**
     * Set in onCreate and never cleared here, so it is null until the first activity is created
     * and then points at the latest one.
     */
    public static ZingPlayActivity instance;
    public static boolean getAccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The game reads the result later through EmulatorDetector.isEmulator().
        new EmulatorDetector(this, true, true, false, null);
    }

    /**
     * Returns true when the permission is granted; else asks for it and returns false.
     */
    public boolean checkAndRequestPermission(String permission) {
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Every permission uses request code 0. The user answers later, so a false return means
        // the caller must try again, as the tests call getAccessToken a second time after the
        // grant.
        requestPermissions(new String[]{permission}, 0);
        return false;
    }
}
