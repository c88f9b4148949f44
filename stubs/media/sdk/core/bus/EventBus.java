// Stand-in for the video-call SDK (net.rtccloud.sdk): its event bus. Events are handed to the
// @Subscribe methods of registered objects on the main thread.
package media.sdk.core.bus;

import android.os.Handler;
import android.os.Looper;

import net.rtccloud.sdk.event.util.DeadEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sdk.core.internal.logging.LogChannel;

public final class EventBus {

    public static final LogChannel LOG = LogChannel.create("RtccBus", "EventBus");

    private static final class Subscriber {
        final Object target;
        final Method method;

        Subscriber(Object target, Method method) {
            this.target = target;
            this.method = method;
        }
    }

    private final List<Subscriber> handlers = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public synchronized void register(Object target) {
        for (Subscriber h : handlers) {
            if (h.target == target) return;
        }
        // An override keeps the first method found from the subclass up; calling that one method
        // reaches the override by virtual dispatch, so each handler is called once.
        Set<String> seen = new HashSet<>();
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.isAnnotationPresent(Subscribe.class) || m.getParameterTypes().length != 1
                        || Modifier.isStatic(m.getModifiers())) continue;
                if (seen.add(m.getName() + '(' + m.getParameterTypes()[0].getName() + ')')) {
                    m.setAccessible(true);
                    handlers.add(new Subscriber(target, m));
                }
            }
        }
    }

    public synchronized void unregister(Object target) {
        for (int i = handlers.size() - 1; i >= 0; i--) {
            if (handlers.get(i).target == target) handlers.remove(i);
        }
    }

    private synchronized boolean isRegistered(Subscriber h) {
        return handlers.contains(h);
    }

    /** Dispatches at once on the main thread; a post from another thread goes through the main looper. */
    public void post(final Object event) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(event);
                }
            });
        } else {
            dispatch(event);
        }
    }

    private void dispatch(Object event) {
        List<Subscriber> matching = new ArrayList<>();
        synchronized (this) {
            for (Subscriber h : handlers) {
                if (h.method.getParameterTypes()[0].isInstance(event)) matching.add(h);
            }
        }
        for (Subscriber h : matching) {
            if (!isRegistered(h)) continue;
            LOG.debug("%s -> %s.%s", event.getClass().getSimpleName(), h.target.getClass().getSimpleName(), h.method.getName());
            try {
                h.method.invoke(h.target, event);
            } catch (InvocationTargetException e) {
                LOG.error(e.getCause());
            } catch (IllegalAccessException e) {
                LOG.error(e);
            }
        }
        if (matching.isEmpty() && !(event instanceof DeadEvent)) {
            dispatch(new DeadEvent<>(this, event));
        }
    }
}
