/* Stand-in for Minecraft's Camera: placed at an entity's eyes, looking along its view vector. */
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Unlike Minecraft's Camera, setup takes no level or third-person flags, so the camera never
 * leaves the entity's eyes.
 */
public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private final Vector3f look = new Vector3f(0, 0, 1);
    private final Vector3f up = new Vector3f(0, 1, 0);
    private final Vector3f left = new Vector3f(1, 0, 0);

    public void setup(Entity entity, float partial) {
        position = entity.m_20299_(partial);
        Vec3 view = entity.m_20252_(partial);
        look.set((float) view.f_82479_, (float) view.f_82480_, (float) view.f_82481_).normalize();
        Vector3f worldUp = Math.abs(look.y) > 0.999F ? new Vector3f(0, 0, 1) : new Vector3f(0, 1, 0);
        worldUp.cross(look, left).normalize();
        look.cross(left, up).normalize();
    }

    public Vec3 m_90583_() {
        return position;
    }

    public Vector3f m_252775_() {
        return left;
    }

    public Vector3f m_253028_() {
        return up;
    }

    public Vector3f look() {
        return look;
    }
}
