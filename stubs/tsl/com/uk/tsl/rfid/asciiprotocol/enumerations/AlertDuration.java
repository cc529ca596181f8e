// Stand-in for the TSL ASCII protocol library's enumerations.AlertDuration (no registry serves it).
package com.uk.tsl.rfid.asciiprotocol.enumerations;

/**
 * The library also has MEDIUM and LONG; this stub has only SHORT.
 */
public enum AlertDuration {
    SHORT
}
