/* Stand-in for Minecraft's StructureType: a structure kind. */
package net.minecraft.world.level.levelgen.structure;

public class StructureType<S extends Structure> {
}
