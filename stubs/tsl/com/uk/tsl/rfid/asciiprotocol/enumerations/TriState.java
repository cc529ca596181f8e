// Stand-in for the TSL ASCII protocol library's enumerations.TriState (no registry serves it).
package com.uk.tsl.rfid.asciiprotocol.enumerations;

/**
 * The library also has NOT_SPECIFIED; this stub omits it.
 */
public enum TriState {
    YES, NO
}
