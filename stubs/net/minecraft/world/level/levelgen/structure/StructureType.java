/* Stand-in for Minecraft's StructureType: the kind of a structure (registered in BuiltInRegistries.f_256763_). */
package net.minecraft.world.level.levelgen.structure;

public class StructureType<S extends Structure> {
}
