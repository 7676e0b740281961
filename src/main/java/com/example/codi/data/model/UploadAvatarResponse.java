/*
 * Plain holder for an avatar upload reply, with a message and the new avatar URL as public,
 * mutable fields.
 */
package com.example.codi.data.model;

public class UploadAvatarResponse {
    /**
     * 后端返回的提示信息
     */
    public String message;

    /**
     * 后端返回的新头像URL
     */
    public String avatarUrl;

    // 构造函数
    public UploadAvatarResponse(String message, String avatarUrl) {
        this.message = message;
        this.avatarUrl = avatarUrl;
    }
}
