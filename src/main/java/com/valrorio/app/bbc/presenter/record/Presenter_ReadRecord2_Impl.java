/*
 * Decides whether the current user may read a broadcast issue and charges each read against
 * locally stored allowances, keeping a per-user table of issues already read. canRead lets an
 * issue through if it is already recorded, or else if the remaining count or the daily gift count
 * is above zero. read spends from those counts and saves the record. init runs from the
 * constructor and empties the table when no config is loaded or when the stored day differs from
 * the config's system time.
 */
package com.valrorio.app.bbc.presenter.record;

import com.valrorio.app.bbc.data.ApplicationData;
import com.valrorio.app.bbc.data.ConfigInfo;
import com.valrorio.app.bbc.entity.ReadRecord;
import com.valrorio.app.bbc.model.Model_ReadRecordDB;
import com.valrorio.app.bbc.model.impl.Model_ReadRecordDB_Impl;
import com.valrorio.app.bbc.utils.UserUtils;
import com.valrorio.app.util.StorageUtil;
import com.valrorio.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * 阅读实现记录表
 */
public class Presenter_ReadRecord2_Impl implements Presenter_ReadRecord2 {
    /**
     * Created lazily by getInstance and shared afterwards, so init runs once per process through
     * the constructor.
     */
    private static Presenter_ReadRecord2 mPresenter_ReadRecord2;
    private Model_ReadRecordDB mModelReadRecord;

    private Presenter_ReadRecord2_Impl() {
        mModelReadRecord = Model_ReadRecordDB_Impl.getInstance();

        init(UserUtils.getUserId());
    }

    public static Presenter_ReadRecord2 getInstance() {
        if (mPresenter_ReadRecord2 == null) {
            mPresenter_ReadRecord2 = new Presenter_ReadRecord2_Impl();
        }
        return mPresenter_ReadRecord2;
    }


    @Override
    public boolean canRead(String broadId, String userId) {
        // Starts permissive: an issue already in the table can be reread and never touches the
        // counts. Example: no record, remaining 0, daily gift 2 gives true; remaining 0 and gift 0
        // gives false.
        boolean result = true;

        ReadRecord record = null;
        try {
            // A database error is printed and leaves record null, so the issue is then treated as
            // unread.
            record = mModelReadRecord.queryById(broadId, userId);
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (record == null) {
            //无记录，则判断剩余次数是否大于0,大于0，可以
            int remaindernumber = StorageUtil.getRemainderNumber(0);
            if (remaindernumber <= 0) {
                //判断日赠送是否大于0，大于0，可以
                int dayly = StorageUtil.getGiftDaylyNumber(0);
                if (dayly <= 0) {
                    result = false;
                }
            }

        }

        return result;
    }

    @Override
    public void read(String broadId, String userId) {
        ReadRecord record = new ReadRecord();
        record.setBroadcastId(broadId);
        int[] array = StringUtil.getCurrDateArray();
        StringBuilder builder = new StringBuilder();
        // Builds the current date as year-month-day with month and day padded to two digits, so
        // month 3 day 7 gives ...-03-07. It is handed to StorageUtil.getServiceTime, whose result
        // becomes the record time.
        builder.append(array[0]).append("-")
                .append(String.format("%02d", array[1]))
                .append("-")
                .append(String.format("%02d", array[2]));
        record.setRecordTime(StorageUtil.getServiceTime(builder.toString()));
        record.setAccount(UserUtils.getUserId());

        int remaindernumber = StorageUtil.getRemainderNumber(0);
        // Spends one unit, remaining count before daily gift: remaining 3 becomes 2; remaining 0
        // with gift 1 leaves gift 0. With both at zero nothing is decremented, but the record is
        // still saved.
        if (remaindernumber > 0) {
            //本地计算剩余数量减1
            StorageUtil.saveRemainderNumber(remaindernumber - 1);
        } else {

            //是否还有日赠送
            int dayly = StorageUtil.getGiftDaylyNumber(0);
            if (dayly > 0) {
                StorageUtil.saveGiftDaylyNumber(dayly - 1);
            }
        }

        try {
            mModelReadRecord.saveReadRecord(record);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(String userId) {

        ConfigInfo config = ApplicationData.getInstance().getConfigInfo();
        if (config == null) {
            try {
                //置空数据库
                mModelReadRecord.clearAll(userId);
            } catch (DbException e) {
                e.printStackTrace();
            }
            return;
        }

        List<ReadRecord> records = new ArrayList<>();
        try {
            records = mModelReadRecord.queryAll(userId);
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Only the first record's time is compared with the config's system time, and a mismatch
        // clears all of this user's records. A failed query leaves the empty list, so nothing is
        // cleared.
        if (records != null && !records.isEmpty()) {
            String sysDate = config.getSystemTime();

            //时间不等的情况下，则置空列表
            String recordDate = records.get(0).getRecordTime();
            if (!sysDate.equals(recordDate)) {
                //置空数据库
                try {
                    mModelReadRecord.clearAll(userId);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
