package app.filter.dialog;

/**
 * Supplies a new instance on each call.
 */
public interface InstanceSource {
    Object get();
}
