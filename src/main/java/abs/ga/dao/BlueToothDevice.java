package abs.ga.dao;

/**
 * A Bluetooth device offered in the settings spinner; toString gives the name shown there.
 */
public class BlueToothDevice {

    private final String name;

    /**
     * Null for the "None" entry.
     */
    private final String address;

    public BlueToothDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    /**
     * Callers must expect null here, which marks the None entry.
     */
    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return name;
    }
}
