/*
 * Each feature is tied to one bool resource. isEnabled reads that resource anew on every call and
 * caches nothing, so the answer follows the context's current resources, including a
 * configuration-specific value.
 */
package universal.feature;

import android.content.Context;

import com.lanmezo.engagesubsearemote.R;

/**
 * Feature switches of the SDK, each one a bool resource that the app can override.
 */
public enum Feature {
    MEDIA_EXPORT(R.bool.universal_feature_media_export),
    AGENT(R.bool.universal_feature_agent),
    AGENT_NOTIFICATIONS(R.bool.universal_feature_agent_notifications),
    LOADING_ACTIVITY(R.bool.universal_feature_loading_activity);

    public final int resId;

    Feature(int resId) {
        this.resId = resId;
    }

    public boolean isEnabled(Context context) {
        return context.getResources().getBoolean(resId);
    }
}
