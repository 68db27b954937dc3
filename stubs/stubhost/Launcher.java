/* Host glue: the example. Boots the host with the mod, then runs one player action per line of standard input and prints what happened. */
package stubhost;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferUploader;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.fml.ModLoadingContext;

import org.lwjgl.glfw.GLFW;

public final class Launcher {
    private static final Map<String, Integer> KEYS = Map.of("escape", GLFW.GLFW_KEY_ESCAPE, "enter", GLFW.GLFW_KEY_ENTER,
            "tab", GLFW.GLFW_KEY_TAB, "space", GLFW.GLFW_KEY_SPACE, "backspace", GLFW.GLFW_KEY_BACKSPACE,
            "page_up", GLFW.GLFW_KEY_PAGE_UP, "page_down", GLFW.GLFW_KEY_PAGE_DOWN, "1", GLFW.GLFW_KEY_1, "2", GLFW.GLFW_KEY_2, "3", GLFW.GLFW_KEY_3);
    private static final List<String> QUIET = List.of("screen", "png", "entities", "inventory", "messages", "waypoints", "config");
    private static Host host;
    private static int messagesSeen, soundsSeen, particlesSeen;

    public static void main(String[] args) throws Exception {
        host = Host.get();
        BlockPos at = host.player.m_20183_();
        System.out.println("loaded tudigong; Player stands at " + at.m_123341_() + " " + at.m_123342_() + " " + at.m_123343_()
                + " on " + host.player.m_9236_().m_8055_(at.m_7918_(0, -1, 0)));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            Screen before = host.mc.f_91080_;
            String[] a = line.split("\\s+");
            try {
                run(a, line);
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                System.out.println("bad argument: " + line);
            }
            if (QUIET.contains(a[0])) continue;
            printMessages();
            if (host.mc.f_91080_ != before) System.out.println("screen: " + (host.mc.f_91080_ == null ? "none" : host.mc.f_91080_.getClass().getSimpleName()));
        }
        System.exit(0);
    }

    private static void run(String[] a, String line) throws Exception {
        var mc = host.mc;
        var player = host.player;
        if (List.of("use", "interact", "attack").contains(a[0])) host.server.runTasks(); // packets sent before this action arrive first
        switch (a[0]) {
            case "give" -> {
                Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(a[1]));
                System.out.println(item == null ? "unknown item " + a[1] : "given: " + player.m_36356_(new ItemStack(item, a.length > 2 ? Integer.parseInt(a[2]) : 1)));
            }
            case "hold" -> player.m_150109_().f_35977_ = Integer.parseInt(a[1]);
            // This sets the player's permission level number directly, instead of adding the
            // player to the server's operator list as the real /op command does.
            case "op" -> player.permissionLevel = Integer.parseInt(a[1]);
            case "use" -> {
                BlockPos pos = pos(a);
                ItemStack held = player.m_21205_();
                System.out.println(held.m_41619_() ? "nothing held" : player.m_36335_().m_41519_(held.m_41720_()) ? "on cooldown" : "result: "
                        + held.m_41720_().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, pos, Direction.UP)));
            }
            case "interact", "attack" -> {
                Entity target = entity(a[1]);
                if (target == null) System.out.println("no entity " + a[1]);
                else if (a[0].equals("attack")) player.m_5706_(target);
                else System.out.println("result: " + player.m_36157_(target, InteractionHand.MAIN_HAND));
            }
            // Unlike the real command, no permission level is checked, and an unknown dimension is
            // silently ignored rather than reported as an error.
            case "tp" -> { // an operator's /execute in <dimension> run tp <x> <y> <z>
                for (ServerLevel level : host.server.m_129785_()) if (level.m_46472_().m_135782_().equals(new ResourceLocation(a[1])))
                    player.m_8999_(level, Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]), 0, 0);
            }
            // Unlike the real command, no permission level is checked; the block's default state
            // goes straight to setBlock, and its boolean result is printed.
            case "setblock" -> { // an operator's /setblock <x> <y> <z> <block>
                Block block = BuiltInRegistries.BLOCK.m_7745_(new ResourceLocation(a[4]));
                System.out.println(block == null ? "unknown block " + a[4] : "placed: " + player.m_9236_().m_46597_(pos(a), block.m_49966_()));
            }
            case "tick" -> host.tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "click" -> mc.mouseClicked(Double.parseDouble(a[1]), Double.parseDouble(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 0);
            case "release" -> mc.mouseReleased(Double.parseDouble(a[1]), Double.parseDouble(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 0);
            case "drag" -> mc.mouseDragged(Double.parseDouble(a[1]), Double.parseDouble(a[2]), a.length > 5 ? Integer.parseInt(a[5]) : 0,
                    Double.parseDouble(a[3]), Double.parseDouble(a[4]));
            case "scroll" -> mc.mouseScrolled(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "key" -> {
                Integer key = KEYS.get(a[1]);
                if (key == null) System.out.println("unknown key " + a[1] + "; keys: " + KEYS.keySet());
                else {
                    Screen screen = mc.f_91080_;
                    mc.keyPressed(key);
                    // GLFW follows a printable key with its character, which goes to the screen still open
                    if (mc.f_91080_ == screen && (key == GLFW.GLFW_KEY_SPACE || a[1].length() == 1)) mc.charTyped(a[1].length() == 1 ? a[1].charAt(0) : ' ');
                }
            }
            case "type" -> line.substring(5).chars().forEach(c -> mc.charTyped((char) c));
            case "screen" -> {
                int draws = BufferUploader.draws;
                host.frame();
                System.out.println("world: " + mc.f_91063_.entitiesRendered + " entities drawn, " + (BufferUploader.draws - draws) + " batches");
                System.out.println(mc.f_91080_ == null ? "no screen" : mc.f_91080_.getClass().getSimpleName());
                mc.drawnTexts().forEach(t -> System.out.println("  " + t));
            }
            case "png" -> {
                host.frame();
                mc.saveScreenshot(Path.of(a[1]));
                System.out.println("saved " + a[1]);
            }
            case "entities" -> {
                for (Entity e : player.m_9236_().entities()) System.out.printf("%d %s at %.1f %.1f %.1f data %s%n", e.m_19879_(),
                        BuiltInRegistries.f_256780_.m_7981_(e.m_6095_()), e.m_20185_(), e.m_20186_(), e.m_20189_(), e.m_20088_());
            }
            case "inventory" -> {
                List<ItemStack> items = player.m_150109_().f_35974_;
                for (int i = 0; i < items.size(); i++) if (!items.get(i).m_41619_()) System.out.println((i == player.m_150109_().f_35977_ ? "*" : " ")
                        + i + ": " + items.get(i).m_41613_() + " " + BuiltInRegistries.f_257033_.m_7981_(items.get(i).m_41720_()));
            }
            case "messages" -> printMessages();
            case "waypoints" -> {
                List<String> lines = MapMods.describe();
                System.out.println(lines.isEmpty() ? "no waypoints" : String.join("\n", lines));
            }
            case "config" -> {
                for (Path file : ModLoadingContext.get().configs.keySet()) System.out.println("# " + host.gameDir.relativize(file) + "\n" + Files.readString(file).strip());
            }
            default -> System.out.println("unknown action " + a[0] + "; actions: give hold op tp setblock use interact attack tick click drag release scroll key type "
                    + String.join(" ", QUIET));
        }
    }

    /** The block at arguments 1 to 3, each a number or ~ / ~n relative to the player's block. */
    private static BlockPos pos(String[] a) {
        BlockPos at = host.player.m_20183_();
        return new BlockPos(coord(a[1], at.m_123341_()), coord(a[2], at.m_123342_()), coord(a[3], at.m_123343_()));
    }

    /** A number, or ~ / ~n relative to the player's block. */
    private static int coord(String arg, int base) {
        return arg.startsWith("~") ? base + (arg.length() > 1 ? Integer.parseInt(arg.substring(1)) : 0) : Integer.parseInt(arg);
    }

    /** An entity by id, or the nearest other one whose type id or its path is given. */
    private static Entity entity(String arg) {
        if (arg.chars().allMatch(Character::isDigit)) return host.player.m_9236_().m_6815_(Integer.parseInt(arg));
        Entity best = null;
        for (Entity e : host.player.m_9236_().entities()) {
            ResourceLocation type = BuiltInRegistries.f_256780_.m_7981_(e.m_6095_());
            if (e != host.player && (type.toString().equals(arg) || type.m_135815_().equals(arg))
                    && (best == null || e.m_20280_(host.player) < best.m_20280_(host.player))) best = e;
        }
        return best;
    }

    /** Chat and action-bar lines, sounds, and the particle count since the last print. */
    private static void printMessages() {
        List<String> messages = host.player.messages;
        for (; messagesSeen < messages.size(); messagesSeen++) System.out.println("message: " + messages.get(messagesSeen));
        if (host.mc.f_91073_ == null) return;
        List<String> sounds = host.mc.f_91073_.soundLog, particles = host.mc.f_91073_.particleLog;
        for (soundsSeen = Math.min(soundsSeen, sounds.size()); soundsSeen < sounds.size(); soundsSeen++) System.out.println("sound: " + sounds.get(soundsSeen));
        if (particles.size() > particlesSeen) System.out.println("particles: " + (particles.size() - particlesSeen) + ", last " + particles.get(particles.size() - 1));
        particlesSeen = particles.size();
    }
}
