/*
 * Holds a usage flag plus used-RAM, RAM-percent and running-process counts, filled through three
 * constructors or setters; any field a constructor skips keeps its Java default, 0 or false.
 */
package com.lorvono.easy.click.model;

public class OptimizeModel {

    private boolean alradyUse;
    private int usedRAM;
    /**
     * No range check is made, so a value outside 0 to 100 is stored unchanged.
     */
    private int userRAMpercet;
    private int runningProcess;

    /**
     * Sets only the flag; the three counts stay 0.
     */
    public OptimizeModel(boolean alradyUse) {
        this.alradyUse = alradyUse;
    }
    public int getRunningProcess() {
        return runningProcess;
    }

    public int getUsedRAM() {
        return usedRAM;
    }

    public int getUserRAMpercet() {
        return userRAMpercet;
    }

    public boolean isAlradyUse() {
        return alradyUse;
    }
    public void setAlradyUse(boolean alradyUse) {
        this.alradyUse = alradyUse;
    }

    public void setRunningProcess(int runningProcess) {
        this.runningProcess = runningProcess;
    }
    public void setUsedRAM(int usedRAM) {
        this.usedRAM = usedRAM;
    }

    public void setUserRAMpercet(int userRAMpercet) {
        this.userRAMpercet = userRAMpercet;
    }
    public OptimizeModel(boolean alradyUse, int usedRAM, int userRAMpercet, int runningProcess) {
        this.alradyUse = alradyUse;
        this.usedRAM = usedRAM;
        this.userRAMpercet = userRAMpercet;
        this.runningProcess = runningProcess;
    }

    /**
     * Leaves alradyUse false, so isAlradyUse() reports false for models built here.
     */
    public OptimizeModel(int usedRAM, int userRAMpercet, int runningProcess) {
        this.usedRAM = usedRAM;
        this.userRAMpercet = userRAMpercet;
        this.runningProcess = runningProcess;
    }
}
