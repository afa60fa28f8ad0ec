/*
 * Process-wide singleton holding the current game session's statistics and writing them to the
 * play-record store through GameRepository. Ping, download speed, upload bytes and formatPing use
 * the instance lock; the other fields go through BaseGameStats' unlocked setters. persistUpdate
 * and persistSave share one recordId rule: -1 inserts and keeps the returned id, and anything else
 * updates the existing record. persistSave then resets all fields for the next session.
 */
package com.tv.market.operator.util.info;

import com.blankj.utilcode.util.LogUtils;
import com.tv.market.operator.gamedb.GameRepository;
import com.tv.market.operator.util.QrCodeUtil;

public class GameInfo extends BaseGameStats {

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile GameInfo instance;


    public static GameInfo getInstance() {
        if (instance == null) {
            synchronized (GameInfo.class) {
                if (instance == null) {
                    instance = new GameInfo();
                }
            }
        }
        return instance;
    }

    private GameInfo() {

    }

    @Override
    public String formatPing() {
        // Locks on the singleton, the same monitor setPingMs uses, so the ping can't change
        // between the range checks and the scaling. The rules match BaseGameStats.formatPing.
        synchronized (instance) {
            boolean vip = QrCodeUtil.isVip();
            int ping = pingMs;
            if (pingMs < 240) {
                ping = vip ? (int) (pingMs * 0.8) : pingMs;
            } else if (pingMs < 999) {
                ping = vip ? (int) (pingMs * 0.9) : pingMs;
            } else {
                ping = vip ? 999 : pingMs;
            }
            return ping + (ping == 999 ? "+ms" : "ms");
        }
    }

    public void setPingMs(int pingMs) {
        synchronized (instance) {
            this.pingMs = pingMs;
        }
    }

    @Override
    public int getPingMs() {
        synchronized (instance) {
            return pingMs;
        }
    }

    @Override
    public long getDownloadSpeed() {
        synchronized (instance) {
            return downloadSpeed;
        }
    }

    public void setDownloadSpeed(long downloadSpeed) {
        synchronized (instance) {
            this.downloadSpeed = downloadSpeed;
        }
    }

    @Override
    public int getUploadBytes() {
        synchronized (instance) {
            return uploadBytes;
        }
    }

    public void setUploadBytes(int uploadBytes) {
        synchronized (instance) {
            this.uploadBytes = uploadBytes;
        }
    }

    public void persistUpdate() {

        if (this.recordId == -1) {
            // Inserts with a null argument and stores the returned id, so the next call takes the
            // update branch.
            this.recordId = GameRepository.getInstance().savePlayRecord(null);
            LogUtils.d(new Object[]{"--GameInfo update->insert:" + this.recordId});
        } else {
            GameRepository.getInstance().updatePlayRecord(this);
            LogUtils.d(new Object[]{"--GameInfo update:" + this.recordId});
        }
    }

    public void persistSave() {
        if (this.recordId == -1) {
            this.recordId = GameRepository.getInstance().savePlayRecord(this);
            LogUtils.d(new Object[]{"--GameInfo save->insert:" + this.recordId});
        } else {
            LogUtils.d(new Object[]{"--GameInfo save->update:" + GameRepository.getInstance().updatePlayRecordType(this)});
        }

        reset();

    }

    @Override
    public int getType() {
        // Fixed type code 1 for this statistics source.
        return 1;
    }

}
