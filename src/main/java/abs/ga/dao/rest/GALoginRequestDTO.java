/*
 * Login request body that sends the user's login name, password and device ID as WU, WP and DI,
 * together with the inherited AV and WI. Because the subclass key DI is separate from the base
 * keys, all five appear in one JSON object.
 */
package abs.ga.dao.rest;

import com.google.gson.annotations.SerializedName;

public class GALoginRequestDTO extends GAGeneralRequestDTO {
    @SerializedName("WU")
    private String webUserLoginName;
    @SerializedName("WP")
    private String webUserPassword;
    @SerializedName ("DI")
    private String deviceID;

    public String getWebUserLoginName() {
        return webUserLoginName;
    }

    public void setWebUserLoginName(String webUserLoginName) {
        this.webUserLoginName = webUserLoginName;
    }

    public String getWebUserPassword() {
        return webUserPassword;
    }

    public void setWebUserPassword(String webUserPassword) {
        this.webUserPassword = webUserPassword;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }
}
