package api;

/** The KTV panel's registry of its view components, each under its class. */
public interface ViewComponentManager {
    <T extends ViewComponent> T get(Class<T> serviceInterface);

    <T extends ViewComponent> void register(Class<T> serviceInterface, T serviceImpl);

    <T extends ViewComponent> void unregister(Class<T> serviceInterface);
}
