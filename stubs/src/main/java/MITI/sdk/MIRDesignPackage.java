// Stand-in for the host's SDK.
package MITI.sdk;

public class MIRDesignPackage extends MIRNamespaceElement {
    public void addNamespaceElementUniqueName(MIRNamespaceElement element) {
        element.setName(uniqueName(owned(MIRNamespaceElement.class), element.getName(), '_'));
        own(element);
    }
}
