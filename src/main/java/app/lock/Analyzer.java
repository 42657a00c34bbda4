/*
 * Declares the settings a process analysis takes and the figures it reports: four setters that may
 * reject a value with IllegalArgumentException, and getters for counts, packages, timeout, label,
 * flags, priority, pids, state, version and excluded packages.
 */
package app.lock;

/**
 * The settings of the process manager's analysis (ProcessManager.getAnalyzer()).
 */
public interface Analyzer {
    void setTrimLevel(int value) throws IllegalArgumentException;

    void setCacheSize(int value) throws IllegalArgumentException;

    void setPackageName(String value) throws IllegalArgumentException;

    void setLimit(int value) throws IllegalArgumentException;

    int getMinCount();

    int getMaxCount();

    String[] getPackageNames();

    int getTimeout();

    String getLabel();

    int getFlags();

    int getPriority();

    int[] getPids();

    int getState();

    int getVersion();

    String[] getExcludedPackages();
}
