/* Stand-in for Minecraft's StructureTemplateManager: no templates; structures here are box pieces. */
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructureTemplateManager {
}
