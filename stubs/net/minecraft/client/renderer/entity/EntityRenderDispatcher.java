/* Stand-in for Minecraft's EntityRenderDispatcher: the registered renderer providers and the renderers made from them. */
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public class EntityRenderDispatcher {
    public static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<T> renderer(T entity) {
        EntityRendererProvider<T> provider = (EntityRendererProvider<T>) PROVIDERS.get(entity.m_6095_());
        return provider == null ? null
                : (EntityRenderer<T>) renderers.computeIfAbsent(entity.m_6095_(), t -> provider.create(new EntityRendererProvider.Context()));
    }

    /** Draws the entity relative to the camera at full light; false when it has no renderer. */
    public <T extends Entity> boolean render(T entity, Camera camera, float partial, PoseStack pose, MultiBufferSource buffers) {
        EntityRenderer<T> renderer = renderer(entity);
        if (renderer == null) {
            return false;
        }
        Vec3 cam = camera.m_90583_();
        pose.m_85836_();
        pose.m_252880_((float) (entity.f_19854_ + (entity.m_20185_() - entity.f_19854_) * partial - cam.f_82479_),
                (float) (entity.f_19855_ + (entity.m_20186_() - entity.f_19855_) * partial - cam.f_82480_),
                (float) (entity.f_19856_ + (entity.m_20189_() - entity.f_19856_) * partial - cam.f_82481_));
        // Light is always full here, and no shadow, fire or hitbox is drawn, unlike Minecraft's
        // dispatcher.
        renderer.m_7392_(entity, entity.m_146908_(), partial, pose, buffers, 15728880);
        pose.m_85849_();
        return true;
    }
}
