package com.example.codi;

/**
 * The login form's user, bound to activity_main_landing_page: the binding shows the email and
 * password and writes edits of the email field back through setEmail. Either may be null.
 */
public class User {
    // 登入表單的電子郵件與密碼
    private String email;
    private String password;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }
}
