/*
 * UI-side callbacks for encoder mode, cloud service state, scene changes and leaving the queue.
 */
package com.ly.lycp.listeners;

public interface LycpUIListener {
    void LycpPlayerStatus(String videoEncoderMode);

    void CloudServiceState(int status);

    void onSceneChanged(String scenename);

    void onExitQueue();
}
