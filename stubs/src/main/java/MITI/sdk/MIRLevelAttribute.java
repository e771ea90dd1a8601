// Stand-in for the host's SDK.
package MITI.sdk;

public class MIRLevelAttribute extends MIRFeature {
    @Override
    public short getElementType() {
        return 95;
    }
}
