/*
 * A plain record pairing two record file id strings, both public and set from the constructor.
 */
package com.example.codi.data.model.tbl;

/// Model bảng PracticeFileList
public class PracticeFileList {
    public String recordFileId;
    public String anotherRecordFileId;

    public PracticeFileList(String recordFileId, String anotherRecordFileId) {
        this.recordFileId = recordFileId;
        this.anotherRecordFileId = anotherRecordFileId;
    }
}
