/*
 * Contract for the per-room component, with an empty module class that the builders carry.
 */
package universal.di;

public interface UseCaseComponent {

  final class UseCaseModule {

  }
}
