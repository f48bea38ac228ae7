package api;

/** A registry that hands out registered implementations (ViewComponentRegistry is one). */
public interface ServiceRegistry {
}
