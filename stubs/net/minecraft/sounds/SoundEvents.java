/* Stand-in for Minecraft's SoundEvents: the sounds the mod plays. */
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/**
 * Only three sounds exist here, and none is registered.
 */
public final class SoundEvents {
    public static final SoundEvent f_144049_ = create("block.amethyst_cluster.break");
    public static final SoundEvent f_144054_ = create("block.amethyst_cluster.place");
    public static final SoundEvent f_144243_ = create("block.amethyst_block.chime");

    private SoundEvents() {
    }

    private static SoundEvent create(String name) {
        return new SoundEvent(new ResourceLocation(name));
    }
}
