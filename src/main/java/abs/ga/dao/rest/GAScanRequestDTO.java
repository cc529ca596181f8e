/*
 * Upload request that carries device information and a batch of scan transactions together with
 * the shared app version and user ID. Each ScanTransaction is serialized by Gson according to its
 * own field annotations.
 */
package abs.ga.dao.rest;

import abs.ga.dao.ScanTransaction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GAScanRequestDTO extends GAGeneralRequestDTO {
	/**
	 * Expose only matters when the Gson instance is built with
	 * excludeFieldsWithoutExposeAnnotation; in that mode only fields marked like this one would be
	 * written.
	 */
	@Expose
	@SerializedName ("MDI")
	private RestMobileDeviceInfoDTO restMobileDeviceInfoDTO;
    @SerializedName ("STL")
    private List<ScanTransaction> scanTransactions;

	public RestMobileDeviceInfoDTO getRestMobileDeviceInfoDTO() {
		return restMobileDeviceInfoDTO;
	}

	public void setRestMobileDeviceInfoDTO(RestMobileDeviceInfoDTO restMobileDeviceInfoDTO) {
		this.restMobileDeviceInfoDTO = restMobileDeviceInfoDTO;
	}

	public List<ScanTransaction> getScanTransactions() {
        return scanTransactions;
    }

    public void setScanTransactions(List<ScanTransaction> scanTransactions) {
        this.scanTransactions = scanTransactions;
    }
}
