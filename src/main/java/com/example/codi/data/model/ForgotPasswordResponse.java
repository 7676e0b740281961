/*
 * Wraps a single username value, which is set only through the constructor.
 */
package com.example.codi.data.model;

public class ForgotPasswordResponse {
    // 仅包含后端返回的字段
    private String username;

    public ForgotPasswordResponse(String username) {
        this.username = username;

    }


}
