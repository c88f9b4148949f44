/*
 * Hides and shows the Android system bars through a chain of delegates, Honeycomb, Ice Cream
 * Sandwich, Jelly Bean and KitKat, each adding flag logic; the controller always uses the KitKat
 * one. Showing calls the delegate directly, while hiding runs through hideRunnable on a
 * main-thread Handler. The decor view reports each visibility change back to the delegate. The
 * delegate then updates its visible field and notifies the listener. Mode runs from 0 to 3, and
 * each higher value hides more.
 */
package app.fullscreen;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * <p>Controller class for hiding and showing the system UI.</p>
 */
public final class SystemUiController {
    /**
     * Always a KitKatHelper, which inherits all the flag and bar logic below it.
     */
    public final VisibilityHelper delegate;

    /**
     * Bound to the main looper, so hideRunnable runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Must stay a single instance, because removeCallbacks in cancelPendingHide matches on this
     * exact object.
     */
    public final Runnable hideRunnable = new HideRunnable();

    @SuppressLint("ObsoleteSdkInt")
    public SystemUiController(
        Activity activity, int mode, int option, VisibilityListener listener
    ) {
        // Building the helper registers it as the decor view's visibility listener, so the
        // activity must already have a window.
        delegate = new KitKatHelper(activity, mode, option, listener);
    }

    /**
     * Cancel any pending hide Runnable, if any.
     */
    public void cancelPendingHide() {
        // Removes only queued posts of hideRunnable and leaves other handler messages alone.
        handler.removeCallbacks(hideRunnable);
    }

    /**
     * Show the System UI and cancel any pending hide Runnable, if any.
     */
    public void showSystemUi() {
        // The pending hide is cancelled first, so a queued hide cannot undo this show.
        cancelPendingHide();
        delegate.show();
    }

    /**
     * The function called when the system UI visibility is changed.
     */
    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * The abstract class used as a delegate in this controller class.
     */
    public abstract static class VisibilityHelper {
        public final Activity activity;
        public final VisibilityListener listener;
        // mode selects how much of the system UI is hidden; options holds extra flags
        public final int mode, options;

        /**
         * Starts true and changes only through setVisible.
         */
        public boolean visible = true;

        public VisibilityHelper(
            Activity activity, int mode, int options, VisibilityListener listener
        ) {
            this.activity = activity;
            this.mode = mode;
            this.options = options;
            this.listener = listener;
        }

        public abstract void hide();
        public abstract void show();

        /**
         * Notifies the listener on every call, even when the value has not changed.
         */
        public void setVisible(boolean visible) {
            this.visible = visible;
            if (listener != null) {
                listener.onVisibilityChanged(visible);
            }
        }
    }

    /**
     * The Honeycomb delegate class, which deals with SystemUI input listening and flags.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class HoneycombHelper extends VisibilityHelper
        implements View.OnSystemUiVisibilityChangeListener
    {
        public final View decorView;

        public HoneycombHelper(
            Activity activity, int mode, int options, VisibilityListener listener
        ) {
            super(activity, mode, options, listener);
            decorView = activity.getWindow().getDecorView();
            // From now on, every system UI visibility change on the decor view calls
            // onSystemUiVisibilityChange.
            decorView.setOnSystemUiVisibilityChangeListener(this);
        }

        /**
         * These three throw here; only subclasses that override them, such as JellyBeanHelper and
         * IceCreamHelper, can hide, show or react to changes.
         */
        public int getHideFlags() {
            throw new NullPointerException();
        }
        public int getShowFlags() {
            throw new NullPointerException();
        }
        public int getVisibilityMask() {
            throw new NullPointerException();
        }

        @Override
        public void hide() {
            // The system later reports the new state through onSystemUiVisibilityChange, which
            // updates the visible field.
            decorView.setSystemUiVisibility(getHideFlags());
        }
        @Override
        public void show() {
            decorView.setSystemUiVisibility(getShowFlags());
        }

        /**
         * Final, so subclasses change behaviour through getVisibilityMask, hideBars and showBars
         * instead.
         */
        @Override
        public final void onSystemUiVisibilityChange(int visibility) {
            // A flag of the mask being set means the system bars are hidden.
            if ((visibility & getVisibilityMask()) != 0) {
                hideBars();
            } else {
                showBars();
            }
        }

        // Called when the system bars become hidden.
        public void hideBars() {
            throw new NullPointerException();
        }

        // Called when the system bars become visible.
        public void showBars() {
            throw new NullPointerException();
        }
    }

    /**
     * The Ice Cream Sandwich delegate class with its visibility mask.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static class IceCreamHelper extends HoneycombHelper {
        public IceCreamHelper(
            Activity activity, int mode, int options, VisibilityListener listener
        ) {
            super(activity, mode, options, listener);
        }

        @Override
        public int getVisibilityMask() {
            // Modes 2 and 3 watch the hidden navigation bar; modes 0 and 1 watch low-profile.
            return mode >= 2 ?
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION :
                View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
    }

    /**
     * The Jelly Bean delegate class with its hide / show flags.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static class JellyBeanHelper extends IceCreamHelper {
        public JellyBeanHelper(
            Activity activity, int mode, int options, VisibilityListener listener
        ) {
            super(activity, mode, options, listener);
        }

        @Override
        public int getHideFlags() {
            // Example: mode 0 gives LOW_PROFILE only. Mode 1 adds LAYOUT_STABLE, LAYOUT_FULLSCREEN
            // and FULLSCREEN. Mode 2 also adds HIDE_NAVIGATION and LAYOUT_HIDE_NAVIGATION.
            int flags = mode >= 2 ?
                View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION :
                View.SYSTEM_UI_FLAG_LOW_PROFILE;
            if (mode >= 1) {
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
                if (mode >= 2) {
                    flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                }
            }
            return flags;
        }

        @Override
        public int getShowFlags() {
            // Keeps the same layout flags as getHideFlags and drops only the hiding flags; mode 0
            // gives 0, which clears everything.
            int flags = 0;
            if (mode >= 1) {
                flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                if (mode >= 2) {
                    flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                }
            }
            return flags;
        }

        @Override
        public void hideBars() {
            // Only mode 0 toggles the action bar, and the null check covers activities without
            // one.
            if (mode == 0) {
                ActionBar actionBar = activity.getActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
            }
            setVisible(false);
        }

        @Override
        public void showBars() {
            if (mode == 0) {
                ActionBar actionBar = activity.getActionBar();
                if (actionBar != null) {
                    actionBar.show();
                }
            }
            setVisible(true);
        }
    }

    /**
     * The Kitkat delegate class with its hide flags.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static class KitKatHelper extends JellyBeanHelper {
        public KitKatHelper(
            Activity activity, int mode, int options, VisibilityListener listener
        ) {
            super(activity, mode, options, listener);
        }

        @Override
        public int getHideFlags() {
            int flags = super.getHideFlags();
            // Mode 3 also passes every mode >= 2 check above, so it hides navigation too. Options
            // with bit value 2 set choose IMMERSIVE_STICKY; otherwise plain IMMERSIVE is used.
            if (mode == 3) {
                flags |= ((options & 2) != 0) ?
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_IMMERSIVE;
            }
            return flags;
        }
    }

    public class HideRunnable implements Runnable {
        @Override
        public void run() {
            // Removes any other queued copies before hiding, so the hide runs only once.
            cancelPendingHide();
            delegate.hide();
        }
    }
}
