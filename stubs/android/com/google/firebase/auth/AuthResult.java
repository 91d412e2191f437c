/*
 * Stand-in for Firebase Authentication's sign-in result type (see FirebaseAuth); the app reads
 * only whether the sign-in task succeeded.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
