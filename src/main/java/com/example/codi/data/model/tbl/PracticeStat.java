package com.example.codi.data.model.tbl;

import java.time.LocalDateTime;

/// Model lưu trữ dữ liệu về lịch sử luyện tập của người dùng
public class PracticeStat {
    public String recordFileId;         // Id of the practiced record file
    public int movePracticed;            // Number of time practiced
    public float precision;              // Precision rate    = 0 -> 1 = 0% -> 100%
    public float precisionChange;       // Change of the precision score
    public String lastFilePracticed;     // Last user practiced file
    public LocalDateTime lastTimePracticed;       // Last user practiced time
    public LocalDateTime createDate;      // Create Timestamp

    /**
     * Callers must pass precision in the 0 to 1 range; nothing here clamps it.
     */
    public PracticeStat(String recordFileId, int movePracticed, float precision, float precisionChange, String lastFilePracticed) {
        this.recordFileId = recordFileId;
        this.movePracticed = movePracticed;
        this.precision = precision;
        this.precisionChange = precisionChange;
        this.lastFilePracticed = lastFilePracticed;
        // The two timestamps come from separate now() calls, so they can differ slightly and
        // should not be compared for equality.
        this.lastTimePracticed = LocalDateTime.now();
        this.createDate = LocalDateTime.now();
    }
}
