// Stand-in for the TSL ASCII protocol library's com.uk.tsl.rfid.asciiprotocol.AsciiCommander (no registry serves it).
package com.uk.tsl.rfid.asciiprotocol;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.uk.tsl.rfid.asciiprotocol.commands.BarcodeCommand;
import com.uk.tsl.rfid.asciiprotocol.commands.InventoryCommand;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.rfid.asciiprotocol.responders.IAsciiCommandResponder;
import com.uk.tsl.rfid.asciiprotocol.responders.TransponderData;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Talks to a TSL reader over Bluetooth. No device is driven: connect() makes the commander
 * CONNECTED at once, and what the reader sees comes from queueTransponder()/queueBarcode(), filled
 * by a caller outside the app (a test or a run).
 *
 * While connected, a scan hands over everything queued: each transponder to the transponder
 * delegate of every InventoryCommand responder (moreAvailable false for the last one), then each
 * barcode to the barcode delegate of every BarcodeCommand responder; an executed command with a
 * delegate gets them as well. A scan is pullTrigger() (the reader's trigger, which the app relies
 * on) or executing an InventoryCommand whose take-no-action is not YES, or a BarcodeCommand. Other
 * commands are taken without effect.
 */
public class AsciiCommander {

    public enum ConnectionState {
        DISCONNECTED, CONNECTED
    }

    private static final Queue<TransponderData> TRANSPONDERS = new ConcurrentLinkedQueue<>();
    private static final Queue<String> BARCODES = new ConcurrentLinkedQueue<>();

    private final List<IAsciiCommandResponder> responders = new CopyOnWriteArrayList<>();
    private volatile ConnectionState connectionState = ConnectionState.DISCONNECTED;

    public AsciiCommander(Context context) {
    }

    /** Adds a transponder for the reader to see in its next inventory. */
    public static void queueTransponder(TransponderData transponder) {
        TRANSPONDERS.add(transponder);
    }

    /** Adds a barcode for the reader to see in its next scan. */
    public static void queueBarcode(String barcode) {
        BARCODES.add(barcode);
    }

    /**
     * In this stub connect() ignores the device and goes straight to CONNECTED; the real library
     * connects asynchronously and passes through CONNECTING first.
     */
    public void connect(BluetoothDevice device) {
        connectionState = ConnectionState.CONNECTED;
    }

    public void disconnect() {
        connectionState = ConnectionState.DISCONNECTED;
    }

    public boolean isConnected() {
        return connectionState == ConnectionState.CONNECTED;
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public void addResponder(IAsciiCommandResponder responder) {
        responders.add(responder);
    }

    public void removeResponder(IAsciiCommandResponder responder) {
        responders.remove(responder);
    }

    /** The real library adds its synchronous-command responder here; the stand-in needs none. */
    public void addSynchronousResponder() {
    }

    /**
     * Unlike the real library, which sends every command to the reader, this stub acts only on
     * scans and drops all other commands.
     */
    public void executeCommand(IAsciiCommand command) {
        boolean inventory = command instanceof InventoryCommand && ((InventoryCommand) command).getTakeNoAction() != TriState.YES;
        if (inventory || command instanceof BarcodeCommand) {
            scan(command);
        }
    }

    /** The user pulls the reader's trigger: a scan whose results go to the responders. */
    public void pullTrigger() {
        scan(null);
    }

    private void scan(IAsciiCommand command) {
        if (!isConnected()) {
            return;
        }
        List<Object> targets = new ArrayList<>(responders);
        if (command != null && !targets.contains(command)) {
            targets.add(0, command);
        }

        List<TransponderData> transponders = drain(TRANSPONDERS);
        for (int i = 0; i < transponders.size(); i++) {
            for (Object target : targets) {
                if (target instanceof InventoryCommand && ((InventoryCommand) target).getTransponderReceivedDelegate() != null) {
                    ((InventoryCommand) target).getTransponderReceivedDelegate().transponderReceived(transponders.get(i), i < transponders.size() - 1);
                }
            }
        }
        for (String barcode : drain(BARCODES)) {
            for (Object target : targets) {
                if (target instanceof BarcodeCommand && ((BarcodeCommand) target).getBarcodeReceivedDelegate() != null) {
                    ((BarcodeCommand) target).getBarcodeReceivedDelegate().barcodeReceived(barcode);
                }
            }
        }
    }

    private static <T> List<T> drain(Queue<T> queue) {
        List<T> items = new ArrayList<>();
        for (T item = queue.poll(); item != null; item = queue.poll()) {
            items.add(item);
        }
        return items;
    }
}
