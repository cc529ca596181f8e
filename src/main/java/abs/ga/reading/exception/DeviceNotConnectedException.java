package abs.ga.reading.exception;

import abs.ga.GaLog;

/**
 * This exception class extends the basic exception class, it is used when the app was not able to connect to the given device(barcode/rfid reader, Bluetooth device, etc)
 */
public class DeviceNotConnectedException extends Exception {
  private static final String TAG = DeviceNotConnectedException.class.getName();

  /**
   * Only logs the failure; the exception itself carries no message or cause.
   */
  public DeviceNotConnectedException() {
    GaLog.d(TAG, "Was not able to connect to the device!");
  }
}
