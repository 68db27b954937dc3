/* Stand-in for Minecraft's ParticleTypes: the particles the mod spawns, each a plain named option. */
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions f_123796_ = () -> "minecraft:cloud";
    public static final ParticleOptions f_123810_ = () -> "minecraft:end_rod";
    public static final ParticleOptions f_175826_ = () -> "minecraft:glow_squid_ink";

    private ParticleTypes() {
    }
}
