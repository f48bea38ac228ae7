package api;

/** Gives the KTV panel's view component manager. */
public interface ViewComponentHelper {
    ViewComponentManager getManager();
}
