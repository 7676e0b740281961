package com.example.codi.data.model;

/**
 * The server's answer to a sign-up; message may be null.
 */
public class RegisterResponse {
    private String message;

    public RegisterResponse(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
