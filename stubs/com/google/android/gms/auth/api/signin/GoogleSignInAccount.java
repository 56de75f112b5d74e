// Stand-in for Play services' GoogleSignInAccount: a signed-in Google account's id, e-mail and names.
package com.google.android.gms.auth.api.signin;

/** Made by whoever signs the account in (a test, through GoogleSignIn.setLastSignedInAccount). */
public class GoogleSignInAccount {

    private final String id;
    private final String email;
    private final String givenName;
    private final String familyName;

    public GoogleSignInAccount(String id, String email, String givenName, String familyName) {
        this.id = id;
        this.email = email;
        this.givenName = givenName;
        this.familyName = familyName;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }
}
