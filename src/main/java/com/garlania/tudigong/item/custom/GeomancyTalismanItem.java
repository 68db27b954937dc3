/*
 * Talisman given with a guide: its tag keeps the target's name, dimension and position. target
 * returns the centre of that position when the stack is a talisman bound to the given level's
 * dimension, else null. Its tooltip names the target.
 */
package com.garlania.tudigong.item.custom;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The binding is one compound under a single key in the stack's tag. bind writes it, and target
 * and the tooltip both read it through boundTag, so a stack whose stored position is malformed
 * counts as unbound everywhere.
 */
public class GeomancyTalismanItem extends Item {
    /**
     * The compound under this key holds name (text), dimension (the level id as text) and pos (an
     * int array x, y, z).
     */
    private static final String TARGET = "GeomancyTarget";

    public GeomancyTalismanItem(Properties pProperties) {
        super(pProperties);
    }

    /**
     * Changes the given stack's own tag, creating it if absent, and returns that same stack so it
     * can go straight to an inventory. Binding an already bound stack overwrites the old target.
     */
    public static ItemStack bind(ItemStack stack, ResourceKey<Level> dimension, BlockPos pos, String name) {
        CompoundTag target = new CompoundTag();
        target.m_128359_("name", name);
        target.m_128359_("dimension", dimension.m_135782_().toString());
        target.m_128385_("pos", new int[]{pos.m_123341_(), pos.m_123342_(), pos.m_123343_()});
        stack.m_41784_().m_128365_(TARGET, target);
        return stack;
    }

    /**
     * A missing pos reads as an empty array, whose length 0 fails the check, so the three-index
     * reads in target and the tooltip only run on a full array.
     */
    private static @Nullable CompoundTag boundTag(ItemStack stack) {
        if (!(stack.m_41720_() instanceof GeomancyTalismanItem) || !stack.m_41782_() || !stack.m_41783_().m_128441_(TARGET)) {
            return null;
        }
        CompoundTag target = stack.m_41783_().m_128469_(TARGET);
        return target.m_128465_("pos").length == 3 ? target : null;
    }

    public static @Nullable Vec3 target(ItemStack stack, @Nullable Level level) {
        CompoundTag target = boundTag(stack);
        // Dimensions are compared by the text of their ids, so a talisman bound in the overworld
        // yields null while held in the nether.
        if (target == null || level == null || !level.m_46472_().m_135782_().toString().equals(target.m_128461_("dimension"))) {
            return null;
        }
        int[] pos = target.m_128465_("pos");
        // The centre adds 0.5 on each axis: pos (10, 64, -3) gives (10.5, 64.5, -2.5).
        return Vec3.m_82512_(new BlockPos(pos[0], pos[1], pos[2]));
    }

    @Override
    public void m_7373_(@NotNull ItemStack pStack, @Nullable Level pLevel, @NotNull List<Component> pTooltipComponents, @NotNull TooltipFlag pIsAdvanced) {
        super.m_7373_(pStack, pLevel, pTooltipComponents, pIsAdvanced);
        CompoundTag target = boundTag(pStack);
        if (target != null) {
            int[] pos = target.m_128465_("pos");
            // The translation receives name, x, y, z and dimension in that order. The tooltip
            // shows whatever the holder's current dimension is.
            pTooltipComponents.add(Component.m_237110_("item.tudigong.geomancy_talisman.target",
                    target.m_128461_("name"), pos[0], pos[1], pos[2], target.m_128461_("dimension")).m_130940_(ChatFormatting.GRAY));
        }
    }
}
