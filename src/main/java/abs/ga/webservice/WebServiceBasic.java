/*
 * Holds the SOAP namespace, the test-connection method name and the timeouts that the tasks pass
 * to HttpTransportSE, in milliseconds.
 */
package abs.ga.webservice;

public class WebServiceBasic {

	private WebServiceBasic() {
	}
	
	//Web Service METHOD NAMES
	public static final String WS_TEST_CONNECTION = "testConnection";
	
	//Web Service STATIC DATA
	public static final String WS_NAMESPACE = "http://absws4mobile.webservices.absgroup/";
	public static final int WS_TIMEOUT = 600000;
	public static final int WS_LOGIN_TIMEOUT = 30000;
	public static final int WS_TIMEOUT_TEST = 10000;
}
