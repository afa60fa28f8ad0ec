/*
 * Maps rows of the dev_game table to and from stats objects. Writes go through toValues, which
 * copies StatsSource getters into columns. Reads go through query and readRecord, which fill a
 * PlayRecord with the matching setters, so each column pairs one getter with one setter; for
 * example, game_id pairs getFps with setFps. A row is listed as a play record only when its type
 * is 2. insert and updateWithType force that value, insertWithPlayTime leaves type unset, and
 * update copies whatever getType returns. The dev_game trigger in GameDbHelper keeps at most three
 * rows after each insert.
 */
package com.tv.market.operator.gamedb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tv.market.operator.util.info.StatsSource;

import java.util.ArrayList;
import java.util.List;

public class DevGameDao {
    /**
     * Returns the rows of type 2, newest end_time first. A null or empty cursor gives an empty
     * list, and the cursor is closed on both branches.
     */
    List<PlayRecord> queryPlayRecords(SQLiteDatabase sqLiteDatabase) {
        Cursor cursor = query(sqLiteDatabase, "type=?", new String[]{String.valueOf(2)});
        List<PlayRecord> gameLists = new ArrayList<>();
        // getCount is checked first so that moveToFirst runs only on a non-empty cursor, and the
        // do-while can read the current row before advancing.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            try {
                do {
                    final PlayRecord playRecord = readRecord(cursor);
                    gameLists.add(playRecord);
                } while (cursor.moveToNext());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        } else if (cursor != null) {
            cursor.close();
        }
        return gameLists;
    }

    /**
     * Inserts a row holding only play_time, set to the current time in milliseconds. Its type
     * stays NULL, so queryPlayRecords skips the row until updateWithType sets type 2. Returns the
     * new row id, or -1 if the insert fails.
     */
    long insertWithPlayTime(SQLiteDatabase sqLiteDatabase) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("play_time", System.currentTimeMillis());
        return sqLiteDatabase.insert("dev_game", null, contentValues);
    }

    long insert(SQLiteDatabase sqLiteDatabase, StatsSource statsSource) {
        final ContentValues contentValues = toValues(statsSource);
        // Overrides the type that toValues copied from getType, so queryPlayRecords lists every
        // row inserted here.
        contentValues.put("type", 2);
        return sqLiteDatabase.insert("dev_game", null, contentValues);
    }

    /**
     * Rewrites every mapped column of the row whose id equals getRecordId, including type taken
     * from getType. Returns true when at least one row was affected.
     */
    boolean update(SQLiteDatabase sqLiteDatabase, StatsSource statsSource) {
        String where = "id=?";
        String[] whereArg = new String[]{String.valueOf(statsSource.getRecordId())};
        final int update = sqLiteDatabase.update("dev_game", toValues(statsSource), where, whereArg);
        return update > 0;

    }

    boolean updateWithType(SQLiteDatabase sqLiteDatabase, StatsSource statsSource) {
        String where = "id=?";
        String[] whereArg = new String[]{String.valueOf(statsSource.getRecordId())};
        final ContentValues contentValues = toValues(statsSource);
        // Pinning type to 2 is what makes a row created by insertWithPlayTime visible to
        // queryPlayRecords.
        contentValues.put("type", 2);
        final int update = sqLiteDatabase.update("dev_game", contentValues, where, whereArg);
        return update > 0;

    }

    /**
     * Reads all columns with no grouping, newest end_time first; where and whereArg are passed
     * through as a parameterised selection.
     */
    private Cursor query(SQLiteDatabase sqLiteDatabase, String where, String[] whereArg) {
        return sqLiteDatabase.query(
                "dev_game",
                null /* All columns */,
                where,
                whereArg,
                null /* columns for group by */,
                null /* columns for having */,
                "end_time desc");
    }

    /**
     * Column names differ from setter names; for example, resolution goes to setProcessName and
     * cid goes to setUrl. These pairs must stay the mirror image of toValues, or a save and reload
     * moves data between fields. type is not read here, because PlayRecord.getType always returns
     * 2.
     */
    private PlayRecord readRecord(Cursor cursor) {
        PlayRecord playRecord = new PlayRecord();
        playRecord.setRecordId(cursor.getInt(cursor.getColumnIndex("id")));
        playRecord.setFps(cursor.getInt(cursor.getColumnIndex("game_id")));
        playRecord.setName(cursor.getString(cursor.getColumnIndex("game_name")));
        playRecord.setTimestamp(cursor.getLong(cursor.getColumnIndex("play_time")));
        playRecord.setFrameCount(cursor.getLong(cursor.getColumnIndex("end_time")));
        playRecord.setBandWidthUsed(cursor.getInt(cursor.getColumnIndex("band_width_used")));
        playRecord.setUploadSpeedText(cursor.getString(cursor.getColumnIndex("peak_bit_rate")));
        playRecord.setNetDelay(cursor.getInt(cursor.getColumnIndex("net_delay")));
        playRecord.setDownloadBytes(cursor.getLong(cursor.getColumnIndex("stream_total_size")));
        playRecord.setProcessName(cursor.getString(cursor.getColumnIndex("resolution")));
        playRecord.setFrameRate(cursor.getInt(cursor.getColumnIndex("frame_rate")));
        playRecord.setUrl(cursor.getString(cursor.getColumnIndex("cid")));
        playRecord.setSampleRate(cursor.getLong(cursor.getColumnIndex("rendering_rate")));
        playRecord.setLatency(cursor.getLong(cursor.getColumnIndex("avg_decode")));
        playRecord.setFeature(cursor.getString(cursor.getColumnIndex("sdl_ver")));
        playRecord.setStartTime(cursor.getLong(cursor.getColumnIndex("sdk_start_time")));
        playRecord.setEndTime(cursor.getLong(cursor.getColumnIndex("sdk_work_time")));
        playRecord.setRemark(cursor.getString(cursor.getColumnIndex("sdk_input_url")));
        return playRecord;
    }

    /**
     * id is never written, so on insert SQLite assigns it, and update never changes it. type comes
     * from getType, and insert and updateWithType overwrite it afterwards.
     */
    private ContentValues toValues(StatsSource statsSource) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("game_id", statsSource.getFps());
        contentValues.put("game_name", statsSource.getName());
        contentValues.put("play_time", statsSource.getTimestamp());
        contentValues.put("end_time", statsSource.getFrameCount());
        contentValues.put("band_width_used", statsSource.getDownloadSpeed());
        contentValues.put("peak_bit_rate", statsSource.getUploadSpeedText());
        contentValues.put("net_delay", statsSource.getPingMs());
        contentValues.put("stream_total_size", statsSource.getDownloadBytes());
        contentValues.put("resolution", statsSource.getProcessName());
        contentValues.put("frame_rate", statsSource.getUploadBytes());
        contentValues.put("cid", statsSource.getUrl());
        contentValues.put("rendering_rate", statsSource.getSampleRate());
        contentValues.put("sdl_ver", statsSource.getFeature());
        contentValues.put("avg_decode", statsSource.getLatency());

        contentValues.put("sdk_start_time", statsSource.getStartTime());
        contentValues.put("sdk_work_time", statsSource.getEndTime());
        contentValues.put("sdk_input_url", statsSource.getRemark());
        contentValues.put("type", statsSource.getType());
        return contentValues;
    }
}
