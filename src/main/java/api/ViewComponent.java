package api;

/** A part of the KTV panel that registers itself with the panel's ViewComponentManager. */
public interface ViewComponent {
}
