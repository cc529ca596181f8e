// Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope (no registry serves ksoap2).
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Writes the request SoapObject into a SOAP envelope and reads the reply with the JDK DOM parser.
 * The request element is in its SoapObject's namespace; its properties are unqualified child
 * elements in order, nested SoapObjects with their attributes. In the reply, bodyIn is the first
 * child element of the Body as a SoapObject (each child element one property), or a SoapFault.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String XMLNS = "http://www.w3.org/2000/xmlns/";

    /** Kept for the callers; no xsi:type is written either way. */
    public boolean implicitTypes;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    @Override
    public String createRequestXml() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<v:Envelope xmlns:v=\"").append(env).append("\" xmlns:i=\"").append(XSI).append("\">");
        xml.append("<v:Header/><v:Body>");
        writeElement(xml, "n0:" + request.name, " xmlns:n0=\"" + escape(request.namespace) + "\"", request);
        xml.append("</v:Body></v:Envelope>");
        return xml.toString();
    }

    private static void writeElement(StringBuilder xml, String tag, String namespaceDeclaration, Object value) {
        xml.append('<').append(tag).append(namespaceDeclaration);
        if (value == null) {
            xml.append(" i:nil=\"true\"/>");
            return;
        }
        if (value instanceof SoapObject) {
            SoapObject object = (SoapObject) value;
            for (Map.Entry<String, Object> attribute : object.attributes.entrySet()) {
                xml.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue())).append('"');
            }
            xml.append('>');
            for (int i = 0; i < object.getPropertyCount(); i++) {
                writeElement(xml, object.propertyNames.get(i), "", object.getProperty(i));
            }
        } else {
            xml.append('>').append(escape(value));
        }
        xml.append("</").append(tag).append('>');
    }

    private static String escape(Object value) {
        return value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public void parse(InputStream in) throws IOException {
        Element envelope;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(e);
        }
        bodyIn = null;
        Element content = firstChildElement(firstChildElement(envelope, "Body"), null);
        if (content == null) {
            return;
        }
        if (content.getLocalName().equals("Fault")) {
            NodeList reason = content.getElementsByTagNameNS("*", version == VER12 ? "Text" : "faultstring");
            bodyIn = new SoapFault(reason.getLength() > 0 ? reason.item(0).getTextContent() : null);
        } else {
            bodyIn = readObject(content);
        }
    }

    /** The first child element with that local name, or the first child element when name is null. */
    private static Element firstChildElement(Element parent, String name) {
        for (Node child = parent == null ? null : parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && (name == null || name.equals(child.getLocalName()))) {
                return (Element) child;
            }
        }
        return null;
    }

    private static SoapObject readObject(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attribute = (Attr) attributes.item(i);
            if (!XMLNS.equals(attribute.getNamespaceURI())) {
                object.addAttribute(attribute.getLocalName(), attribute.getValue());
            }
        }
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                object.addProperty(child.getLocalName(), readValue((Element) child));
            }
        }
        return object;
    }

    /** Text for an element holding only non-blank text; otherwise a SoapObject. */
    private static Object readValue(Element element) {
        String text = element.getTextContent();
        if (firstChildElement(element, null) != null || text.trim().isEmpty()) {
            return readObject(element);
        }
        return text;
    }
}
