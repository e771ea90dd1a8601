// Stand-in for the host's SDK: maps source classifiers to one destination classifier, which owns it.
package MITI.sdk;

public class MIRClassifierMap extends MIRModelObject {
}
