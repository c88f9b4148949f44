package universal.di.reference;

/** Builder input of the never-built UniversalComponentImpl. */
public final class ReferenceInfo {
}
