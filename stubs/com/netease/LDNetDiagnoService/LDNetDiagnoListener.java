package com.netease.LDNetDiagnoService;

/**
 * Stand-in for the network-diagnosis library's listener (com.netease.LDNetDiagnoService, served by
 * no registry): progress lines, then the whole report.
 */
public interface LDNetDiagnoListener {
    void OnNetDiagnoFinished(String log);

    void OnNetDiagnoUpdated(String log);
}
