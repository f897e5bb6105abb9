// Stand-in for Google Play services' token call, which needs the Google Play services app and
// Google's servers: it hands out the token that the device's AccountManager holds for the account and scope.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.util.Arrays;

public class GoogleAuthUtil {

    /**
     * Only reads a stored token and never contacts a server, so it never throws IOException,
     * unlike Google's call on network failure.
     */
    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
        } catch (PackageManager.NameNotFoundException e) {
            // 1: service missing
            throw new GooglePlayServicesAvailabilityException(1, "SERVICE_MISSING");
        }
        Account account = new Account(accountName, "com.google");
        if (!Arrays.asList(AccountManager.get(context).getAccounts()).contains(account)) {
            throw new GoogleAuthException("BadUsername");
        }
        String token = AccountManager.get(context).peekAuthToken(account, scope);
        if (token == null) {
            // The user has not yet let the app use this account: the intent opens the consent screen.
            throw new UserRecoverableAuthException("NeedPermission",
                    new Intent("com.google.android.gms.auth.CONSENT").setPackage("com.google.android.gms"));
        }
        return token;
    }
}
