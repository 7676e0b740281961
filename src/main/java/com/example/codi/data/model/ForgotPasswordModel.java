/*
 * Carries only the email entered for a password reset request.
 */
package com.example.codi.data.model;

public class ForgotPasswordModel {
    // 仅包含用户输入的实际字段（无默认值）
    private String email;

    // 构造方法：仅接收邮箱参数
    public ForgotPasswordModel(String email) {
        this.email = email;
    }

}
