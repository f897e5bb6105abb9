package gsn.zingplay.utils.social;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.GooglePlayServicesUtil;

import gsn.game.LoginActivity;
import gsn.game.ZingPlayActivity;
import gsn.zingplay.utils.HandleHelper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleUtils {

    static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;
    static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;
    static Activity m_Activity;

    static String mEmail = null;

    /**
     * Token type string for GoogleAuthUtil.getToken: the "oauth2:" prefix followed by
     * space-separated scope URLs.
     */
    private static final String SCOPE = "oauth2: https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/plus.login https://www.googleapis.com/auth/plus.me https://www.google.com/m8/feeds";

    /**
     * Must run before the methods that dereference m_Activity.
     */
    public static void initGoogleUtil(Activity _activity) {
        m_Activity = _activity;
    }

    public static void getAccessToken() {
        // Login opens only when the check returns true.
        if (ZingPlayActivity.instance.checkAndRequestPermission(Manifest.permission.GET_ACCOUNTS)) {
            openGoogleLogin();
        }
    }

    public static void openGoogleLogin() {
        ZingPlayActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("START LOGIN GOOGLE ");
                ZingPlayActivity.getAccess = true;
                Intent intent = new Intent(ZingPlayActivity.instance, LoginActivity.class);
                ZingPlayActivity.instance.startActivity(intent);
            }
        });

    }

    public static void startGetAccesstoken() {

        m_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Lists only "com.google" accounts and always shows the picker. Its result comes
                // back to onActivityResult with request code 101.
                Intent googlePicker = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, true, null, null, null, null);
                m_Activity.startActivityForResult(googlePicker, 101);
            }
        });
    }

    public static void asyncGetToken(final Context context, final String email, final String scope) {
        // getToken blocks on the network and must not run on the main thread, hence the worker
        // thread.
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    // On success, reports error 0 with the token and then closes m_Activity.
                    resultToken(0, GoogleAuthUtil.getToken(context, email, scope));
                    m_Activity.finish();
                } catch (UserRecoverableAuthException e) {
                    // this is a user recoverable problem
                    // it offers a solution to the problem, so it needs to be shown to the user
                    handleException(e);
                } catch (IOException e) {
                    handleException(e);
                } catch (GoogleAuthException e) {
                    handleException(e);
                }
            }
        }).start();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker (101) and both recovery request codes are handled alike; any other code is
        // ignored.
        if (requestCode == 101 || requestCode == REQUEST_CODE_RECOVER_FROM_AUTH_ERROR || requestCode == REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR) {
            // A null data Intent is reported as error 1 with an empty token.
            if (data == null) {
                resultToken(1, "");
                m_Activity.finish();
                return;
            }

            if (resultCode == Activity.RESULT_OK) {
                // The picker's result: get the token of the picked account
                if (requestCode == 101) {
                    mEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                }
                // Receiving a result that follows a GoogleAuthException, try auth again
                if (mEmail != null) {
                    asyncGetToken(m_Activity, mEmail, SCOPE);
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                resultToken(1, "");
                m_Activity.finish();
            }
        }
    }

    private static void handleException(final Exception e) {
        // Because this call comes from a background thread, we need to
        // run the dialog from the Activity.
        m_Activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // GooglePlayServicesAvailabilityException is a subclass of
                // UserRecoverableAuthException, so it has to be tested first. IOException and
                // other GoogleAuthExceptions are reported as error 1.
                if (e instanceof GooglePlayServicesAvailabilityException) {
                    // The Google Play services APK is old, disabled, or not
                    // present.

                    // Get the error code and retrieve the appropriate dialog
                    int statusCode = ((GooglePlayServicesAvailabilityException) e).getConnectionStatusCode();
                    Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusCode, m_Activity, REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
                    dialog.show();
                } else if (e instanceof UserRecoverableAuthException) {
                    // Unable to authenticate, such as when the user has not yet
                    // granted
                    // the app access to the account, but the user can fix this.
                    // Forward the user to an activity in Google Play services.
                    Intent intent = ((UserRecoverableAuthException) e).getIntent();
                    m_Activity.startActivityForResult(intent, REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
                } else {
                    resultToken(1, "");
                    m_Activity.finish();
                }

            }
        });
    }

    /**
     * Sends {"error": n, "token": t} to the "login_google" handler. 0 marks success; 1 marks a
     * cancelled or failed recovery or a failed token fetch.
     */
    static void resultToken(int error, String acctoken) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("error", error);
            obj.put("token", acctoken);
            HandleHelper.stopHandler("login_google", obj.toString());
        } catch (JSONException e) {
            Log.i("DETTTTTTTTTTTTTTTTTTTTTTTT", e.toString());
            e.printStackTrace();
        }
    }
}
