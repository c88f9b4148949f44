package universal.di;

/** The call screen's back handler (only injected by the never-built UniversalComponentImpl). */
public final class ActivityBinder {
}
