// Stand-in for Play services' GoogleSignInApi: signing out clears GoogleSignIn's last account.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/** Reached through Auth.GoogleSignInApi. */
public class GoogleSignInApi {

    public PendingResult<Status> signOut(GoogleApiClient client) {
        GoogleSignIn.setLastSignedInAccount(null);
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }
}
