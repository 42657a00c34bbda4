package app.lock;

/** Payload of a cloud instruction that is handed on whole to its plugin; no one reads its fields. */
public final class FuncActivityData extends JceStruct {
}
