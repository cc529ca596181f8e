// Stand-in for the Chainway device API's com.rscja.deviceapi.exception.ConfigurationException (no registry serves it).
package com.rscja.deviceapi.exception;

/**
 * Checked exception declared by RFIDWithUHFUART.getInstance(); the stand-in never throws it.
 */
public class ConfigurationException extends Exception {
}
