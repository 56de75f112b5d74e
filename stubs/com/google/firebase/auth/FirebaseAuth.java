// Stand-in for Firebase Auth's FirebaseAuth: no sign-in service here; a phone credential signs in
// only when its code is the one PhoneAuthProvider made for that verification id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

/** Checks phone credentials against the codes PhoneAuthProvider handed out. */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Succeeds once per code; listeners run on the main looper. */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        if (credential.verificationId != null && PhoneAuthProvider.codes.remove(credential.verificationId, credential.smsCode)) {
            return Tasks.forResult(new AuthResult() { });
        }
        return Tasks.forException(new FirebaseException("The verification code is invalid"));
    }
}
