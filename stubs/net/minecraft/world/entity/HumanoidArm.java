/* Stand-in for Minecraft's HumanoidArm: a player's main arm. */
package net.minecraft.world.entity;

public enum HumanoidArm { LEFT, RIGHT }
