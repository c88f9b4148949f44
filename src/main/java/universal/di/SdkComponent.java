/*
 * Root component interface; SdkComponentImpl is the implementation shown here.
 */
package universal.di;

public interface SdkComponent {
}
