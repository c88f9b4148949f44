/*
 * Holds the Android Context that the provider factories in this package read.
 */
package universal.di;

import android.content.Context;

public final class AndroidModule {
  public final Context context;

  public AndroidModule(Context context) {
    this.context = context;
  }
}
