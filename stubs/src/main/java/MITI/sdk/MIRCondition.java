// Stand-in for the host's SDK.
package MITI.sdk;

public class MIRCondition extends MIRFeature {
}
