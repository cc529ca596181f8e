/*
 * Retrofit endpoints of the REST server. Each POST sends its request DTO as a JSON body through
 * the Gson converter set up in RetrofitClient and reads a GAResponse back. testConnection is a GET
 * whose body is read as a String. Every path starts with the wsPath argument, marked encoded so
 * that slashes in it are kept and it can span several segments. Example: wsPath "a/b" gives
 * "a/b/v1/uploadScansGA", resolved against the client's base URL.
 */
package abs.ga.webservices.rest;

import abs.ga.dao.GAResponse;
import abs.ga.dao.rest.GACustomerDataRequestDTO;
import abs.ga.dao.rest.GACustomerProductsRequestDTO;
import abs.ga.dao.rest.GACustomerUIDataRequestDTO;
import abs.ga.dao.rest.GALockerRequestDTO;
import abs.ga.dao.rest.GALoginRequestDTO;
import abs.ga.dao.rest.GAScanRequestDTO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiRestService {

    @POST("{wsPath}/v1/loginWebUserAndRetrieveData")
    Call<GAResponse> loginWebUserAndRetrieveData(@Path(value = "wsPath", encoded = true) String wsPath, @Body GALoginRequestDTO gaLoginRequestDTO);

    @POST("{wsPath}/v1/customerRetrieveUIDataGA")
    Call<GAResponse> customerRetrieveUIDataGA(@Path(value = "wsPath", encoded = true) String wsPath, @Body GACustomerUIDataRequestDTO gaCustomerUIDataRequestDTO);

    @POST("{wsPath}/v1/customerRetrieveProductsDataGA")
    Call<GAResponse> customerRetrieveProductsDataGA(@Path(value = "wsPath", encoded = true) String wsPath, @Body GACustomerProductsRequestDTO gaCustomerProductsRequestDTO);

    @POST("{wsPath}/v1/refreshCustomersDataGA")
    Call<GAResponse> refreshCustomersDataGA(@Path(value = "wsPath", encoded = true) String wsPath, @Body GACustomerDataRequestDTO gaCustomerDataRequestDTO);

    @POST("{wsPath}/v1/customerRetrieveLockerDataGA")
    Call<GAResponse> customerRetrieveLockerDataGA(@Path(value = "wsPath", encoded = true) String wsPath, @Body GALockerRequestDTO gaLockerRequestDTO);

    @POST("{wsPath}/v1/uploadScansGA")
    Call<GAResponse> uploadScansGA(@Path(value = "wsPath", encoded = true) String wsPath, @Body GAScanRequestDTO gaScanRequestDTO);

    /**
     * Unlike the POST endpoints, this one returns the raw body as a String instead of a
     * GAResponse.
     */
    @GET("{wsPath}/v1/testConnection")
    Call<String> testConnection(@Path(value = "wsPath", encoded = true) String wsPath);
}
