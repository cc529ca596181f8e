// Stand-in for the TSL ASCII protocol library's responders.IBarcodeReceivedDelegate (no registry serves it).
package com.uk.tsl.rfid.asciiprotocol.responders;

/**
 * Receives each barcode the reader scans.
 */
public interface IBarcodeReceivedDelegate {
    void barcodeReceived(String barcode);
}
