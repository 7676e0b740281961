/*
 * Mutable holder for one user's profile: name, email, movement-record timing, measurement system,
 * height, arm length and avatar URL. Each field is read and written through plain getters and
 * setters that do no checks.
 */
package com.example.codi.data.model;

public class UserDetailModel {


    /**
     * 用户信息模型类
     */
    
    // 用户基本信息
    private String userName;
    /**
     * Has a getter but no setter, so outside code cannot change it after construction.
     */
    private String email;

    
    // 移动记录配置
    private int movementRecordPreparationTime;
    private int movementRecordLength;
    
    // 测量系统配置
    private String measurementSystem;
    
    // 身体测量数据
    private float height;
    /**
     * Until a setter runs, the floats read as 0.0 and the ints as 0, so an unfilled model looks
     * like zeros rather than missing values; the strings start as null.
     */
    private float armLength;
    // 头像URL字段
    private String avatarUrl;
    
    // Getters and Setters
    public String getUserName() {
        return userName;
    }
    
    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    
    public String getEmail() {
        return email;
    }
    
    
    public int getMovementRecordPreparationTime() {
        return movementRecordPreparationTime;
    }
    
    public void setMovementRecordPreparationTime(int movementRecordPreparationTime) {
        this.movementRecordPreparationTime = movementRecordPreparationTime;
    }
    
    public int getMovementRecordLength() {
        return movementRecordLength;
    }
    
    public void setMovementRecordLength(int movementRecordLength) {
        this.movementRecordLength = movementRecordLength;
    }
    
    public String getMeasurementSystem() {
        return measurementSystem;
    }
    
    public void setMeasurementSystem(String measurementSystem) {
        this.measurementSystem = measurementSystem;
    }
    
    public float getHeight() {
        return height;
    }
    
    /**
     * No range check is made, so zero or negative heights are stored exactly as given.
     */
    public void setHeight(float height) {
        this.height = height;
    }
    
    public float getArmLength() {
        return armLength;
    }
    
    public void setArmLength(float armLength) {
        this.armLength = armLength;
    }

        // 头像URL的getter和setter
public String getAvatarUrl() {
    return avatarUrl;
}

public void setAvatarUrl(String avatarUrl) {
    this.avatarUrl = avatarUrl;
}
}
