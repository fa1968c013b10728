/*
 * Pairs an access kind, one of five enum values from reading all to adding, with an untyped
 * payload; both start as null.
 */
package app.fare;

public class AccessRequest {
    public enum AccessType {READ_ALL, READ_SELECTIVE, UPDATE, DELETE, ADD};
    private AccessType type;
    private Object payload;

    public AccessType getType() {
        return type;
    }

    public Object getPayload() {
        return payload;
    }


    public void setType(AccessType type) {
        this.type = type;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }


}
