package com.example.codi.data.model;

/**
 * What the login screen sends: the email and password as typed.
 */
public class LoginModel {
    private String email;
    private String password;

    public LoginModel(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
