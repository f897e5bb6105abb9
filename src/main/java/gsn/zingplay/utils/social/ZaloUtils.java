/*
 * Exposes a static Zalo API whose Java side does no work: each getter returns an empty string, and
 * each other Java method, including authenticate, the payment methods and onActivityResult,
 * returns at once without using its arguments.
 */
package gsn.zingplay.utils.social;

import android.content.Intent;

public class ZaloUtils {

    public static void init() {
    }

    public static String getZaloAppID() {
        return "";
    }

    public static String getZaloID() {
        return "";
    }

    public static String getZaloAppSecret() {
        return "";
    }

    public static String getZaloOauthCODE() {
        return "";
    }

    public static void authenticate() {
    }

    public static void unauthenticate() {
    }

    public static void getProfile() {
    }

    public static void getFriends() {
    }

    public static void sendMessage(String listFriends) {
    }

    public static void uploadImage(String accessTok, String path) {
    }

    /**
     * Declared native, so its body comes from a native library; a call made before that library is
     * loaded throws UnsatisfiedLinkError.
     */
    public static native void onZaloUploadImg(String success);

    public static void payment(String user, String uid,
                               String type, String samount) {
    }

    public static void paymentGoogleIAP(String user, String uid, String itemId, String samount) {
    }

    public static void smsPayment(String user, String uid, int amount) {
    }

    public static void onActivityResult(int requestCode, int resultCode,
                                        Intent data) {

    }

    public static void onZaloCallback(int mode, int error, long uId,
                                      String uName, String oauthCode) {
    }

    /**
     * Like onZaloUploadImg, this is a native entry point, and nothing in this class calls either
     * one.
     */
    public static native void onZaloGetProfile(String jProfile);

    public static void onZaloGetFriends(String jFriends) {
    }
}
