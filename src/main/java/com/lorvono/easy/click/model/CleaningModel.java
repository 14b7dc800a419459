/*
 * Carries five integer counters and one cleaning flag as a plain holder; the counters start at 0
 * and the flag at false, and the setters store values unchanged, negatives included.
 */
package com.lorvono.easy.click.model;

public class CleaningModel {

    /**
     * The counters are independent: no setter derives or updates another field, so storage_usage
     * is not computed from the other four.
     */
    private int cache;
    private int residual_files;
    private int storage_usage;
    private int system_files;
    private int temporary_files;

    /**
     * Separate from the counters; setCleaning leaves them untouched.
     */
    private boolean isCleaning;

    public int getCache() {
        return cache;
    }

    public int getResidual_files() {
        return residual_files;
    }

    public int getStorage_usage() {
        return storage_usage;
    }

    public int getSystem_files() {
        return system_files;
    }

    public int getTemporary_files() {
        return temporary_files;
    }

    public boolean isCleaning() {
        return isCleaning;
    }
    public void setCache(int cache) {
        this.cache = cache;
    }

    public void setCleaning(boolean cleaning) {
        isCleaning = cleaning;
    }

    public void setResidual_files(int residual_files) {
        this.residual_files = residual_files;
    }

    public void setStorage_usage(int storage_usage) {
        this.storage_usage = storage_usage;
    }

    public void setSystem_files(int system_files) {
        this.system_files = system_files;
    }

    public void setTemporary_files(int temporary_files) {
        this.temporary_files = temporary_files;
    }
}
