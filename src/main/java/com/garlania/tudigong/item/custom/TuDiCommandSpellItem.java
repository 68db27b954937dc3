/*
 * Item that, when used on a matching block on the server, spawns one TudiGongEntity at that block
 * unless one is already close by. After a successful spawn it greets the user, starts the item's
 * cooldown, uses up one item and grants an advancement. Its tooltip adds a gray usage line.
 */
package com.garlania.tudigong.item.custom;

import com.garlania.tudigong.TDGConfig;
import com.garlania.tudigong.TuDiGongMod;
import com.garlania.tudigong.entity.TDGEntities;
import com.garlania.tudigong.entity.TudiGongEntity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TuDiCommandSpellItem extends Item {

    public TuDiCommandSpellItem(Properties pProperties) {
        super(pProperties);
    }

    @Override
    public @NotNull InteractionResult m_6225_(@NotNull UseOnContext pContext) {
        // All three must hold: server-side use, by a server player, on a block in
        // BlockTags.f_144274_. Otherwise control falls straight to the final return.
        if (pContext.m_43725_() instanceof ServerLevel level && pContext.m_43723_() instanceof ServerPlayer player
                && level.m_8055_(pContext.m_8083_()).m_204336_(BlockTags.f_144274_)) {
            final Vec3 pos = pContext.m_8083_().m_252807_();
            // Any TudiGongEntity inside the m_82400_(10) box around pos ends the call here with
            // CONSUME, before any spawn, cooldown or item use.
            if (!level.m_45976_(TudiGongEntity.class, new AABB(pos, pos).m_82400_(10)).isEmpty()) {
                player.m_5661_(Component.m_237115_("tip.tudigong.summon.nearby"), true);
                return InteractionResult.CONSUME;
            }
            TudiGongEntity npcEntity = TDGEntities.TU_DI_GONG.get().m_262496_(level, pContext.m_8083_().m_6630_(1), MobSpawnType.MOB_SUMMONED);
            // A null spawn result skips every cost, so stack and cooldown stay untouched.
            if (npcEntity != null) {
                player.m_5661_(Component.m_237115_("tip.tudigong.summon"), true);
                npcEntity.greetSummoner(player);
                player.m_36335_().m_41524_(pContext.m_43722_().m_41720_(), TDGConfig.SPELL_COOLDOWN.get());
                pContext.m_43722_().m_41774_(1);
                TuDiGongMod.finishAdvancement("tudigong:sincerity", player);
            }
        }
        // Reached when a check fails or spawning returns null; the result depends only on the
        // level's f_46443_ flag.
        return InteractionResult.m_19078_(pContext.m_43725_().f_46443_);
    }

    @Override
    public void m_7373_(ItemStack pStack, @Nullable Level pLevel, List<Component> pTooltipComponents, TooltipFlag pIsAdvanced) {
        super.m_7373_(pStack, pLevel, pTooltipComponents, pIsAdvanced);
        pTooltipComponents.add(Component.m_237115_("item.tudigong.tudi_command_spell.usage").m_130940_(ChatFormatting.GRAY));
    }
}
