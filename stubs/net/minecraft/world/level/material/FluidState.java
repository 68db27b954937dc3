/* Stand-in for Minecraft's FluidState: no fluid, water or lava (always a source). */
package net.minecraft.world.level.material;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState("empty");
    public static final FluidState WATER = new FluidState("water");
    public static final FluidState LAVA = new FluidState("lava");
    private final String name;

    private FluidState(String name) {
        this.name = name;
    }

    public boolean m_76178_() { return this == EMPTY; }

    public String name() { return name; }

    @Override public String toString() { return "FluidState{" + name + "}"; }
}
