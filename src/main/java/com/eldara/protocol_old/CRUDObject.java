package com.eldara.protocol_old;

/**
 * An object (Node, JSONObject or node id String) paired with the operation to apply to it.
 */
public class CRUDObject {
    private final CRUDOperation.OPERATION operation;
    private final Object object;

    public CRUDObject(CRUDOperation.OPERATION operation, Object object) {
        this.operation = operation;
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public CRUDOperation.OPERATION getOperation() {
        return operation;
    }
}
