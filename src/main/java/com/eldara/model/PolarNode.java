package com.eldara.model;

/**
 * A node id found by IR blaster discovery, with its selection state in the list.
 */
public class PolarNode {
    private String nodeId;
    private boolean selected;

    public PolarNode(String nodeId, boolean selected) {
        this.nodeId = nodeId;
        this.selected = selected;
    }

    public String getNodeId() {
        return nodeId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
