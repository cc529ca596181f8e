// Stand-in for the TSL library's com.uk.tsl.utils.HexEncoding (no registry serves it).
package com.uk.tsl.utils;

public class HexEncoding {
    private HexEncoding() {
    }

    /** The bytes as upper-case hex, two digits per byte, no separators. */
    public static String bytesToString(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
