// Stand-in for the TSL ASCII protocol library's commands.AlertCommand (no registry serves it).
package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.IAsciiCommand;
import com.uk.tsl.rfid.asciiprotocol.enumerations.AlertDuration;
import com.uk.tsl.rfid.asciiprotocol.enumerations.BuzzerTone;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;

/**
 * Makes the reader buzz or vibrate; the stand-in commander takes it without effect.
 */
public class AlertCommand implements IAsciiCommand {
    private AlertDuration duration;
    private TriState enableVibrator;
    private TriState enableBuzzer;
    private BuzzerTone tone;

    public void setDuration(AlertDuration duration) {
        this.duration = duration;
    }

    public void setEnableVibrator(TriState enableVibrator) {
        this.enableVibrator = enableVibrator;
    }

    public void setEnableBuzzer(TriState enableBuzzer) {
        this.enableBuzzer = enableBuzzer;
    }

    public void setTone(BuzzerTone tone) {
        this.tone = tone;
    }
}
