package app.listener;

/**
 * The owner of a ServiceAdapter (ServiceSelectDialog); ServiceClickListener reaches it through the
 * adapter.
 */
public interface ServiceListener {
}
