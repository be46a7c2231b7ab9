/*
 * Immutable login and password pair, valid only when both parts are non-empty; its text form hides
 * the password so it can be logged.
 */
package tv.privara.frontstagesdk.controller.auth;

import android.text.TextUtils;

import tv.privara.frontstagesdk.util.Log;

public final class Creds {
    
    private final String mLogin;
    private final String mPassword;

    //-------------------------
    // Static methods
    //-------------------------
    
    public static boolean isLoginValid(CharSequence login) {return !TextUtils.isEmpty(login);}
    public static boolean isPasswordValid(CharSequence password) {return !TextUtils.isEmpty(password);}
    
    /**
     * Both parts must be non-null and non-empty; TextUtils.isEmpty treats null as empty.
     */
    public static boolean isValid(CharSequence login, CharSequence password) {
        return isLoginValid(login) && isPasswordValid(password);
    }
    
    /**
     * Null credentials count as invalid rather than failing.
     */
    public static boolean isValid(Creds creds) {return creds != null && creds.isValid();}

    //-------------------------
    // Construction
    //-------------------------

    public Creds(CharSequence login, CharSequence password) {
        // CharSequence values are converted to String, and null stays null, which makes the pair
        // invalid.
        this(login != null ? login.toString() : null, password != null ? password.toString() : null);
    }
    
    public Creds(String login, String password) {
        this.mPassword = password;
        this.mLogin = login;
    }
    
    //-------------------------
    // Properties
    //-------------------------
    
    public String getLogin() {return mLogin;}
    public String getPassword() {return mPassword;}
    public boolean isValid() {return isValid(mLogin, mPassword);}
    
    //-------------------------
    // publics
    //-------------------------
    
    // The password is masked since this text ends up in logs
    @Override
    public String toString() {
        return new StringBuilder(Log.printRef(this)).append('(').append(mLogin).append('|').
                append("***").append(')').toString();
    }
    
}
