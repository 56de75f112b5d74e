// Stand-in for Firebase Auth's AuthResult: the outcome of a successful sign-in; the app reads
// nothing from it.
package com.google.firebase.auth;

/** Result of a successful signInWithCredential. */
public interface AuthResult {
}
