/* Stand-in for Minecraft's LegacyRandomSource: a seeded random. */
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public class LegacyRandomSource extends RandomSource.Simple {
    public LegacyRandomSource(long seed) {
        super(seed);
    }
}
