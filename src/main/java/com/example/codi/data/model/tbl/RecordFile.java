package com.example.codi.data.model.tbl;

import java.time.LocalDateTime;
import java.util.UUID;

/// Model bảng RecordFile

public class RecordFile {

    
    public String id;              // UUID của file
    public String remoteId;          // id file trên server
    public String fileName;           // name of the record file
    public float fileLength;      // file duration
    public int fileType;         // kiểu bài tập
    public LocalDateTime createDate;      // Date of creation

    public RecordFile(String fileName, float fileLength, int fileType) {
        // A new random UUID on every construction, so two objects for the same file name never
        // share an id.
        this.id = UUID.randomUUID().toString();
        this.fileName = fileName;
        this.fileLength = fileLength;
        this.fileType = fileType;
        this.createDate = LocalDateTime.now();
        // Starts null; nothing in this class sets the server id.
        this.remoteId = null;
    }

}
