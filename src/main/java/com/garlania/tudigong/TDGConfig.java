/*
 * Builds the common Forge config spec: the spell's cooldown, the guide's highlight distance and
 * duration, the distance at which the guide leaves, and the structure ids that are never searched
 * or previewed. The values are read back through the fields below.
 */
package com.garlania.tudigong;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public final class TDGConfig {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec.IntValue SPELL_COOLDOWN = BUILDER
            .comment("Ticks before the command spell can be used again")
            .defineInRange("spell_cooldown", 200, 0, 72000);
    public static final ForgeConfigSpec.IntValue HIGHLIGHT_DISTANCE_BLOCKS = BUILDER
            .comment("Distance from a structure's centre at which the guide outlines it")
            .defineInRange("highlight_distance_blocks", 48, 1, 512);
    public static final ForgeConfigSpec.IntValue HIGHLIGHT_DURATION_TICKS = BUILDER
            .comment("Ticks the structure outline lasts")
            .defineInRange("highlight_duration_ticks", 200, 1, 6000);
    public static final ForgeConfigSpec.IntValue XIANQI_DISCARD_DISTANCE_BLOCKS = BUILDER
            .comment("Distance from the target at which the guide leaves")
            .defineInRange("xianqi_discard_distance_blocks", 8, 1, 256);
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> STRUCTURE_BLACKLIST = BUILDER
            .comment("Structure ids that are never searched or previewed, e.g. \"minecraft:ancient_city\"")
            .defineList("structure_blacklist", List.of(), entry -> entry instanceof String);
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    private TDGConfig() {
    }
}
