/*
 * Room access interface for saved device connections. It offers an upsert that replaces on
 * conflict, a delete by address, and two newest-first listings, one observable and one blocking.
 */
package com.example.codi.data.model.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.example.codi.data.model.tbl.DeviceConnectionInfo;

import java.util.List;

@Dao
public interface DeviceConnectionInfoDao {
    // 插入或更新设备连接信息
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrUpdate(DeviceConnectionInfo deviceConnectionInfo);

    // 查询所有设备连接信息（按最后连接时间倒序排列）
    @Query("SELECT * FROM DeviceConnectionInfo ORDER BY lastConnectedTime DESC")
    LiveData<List<DeviceConnectionInfo>> getAllDevices();
    /**
     * Same query as getAllDevices, but it returns once on the calling thread instead of through
     * LiveData. Rows with a null lastConnectedTime sort last, because SQLite treats NULL as the
     * lowest value.
     */
    @Query("SELECT * FROM DeviceConnectionInfo ORDER BY lastConnectedTime DESC")
    List<DeviceConnectionInfo> getAllDevicesDirect();



    // 根据设备地址删除单个设备连接信息
    @Query("DELETE FROM DeviceConnectionInfo WHERE deviceAddress = :address")
    void deleteByAddress(String address);
}
