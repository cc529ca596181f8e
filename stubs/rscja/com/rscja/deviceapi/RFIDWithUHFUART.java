// Stand-in for the Chainway device API's com.rscja.deviceapi.RFIDWithUHFUART (no registry serves it).
package com.rscja.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The built-in "MBA5" UHF reader. No hardware is driven: the tags it reads are those queued with
 * queueTag() by a caller outside the app (a test or a run), handed out one by one by
 * readTagFromBuffer() while an inventory is running.
 */
public class RFIDWithUHFUART {
    private static final RFIDWithUHFUART INSTANCE = new RFIDWithUHFUART();
    private static final Queue<UHFTAGInfo> TAGS = new ConcurrentLinkedQueue<>();

    private volatile boolean reading;

    private RFIDWithUHFUART() {
    }

    public static RFIDWithUHFUART getInstance() throws ConfigurationException {
        return INSTANCE;
    }

    /** Adds a tag for the reader to see during an inventory. */
    public static void queueTag(UHFTAGInfo tag) {
        TAGS.add(tag);
    }

    /**
     * Always succeeds here; the device API's init powers up the reader and can return false.
     */
    public boolean init() {
        return true;
    }

    public boolean isPowerOn() {
        return true;
    }

    public boolean startInventoryTag() {
        reading = true;
        return true;
    }

    public boolean stopInventory() {
        reading = false;
        return true;
    }

    /** The next queued tag while an inventory runs; null when none is queued or when not reading. */
    public UHFTAGInfo readTagFromBuffer() {
        return reading ? TAGS.poll() : null;
    }
}
