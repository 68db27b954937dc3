/*
 * Host glue (not Minecraft or Forge): the example. Boots the host with the mod, then reads one
 * player action per line from standard input and prints what happened after each; `help` lists
 * the actions. It ends at the end of input.
 */
package stubhost;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraftforge.fml.ModLoadingContext;

import org.lwjgl.glfw.GLFW;

public final class Launcher {
    private static final Map<String, Integer> KEYS = Map.ofEntries(Map.entry("escape", GLFW.GLFW_KEY_ESCAPE),
            Map.entry("enter", GLFW.GLFW_KEY_ENTER), Map.entry("tab", GLFW.GLFW_KEY_TAB), Map.entry("space", GLFW.GLFW_KEY_SPACE),
            Map.entry("backspace", GLFW.GLFW_KEY_BACKSPACE), Map.entry("page_up", GLFW.GLFW_KEY_PAGE_UP),
            Map.entry("page_down", GLFW.GLFW_KEY_PAGE_DOWN), Map.entry("up", GLFW.GLFW_KEY_UP), Map.entry("down", GLFW.GLFW_KEY_DOWN),
            Map.entry("left", GLFW.GLFW_KEY_LEFT), Map.entry("right", GLFW.GLFW_KEY_RIGHT), Map.entry("1", GLFW.GLFW_KEY_1),
            Map.entry("2", GLFW.GLFW_KEY_2), Map.entry("3", GLFW.GLFW_KEY_3));
    private static final String HELP = "actions: give <item> [count] | hold <slot> | use <x> <y> <z> (~ relative) | interact <id|type> | attack <id|type> | tick [n]"
            + " | click <x> <y> [button] | drag <x> <y> <dx> <dy> [button] | release <x> <y> [button] | scroll <x> <y> <amount>"
            + " | key <name> | type <text> | screen | png <file> | entities | inventory | messages | waypoints | config";

    private final Host host;
    private int messagesSeen, soundsSeen, particlesSeen;

    private Launcher(Host host) {
        this.host = host;
    }

