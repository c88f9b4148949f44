/*
 * One shared frame with no content; the private constructor keeps INSTANCE the only one.
 */
package qos.audit.core.model;

import net.rtccloud.sdk.internal.view.VideoConsumerView;

/** A video frame without a picture: it clears the view it is shown on. */
public final class EmptyFrame implements VideoConsumerView.Frame {

    public static final EmptyFrame INSTANCE = new EmptyFrame();

    private EmptyFrame() {
    }
}
