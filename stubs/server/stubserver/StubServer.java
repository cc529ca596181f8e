/*
 * Stands in for the company's web-service server that the Garment Assistant app talks to: the SOAP
 * service ".../absws4mobile" (namespace http://absws4mobile.webservices.absgroup/) and the REST
 * service ".../rest/ga/v1/<operation>". It answers from a JSON data file and keeps uploaded scans in
 * memory.
 *
 * Run: java -cp <classpath> stubserver.StubServer PORT [DATA_FILE]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class StubServer {

    private static final String WS_NAMESPACE = "http://absws4mobile.webservices.absgroup/";
    private static final String SOAP12_NAMESPACE = "http://www.w3.org/2003/05/soap-envelope";
    private static final String SOAP_PATH_END = "/absws4mobile";
    private static final String REST_PATH = "/rest/ga/v1/";
    private static final String JSON = "application/json; charset=utf-8";

    private final JsonObject data;
    private final List<JsonElement> scans = new ArrayList<>();

    public StubServer(JsonObject data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String dataFile = args.length > 1 ? args[1] : "stubs/server/data.json";
        JsonObject data = new Gson().fromJson(Files.readString(Path.of(dataFile)), JsonObject.class);
        StubServer stub = new StubServer(data);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", stub::handle);
        server.start();
        System.out.println("StubServer listening on 127.0.0.1:" + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.endsWith(SOAP_PATH_END)) {
                handleSoap(exchange);
            } else if (path.contains(REST_PATH)) {
                handleRest(exchange, path.substring(path.lastIndexOf(REST_PATH) + REST_PATH.length()));
            } else {
                send(exchange, 404, "text/plain", "Not found: " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private void handleRest(HttpExchange exchange, String operation) throws Exception {
        if (operation.equals("testConnection")) {
            System.out.println("REST testConnection -> OK");
            send(exchange, 200, JSON, "\"OK\"");
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject reply = answer(operation, new Gson().fromJson(body, JsonObject.class), false);
        if (reply == null) {
            send(exchange, 404, "text/plain", "Unknown operation: " + operation);
            return;
        }
        System.out.println("REST " + operation + " -> " + reply.get("EC").getAsString());
        send(exchange, 200, JSON, reply.toString());
    }

    private void handleSoap(HttpExchange exchange) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element envelope = factory.newDocumentBuilder()
                .parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes())).getDocumentElement();
        Element method = firstChildElement(firstChildElement(envelope, "Body"), null);
        String operation = method.getLocalName();

        String result;
        if (operation.equals("testConnection")) {
            result = "<testConnectionResponse>OK</testConnectionResponse>";
            System.out.println("SOAP testConnection -> OK");
        } else {
            JsonObject reply = answer(operation, soapRequestToJson(method, operation), true);
            if (reply == null) {
                send(exchange, 500, "application/soap+xml; charset=utf-8", soapEnvelope("<env:Fault><env:Code><env:Value>env:Sender</env:Value></env:Code>"
                        + "<env:Reason><env:Text xml:lang=\"en\">Unknown operation " + escape(operation) + "</env:Text></env:Reason></env:Fault>"));
                return;
            }
            result = toXml(operation, reply);
            System.out.println("SOAP " + operation + " -> " + reply.get("EC").getAsString());
        }
        send(exchange, 200, "application/soap+xml; charset=utf-8", soapEnvelope("<ns2:" + operation + "Response xmlns:ns2=\"" + WS_NAMESPACE + "\">"
                + result + "</ns2:" + operation + "Response>"));
    }

    /**
     * Turns the SOAP arguments into the request keys of the REST form, so both forms share answer().
     */
    private static JsonObject soapRequestToJson(Element method, String operation) {
        JsonObject request = new JsonObject();
        if (operation.equals("uploadScansGA")) {
            JsonArray scanList = new JsonArray();
            for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && "arg2".equals(n.getLocalName())) {
                    JsonObject scan = new JsonObject();
                    NamedNodeMap attributes = n.getAttributes();
                    for (int i = 0; i < attributes.getLength(); i++) {
                        Attr attribute = (Attr) attributes.item(i);
                        if (attribute.getNamespaceURI() == null) {
                            scan.addProperty(attribute.getLocalName(), attribute.getValue());
                        }
                    }
                    scanList.add(scan);
                }
            }
            request.add("STL", scanList);
            return request;
        }
        // login: arg1 user name, arg2 retrieval key, arg3 password hash, arg4 device id;
        // data calls: arg1 app version, arg2 web user id, arg3 customer id
        String[] keys = operation.equals("loginWebUserAndRetrieveDataGA")
                ? new String[]{"WU", "RK", "WP", "DI"} : new String[]{"AV", "WI", "CI"};
        for (int i = 0; i < keys.length; i++) {
            Element arg = firstChildElement(method, "arg" + (i + 1));
            if (arg != null) {
                request.addProperty(keys[i], arg.getTextContent());
            }
        }
        return request;
    }

    /**
     * Computes the reply (keys as in GAResponse) for one call; null for an unknown operation.
     */
    private JsonObject answer(String operation, JsonObject request, boolean soap) throws Exception {
        switch (operation) {
            case "loginWebUserAndRetrieveDataGA":
            case "loginWebUserAndRetrieveData":
                return login(request, soap);
            case "refreshCustomersDataGA":
                return customerData(request, null);
            case "customerRetrieveProductsDataGA":
                return customerData(request, "productsList");
            case "customerRetrieveLockerDataGA":
                return customerData(request, "lockersList");
            case "customerRetrieveUIDataGA":
                return customerData(request, "uiList");
            case "uploadScansGA":
                for (JsonElement scan : request.getAsJsonArray("STL")) {
                    scans.add(scan);
                    System.out.println("Scan received (" + (soap ? "SOAP" : "REST") + ", #" + scans.size() + "): " + scan);
                }
                return reply("OK");
            default:
                return null;
        }
    }

    private JsonObject login(JsonObject request, boolean soap) throws Exception {
        JsonObject user = findByKey(data.getAsJsonArray("webUsers"), "UN", request.get("WU"));
        if (user == null) {
            return reply("WU001");
        }
        String password = user.get("password").getAsString();
        // the SOAP client sends ABSCrypto.encryptPassword: Base64 of SHA-256 of the UTF-8 password
        String expected = soap ? Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) : password;
        if (request.get("WP") == null || !expected.equals(request.get("WP").getAsString())) {
            return reply("WU005");
        }
        JsonObject reply = reply("OK");
        reply.add("RWU", webUserReply(user));
        return reply;
    }

    /**
     * Refresh (listKey null) returns the web user with the customers; the other calls return the
     * asked list of one of the user's customers.
     */
    private JsonObject customerData(JsonObject request, String listKey) {
        JsonObject user = findByKey(data.getAsJsonArray("webUsers"), "WI", request.get("WI"));
        if (user == null) {
            return reply("WU001");
        }
        JsonObject reply = reply("OK");
        if (listKey == null) {
            reply.add("RWU", webUserReply(user));
            return reply;
        }
        JsonObject customer = findByKey(data.getAsJsonArray("customers"), "CU", request.get("CI"));
        if (customer == null || !user.getAsJsonArray("customerIds").contains(customer.get("CU"))) {
            return reply("GENERICERROR");
        }
        reply.add(listKey, customer.has(listKey) ? customer.get(listKey) : new JsonArray());
        return reply;
    }

    private JsonObject webUserReply(JsonObject user) {
        JsonObject webUser = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : user.entrySet()) {
            if (!entry.getKey().equals("password") && !entry.getKey().equals("customerIds")) {
                webUser.add(entry.getKey(), entry.getValue());
            }
        }
        webUser.add("AV", data.get("ABSV"));
        JsonArray customers = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("customerIds")) {
            JsonObject customer = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : findByKey(data.getAsJsonArray("customers"), "CU", id).entrySet()) {
                if (entry.getValue().isJsonPrimitive()) {
                    customer.add(entry.getKey(), entry.getValue());
                }
            }
            customers.add(customer);
        }
        webUser.add("customersList", customers);
        return webUser;
    }

    private JsonObject reply(String errorCode) {
        JsonObject reply = new JsonObject();
        reply.addProperty("EC", errorCode);
        reply.add("ABSV", data.get("ABSV"));
        return reply;
    }

    private static JsonObject findByKey(JsonArray items, String key, JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        for (JsonElement item : items) {
            JsonElement itemValue = item.getAsJsonObject().get(key);
            if (itemValue != null && itemValue.getAsString().equals(value.getAsString())) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Primitives become attributes, objects child elements and arrays a wrapper element holding one
     * "item" element per entry.
     */
    private static String toXml(String name, JsonObject object) {
        StringBuilder attributes = new StringBuilder();
        StringBuilder children = new StringBuilder();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonPrimitive()) {
                attributes.append(' ').append(entry.getKey()).append("=\"").append(escape(value.getAsString())).append('"');
            } else if (value.isJsonArray()) {
                children.append('<').append(entry.getKey()).append('>');
                for (JsonElement item : value.getAsJsonArray()) {
                    children.append(toXml("item", item.getAsJsonObject()));
                }
                children.append("</").append(entry.getKey()).append('>');
            } else if (value.isJsonObject()) {
                children.append(toXml(entry.getKey(), value.getAsJsonObject()));
            }
        }
        return "<" + name + attributes + ">" + children + "</" + name + ">";
    }

    private static String soapEnvelope(String bodyContent) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><env:Envelope xmlns:env=\"" + SOAP12_NAMESPACE + "\"><env:Body>"
                + bodyContent + "</env:Body></env:Envelope>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * The first child element with the given local name, or the first child element when the name
     * is null.
     */
    private static Element firstChildElement(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
