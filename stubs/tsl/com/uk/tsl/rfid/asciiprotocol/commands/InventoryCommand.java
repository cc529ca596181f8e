// Stand-in for the TSL ASCII protocol library's commands.InventoryCommand (no registry serves it).
package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.IAsciiCommand;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.rfid.asciiprotocol.responders.IAsciiCommandResponder;
import com.uk.tsl.rfid.asciiprotocol.responders.ITransponderReceivedDelegate;

/**
 * An inventory, executed or kept as a responder. With take-no-action set to YES executing it only
 * configures the reader; otherwise AsciiCommander hands the queued transponders to the delegate.
 */
public class InventoryCommand implements IAsciiCommand, IAsciiCommandResponder {
    private TriState includeTransponderRssi;
    private TriState includeChecksum;
    private TriState includePC;
    private TriState takeNoAction;
    private boolean captureNonLibraryResponses;
    private int outputPower;
    private ITransponderReceivedDelegate transponderReceivedDelegate;

    public void setIncludeTransponderRssi(TriState includeTransponderRssi) {
        this.includeTransponderRssi = includeTransponderRssi;
    }

    public void setIncludeChecksum(TriState includeChecksum) {
        this.includeChecksum = includeChecksum;
    }

    public void setIncludePC(TriState includePC) {
        this.includePC = includePC;
    }

    public TriState getTakeNoAction() {
        return takeNoAction;
    }

    public void setTakeNoAction(TriState takeNoAction) {
        this.takeNoAction = takeNoAction;
    }

    public void setCaptureNonLibraryResponses(boolean captureNonLibraryResponses) {
        this.captureNonLibraryResponses = captureNonLibraryResponses;
    }

    /**
     * In this stub the output power and include flags are only stored, never read; the real
     * command sends them to the reader.
     */
    public void setOutputPower(int outputPower) {
        this.outputPower = outputPower;
    }

    public ITransponderReceivedDelegate getTransponderReceivedDelegate() {
        return transponderReceivedDelegate;
    }

    public void setTransponderReceivedDelegate(ITransponderReceivedDelegate transponderReceivedDelegate) {
        this.transponderReceivedDelegate = transponderReceivedDelegate;
    }
}
