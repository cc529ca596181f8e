/*
 * Common fields for every REST request DTO in this package. Subclasses inherit them, so Gson
 * writes AV and WI alongside each subclass's own keys.
 */
package abs.ga.dao.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GAGeneralRequestDTO implements Serializable {
    @SerializedName ("AV")
    private String appVersion;
    @SerializedName ("WI")
    private long webUserID;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public long getWebUserID() {
        return webUserID;
    }

    public void setWebUserID(long webUserID) {
        this.webUserID = webUserID;
    }
}
