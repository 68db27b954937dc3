/* Stand-in for Minecraft's MobCategory: the spawn group an entity type is built with. */
package net.minecraft.world.entity;

public enum MobCategory { MONSTER, CREATURE, AMBIENT, WATER_CREATURE, MISC }
