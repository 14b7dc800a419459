/*
 * Holds a flag and an int, both set by the overloaded setCooling; the argument type picks the
 * field, so setCooling(true) sets the flag and setCooling(40) the int.
 */
package com.lorvono.easy.click.model;

public class CoolingModel {

   private boolean isCooling;
   private int cooling;

    public int getCooling() {
        return cooling;
    }

    public boolean isCooling() {
        return isCooling;
    }
    public void setCooling(boolean coolings) {
        this.isCooling = coolings;
    }

    public void setCooling(int cooling) {
        this.cooling = cooling;
    }
}
