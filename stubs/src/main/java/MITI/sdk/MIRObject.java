// Stand-in for the host's SDK (MITI.sdk): the root of every model object. Set values, owned objects,
// links and property values live here, so that saving and deletion work alike for every object.
package MITI.sdk;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MIRObject {
    final Map<String, String> values = new LinkedHashMap<>();
    final List<MIRObject> owned = new ArrayList<>();
    final Map<String, List<MIRObject>> links = new LinkedHashMap<>();
    final Map<String, List<MIRObject>> backLinks = new LinkedHashMap<>();
    final Map<MIRPropertyType, String> propertyValues = new LinkedHashMap<>();
    MIRObject owner;

    /** A value that is not set reads as "". */
    public String get(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public void set(String key, Object value) {
        values.put(key, String.valueOf(value));
    }

    public void own(MIRObject object) {
        object.owner = this;
        owned.add(object);
    }

    public <T extends MIRObject> MIRList<T> owned(Class<T> type) {
        MIRList<T> result = new MIRList<>();
        for (MIRObject object : owned) {
            if (type.isInstance(object)) result.add(type.cast(object));
        }
        return result;
    }

    public <T extends MIRObject> T ownedNamed(Class<T> type, String name) {
        for (T object : owned(type)) {
            if (object.get("Name").equals(name)) return object;
        }
        return null;
    }

    /** Links this object to the target under the role, once; a null target is not linked. */
    public boolean link(String role, MIRObject target) {
        if (target == null || linked(role).contains(target)) return false;
        links.computeIfAbsent(role, k -> new ArrayList<>()).add(target);
        target.backLinks.computeIfAbsent(role, k -> new ArrayList<>()).add(this);
        return true;
    }

    public void unlink(String role) {
        for (MIRObject target : linked(role)) target.backLinks.get(role).remove(this);
        links.remove(role);
    }

    @SuppressWarnings("unchecked")
    public <T extends MIRObject> MIRList<T> linked(String role) {
        return new MIRList<>((List<T>) (List<?>) links.getOrDefault(role, new ArrayList<>()));
    }

    /** The objects that link to this one under the role. */
    @SuppressWarnings("unchecked")
    public <T extends MIRObject> MIRList<T> backLinked(String role) {
        return new MIRList<>((List<T>) (List<?>) backLinks.getOrDefault(role, new ArrayList<>()));
    }

    public void setPropertyValue(MIRPropertyType type, String value) {
        propertyValues.put(type, value);
    }

    /** The name itself, or with the separator and the first number that no other object has. */
    public static String uniqueName(List<? extends MIRObject> others, String name, char separator) {
        String unique = name;
        for (int number = 1; named(others, unique); number++) unique = name + separator + number;
        return unique;
    }

    private static boolean named(List<? extends MIRObject> objects, String name) {
        for (MIRObject object : objects) {
            if (object.get("Name").equals(name)) return true;
        }
        return false;
    }

    /** Deletes the owned objects too, and unlinks this object from its owner and from every link. */
    public void delete() {
        for (MIRObject object : new ArrayList<>(owned)) object.delete();
        if (owner != null) owner.owned.remove(this);
        owner = null;
        for (String role : new ArrayList<>(links.keySet())) unlink(role);
        for (Map.Entry<String, List<MIRObject>> backLink : backLinks.entrySet()) {
            for (MIRObject source : backLink.getValue()) source.links.get(backLink.getKey()).remove(this);
        }
        backLinks.clear();
        propertyValues.clear();
    }

    /** Numbers this object and all it owns, for the references of write. */
    public void number(Map<MIRObject, String> ids) {
        ids.put(this, "o" + ids.size());
        for (MIRObject object : owned) object.number(ids);
    }

    /** This object as an element named after its class without "MIR": values, links, owned objects. */
    public Element write(Document document, Map<MIRObject, String> ids) {
        Element element = document.createElement(getClass().getSimpleName().substring(3));
        element.setAttribute("id", ids.get(this));
        for (Map.Entry<String, String> value : values.entrySet()) {
            if (!value.getValue().isEmpty()) element.setAttribute(value.getKey(), value.getValue());
        }
        for (Map.Entry<String, List<MIRObject>> link : links.entrySet()) {
            for (MIRObject target : link.getValue()) element.appendChild(reference(document, link.getKey(), target, ids));
        }
        for (Map.Entry<MIRPropertyType, String> property : propertyValues.entrySet()) {
            Element reference = reference(document, "PropertyValue", property.getKey(), ids);
            reference.setAttribute("Value", property.getValue());
            element.appendChild(reference);
        }
        for (MIRObject object : owned) element.appendChild(object.write(document, ids));
        return element;
    }

    private static Element reference(Document document, String role, MIRObject target, Map<MIRObject, String> ids) {
        Element element = document.createElement(role);
        element.setAttribute("ref", String.valueOf(ids.get(target)));
        if (!target.get("Name").isEmpty()) element.setAttribute("Name", target.get("Name"));
        return element;
    }
}
