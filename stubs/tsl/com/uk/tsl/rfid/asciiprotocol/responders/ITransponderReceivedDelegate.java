// Stand-in for the TSL ASCII protocol library's responders.ITransponderReceivedDelegate (no registry serves it).
package com.uk.tsl.rfid.asciiprotocol.responders;

/**
 * Receives each transponder of an inventory; moreAvailable is false for the last one.
 */
public interface ITransponderReceivedDelegate {
    void transponderReceived(TransponderData transponder, boolean moreAvailable);
}
