package app.filter.dialog;

/**
 * Builds the object handed out by get().
 */
public interface InstanceFactory {
    Object get();
}
