/*
 * Host glue: boots the stand-in client and integrated server once per run, loads the mod as Forge
 * does (event subscribers, @Mod class, loading events; JourneyMap plugins get their API), logs one
 * player in on a grass block, and drives ticks and frames.
 */
package stubhost;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import journeymap.client.api.ClientPlugin;
import journeymap.client.api.IClientPlugin;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.RegisterEvent;
import xaero.common.XaeroMinimapSession;

public final class Host {
    public static final String MOD_ID = "tudigong";
    public static final String MOD_PACKAGE = "com.garlania.tudigong";
    private static Host instance;

    public final Path gameDir;
    public final MinecraftServer server;
    public final Minecraft mc;
    public final Object mod;
    public final ServerPlayer player;

    /** The running host, booted on first use; the game directory is -Dstubhost.gameDir or the working directory. */
    public static synchronized Host get() {
        if (instance == null) instance = new Host(Path.of(System.getProperty("stubhost.gameDir", "")).toAbsolutePath());
        return instance;
    }

    private Host(Path gameDir) {
        this.gameDir = gameDir;
        // The two map mods are listed as loaded so ModList checks in the mod see them, though only
        // imitations of their APIs exist here.
        ModList.get().ids.addAll(List.of(MOD_ID, "journeymap", "xaerominimap"));
        server = new MinecraftServer(Long.getLong("stubhost.seed", 20230612L));
        server.resources = ResourceManager.classpath("data");
        mc = new Minecraft();
        SimpleChannel.serverThread = server;
        SimpleChannel.clientThread = mc;
        mod = loadMod();
        player = login();
        tick();
    }

    private Object loadMod() {
        List<Class<?>> classes = modClasses();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModLoadingContext.get().modId = MOD_ID;
        ModLoadingContext.get().gameDir = gameDir;
        Class<?> modClass = null;
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub != null && Arrays.asList(sub.value()).contains(Dist.CLIENT)) {
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            }
            Mod mark = c.getAnnotation(Mod.class);
            if (mark != null && mark.value().equals(MOD_ID)) modClass = c;
        }
        if (modClass == null) throw new IllegalStateException("No @Mod(\"" + MOD_ID + "\") class in " + MOD_PACKAGE);
        Object loaded;
        try {
            loaded = modClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct " + modClass, e);
        }
        // A single RegisterEvent with no registry attached fills every deferred register at once,
        // where Forge fires one RegisterEvent per registry.
        modBus.post(new RegisterEvent());
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterShadersEvent(ResourceManager.classpath("assets")));
        for (Class<?> c : classes) {
            // Each class marked @ClientPlugin that also implements IClientPlugin is given the
            // in-memory API from MapMods, in place of the API JourneyMap itself hands to its
            // plugins.
            if (c.isAnnotationPresent(ClientPlugin.class) && IClientPlugin.class.isAssignableFrom(c)) {
                try {
                    ((IClientPlugin) c.getConstructor().newInstance()).initialize(MapMods.JOURNEYMAP);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not start JourneyMap plugin " + c, e);
                }
            }
        }
        return loaded;
    }

    /** Every class of the mod's package on the classpath (directory or jar), loaded without initialising. */
    private static List<Class<?>> modClasses() {
        String dir = MOD_PACKAGE.replace('.', '/');
        List<String> names = new ArrayList<>();
        try {
            for (URL url : Collections.list(Host.class.getClassLoader().getResources(dir))) {
                if (url.getProtocol().equals("jar")) {
                    ((JarURLConnection) url.openConnection()).getJarFile().stream().map(e -> e.getName())
                            .filter(n -> n.startsWith(dir + "/") && n.endsWith(".class")).forEach(names::add);
                } else {
                    Path root = Path.of(url.toURI());
                    try (Stream<Path> files = Files.walk(root)) {
                        files.filter(p -> p.toString().endsWith(".class"))
                                .forEach(p -> names.add(dir + "/" + root.relativize(p).toString().replace('\\', '/')));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not scan " + MOD_PACKAGE, e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names.stream().distinct().sorted().toList()) {
            try {
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, Host.class.getClassLoader()));
            } catch (ClassNotFoundException | LinkageError e) {
                // skipped, as Forge skips a class it cannot load
            }
        }
        return classes;
    }

    /** Logs the player in on the first grass block found going east from the origin. */
    private ServerPlayer login() {
        ServerLevel level = server.m_129783_();
        BlockPos feet = null;
        for (int x = 0; feet == null; x += 4) {
            BlockPos top = new BlockPos(x, level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, 0), 0);
            if (level.m_8055_(top.m_7918_(0, -1, 0)).m_60713_(Blocks.GRASS_BLOCK) || x > 4096) feet = top;
        }
        ServerPlayer p = Twins.login(server, mc, "Player", feet);
        SimpleChannel.connectedPlayer = p;
        XaeroMinimapSession.setCurrentSession(true);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    /** One game tick: server tick, client copies brought in step, client tick, then one frame. */
    public void tick() {
        server.tickServer();
        Twins.sync(server, mc);
        mc.tick();
        frame();
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    public void frame() {
        mc.renderFrame();
    }
}
