/*
 * Runs when the marker material is ready: it makes the material matte and stores it in the owner.
 * It then builds a sphere renderable and a cylinder renderable from that material. Each is
 * published to the owner with compareAndSet, and only if that succeeds is it applied across the
 * scene hierarchy. The sphere goes to PositionTrackingNode instances and the cylinder to
 * DistanceLine instances.
 */
package app.ar.scene;

import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.NodeParent;
import com.google.ar.sceneform.collision.Sphere;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Material;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.rendering.ShapeFactory;

import java.util.function.Consumer;

public final class SphereMarkerSetup implements Consumer<Material>
{
    public final ArSceneController owner;
    public final ArSceneView       sceneView;
    
    @Override
    public final void accept(final Material material)
    {
        material.setFloat("metallic", 0.0F);
        material.setFloat("reflectance", 0.0F);
        material.setFloat("roughness", 1.0F);
        owner.materialRef.set(material);
        final NodeParent nodeParent = sceneView.getScene();
        // Drawn with radius 0.015 but given a collision sphere of 0.045, so a touch up to three
        // times the visible radius from the center still hits the node.
        final ModelRenderable sphereRenderable = ShapeFactory.makeSphere(0.015f, Vector3.zero(), material);
        sphereRenderable.setShadowCaster(false);
        sphereRenderable.setShadowReceiver(false);
        sphereRenderable.setCollisionShape(new Sphere(0.044999998F));
        // only the first renderable is applied to the existing nodes
        if (owner.sphereRenderableRef.compareAndSet(null, sphereRenderable))
            nodeParent.callOnHierarchy(new TrackableRenderableSetter(sphereRenderable));
        final ModelRenderable cylinderRenderable = ShapeFactory.makeCylinder(5.0E-3f, 1.0f, Vector3.zero(), material);
        cylinderRenderable.setShadowCaster(false);
        cylinderRenderable.setShadowReceiver(false);
        // If accept runs again, its renderables are built but neither stored nor applied, because
        // the reference is no longer null.
        if (owner.cylinderRenderableRef.compareAndSet(null, cylinderRenderable))
            nodeParent.callOnHierarchy(new MarkerRenderableSetter(cylinderRenderable));
    }
    
    public SphereMarkerSetup(final ArSceneController owner, final ArSceneView sceneView)
    {
        this.owner = owner;
        this.sceneView = sceneView;
    }
}
