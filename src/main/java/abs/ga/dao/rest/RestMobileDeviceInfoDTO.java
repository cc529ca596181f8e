/*
 * Gson writes the four device strings under the short JSON keys DI, AV, DM and OV. The constructor
 * sets all four, and there are no getters.
 */
package abs.ga.dao.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Describes the sending device; sent under MDI with uploaded scans.
 */
public class RestMobileDeviceInfoDTO implements Serializable {
    /**
     * The SerializedName values are the wire keys, so renaming a Java field leaves the JSON
     * unchanged, while changing a key breaks the format.
     */
    @SerializedName ("DI")
    private String deviceID;
    @SerializedName ("AV")
    private String appVersion;
    @SerializedName ("DM")
    private String deviceModel;
    @SerializedName ("OV")
    private String osVersion;

    public RestMobileDeviceInfoDTO(String deviceID, String appVersion, String deviceModel, String osVersion) {
        this.deviceID = deviceID;
        this.appVersion = appVersion;
        this.deviceModel = deviceModel;
        this.osVersion = osVersion;
    }
}
