/*
 * Supplies the RxAndroid main-thread scheduler, which delivers RxJava results on the UI thread;
 * SdkComponentImpl caches it with DoubleCheck.
 */
package universal.di;

import dagger.internal.Factory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;

public final class MainSchedulerProvider implements Factory<Scheduler> {
  public final AndroidModule androidModule;

  public MainSchedulerProvider(AndroidModule androidModule) {
    this.androidModule = androidModule;
  }

  @Override
  public Scheduler get() {
    return AndroidSchedulers.mainThread();
  }
}
