// Stand-in for the host's SDK: an element that a package holds.
package MITI.sdk;

public class MIRNamespaceElement extends MIRModelObject {
}
