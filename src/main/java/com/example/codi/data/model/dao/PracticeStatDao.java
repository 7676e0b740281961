package com.example.codi.data.model.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.example.codi.data.model.tbl.PracticeStat;

import java.time.LocalDateTime;

/**
 * Rows are found and updated by recordFileId. An update whose id matches no row changes nothing
 * and reports nothing.
 */
@Dao
public interface PracticeStatDao {

    /**
     * IGNORE keeps any existing row on conflict. To change stats, use updatePracticeStat, which
     * overwrites all five columns at once, so pass the current values for fields that should stay.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(PracticeStat entity);

    /**
     * 删除 PracticeStat 中记录
     *
     * @param entity 需要删除的 PracticeStat 对象
     */
    @Delete
    void deletePracticeStat(PracticeStat entity);

    /**
     * 根据练习记录编号 (recordFileId) 获取练习统计数据 (PracticeStat)
     *
     * @param recordFileId 练习记录编号
     * @return 对应的 PracticeStat 实体对象，如果不存在返回 null
     */
    @Query("SELECT * FROM PracticeStat WHERE recordFileId = :recordFileId LIMIT 1")
    PracticeStat getPracticeStatByRecordFileId(String recordFileId);

    /**
     * 根据练习记录编号 (recordFileId) 更新练习统计信息
     *
     * @param recordFileId 练习记录编号
     * @param movePracticed     新的练习次数
     * @param precision         新的精确度
     * @param precisionChange   新的精确度变化
     * @param lastFilePracticed 最后练习的文件
     * @param lastTimePracticed 新的最后练习时间
     */
    @Query("UPDATE PracticeStat " +
            "SET movePracticed = :movePracticed, " +
            "precision = :precision, " +
            "precisionChange = :precisionChange, " +
            "lastFilePracticed = :lastFilePracticed, " +
            "lastTimePracticed = :lastTimePracticed " +
            "WHERE recordFileId = :recordFileId")
    void updatePracticeStat(String recordFileId,
                            int movePracticed,
                            float precision,
                            float precisionChange,
                            String lastFilePracticed,
                            LocalDateTime lastTimePracticed);
}
