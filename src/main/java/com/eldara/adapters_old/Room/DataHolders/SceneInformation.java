package com.eldara.adapters_old.Room.DataHolders;

/**
 * Two scenes are equal when their names match, which makes list contains and remove work by name.
 */
public class SceneInformation {
    /**
     * Name of the scene
     */
    public String name ="";
    /**
     * _id of scene
     */
    public String _id="";
    /**
     * Image string of scene
     */
    public String sceneImageString ="";
    /**
     * icon type of scene
     */
    public int iconType = 0;
    /**
     * if true this as addScene subscene
     */
    public boolean addScene = false;

    /**
     * override this for removeling and adding different scene on adapterList using simple contain method
     * @param o object to compare, matched by scene name
     * @return true if equal false otherwise
     */
    @Override
    public boolean equals(Object o) {
        // name must stay non-null here, or the comparison throws; it defaults to an empty string.
        if(o instanceof SceneInformation) {
            return name.equals(((SceneInformation) o).name);
        }
        // Any other type falls back to identity comparison.
        return  super.equals(o);
    }

}
