/*
 * Builds one Forge config spec of seven boolean toggles, each defaulting to true under the key
 * given to define; the values are read back through the BooleanValue fields.
 */
package com.garlania.tudigong;

import net.minecraftforge.common.ForgeConfigSpec;

public final class ClientPreferences {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec.BooleanValue JOURNEY = BUILDER.define("journeymap_waypoints", true);
    public static final ForgeConfigSpec.BooleanValue XAERO = BUILDER.define("xaero_waypoints", true);
    public static final ForgeConfigSpec.BooleanValue TYPEWRITER = BUILDER.define("typewriter", true);
    public static final ForgeConfigSpec.BooleanValue ROTATE = BUILDER.define("rotate_previews", true);
    public static final ForgeConfigSpec.BooleanValue MIST = BUILDER.define("spirit_mist", true);
    public static final ForgeConfigSpec.BooleanValue CHIME = BUILDER.define("talisman_chime", true);
    public static final ForgeConfigSpec.BooleanValue DARK_THEME = BUILDER.define("dark_theme", true);
    /**
     * SPEC must stay after every define, because static fields initialise in order and build only
     * captures the entries already added.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    private ClientPreferences() {
    }
}
