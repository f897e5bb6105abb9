/*
 * Tests the Google login flow end to end, with the Play services classes replaced by stubs backed
 * by AccountManager. setUp starts the game, grants GET_ACCOUNTS, adds one account and installs a
 * package under the Play services name so the stub's availability check passes. Each test calls
 * getAccessToken, answers LoginActivity's picker, and reads the script sent to the game from the
 * log that the stub bridge writes.
 */
package gsn.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import gsn.zingplay.utils.social.GoogleUtils;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginTest {

    /**
     * Type com.google matches the account the GoogleAuthUtil stub builds from a name, so picking
     * this name finds it on the device.
     */
    private static final Account ACCOUNT = new Account("player@gmail.com", "com.google");

    private ZingPlayActivity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(ZingPlayActivity.class).setup().get();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(game)).addAccount(ACCOUNT);
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(game.getPackageManager()).installPackage(gms);
    }

    /**
     * Reads the private SCOPE of GoogleUtils by reflection, so a token set in AccountManager is
     * stored under the scope the stub's peekAuthToken looks up.
     */
    private static String scope() throws Exception {
        Field scope = GoogleUtils.class.getDeclaredField("SCOPE");
        scope.setAccessible(true);
        return (String) scope.get(null);
    }

    /** Opens the login screen as the game does, and answers its account picker. */
    private LoginActivity login(int resultCode, Intent data) {
        GoogleUtils.getAccessToken();
        // Builds LoginActivity from the intent the game just started. setup() runs its onCreate,
        // which starts the picker.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivityForResult().intent).setup().get();
        IntentForResult picker = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(101, picker.requestCode);
        // Delivers the answer to LoginActivity.onActivityResult, which hands it to GoogleUtils.
        shadowOf(login).receiveResult(picker.intent, resultCode, data);
        return login;
    }

    private static Intent picked() {
        return new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT.name);
    }

    /** Waits, bounded, for the worker thread, running what it posts to the main thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms, about five seconds. Each round idles the main looper, so
        // whatever the worker thread posted there, such as a dialog or a started activity, runs.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if time ran out before the condition held.
        assertTrue(done.getAsBoolean());
    }

    private static String script() throws InterruptedException {
        await(() -> !ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").isEmpty());
        // Returns the first script logged under the bridge's tag.
        return ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").get(0).msg;
    }

    @Test
    public void pickedAccountsTokenReachesTheGame() throws Exception {
        // The token must be stored before the pick. Without it the stub asks for consent, as
        // consentIsAskedForThenTheTokenIsSent shows.
        AccountManager.get(game).setAuthToken(ACCOUNT, scope(), "token-1");
        LoginActivity login = login(Activity.RESULT_OK, picked());
        // The JSON from GoogleUtils is quoted again by HandleHelper, hence the double escaping.
        // Error 0 with the token means success.
        assertEquals("HandleHelper.stopHandler(\"login_google\", \"{\\\"error\\\":0,\\\"token\\\":\\\"token-1\\\"}\")", script());
        assertTrue(login.isFinishing());
    }

    @Test
    public void withoutPermissionItIsAskedForAndNoLoginOpens() {
        // Overrides setUp's grant, so getAccessToken stops at the permission request.
        shadowOf(game.getApplication()).denyPermissions(Manifest.permission.GET_ACCOUNTS);
        GoogleUtils.getAccessToken();
        assertEquals(Manifest.permission.GET_ACCOUNTS, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity with this action. The
        // next check proves no LoginActivity followed it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(game).getNextStartedActivity().getAction());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void cancelledPickerSendsError() throws Exception {
        LoginActivity login = login(Activity.RESULT_CANCELED, new Intent());
        // A cancelled pick gives error 1 and an empty token, and LoginActivity still finishes.
        assertEquals("HandleHelper.stopHandler(\"login_google\", \"{\\\"error\\\":1,\\\"token\\\":\\\"\\\"}\")", script());
        assertTrue(login.isFinishing());
    }

    @Test
    public void failedTokenFetchSendsError() throws Exception {
        // No account has this name, so the stub throws GoogleAuthException. Only the error code is
        // checked.
        login(Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "gone@gmail.com"));
        assertTrue(script().contains("{\\\"error\\\":1,"));
    }

    @Test
    public void consentIsAskedForThenTheTokenIsSent() throws Exception {
        // No token is stored, so the stub throws UserRecoverableAuthException and LoginActivity
        // should start its consent intent.
        LoginActivity login = login(Activity.RESULT_OK, picked());
        // The exception comes from the worker thread, so the consent screen appears only after a
        // wait.
        await(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        IntentForResult consent = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(1002, consent.requestCode);
        // Storing the token before answering the consent screen lets the fetch after consent
        // succeed.
        AccountManager.get(game).setAuthToken(ACCOUNT, scope(), "token-2");
        shadowOf(login).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
        assertTrue(script().contains("token-2"));
    }

    @Test
    public void missingPlayServicesShowsTheErrorDialog() throws Exception {
        // Without the package the stub throws GooglePlayServicesAvailabilityException with status
        // 1, and a showing dialog is the only thing checked.
        shadowOf(game.getPackageManager()).removePackage("com.google.android.gms");
        login(Activity.RESULT_OK, picked());
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
