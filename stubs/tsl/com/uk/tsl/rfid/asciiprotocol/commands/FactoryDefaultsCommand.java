// Stand-in for the TSL ASCII protocol library's commands.FactoryDefaultsCommand (no registry serves it).
package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.IAsciiCommand;

/**
 * Resets the reader to its factory settings; the stand-in commander takes it without effect.
 */
public class FactoryDefaultsCommand implements IAsciiCommand {
}
