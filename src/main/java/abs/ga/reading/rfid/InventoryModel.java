/*
 * Holds a TSL inventory command for the app to configure and run, plus two responders that turn
 * transponder and barcode replies reaching the commander into text notifications while enabled.
 * setEnabled adds or removes both responders on the commander only when the flag actually changes,
 * so repeated calls never register them twice. updateConfiguration sends the command with
 * take-no-action set, pushing its settings to the reader without an inventory. scan clears that
 * option and runs an inventory. Both of them, and resetDevice, do nothing while the commander is
 * not connected.
 */
package abs.ga.reading.rfid;

import com.uk.tsl.rfid.asciiprotocol.commands.BarcodeCommand;
import com.uk.tsl.rfid.asciiprotocol.commands.FactoryDefaultsCommand;
import com.uk.tsl.rfid.asciiprotocol.commands.InventoryCommand;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.rfid.asciiprotocol.responders.TransponderData;
import com.uk.tsl.utils.HexEncoding;

import java.util.Locale;

/**
 * Inventory and barcode handling for TSL readers; received transponders and barcodes are sent as message notifications.
 */
public class InventoryModel extends ModelBase {
  private boolean mEnabled;
  private InventoryCommand mInventoryCommand;
  private InventoryCommand mInventoryResponder;
  private BarcodeCommand mBarcodeResponder;

  public InventoryModel() {
    mInventoryCommand = new InventoryCommand();
    mInventoryCommand.setIncludeTransponderRssi(TriState.YES);
    mInventoryCommand.setIncludeChecksum(TriState.YES);
    mInventoryCommand.setIncludePC(TriState.YES);

    mInventoryResponder = new InventoryCommand();
    // Capturing non-library responses lets these responders report replies to commands that were
    // not sent through them.
    mInventoryResponder.setCaptureNonLibraryResponses(true);
    mInventoryResponder.setTransponderReceivedDelegate(this::transponderReceivedDelegate);
    mBarcodeResponder = new BarcodeCommand();
    mBarcodeResponder.setCaptureNonLibraryResponses(true);

    mBarcodeResponder.setUseEscapeCharacter(TriState.YES);
    mBarcodeResponder.setBarcodeReceivedDelegate((barcode) -> {
      sendMessageNotification("BC: " + barcode);
    });
  }

  public boolean enabled() {
    return mEnabled;
  }

  public void setEnabled(boolean enabled) {
    boolean wasEnabled = mEnabled;
    mEnabled = enabled;
    if (wasEnabled != mEnabled) {
      if (mEnabled) {
        getCommander().addResponder(mInventoryResponder);
        getCommander().addResponder(mBarcodeResponder);
      } else {
        getCommander().removeResponder(mInventoryResponder);
        getCommander().removeResponder(mBarcodeResponder);
      }
    }
  }

  public InventoryCommand getCommand() {
    return mInventoryCommand;
  }

  private void transponderReceivedDelegate(TransponderData transponder, boolean moreAvailable) {
    // A transponder without TID data reports an empty TID rather than failing.
    String tid = transponder.getTidData() == null ? "" : HexEncoding.bytesToString(transponder.getTidData());
    // Locale.US fixes number formatting. PC and CRC print as four upper-case hex digits, so a PC
    // of 12288 shows as 3000.
    String info = String.format(Locale.US, "\nRSSI: %d  PC: %04X  CRC: %04X", transponder.getRssi(), transponder.getPc(), transponder.getCrc());
    sendMessageNotification("EPC: " + transponder.getEpc() + info + "\nTID: " + tid);
    // An empty notification follows the last transponder of a batch, marking its end.
    if (!moreAvailable) {
      sendMessageNotification("");
    }
  }

  public void resetDevice() {
    if (getCommander().isConnected()) {
      getCommander().executeCommand(new FactoryDefaultsCommand());
    }
  }

  public void updateConfiguration() {
    if (getCommander().isConnected()) {
      mInventoryCommand.setTakeNoAction(TriState.YES);
      getCommander().executeCommand(mInventoryCommand);
    }
  }

  public void scan() {
    if (getCommander().isConnected()) {
      mInventoryCommand.setTakeNoAction(TriState.NO);
      getCommander().executeCommand(mInventoryCommand);
    }
  }
}
