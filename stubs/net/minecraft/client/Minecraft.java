/*
 * Stand-in for Minecraft's Minecraft: the client singleton. Holds the window, font, level, player,
 * open screen and renderers; runs tasks handed to it (Executor) on its tick; renderFrame draws the
 * level through the GameRenderer, then the open screen into a GuiGraphics image that is kept as
 * the last frame. Input entry points take GUI coordinates and route to the open screen.
 */
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft implements Executor {
    public static final boolean f_91002_ = false;
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    private static Minecraft instance;

    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    public final GameRenderer f_91063_;
    public Screen f_91080_;
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;

    private final Window window;
    private final Thread thread = Thread.currentThread();
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ModelManager modelManager = new ModelManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderer = new BlockEntityRenderDispatcher();
    private final ClientPacketListener connection = new ClientPacketListener();
    /** The last frame's GUI image and the texts drawn into it. */
    public GuiGraphics lastFrame;
    public double mouseX;
    public double mouseY;
    private int heldButton = -1;
    public boolean shiftDown;
    public float partialTick;

    public Minecraft() {
        instance = this;
        window = new Window(GUI_WIDTH, GUI_HEIGHT, 2);
        f_91063_ = new GameRenderer();
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public Window m_91268_() { return window; }
    public RenderBuffers m_91269_() { return renderBuffers; }
    public ModelManager m_91304_() { return modelManager; }
    public BlockRenderDispatcher m_91289_() { return blockRenderer; }
    public BlockEntityRenderDispatcher m_167982_() { return blockEntityRenderer; }
    public ClientPacketListener m_91403_() { return f_91074_ == null ? null : connection; }

    public boolean m_91104_() {
        return f_91080_ != null && f_91080_.m_7043_();
    }

    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        if (old != null) old.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, GUI_WIDTH, GUI_HEIGHT);
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public boolean m_18695_() {
        return Thread.currentThread() == thread;
    }

    /** One client tick: queued tasks, then the tick event around the screen and level ticks. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.m_86600_();
        if (f_91073_ != null) f_91073_.tickEntities();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public void renderFrame() {
        f_91063_.renderLevel(partialTick);
        GuiGraphics g = new GuiGraphics(GUI_WIDTH, GUI_HEIGHT);
        if (f_91080_ != null) {
            f_91080_.m_88315_(g, (int) mouseX, (int) mouseY, partialTick);
            g.m_280262_();
        }
        lastFrame = g;
    }

    /** The last frame's texts as "(x, y) text" lines. */
    public java.util.List<String> drawnTexts() {
        if (lastFrame == null) return java.util.List.of();
        return lastFrame.texts().stream().map(t -> "(" + t.x() + ", " + t.y() + ") " + t.text()).toList();
    }

    public void saveScreenshot(java.nio.file.Path file) throws java.io.IOException {
        if (lastFrame == null) renderFrame();
        lastFrame.save(file.toFile());
    }

    public void mouseClicked(double x, double y, int button) {
        mouseX = x;
        mouseY = y;
        heldButton = button;
        if (f_91080_ != null) f_91080_.m_6375_(x, y, button);
    }

    public void mouseDragged(double x, double y, int button, double dx, double dy) {
        mouseX = x;
        mouseY = y;
        // as the host: drags go to the screen only while the button clicked on it is held
        if (f_91080_ != null && button == heldButton) f_91080_.m_7979_(x, y, button, dx, dy);
    }

    public void mouseReleased(double x, double y, int button) {
        mouseX = x;
        mouseY = y;
        heldButton = -1;
        if (f_91080_ != null) f_91080_.m_6348_(x, y, button);
    }

    public void mouseScrolled(double x, double y, double amount) {
        mouseX = x;
        mouseY = y;
        if (f_91080_ != null) f_91080_.m_6050_(x, y, amount);
    }

    public void keyPressed(int key) {
        if (f_91080_ != null) f_91080_.m_7933_(key, 0, shiftDown ? 1 : 0);
    }

    public void charTyped(char c) {
        if (f_91080_ != null) f_91080_.m_5534_(c, 0);
    }
}
