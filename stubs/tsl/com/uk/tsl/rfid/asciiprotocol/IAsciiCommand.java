// Stand-in for the TSL ASCII protocol library's com.uk.tsl.rfid.asciiprotocol.IAsciiCommand (no registry serves it).
package com.uk.tsl.rfid.asciiprotocol;

/**
 * A command that AsciiCommander.executeCommand() accepts.
 */
public interface IAsciiCommand {
}
