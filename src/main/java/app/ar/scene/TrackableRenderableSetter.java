/*
 * Passed by SphereMarkerSetup to callOnHierarchy, it gives the sphere renderable to
 * PositionTrackingNode instances only and leaves every other node unchanged.
 */
package app.ar.scene;

import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.rendering.ModelRenderable;

import java.util.function.Consumer;

public final class TrackableRenderableSetter implements Consumer<Node>
{
    public final ModelRenderable renderable;
    
    @Override
    public final void accept(final Node node)
    {
        if(node instanceof PositionTrackingNode)
            node.setRenderable(this.renderable);
    }
    
    public TrackableRenderableSetter(final ModelRenderable renderable)
    {
        this.renderable = renderable;
    }
    
}
