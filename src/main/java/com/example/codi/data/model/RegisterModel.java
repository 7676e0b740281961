package com.example.codi.data.model;

/**
 * What the sign-up dialog sends: user name, email and password as typed.
 */
public class RegisterModel {
    private String userName;
    private String email;
    private String password;

    public RegisterModel(String userName, String email, String password) {
        this.userName = userName;
        this.email = email;
        this.password = password;
    }
}
