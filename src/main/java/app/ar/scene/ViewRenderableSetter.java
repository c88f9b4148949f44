package app.ar.scene;

import com.google.ar.sceneform.rendering.ViewRenderable;

import java.util.function.Consumer;

/**
 *
 * Sets the render priority of a loaded view renderable and attaches it to the target node.
 *
 */
public final class ViewRenderableSetter implements Consumer<ViewRenderable>
{
    public final DistanceLabel target;
    
    @Override
    public final void accept(final ViewRenderable renderable)
    {
        // Sceneform render priorities run from 0 to 7, with 4 as the default. At 5, this view
        // draws after default-priority renderables.
        renderable.setRenderPriority(5);
        target.setRenderable(renderable);
    }
    
    public ViewRenderableSetter(DistanceLabel target)
    {
        this.target = target;
    }
    
}
