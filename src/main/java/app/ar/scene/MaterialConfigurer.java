/*
 * Writes the stored color plus fixed uvScale and radius parameters into each material it receives;
 * it keeps only the color, so one instance can configure several materials alike.
 */
package app.ar.scene;

import com.google.ar.sceneform.rendering.Color;
import com.google.ar.sceneform.rendering.Material;

import java.util.function.Consumer;

public final class MaterialConfigurer implements Consumer<Material>
{
    public final Color color;

    @Override
    public final void accept(final Material material)
    {
        material.setFloat3("color", this.color);
        material.setFloat2("uvScale", 12.0F, 6.8538017F);
        material.setFloat("radius", 2.0F);
    }

    public MaterialConfigurer(final Color color)
    {
        this.color = color;
    }

}
