/*
 * The mod's entry point. Construction registers the items and entities, the client preferences
 * and the common config, and the packets; the nested subscribers add the entities' attributes,
 * their renderers, and the data a client needs when its player logs in. finishAdvancement awards
 * every criterion still open of the named advancement and ignores an unknown id.
 */
package com.garlania.tudigong;

import com.garlania.tudigong.entity.TDGEntities;
import com.garlania.tudigong.entity.TudiGongEntity;
import com.garlania.tudigong.entity.XianQiEntity;
import com.garlania.tudigong.entity.client.TudiGongRenderer;
import com.garlania.tudigong.entity.client.XianQiRenderer;
import com.garlania.tudigong.item.custom.GeomancyTalismanItem;
import com.garlania.tudigong.item.custom.TuDiCommandSpellItem;
import com.garlania.tudigong.network.TDGPacketHandler;
import com.garlania.tudigong.network.packet.client.SyncStructureDataPacket;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Wires the mod into Forge at load time. The constructor attaches the item register and
 * TDGEntities to the mod event bus, registers a client and a common config spec, calls
 * TDGPacketHandler.register, and subscribes the instance itself to the game bus for log-ins. The
 * two nested classes are found by their annotations and listen on the mod bus, the second only on
 * a client. finishAdvancement is a static helper that needs no instance and works on any server
 * player.
 */
@Mod(TuDiGongMod.MOD_ID)
public class TuDiGongMod {
    public static final String MOD_ID = "tudigong";

    /**
     * The suppliers below run when Forge fires item registration, not when these fields are
     * initialised.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    public static final RegistryObject<Item> TUDI_COMMAND_SPELL = ITEMS.register("tudi_command_spell",
            () -> new TuDiCommandSpellItem(new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> GEOMANCY_TALISMAN = ITEMS.register("geomancy_talisman",
            () -> new GeomancyTalismanItem(new Item.Properties().m_41487_(1)));

    public TuDiGongMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        // This has to happen during construction so the deferred items exist when the registry
        // event fires.
        ITEMS.register(modEventBus);
        TDGEntities.register(modEventBus);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ClientPreferences.SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, TDGConfig.SPEC);
        TDGPacketHandler.register();
        // onPlayerLoggedIn is an instance method, so the object itself, not the class, is what
        // gets registered on the game bus.
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The pattern check narrows the type for sendTo and skips any player that is not a server
        // player.
        if (event.getEntity() instanceof ServerPlayer player) {
            SyncStructureDataPacket.sendTo(player);
        }
    }

    public static void finishAdvancement(String id, ServerPlayer player) {
        // An unknown id yields null here, and the method then returns without touching the
        // player's progress.
        Advancement advancement = player.f_8924_.m_129889_().m_136041_(new ResourceLocation(id));
        if (advancement == null) {
            return;
        }
        AdvancementProgress progress = player.m_8960_().m_135996_(advancement);
        // Progress that already counts as done is left alone. Otherwise each remaining criterion
        // is awarded in turn, which completes the advancement.
        if (!progress.m_8193_()) {
            for (String criterion : progress.m_8219_()) {
                player.m_8960_().m_135988_(advancement, criterion);
            }
        }
    }

    @Mod.EventBusSubscriber(modid = MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModEvents {
        @SubscribeEvent
        public static void registerAttributes(EntityAttributeCreationEvent event) {
            // Each entity type gets the attribute set built by its own createAttributes. The get()
            // calls need TDGEntities to have been attached to the mod bus, as the constructor
            // does.
            event.put(TDGEntities.TU_DI_GONG.get(), TudiGongEntity.createAttributes().m_22265_());
            event.put(TDGEntities.XIAN_QI.get(), XianQiEntity.createAttributes().m_22265_());
        }
    }

    @Mod.EventBusSubscriber(modid = MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ClientModEvents {
        /**
         * Dist.CLIENT means this subscriber is registered only on a client, where renderers exist.
         */
        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(TDGEntities.TU_DI_GONG.get(), TudiGongRenderer::new);
            event.registerEntityRenderer(TDGEntities.XIAN_QI.get(), XianQiRenderer::new);
        }
    }
}
