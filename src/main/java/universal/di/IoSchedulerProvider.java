/*
 * Supplies RxJava's shared I/O scheduler for blocking work; Schedulers.io returns the same
 * scheduler on each call.
 */
package universal.di;

import dagger.internal.Factory;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class IoSchedulerProvider implements Factory<Scheduler> {
  public final AndroidModule androidModule;

  public IoSchedulerProvider(AndroidModule androidModule) {
    this.androidModule = androidModule;
  }

  @Override
  public Scheduler get() {
    return Schedulers.io();
  }
}
