// Stand-in for the host's SDK.
package MITI.sdk;

public class MIRConnectionFeature extends MIRFeature {
    public void setExternalId(String externalId) {
        set("ExternalId", externalId);
    }
}
