/* Stand-in for Forge's ModLoadingContext: the mod being loaded; registerConfig loads (or writes) config/<modid>-<type>.toml under the game directory. */
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    public String modId = "minecraft";
    public Path gameDir = Path.of("");
    /** Every registered config by file, for the host's listings. */
    public final Map<Path, ForgeConfigSpec> configs = new LinkedHashMap<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        Path file = gameDir.resolve("config").resolve(modId + "-" + type.extension() + ".toml");
        configs.put(file, spec);
        spec.load(file);
    }
}
