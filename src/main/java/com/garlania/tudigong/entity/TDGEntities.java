/*
 * Registers the mod's entity types through one DeferredRegister: the TudiGong NPC as tudigong and
 * the guide XianQi as xian_qi. register hooks the register into the mod event bus.
 */
package com.garlania.tudigong.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class TDGEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "tudigong");

    public static final RegistryObject<EntityType<TudiGongEntity>> TU_DI_GONG = ENTITY_TYPES.register("tudigong",
            () -> EntityType.Builder.m_20704_(TudiGongEntity::new, MobCategory.CREATURE).m_20699_(0.6f, 1.8f).m_20712_("tudigong"));

    public static final RegistryObject<EntityType<XianQiEntity>> XIAN_QI = ENTITY_TYPES.register("xian_qi",
            () -> EntityType.Builder.<XianQiEntity>m_20704_(XianQiEntity::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20712_("xian_qi"));

    public static void register(IEventBus eventBus) {
        ENTITY_TYPES.register(eventBus);
    }
}
