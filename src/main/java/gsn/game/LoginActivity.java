/*
 * Runs Google login in a screen of its own. onCreate hands this activity to GoogleUtils and starts
 * the token request. onActivityResult passes every answer that comes back to GoogleUtils.
 */
package gsn.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import gsn.zingplay.utils.social.GoogleUtils;

/**
 * Shows the Google account picker and closes once a token or an error is sent to the game.
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleUtils.initGoogleUtil(this);
        GoogleUtils.startGetAccesstoken();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The account picker's answer (request code 101 in the tests) and the consent screen's
        // (1002) both come back through here.
        GoogleUtils.onActivityResult(requestCode, resultCode, data);
    }
}
