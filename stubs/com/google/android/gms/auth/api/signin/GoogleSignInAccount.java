// Stand-in for Play services' GoogleSignInAccount: a signed-in Google account's id.
package com.google.android.gms.auth.api.signin;

/** Made by whoever signs the account in (a test, through GoogleSignIn.setLastSignedInAccount). */
public class GoogleSignInAccount {

    private final String id;

    public GoogleSignInAccount(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
