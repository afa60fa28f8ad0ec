/*
 * Single shared entry point to game.db. Each call fetches the writable database from GameDbHelper
 * and hands it to the DAO for the game, dev_game or game_error_code table.
 */
package com.tv.market.operator.gamedb;

import com.tv.market.operator.util.info.StatsSource;

import java.util.List;

public class GameRepository {
    private static final GameRepository instance;

    static {
        instance = new GameRepository();
    }

    private GameDbHelper dbHelper = GameDbHelper.getInstance();
    private GameDao gameDao = new GameDao();
    private DevGameDao devGameDao = new DevGameDao();
    private ErrorCodeDao errorCodeDao = new ErrorCodeDao();

    public static GameRepository getInstance() {
        return instance;
    }

    private GameRepository() {
    }

    public List<Integer> getTopGameIds() {
        return gameDao.queryGameIds(dbHelper.getWritableDatabase(), "10");
    }

    /**
     * Returns the first stored row for gameId, or a newly inserted row when none exists; the
     * result is null when that insert fails.
     */
    public GameRecord findOrCreateGame(int gameId) {
        List<GameRecord> gameRecords = gameDao.queryByGameId(dbHelper.getWritableDatabase(), gameId);
        if (gameRecords.size() == 0) {
            final GameRecord record = gameDao.getOrCreate(dbHelper.getWritableDatabase(), gameId);
            return record;
        } else
            return gameRecords.get(0);
    }

    public int updateGame(GameRecord gameRecord) {
        return gameDao.updateGame(dbHelper.getWritableDatabase(), gameRecord);
    }

    public List<PlayRecord> getPlayRecords() {
        return devGameDao.queryPlayRecords(dbHelper.getWritableDatabase());
    }

    /**
     * A null source inserts a row holding only the current time as play_time, and getPlayRecords
     * lists it only after updatePlayRecordType sets its type. Otherwise a row of type 2 is
     * inserted. Returns the new row id, or -1.
     */
    public long savePlayRecord(StatsSource statsSource) {
        if (statsSource == null) {
            return devGameDao.insertWithPlayTime(dbHelper.getWritableDatabase());
        } else {
            return devGameDao.insert(dbHelper.getWritableDatabase(), statsSource);
        }
    }

    /**
     * Keeps the type from statsSource.getType(), whereas updatePlayRecordType forces type 2.
     */
    public boolean updatePlayRecord(StatsSource statsSource) {
        return devGameDao.update(dbHelper.getWritableDatabase(), statsSource);
    }

    public boolean updatePlayRecordType(StatsSource statsSource) {
        return devGameDao.updateWithType(dbHelper.getWritableDatabase(), statsSource);
    }

    public boolean saveErrorCode(ErrorCode errorCode) {
        return errorCodeDao.insert(dbHelper.getWritableDatabase(), errorCode);
    }

    public List<ErrorCode> getErrorCodes(long devGameId) {
        return errorCodeDao.queryByDevGameId(dbHelper.getWritableDatabase(), devGameId);
    }

}
