// Stand-in for the TSL ASCII protocol library's commands.BarcodeCommand (no registry serves it).
package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.IAsciiCommand;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.rfid.asciiprotocol.responders.IAsciiCommandResponder;
import com.uk.tsl.rfid.asciiprotocol.responders.IBarcodeReceivedDelegate;

/**
 * A barcode scan, executed or kept as a responder; AsciiCommander hands the queued barcodes to the
 * delegate.
 */
public class BarcodeCommand implements IAsciiCommand, IAsciiCommandResponder {
    private boolean captureNonLibraryResponses;
    private TriState useEscapeCharacter;
    private IBarcodeReceivedDelegate barcodeReceivedDelegate;

    public void setCaptureNonLibraryResponses(boolean captureNonLibraryResponses) {
        this.captureNonLibraryResponses = captureNonLibraryResponses;
    }

    public void setUseEscapeCharacter(TriState useEscapeCharacter) {
        this.useEscapeCharacter = useEscapeCharacter;
    }

    public IBarcodeReceivedDelegate getBarcodeReceivedDelegate() {
        return barcodeReceivedDelegate;
    }

    public void setBarcodeReceivedDelegate(IBarcodeReceivedDelegate barcodeReceivedDelegate) {
        this.barcodeReceivedDelegate = barcodeReceivedDelegate;
    }
}
