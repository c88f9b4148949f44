package app.ar.scene;

import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.rendering.ModelRenderable;

import java.util.function.Consumer;

/**
 * Applies the line renderable to every {@link DistanceLine} of a hierarchy.
 */
public final class MarkerRenderableSetter implements Consumer<Node>
{
    public final ModelRenderable renderable;
    @Override
    public final void accept(final Node node)
    {
        // Only DistanceLine instances receive the renderable; every other node in the hierarchy
        // keeps its own.
        if (node instanceof DistanceLine)
            node.setRenderable(renderable);
    }

    public MarkerRenderableSetter(final ModelRenderable renderable)
    {
        this.renderable = renderable;
    }

}
