package com.example.codi.data.model;

/**
 * The second step of a forgotten password: the email sent in the first step and the new password
 * typed twice. The server refuses it when the two passwords differ.
 */
public class ResetPasswordModel {
    private String email;
    private String newPassword;
    private String confirmPassword;

    public ResetPasswordModel(String email, String newPassword, String confirmPassword) {
        this.email = email;
        this.newPassword = newPassword;
        this.confirmPassword = confirmPassword;
    }
}
