// Stand-in for the TSL ASCII protocol library's responders.IAsciiCommandResponder (no registry serves it).
package com.uk.tsl.rfid.asciiprotocol.responders;

/**
 * Something AsciiCommander.addResponder() keeps in its responder chain.
 */
public interface IAsciiCommandResponder {
}
