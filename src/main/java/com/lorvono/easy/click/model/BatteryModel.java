/*
 * Holds four independent boolean mode flags for battery handling; the constructor sets only the
 * optimize flag, leaving the other three false until their setters run.
 */
package com.lorvono.easy.click.model;

public class BatteryModel {

    private boolean isOptimize;
    /**
     * Nothing keeps these flags exclusive, so setUltra(true) after setNormal(true) leaves both
     * true.
     */
    private boolean isUltra;
    private boolean isNormal;
    private boolean isExtreme;

    public BatteryModel(boolean isOptimize) {
        this.isOptimize = isOptimize;
    }

    public boolean isExtreme() {
        return isExtreme;
    }

    public boolean isNormal() {
        return isNormal;
    }

    public boolean isOptimize() {
        return isOptimize;
    }

    public boolean isUltra() {
        return isUltra;
    }

    public void setExtreme(boolean extreme) {
        isExtreme = extreme;
    }

    public void setNormal(boolean normal) {
        isNormal = normal;
    }

    public void setOptimize(boolean optimize) {
        isOptimize = optimize;
    }

    public void setUltra(boolean ultra) {
        isUltra = ultra;
    }
}
