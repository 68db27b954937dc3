/* Stand-in for Minecraft's Player: inventory with a selected slot, item cooldowns, messages, interact and attack. */
package net.minecraft.world.entity.player;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    public static final EntityType<Player> TYPE = EntityType.Builder.<Player>m_20704_((t, l) -> null, null).m_20699_(0.6F, 1.8F).m_20712_("player");

    static {
        BuiltInRegistries.f_256780_.register(new ResourceLocation("player"), TYPE);
    }

    private final Inventory inventory = new Inventory();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final String name;

    protected Player(Level level, String name) {
        super(TYPE, level);
        this.name = name;
    }

    public Inventory m_150109_() { return inventory; }
    public ItemCooldowns m_36335_() { return cooldowns; }
    @Override public float m_20192_() { return 1.62F; }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : inventory.f_35976_.get(0);
    }

    public boolean m_36356_(ItemStack stack) { return inventory.m_36054_(stack); }
    /**
     * False at every permission level here, and m_5661_ below drops messages; Minecraft checks the
     * level and shows them.
     */
    public boolean m_20310_(int level) { return false; }
    public void m_5661_(Component message, boolean actionBar) {}

    public InteractionResult m_36157_(Entity target, InteractionHand hand) { return target.m_6096_(this, hand); }
    /**
     * Fixed 1 damage here; Minecraft uses the attack damage attribute, weapon, cooldown and crits.
     */
    public void m_5706_(Entity target) { target.m_6469_(new DamageSource(this), 1.0F); }

    @Override
    public void m_8119_() {
        super.m_8119_();
        cooldowns.m_41518_();
    }
}
