/*
 * DEFAULT_VALUE is 0, computed by defaultValue; Holder.instance holds one shared implementation
 * and starts as null.
 */
package universal.di;

public interface SdkBootstrap {

  int DEFAULT_VALUE = defaultValue();

  static int defaultValue() {
    return 0;
  }

  final class Holder {
    public static SdkBootstrap instance;
    public final static Holder INSTANCE = new Holder();
  }
}
