/* Stand-in for Minecraft's EntityRendererProvider: makes an entity's renderer from a context that bakes model layers. */
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        /** bakeLayer: every layer of the stand-in bakes to the humanoid part tree. */
        public ModelPart m_174023_(ModelLayerLocation layer) {
            return ModelPart.humanoid();
        }
    }
}
