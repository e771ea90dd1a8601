// Stand-in for the host's DOM helper: wraps an org.w3c.dom element; its lookups see direct children only.
package MITI.bridges.dom;

import MITI.MIRException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.util.ArrayList;

public class MIRDOMElement {
    private final Element element;

    public MIRDOMElement(Element element) {
        this.element = element;
    }

    /** The root element of an XML file. */
    public static MIRDOMElement parse(File file) throws MIRException {
        try {
            return new MIRDOMElement(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement());
        } catch (Exception e) {
            throw new MIRException("Cannot read " + file + ": " + e.getMessage());
        }
    }

    public String getTagName() {
        return element.getTagName();
    }

    /** The attribute's value, "" when it is absent. */
    public String getAttribute(String name) {
        return element.getAttribute(name);
    }

    public MIRDOMElement getParent() {
        Node parent = element.getParentNode();
        return parent instanceof Element ? new MIRDOMElement((Element) parent) : null;
    }

    public ArrayList<MIRDOMElement> getAllElements() {
        return getElements(null);
    }

    public ArrayList<MIRDOMElement> getElements(String name) {
        ArrayList<MIRDOMElement> elements = new ArrayList<>();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && (name == null || child.getNodeName().equals(name))) {
                elements.add(new MIRDOMElement((Element) child));
            }
        }
        return elements;
    }

    public MIRDOMElement getFirstElement(String name) {
        ArrayList<MIRDOMElement> elements = getElements(name);
        return elements.isEmpty() ? null : elements.get(0);
    }

    public MIRDOMElement getElement(int index) {
        return getAllElements().get(index);
    }

    public int getElementCount() {
        return getAllElements().size();
    }

    public int getElementCount(String name) {
        return getElements(name).size();
    }

    /** The text of the first child of this name, "" when there is none. */
    public String getFirstElementValue(String name) {
        MIRDOMElement first = getFirstElement(name);
        return first == null ? "" : first.element.getTextContent();
    }
}
