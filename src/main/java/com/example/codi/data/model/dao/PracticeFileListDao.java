package com.example.codi.data.model.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.example.codi.data.model.tbl.PracticeFileList;

/**
 * Delete matches on both columns; the lookup by recordFileId returns at most one row, or null when
 * none matches.
 */
@Dao
public interface PracticeFileListDao {

    /**
     * IGNORE: an insert that breaks a constraint is silently skipped, and the existing row stays.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(PracticeFileList entity);

    /**
     * 删除 PracticeFileList 中记录
     * 根据 recordFileId 和 anotherRecordFileId 两个字段来确定要删除的记录。
     * @param entity 要删除的 PracticeFileList 对象
     */
    @Delete
    void deletePracticeFileList(PracticeFileList entity);

    /**
     * 根据 recordFileId 获取一条 PracticeFileList 记录，不存在时返回 null
     */
    @Query("SELECT * FROM PracticeFileList WHERE recordFileId = :id  LIMIT 1")
    PracticeFileList getPracticeFileListsByRecordFileId(String id);


}
