/*
 * Wraps a registry created by reflection from a class name and routes every lookup to it. Whenever
 * that call throws, the answer comes from a HandlerResolver instead. Only exceptions trigger the
 * fallback: a null or empty answer from the primary registry is returned as it is.
 */
package app.text;

import nts.Registry;

/**
 * A registry loaded by class name (Registry.setProvider with a name): each lookup asks it first and
 * falls back to the default registry when it fails.
 */
public class FallbackLookup extends Registry {

    public Registry registry;
    /**
     * Created with each instance, so the fallback is ready before the first lookup.
     */
    public Registry fallback = new HandlerResolver();

    public FallbackLookup(String className) throws Exception {
        // A failure to load or create the class propagates out of the constructor, so no instance
        // exists without a primary registry.
        registry = (Registry) Registry.createInstance(Class.forName(className));
    }

    @Override
    public BaseKeyParams findDescriptor(String id) {
        try {
            return registry.findDescriptor(id);
        } catch (Exception e) {
            return fallback.findDescriptor(id);
        }
    }

    @Override
    public Hash findBinding(String id) {
        try {
            return registry.findBinding(id);
        } catch (Exception e) {
            return fallback.findBinding(id);
        }
    }

    @Override
    public ByteFiller findLoader(String id) throws AppException {
        try {
            return registry.findLoader(id);
        } catch (Exception e) {
            return fallback.findLoader(id);
        }
    }

    @Override
    public ConstrainedValue findResolver(String id) throws CryptoException {
        try {
            return registry.findResolver(id);
        } catch (Exception e) {
            return fallback.findResolver(id);
        }
    }

    @Override
    public Hash findHandle(String id) {
        try {
            return registry.findHandle(id);
        } catch (Exception e) {
            return fallback.findHandle(id);
        }
    }

    @Override
    public DataHolder findRegistry(String id) {
        try {
            return registry.findRegistry(id);
        } catch (Exception e) {
            return fallback.findRegistry(id);
        }
    }

    @Override
    public String getName() {
        // The name always comes from the primary registry; the fallback is not consulted here, so
        // an exception propagates.
        return registry.getName();
    }
}
