package com.example.codi.data.model;

/**
 * Holds the ID token that Google Sign-In returned (GoogleSignInAccount.getIdToken()).
 */
public class GoogleLoginModel {
    private String idToken;

    public GoogleLoginModel(String idToken) {
        this.idToken = idToken;
    }
}
