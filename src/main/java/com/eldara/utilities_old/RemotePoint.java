/*
 * Mutable grid position; x and y are readable only within this package.
 */
package com.eldara.utilities_old;

public  class RemotePoint {
    int x;
    int y;
    public RemotePoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
