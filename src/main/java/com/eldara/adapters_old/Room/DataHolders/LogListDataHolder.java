package com.eldara.adapters_old.Room.DataHolders;

import java.util.ArrayList;

/**
 * This is a list header for log cardViews that shows on room
 */

public class LogListDataHolder {
    /**
     * Header name shown of date on timeline
     */
    public String header = "";
    /**
     * List of logData holder for specific date
     */
    public ArrayList<LogsDataHolder> logItems = new ArrayList<>();
}