    public static void main(String[] args) throws Exception {
        Host host = Host.get();
        Launcher launcher = new Launcher(host);
        BlockPos at = host.player.m_20183_();
        System.out.printf("loaded tudigong; Player stands at %d %d %d on %s%n", at.m_123341_(), at.m_123342_(), at.m_123343_(),
                host.player.m_9236_().m_8055_(at.m_7918_(0, -1, 0)));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                launcher.run(line.split("\\s+"), line);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                System.out.println("bad argument in: " + line);
            }
        }
        System.exit(0);
    }

    private void run(String[] a, String line) throws Exception {
        Screen screen = host.mc.f_91080_;
        switch (a[0]) {
            case "help" -> System.out.println(HELP);
            case "give" -> {
                Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(a[1]));
                if (item == null) System.out.println("unknown item " + a[1]);
                else System.out.println("given: " + host.player.m_36356_(new ItemStack(item, a.length > 2 ? Integer.parseInt(a[2]) : 1)));
            }
            case "hold" -> host.player.m_150109_().f_35977_ = Integer.parseInt(a[1]);
            case "use" -> {
                ItemStack held = host.player.m_21205_();
                BlockPos at = host.player.m_20183_();
                BlockPos pos = new BlockPos(coord(a[1], at.m_123341_()), coord(a[2], at.m_123342_()), coord(a[3], at.m_123343_()));
                System.out.println(held.m_41619_() ? "nothing held" : "result: "
                        + held.m_41720_().m_6225_(new UseOnContext(host.player, InteractionHand.MAIN_HAND, pos, Direction.UP)));
            }
            case "interact", "attack" -> {
                Entity target = entity(a[1]);
                if (target == null) System.out.println("no entity " + a[1]);
                else if (a[0].equals("interact")) System.out.println("result: " + host.player.m_36157_(target, InteractionHand.MAIN_HAND));
                else host.player.m_5706_(target);
            }
            case "tick" -> host.tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "click", "release", "drag", "scroll" -> {
                if (screen == null) {
                    System.out.println("no screen open");
                    return;
                }
                double x = Double.parseDouble(a[1]), y = Double.parseDouble(a[2]);
                host.mc.mouseX = x;
                host.mc.mouseY = y;
                boolean used = switch (a[0]) {
                    case "click" -> screen.m_6375_(x, y, a.length > 3 ? Integer.parseInt(a[3]) : 0);
                    case "release" -> screen.m_6348_(x, y, a.length > 3 ? Integer.parseInt(a[3]) : 0);
                    case "drag" -> screen.m_7979_(x, y, a.length > 5 ? Integer.parseInt(a[5]) : 0, Double.parseDouble(a[3]), Double.parseDouble(a[4]));
                    default -> screen.m_6050_(x, y, Double.parseDouble(a[3]));
                };
                System.out.println(used ? "handled" : "not handled");
            }
            case "key" -> {
                Integer code = KEYS.get(a[1].toLowerCase(Locale.ROOT));
                if (code == null) System.out.println("unknown key " + a[1] + " (" + String.join(", ", KEYS.keySet()) + ")");
                else if (screen == null) System.out.println("no screen open");
                else {
                    boolean used = screen.m_7933_(code, 0, 0);
                    char c = a[1].equals("space") ? ' ' : a[1].length() == 1 ? a[1].charAt(0) : 0;
                    if (!used && c != 0 && host.mc.f_91080_ == screen) used = screen.m_5534_(c, 0);
                    System.out.println(used ? "handled" : "not handled");
                }
            }
            case "type" -> {
                if (screen == null) System.out.println("no screen open");
                else line.substring(line.indexOf("type") + 5).chars().forEach(c -> screen.m_5534_((char) c, 0));
            }
            case "screen" -> printScreen();
            case "png" -> {
                host.frame();
                host.mc.saveScreenshot(Path.of(a[1]));
                System.out.println("saved " + a[1]);
            }
            case "entities" -> {
                for (Entity e : host.player.m_9236_().entities()) {
                    System.out.printf("%d %s at %.1f %.1f %.1f%n", e.m_19879_(), BuiltInRegistries.f_256780_.m_7981_(e.m_6095_()),
                            e.m_20185_(), e.m_20186_(), e.m_20189_());
                }
            }
            case "inventory" -> {
                List<ItemStack> items = host.player.m_150109_().f_35974_;
                for (int i = 0; i < items.size(); i++) {
                    if (!items.get(i).m_41619_()) System.out.println((i == host.player.m_150109_().f_35977_ ? "*" : " ") + i + ": "
                            + items.get(i).m_41613_() + " " + BuiltInRegistries.f_257033_.m_7981_(items.get(i).m_41720_()));
                }
            }
            case "messages" -> printMessages();
            case "waypoints" -> {
                List<String> lines = MapMods.describe();
                System.out.println(lines.isEmpty() ? "no waypoints" : String.join("\n", lines));
            }
            case "config" -> {
                for (Path file : ModLoadingContext.get().configs.keySet()) {
                    System.out.println("# " + host.gameDir.relativize(file) + "\n" + Files.readString(file).strip());
                }
            }
            default -> System.out.println("unknown action: " + a[0] + " (try help)");
        }
        if (!List.of("screen", "png", "entities", "inventory", "messages", "waypoints", "config", "help").contains(a[0])) {
            printMessages();
            Screen now = host.mc.f_91080_;
            if (now != screen) System.out.println("screen: " + (now == null ? "none" : now.getClass().getSimpleName()));
        }
    }

    /** A number, or ~ / ~n relative to the player's block. */
    private static int coord(String arg, int base) {
        return arg.startsWith("~") ? base + (arg.length() > 1 ? Integer.parseInt(arg.substring(1)) : 0) : Integer.parseInt(arg);
    }

    /** An entity by id, or the nearest one whose type id (or its path) is given. */
    private Entity entity(String arg) {
        if (arg.chars().allMatch(Character::isDigit)) return host.player.m_9236_().m_6815_(Integer.parseInt(arg));
        Entity best = null;
        for (Entity e : host.player.m_9236_().entities()) {
            ResourceLocation type = BuiltInRegistries.f_256780_.m_7981_(e.m_6095_());
            if (e != host.player && (type.toString().equals(arg) || type.m_135815_().equals(arg))
                    && (best == null || e.m_20280_(host.player) < best.m_20280_(host.player))) best = e;
        }
        return best;
    }

    private void printMessages() {
        List<String> messages = host.player.messages;
        for (; messagesSeen < messages.size(); messagesSeen++) System.out.println("message: " + messages.get(messagesSeen));
        if (host.mc.f_91073_ == null) return;
        List<String> sounds = host.mc.f_91073_.soundLog, particles = host.mc.f_91073_.particleLog;
        soundsSeen = Math.min(soundsSeen, sounds.size());
        particlesSeen = Math.min(particlesSeen, particles.size());
        for (; soundsSeen < sounds.size(); soundsSeen++) System.out.println("sound: " + sounds.get(soundsSeen));
        if (particles.size() > particlesSeen) {
            System.out.println("particles: " + (particles.size() - particlesSeen) + ", last " + particles.get(particles.size() - 1));
            particlesSeen = particles.size();
        }
    }

    private void printScreen() {
        Screen screen = host.mc.f_91080_;
        if (screen == null) {
            System.out.println("no screen open");
            return;
        }
        host.frame();
        System.out.println(screen.getClass().getSimpleName());
        host.mc.drawnTexts().forEach(t -> System.out.println("  " + t));
    }
}
