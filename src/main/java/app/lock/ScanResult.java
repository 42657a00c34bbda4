package app.lock;

/** Struct element of a list its callers only carry through; it has no fields they read. */
public final class ScanResult extends JceStruct {
}
