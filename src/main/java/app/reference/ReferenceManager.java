/*
 * Holds the app context and obtains the reference API for an ArContext's back end; its nested
 * interfaces are what the response callbacks report to.
 */
package app.reference;

import android.content.Context;

import app.api.ArServiceLocator;
import app.model.ArContext;

/**
 * The guest side of the reference flow: the reference API of a context's back end, and the
 * callbacks of its requests.
 */
public class ReferenceManager {

    public final Context context;

    public ReferenceManager(Context context) {
        this.context = context;
    }

    public ReferenceService service(ArContext context) {
        // Asks ArServiceLocator for a ReferenceService at context.getServer(), which is null when
        // the context has no reference.
        return ArServiceLocator.create(ReferenceService.class, context.getServer());
    }

    /** Told the outcome of a reference fetch. */
    public interface Listener {
        void onFetchCancelled();

        void requestReference(ArContext context);
    }

    public interface DelayCallback {
        void onFailure();

        /**
         * The default no-op keeps DelayCallback single-method, which lets CallResponseCallback
         * fill it with a method reference.
         */
        default void onSuccess() {
        }
    }

    public interface CallCallback {
        void onFailure();
    }
}
