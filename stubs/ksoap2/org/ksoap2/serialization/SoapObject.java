// Stand-in for ksoap2's org.ksoap2.serialization.SoapObject (no registry serves ksoap2): only what the app uses.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An XML element: attributes, and child elements as named properties kept in order (a name may
 * repeat). A property value is a nested SoapObject, or for a text-only element its text.
 */
public class SoapObject {
    final String namespace;
    final String name;
    final List<String> propertyNames = new ArrayList<>();
    /**
     * Text-only values are plain Strings here, whereas ksoap2 holds them as SoapPrimitive objects,
     * so a cast of such a value to SoapPrimitive fails.
     */
    final List<Object> propertyValues = new ArrayList<>();
    final Map<String, Object> attributes = new LinkedHashMap<>();

    public SoapObject() {
        this(null, null);
    }

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }

    public SoapObject addAttribute(String name, Object value) {
        attributes.put(name, value);
        return this;
    }

    public boolean hasProperty(String name) {
        return propertyNames.contains(name);
    }

    /** The first property of that name; throws RuntimeException when there is none, as ksoap2 does. */
    public Object getProperty(String name) {
        int index = propertyNames.indexOf(name);
        if (index < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return propertyValues.get(index);
    }

    public Object getProperty(int index) {
        return propertyValues.get(index);
    }

    public int getPropertyCount() {
        return propertyValues.size();
    }

    /** The text of a text-only property, or "" when the property is absent, empty or not text. */
    public String getPrimitivePropertySafelyAsString(String name) {
        int index = propertyNames.indexOf(name);
        Object value = index < 0 ? null : propertyValues.get(index);
        return value == null || value instanceof SoapObject ? "" : value.toString();
    }

    public boolean hasAttribute(String name) {
        return attributes.containsKey(name);
    }

    /** Throws RuntimeException when there is no such attribute, as ksoap2 does. */
    public Object getAttribute(String name) {
        if (!attributes.containsKey(name)) {
            throw new RuntimeException("illegal property: " + name);
        }
        return attributes.get(name);
    }

    public String getAttributeAsString(String name) {
        return getAttribute(name).toString();
    }
}
