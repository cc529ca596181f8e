// Stand-in for the Chainway device API's com.rscja.deviceapi.entity.UHFTAGInfo (no registry serves it).
package com.rscja.deviceapi.entity;

/**
 * One tag read by the built-in UHF reader.
 */
public class UHFTAGInfo {
    private final String epc;
    private final String tid;
    private final String rssi;

    /**
     * @param tid the TID in hex, or null when the tag has none (getTid then returns "")
     */
    public UHFTAGInfo(String epc, String tid, String rssi) {
        this.epc = epc;
        this.tid = tid == null ? "" : tid;
        this.rssi = rssi;
    }

    public String getEPC() {
        return epc;
    }

    public String getTid() {
        return tid;
    }

    public String getRssi() {
        return rssi;
    }
}
