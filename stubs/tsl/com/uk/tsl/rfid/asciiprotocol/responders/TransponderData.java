// Stand-in for the TSL ASCII protocol library's responders.TransponderData (no registry serves it).
package com.uk.tsl.rfid.asciiprotocol.responders;

/**
 * One transponder reported by an inventory.
 */
public class TransponderData {
    private final String epc;
    private final Integer rssi;
    private final Integer pc;
    private final Integer crc;
    private final byte[] tidData;

    /**
     * @param tidData the TID bytes, or null when they were not read
     */
    public TransponderData(String epc, Integer rssi, Integer pc, Integer crc, byte[] tidData) {
        this.epc = epc;
        this.rssi = rssi;
        this.pc = pc;
        this.crc = crc;
        this.tidData = tidData;
    }

    public String getEpc() {
        return epc;
    }

    public Integer getRssi() {
        return rssi;
    }

    public Integer getPc() {
        return pc;
    }

    public Integer getCrc() {
        return crc;
    }

    public byte[] getTidData() {
        return tidData;
    }
}
