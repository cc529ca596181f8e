/*
 * Holds the server's reply to a web-user call: an error code, the web user with their customers,
 * departments and UHF tag filters, and lists of lockers, unique items and customer products.
 * getDTOFromSoap builds it from a ksoap2 SoapObject found under the method name, walking each
 * named list element child by child. getRestGaResponseForLogin instead finishes an instance that
 * Gson has already filled through the @SerializedName keys, handing each entity list to its
 * class's populateRest method through getPopulatedRestGaResponse. Both routes replace the error
 * code with ERR_SRV_VERSION when the server version is incompatible and the code is not one of a
 * fixed set of accepted errors, and both build or finish the payload only when the code is "OK".
 */
package abs.ga.dao;

import abs.ga.GarmentAssistantApp;
import abs.ga.util.Utils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class GAResponse implements Serializable{

    /**
     * "OK" marks success; ERR_SRV_VERSION is set locally when the version check fails, and any
     * other value is the server's own code.
     */
    @SerializedName("EC")
    private String errorCode;

    @SerializedName("RWU")
    private WebUser webUser;

    /**
     * Only Gson fills this field (from "ABSV"); getDTOFromSoap reads ABSV into a local and never
     * stores it here.
     */
    @SerializedName("ABSV")
    private String abssoluteVersion;

    @SerializedName("uiList")
    private ArrayList<UniqueItem> uniqueItems;

    @SerializedName("productsList")
    private ArrayList<CustomerProduct> customerProducts;

    @SerializedName("lockersList")
    private ArrayList<Locker> lockersList;

    /**
     * Returns null when result has no child named methodName, so callers must check for null
     * before reading the error code. Lists whose elements are absent from the reply stay null
     * rather than empty.
     */
    public static GAResponse getDTOFromSoap(SoapObject result, String methodName) {

        GAResponse response = null;
        if (result.hasProperty(methodName)) {
            SoapObject gcResponse = (SoapObject) result.getProperty(methodName);
            response = new GAResponse();
            final String errorCode = Utils.safelyParseStringAttr(gcResponse, "EC");
            String absVersion = Utils.safelyParseStringAttr(gcResponse, "ABSV");
            // These codes skip the version check so the server's own error reaches the caller. For
            // example "WU001" with an incompatible ABSV stays "WU001", while "OK" with an
            // incompatible ABSV becomes ERR_SRV_VERSION. The same list appears in
            // getRestGaResponseForLogin and both must change together.
            boolean acceptedError = errorCode.equals("1000") ||
                    errorCode.equals("1001") ||
                    errorCode.equals("GENERICERROR") ||
                    errorCode.equals("WU005")|| errorCode.equals("WU003")|| errorCode.equals("WU001")|| errorCode.equals("WU002") ||
                    errorCode.equals("1002") || errorCode.equals("1003");
            // Only the login method is version-checked; replies to other methods keep their error
            // code whatever ABSV says.
            if (methodName.equals("loginWebUserAndRetrieveDataGA")) {
                if (!acceptedError && !GarmentAssistantApp.isABSSoluteVersionCompatible(absVersion)) {
                    // Returns before any payload is parsed, so webUser and every list stay null.
                    response.setErrorCode("ERR_SRV_VERSION");
                    return response;
                }
            }
            response.setErrorCode(errorCode);

            // Any code other than "OK", including the accepted errors, leaves the payload null.
            if (errorCode.equals("OK")) {
                if (gcResponse.hasProperty("RWU")) {
                    SoapObject webUserTempResponse = (SoapObject) gcResponse.getProperty("RWU");
                    WebUser wu = getWebUserPropertyFromResponse(webUserTempResponse);
                    // The child lists are read from the same RWU element as the scalar attributes
                    // and attached to the user built from it.
                    wu.setCustomers(getAllCustomersForWebUserFromResponse(webUserTempResponse));
                    wu.setDepartments(getAllDepartmentsForWebUserFromResponse(webUserTempResponse));
                    wu.setUhfTagFilters(getAllUHFTagFilterForWebUserFromResponse(webUserTempResponse));
                    response.setWebUser(wu);
                }

                response.setLockersList(getAllLockerListFromResponse(gcResponse));
                response.setUniqueItems(getAllUniqueItemsFromResponse(gcResponse));
                response.setCustomerProducts(getAllCustomerProductsFromResponse(gcResponse));
            }
        }
        return response;
    }

    /**
     * Mutates and returns the same Gson-built instance. Unlike the SOAP path it checks the version
     * without looking at a method name, so it is meant only for login replies.
     */
    public static GAResponse getRestGaResponseForLogin(GAResponse response) {

        final String errorCode = response.getErrorCode();
        boolean acceptedError = errorCode.equals("1000") ||
                errorCode.equals("1001") ||
                errorCode.equals("GENERICERROR") ||
                errorCode.equals("WU005") || errorCode.equals("WU003")|| errorCode.equals("WU001")|| errorCode.equals("WU002") ||
                errorCode.equals("1002") || errorCode.equals("1003");

        // Reads the field directly because Gson placed ABSV there.
        if (!acceptedError && !GarmentAssistantApp.isABSSoluteVersionCompatible(response.abssoluteVersion)) {
            response.setErrorCode("ERR_SRV_VERSION");
            return response;
        }

        if (errorCode.equals("OK")) {
            // getPopulatedRestGaResponse mutates and returns the same object, so the reassignment
            // does not replace it.
            response = getPopulatedRestGaResponse(response);
        }
        return response;
    }

    /**
     * Each populate step runs only when its list is non-null and non-empty, since the populate
     * methods loop over the list. Customers and departments are handled only when a web user
     * exists; UHF tag filters are left as Gson produced them.
     */
    public static GAResponse getPopulatedRestGaResponse(GAResponse response) {
        if (response.getWebUser() != null) {
            // The web user is processed before its customer and department lists.
            WebUser.populateRestWebUser(response.getWebUser());
            if(!Utils.isEmptyList(response.getWebUser().getCustomers())) {
                Customer.populateRestCustomer(response.getWebUser().getCustomers());
            }
            if(!Utils.isEmptyList(response.getWebUser().getDepartments())) {
                WebUserDepartment.populateRestWebUserDepartments(response.getWebUser().getDepartments());
            }
        }
        if(!Utils.isEmptyList(response.getLockersList())) {
            Locker.populateRestLocker(response.getLockersList());
        }
        if(!Utils.isEmptyList(response.getUniqueItems())) {
            UniqueItem.populateRestUniqueItem(response.getUniqueItems());
        }
        if(!Utils.isEmptyList(response.getCustomerProducts())) {
            CustomerProduct.populateRestCustomerProduct(response.getCustomerProducts());
        }
        return response;
    }

    /**
     * Reads the scalar attributes of the RWU element. The short codes are scoped per element, so
     * "CP" here is not the same field as "CP" in a product element. lastLogonTimestamp is the
     * device time at parse, not a server value.
     */
    private static WebUser getWebUserPropertyFromResponse(SoapObject tempResponse) {
        WebUser wu = new WebUser();
        wu.setUsername(Utils.safelyParseStringAttr(tempResponse, "UN"));
        wu.setWebUserId(Utils.safelyParseLongAttr(tempResponse, "WI"));
        wu.setAccessGarments(Utils.safelyParseBooleanAttr(tempResponse, "A2"));
        wu.setAccessNonGarments(Utils.safelyParseBooleanAttr(tempResponse, "A1"));
        wu.setAccessSalesItems(Utils.safelyParseBooleanAttr(tempResponse, "A3"));
        wu.setAbsSoluteVersion(Utils.safelyParseStringAttr(tempResponse, "AV"));
        wu.setLaundryCode(Utils.safelyParseStringAttr(tempResponse, "LC"));
        wu.setCustServicePhone(Utils.safelyParseStringAttr(tempResponse, "CP"));
        wu.setCustServiceEmail(Utils.safelyParseStringAttr(tempResponse, "CE"));
        wu.setAllowRememberCredentials(Utils.safelyParseBooleanAttr(tempResponse, "RC"));
        wu.setIdCodeLength(Utils.safelyParseStringAttr(tempResponse, "IL"));
        wu.setPlantCode(Utils.safelyParseStringAttr(tempResponse, "PC"));
        wu.setPdaSettingsPassword(Utils.safelyParseStringAttr(tempResponse, "SP"));
        wu.setTempAssignPoolGarments(Utils.safelyParseBooleanAttr(tempResponse, "TP"));
        wu.setLastLogonTimestamp(System.currentTimeMillis());
        return wu;
    }

    /**
     * Returns null when customersList is absent and an empty list when it is present with no
     * children. Each child is cast to SoapObject, so a child that is a plain value throws
     * ClassCastException; the other list readers below follow the same rules.
     */
    private static List<Customer> getAllCustomersForWebUserFromResponse(SoapObject tempResponse) {
        List<Customer> customersList = null;
        if (tempResponse.hasProperty("customersList")) {
            SoapObject tempSoapObject = (SoapObject) tempResponse.getProperty("customersList");
            int customerCount = tempSoapObject.getPropertyCount();
            customersList = new ArrayList<>();
            for (int i = 0; i < customerCount; i++) {
                SoapObject customerResponse = (SoapObject) tempSoapObject.getProperty(i);
                Customer customerInternal = Customer.getDTOFromSoap(customerResponse);
                customersList.add(customerInternal);
            }
        }
        return customersList;
    }

    private static List<WebUserDepartment> getAllDepartmentsForWebUserFromResponse(SoapObject tempResponse) {
        List<WebUserDepartment> departmentList = null;
        if (tempResponse.hasProperty("departmentList")) {
            SoapObject tempSoapObject = (SoapObject) tempResponse.getProperty("departmentList");
            int count = tempSoapObject.getPropertyCount();
            departmentList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                SoapObject departmentResponse = (SoapObject) tempSoapObject.getProperty(i);
                WebUserDepartment department = WebUserDepartment.getDTOFromSoap(departmentResponse);
                departmentList.add(department);
            }
        }
        return departmentList;
    }

    private static List<UHFTagFilter> getAllUHFTagFilterForWebUserFromResponse(SoapObject tempResponse) {
        List<UHFTagFilter> tagFilterList = null;
        // The SOAP element name differs from the uhfTagFilters setter name used on WebUser.
        if (tempResponse.hasProperty("UhfTagReaderConfigurationList")) {
            SoapObject tempSoapObject = (SoapObject) tempResponse.getProperty("UhfTagReaderConfigurationList");
            int count = tempSoapObject.getPropertyCount();
            tagFilterList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                SoapObject tagFilterResponse = (SoapObject) tempSoapObject.getProperty(i);
                UHFTagFilter tagFilter = UHFTagFilter.getDTOFromSoap(tagFilterResponse);
                tagFilterList.add(tagFilter);
            }
        }
        return tagFilterList;
    }

    /**
     * Lockers, unique items and products are read from the top-level reply element, not from
     * inside RWU.
     */
    private static ArrayList<Locker> getAllLockerListFromResponse(SoapObject gcResponse) {
        ArrayList<Locker> lockersList = null;
        if (gcResponse.hasProperty("lockersList")) {
            SoapObject tempSoapObject = (SoapObject) gcResponse.getProperty("lockersList");
            int count = tempSoapObject.getPropertyCount();
            lockersList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                SoapObject lockerResponse = (SoapObject) tempSoapObject.getProperty(i);
                Locker locker = Locker.getDTOFromSoap(lockerResponse);
                lockersList.add(locker);
            }
        }
        return lockersList;
    }

    private static ArrayList<UniqueItem> getAllUniqueItemsFromResponse(SoapObject gcResponse) {
        ArrayList<UniqueItem> uniqueItems = null;
        if (gcResponse.hasProperty("uiList")) {
            SoapObject tempSoapObject = (SoapObject) gcResponse.getProperty("uiList");
            int count = tempSoapObject.getPropertyCount();
            uniqueItems = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                SoapObject uniqueItemResponse = (SoapObject) tempSoapObject.getProperty(i);
                UniqueItem item = UniqueItem.getDTOFromSoap(uniqueItemResponse);
                uniqueItems.add(item);
            }
        }
        return uniqueItems;
    }

    private static ArrayList<CustomerProduct> getAllCustomerProductsFromResponse(SoapObject gcResponse) {
        ArrayList<CustomerProduct> customerProducts = null;
        if (gcResponse.hasProperty("productsList")) {
            SoapObject tempSoapObject = (SoapObject) gcResponse.getProperty("productsList");
            int count = tempSoapObject.getPropertyCount();
            customerProducts = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                SoapObject productResponse = (SoapObject) tempSoapObject.getProperty(i);
                CustomerProduct customerProduct = CustomerProduct.getDTOFromSoap(productResponse);
                customerProducts.add(customerProduct);
            }
        }
        return customerProducts;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public WebUser getWebUser() {
        return webUser;
    }

    public void setWebUser(WebUser webUser) {
        this.webUser = webUser;
    }

    /**
     * The getters return the stored lists themselves, so changes callers make to them change this
     * response.
     */
    public ArrayList<UniqueItem> getUniqueItems() {
        return uniqueItems;
    }

    public void setUniqueItems(ArrayList<UniqueItem> uniqueItems) {
        this.uniqueItems = uniqueItems;
    }

    public ArrayList<CustomerProduct> getCustomerProducts() {
        return customerProducts;
    }

    public void setCustomerProducts(ArrayList<CustomerProduct> customerProducts) {
        this.customerProducts = customerProducts;
    }

    public ArrayList<Locker> getLockersList() {
        return lockersList;
    }

    public void setLockersList(ArrayList<Locker> lockersList) {
        this.lockersList = lockersList;
    }
}
