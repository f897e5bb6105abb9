/*
 * Walks the Google login flow on Robolectric and prints each step instead of asserting. It starts
 * the game, then calls getAccessToken without the accounts permission, which only requests it.
 * After granting, the same call starts LoginActivity for a result. Building that activity from the
 * started intent then shows the account picker.
 */
package gsn.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import gsn.zingplay.utils.social.GoogleUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The start: Robolectric hosts the app, and this does the game engine's part. Run it with
 * mvn -B test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void start() {
        ZingPlayActivity game = Robolectric.buildActivity(ZingPlayActivity.class).setup().get();
        System.out.println("Started " + game.getClass().getSimpleName());

        // The permission is not granted yet, so this call can only request it, and the request is
        // printed.
        GoogleUtils.getAccessToken();
        System.out.println("Google login asked for the permission "
                + Arrays.toString(shadowOf(game).getLastRequestedPermission().requestedPermissions));

        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        GoogleUtils.getAccessToken();
        // Takes the intent off the shadow's queue of started activities so it can be fed to
        // LoginActivity as the system would.
        Intent opened = shadowOf(game).getNextStartedActivityForResult().intent;
        System.out.println("With the permission granted, Google login opened " + opened.getComponent().getClassName());
        // setup() runs onCreate, which starts the token request and so the account picker.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened).setup().get();
        IntentForResult picker = shadowOf(login).getNextStartedActivityForResult();
        System.out.println("LoginActivity showed the account picker " + picker.intent + " (request code " + picker.requestCode + ")");
    }
}
