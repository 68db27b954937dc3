/* Stand-in for Minecraft's FlatLevelGeneratorSettings: biome and layers. */
package net.minecraft.world.level.levelgen.flat;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public class FlatLevelGeneratorSettings {
    public final Holder<Biome> biome;
    private final List<FlatLayerInfo> layers = new ArrayList<>();
    public final List<BlockState> states = new ArrayList<>();

    /**
     * The structures and features arguments are ignored in this stub, while Minecraft's
     * constructor keeps both.
     */
    public FlatLevelGeneratorSettings(Optional<HolderSet<StructureSet>> structures, Holder<Biome> biome, List<Holder<PlacedFeature>> features) {
        this.biome = biome;
    }

    public List<FlatLayerInfo> m_70401_() { return layers; }

    /** updateLayers: one state per block row from the bottom. */
    public void m_70403_() {
        states.clear();
        for (FlatLayerInfo layer : layers) for (int i = 0; i < layer.height(); i++) states.add(layer.block().m_49966_());
    }
}
