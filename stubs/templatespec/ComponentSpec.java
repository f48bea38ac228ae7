package templatespec;

/**
 * Stand-in for the host template's container spec: the type that keys a wrapper's configs.
 */
public interface ComponentSpec {
}
