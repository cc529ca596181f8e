// Stand-in for the TSL ASCII protocol library's enumerations.BuzzerTone (no registry serves it).
package com.uk.tsl.rfid.asciiprotocol.enumerations;

/**
 * The library also has LOW and HIGH; this stub has only MEDIUM.
 */
public enum BuzzerTone {
    MEDIUM
}
