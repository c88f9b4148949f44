// Stand-in for Sceneform's com.google.ar.sceneform.AnchorNode (no Sceneform here): a node placed at
// its ARCore anchor's pose, from construction on and again each frame while the anchor tracks.
package com.google.ar.sceneform;

import com.google.ar.core.Anchor;
import com.google.ar.core.Pose;
import com.google.ar.core.TrackingState;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;

public class AnchorNode extends Node {
    private final Anchor anchor;

    public AnchorNode(Anchor anchor) {
        this.anchor = anchor;
        final Pose pose = anchor.getPose();
        // no parent yet: the local transform is the world transform
        localPosition = new Vector3(pose.tx(), pose.ty(), pose.tz());
        localRotation = new Quaternion(pose.qx(), pose.qy(), pose.qz(), pose.qw());
    }

    public Anchor getAnchor() {
        return anchor;
    }

    @Override
    void dispatchUpdate(FrameTime frameTime) {
        // The anchor pose is applied directly each frame here, while Sceneform's AnchorNode
        // smooths toward it by default.
        if (anchor.getTrackingState() == TrackingState.TRACKING) {
            final Pose pose = anchor.getPose();
            setWorldPosition(new Vector3(pose.tx(), pose.ty(), pose.tz()));
            setWorldRotation(new Quaternion(pose.qx(), pose.qy(), pose.qz(), pose.qw()));
        }
        super.dispatchUpdate(frameTime);
    }
}
