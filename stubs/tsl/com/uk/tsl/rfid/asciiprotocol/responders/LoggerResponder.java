// Stand-in for the TSL ASCII protocol library's responders.LoggerResponder (no registry serves it).
package com.uk.tsl.rfid.asciiprotocol.responders;

/**
 * A responder that the real library uses to log reader replies; here it is only kept in the chain.
 */
public class LoggerResponder implements IAsciiCommandResponder {
}
