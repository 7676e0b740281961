/*
 * Declares the calls for saving, finding, listing, renaming and deleting RecordFile entries,
 * looked up by file name, id or remote id. The full list is observable through LiveData.
 */
package com.example.codi.data.model.dao;

import androidx.lifecycle.LiveData;

import com.example.codi.data.model.tbl.RecordFile;

import java.util.List;

public interface RecordFileDao {
    void insert(RecordFile recordFile);

    RecordFile getRecordFileByFileName(String fileName);

    RecordFile getRecordFileById(String id);

    LiveData<List<RecordFile>> getAllRecordFiles();

    void deleteByFileName(String fileName);

    void updateRemoteId(String recordFileId, String remoteId);

    RecordFile getRecordFileByRemoteId(String remoteId);

    void updateFileName(String oldFileName, String newFileName);
}
