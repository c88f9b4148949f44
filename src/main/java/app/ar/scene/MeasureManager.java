/*
 * Holds the ordered list of tapped measurement points, each on its own ARCore anchor, and joins
 * each new point to the previous one with a line and a distance label. Every change to the list is
 * made while holding the list's lock and ends with sendAnchors, which sends the whole list as JSON
 * over the data channel. detachNode undoes a point's scene setup and is used for pruning, for
 * removing the last point and for clearing.
 */
package app.ar.scene;

import android.content.Context;
import android.os.SystemClock;

import com.google.ar.core.Anchor;
import com.google.ar.core.HitResult;
import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.Scene;
import com.google.ar.sceneform.rendering.FixedHeightViewSizer;
import com.google.ar.sceneform.rendering.ViewRenderable;
import com.google.ar.sceneform.ux.TransformationSystem;
import com.lanmezo.engagesubsearemote.R;
import com.lanmezo.extras.ar.NodeJsonAdapter;
import com.lanmezo.universal.internal.model.DataChannelAction;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class MeasureManager {

    /**
     * Gives each label view a fixed height of 0.06 m before DistanceLabel scales it by camera
     * distance.
     */
    public static final FixedHeightViewSizer LABEL_SIZER = new FixedHeightViewSizer(0.06f);
    public static final long ONE_SECOND_MS = TimeUnit.SECONDS.toMillis(1);

    /**
     * Oldest point first, guarded by synchronizing on the list itself.
     */
    public final LinkedList<PositionTrackingNode> anchors = new LinkedList<>();
    public Locale locale = Locale.getDefault();
    /**
     * Starts true and is cleared by each sendAnchors.
     */
    public final AtomicBoolean dirty = new AtomicBoolean(true);
    public long lastSyncTime;

    /**
     * Returns false only for null, so callers can pass the result of pollLast directly. An active
     * translation is finished and its controller removed before the node leaves the scene. When
     * the parent is an AnchorNode, the anchor is detached and the whole anchor node is removed,
     * which takes the line and label parented to it along with it.
     */
    public static boolean detachNode(PositionTrackingNode node) {
        if (node == null) {
            return false;
        }
        node.endMarker = null;
        node.startMarker = null;
        // Stop touch listeners
        if (node.isTransforming()) {
            node.getTranslationController().onFinished(null);
            node.removeTransformationController(node.getTranslationController());
        }
        // Detach from anchor and hierarchy
        final Node parent = node.getParent();
        if (parent instanceof AnchorNode) {
            final AnchorNode anchorNode = (AnchorNode) parent;
            final Anchor anchor = anchorNode.getAnchor();
            if (anchor != null) {
                anchor.detach();
            }
            anchorNode.setParent(null);
        } else {
            node.setParent(null);
        }
        return true;
    }

    public PositionTrackingNode addMeasurement(Context context, ArSceneController host, HitResult hit, Scene scene, TransformationSystem transformationSystem) {
        Anchor anchor = hit.createAnchor();

        // The anchor needs to be attached to the scene.
        AnchorNode anchorNode = new AnchorNode(anchor);
        anchorNode.setParent(scene);

        // Clear old data
        synchronized (anchors) {
            // Inactive nodes are pruned and detached before adding, so the new point links to the
            // last active one.
            Iterator<PositionTrackingNode> iterator = anchors.descendingIterator();
            while (iterator.hasNext()) {
                PositionTrackingNode stale = iterator.next();
                if (!stale.isActive()) {
                    iterator.remove();
                    detachNode(stale);
                }
            }
        }
        PositionTrackingNode node = new PositionTrackingNode(this, transformationSystem);

        // disable rotation/scale
        node.getRotationController().setEnabled(false);
        node.getScaleController().setEnabled(false);

        // set graph
        node.setRenderable(host.sphereRenderableRef.get());
        node.setParent(anchorNode);
        node.select();

        // Reading the last point and appending the new one happen under one lock, so two taps
        // cannot link to the same previous point.
        synchronized (anchors) {
            final PositionTrackingNode last = anchors.peekLast();
            anchors.add(node);
            attachLine(context, host, node, last, anchorNode);
        }
        sendAnchors();
        return node;
    }

    public final void sendAnchors() {
        synchronized (anchors) {
            dirty.set(false);
            lastSyncTime = SystemClock.elapsedRealtime();
            DataChannelAction.AR_ANCHORS.send(NodeJsonAdapter.get().toJson(anchors));
        }
    }

    /**
     * The first point gets no line. Otherwise the line runs from the new point to the previous
     * one, lives under the new point's anchor node, and is recorded as the new point's startMarker
     * and the previous point's endMarker. The label view loads asynchronously, and until the built
     * renderable reaches ViewRenderableSetter, the label has no renderable and updateLabel returns
     * before setting text.
     */
    public final void attachLine(Context context, ArSceneController host, PositionTrackingNode currentNode, PositionTrackingNode last, AnchorNode anchorNode) {
        if (last == null) {
            return;
        }
        DistanceLine line = new DistanceLine(currentNode, last);
        line.setRenderable(host.cylinderRenderableRef.get());
        line.setCollisionShape(null);
        line.setParent(anchorNode);
        currentNode.startMarker = line;
        last.endMarker = line;

        DistanceLabel label = new DistanceLabel(this, line);
        label.setCollisionShape(null);
        label.setParent(line.getParent());
        ViewRenderable.builder()
                .setView(context, R.layout.universal_extras_ar_label)
                .setSizer(LABEL_SIZER)
                .setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER)
                .setVerticalAlignment(ViewRenderable.VerticalAlignment.BOTTOM)
                .build()
                .thenAccept(new ViewRenderableSetter(label))
                .exceptionally(ViewLoadErrorLogger.INSTANCE);
        line.label = label;
    }

    /**
     * Returns false and sends nothing when there are no points. Otherwise it detaches all points,
     * empties the list and sends the empty list.
     */
    public boolean clearAnchors() {
        synchronized (anchors) {
            if (!anchors.isEmpty()) {
                for (PositionTrackingNode anchor : anchors) {
                    detachNode(anchor);
                }
                anchors.clear();
                sendAnchors();
                return true;
            }
        }
        return false;
    }

    /**
     * On an empty list pollLast gives null and detachNode returns false, but the unchanged list is
     * still sent.
     */
    public boolean removeLastAnchor() {
        synchronized (anchors) {
            final PositionTrackingNode node = anchors.pollLast();
            final boolean result = detachNode(node);
            sendAnchors();
            return result;
        }
    }
}
