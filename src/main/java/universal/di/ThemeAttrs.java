/*
 * Holds a fixed array of five integer resource ids, shared through a public static field.
 */
package universal.di;

public final class ThemeAttrs {
  public static final int[] themeAttrs = new int[]{
      0x7f0301b4, 0x7f0301b5, 0x7f0301b6, 0x7f0301b7, 0x7f0301b8 };

  }
