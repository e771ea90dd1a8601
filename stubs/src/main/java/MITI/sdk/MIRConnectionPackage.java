// Stand-in for the host's SDK: a schema; the tables it imports stay in their own package.
package MITI.sdk;

public class MIRConnectionPackage extends MIRNamespaceElement {
    public void addImportedNamespaceElementUniqueName(MIRNamespaceElement element) {
        element.setName(uniqueName(linked("ImportedNamespaceElement"), element.getName(), '_'));
        link("ImportedNamespaceElement", element);
    }
}
