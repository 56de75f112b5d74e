// Stand-in for Play services' GoogleSignInOptions: what a sign-in asks for; the app builds them only
// to sign out, so they carry nothing here.
package com.google.android.gms.auth.api.signin;

/** Built with Builder. */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    /** Starts from existing options. */
    public static class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
