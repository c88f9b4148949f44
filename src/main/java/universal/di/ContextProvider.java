/*
 * Hands out the Context held by AndroidModule as a Dagger factory, and fails fast when that
 * Context is null.
 */
package universal.di;

import android.content.Context;

import dagger.internal.Factory;

import java.util.Objects;

public final class ContextProvider implements Factory<Context> {
  public final AndroidModule androidModule;

  public ContextProvider(AndroidModule androidModule) {
    this.androidModule = androidModule;
  }

  @Override
  public Context get() {
    Context context = this.androidModule.context;
    // Throws NullPointerException with this message if the module was created with a null context.
    Objects.requireNonNull(context, "Cannot return null from a non-@Nullable @Provides method");
    return context;
  }
}
