/*
 * Stand-in for Firebase Authentication's credential base type (see FirebaseAuth).
 */
package com.google.firebase.auth;

public abstract class AuthCredential {
}
