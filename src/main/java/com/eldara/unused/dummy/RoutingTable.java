/*
 * Keeps a map from node id to route string. addRoute and update both overwrite any route already
 * stored for the id, and every method returns true, even when remove finds nothing to remove.
 */
package com.eldara.unused.dummy;

import java.util.HashMap;

public class RoutingTable {
    private HashMap<String, String> routingTable = new HashMap<>();

    public boolean addRoute(String nodeId, String route){
        routingTable.put(nodeId, route);
        return  true;
    }

    public boolean remove(String nodeId){
        if (routingTable.containsKey(nodeId))
            routingTable.remove(nodeId);

        return true;
    }

    public boolean clear(){
        routingTable.clear();
        return true;
    }

    public boolean update(String nodeId, String route){
        routingTable.put(nodeId, route);
        return true;
    }
}
