/* Stand-in for Minecraft's StructureTemplateManager: structure templates; the built-in structures here are made of box pieces and need none. */
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructureTemplateManager {
}
