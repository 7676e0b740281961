/*
 * Carries the token, the user name and two recording settings from a login reply. Gson fills the
 * private fields by name through reflection, so the field names must match the reply's JSON keys.
 * A key missing from the reply leaves its field null or 0.
 */
package com.example.codi.data.model;

/**
 * The server's answer to a login (password or Google): what UserSessionManager.saveSession keeps.
 */
public class LoginResponse {
    private String token;
    private String userName;
    private int movementRecordPreparationTime;
    private int movementRecordLength;

    public LoginResponse(String token, String userName, int movementRecordPreparationTime,
                         int movementRecordLength) {
        this.token = token;
        this.userName = userName;
        this.movementRecordPreparationTime = movementRecordPreparationTime;
        this.movementRecordLength = movementRecordLength;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public int getMovementRecordPreparationTime() {
        return movementRecordPreparationTime;
    }

    public int getMovementRecordLength() {
        return movementRecordLength;
    }
}
