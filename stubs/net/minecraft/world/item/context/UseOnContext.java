/* Stand-in for Minecraft's UseOnContext: a player's use of a held item on one face of a block. */
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class UseOnContext {
    private final Player player;
    private final InteractionHand hand;
    private final BlockPos pos;

    public UseOnContext(Player player, InteractionHand hand, BlockPos pos, Direction face) {
        this.player = player;
        this.hand = hand;
        this.pos = pos;
    }

    public Level m_43725_() { return player.m_9236_(); }
    public Player m_43723_() { return player; }
    public ItemStack m_43722_() { return player.m_21120_(hand); }
    public BlockPos m_8083_() { return pos; }
}
