package universal.di.fullscreen;

/** The call screen's view binder (only injected by the never-built UniversalComponentImpl). */
public final class ViewBinder {
}
