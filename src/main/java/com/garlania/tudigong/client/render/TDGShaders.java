/*
 * Loads five custom shaders when the client's shader registration event fires and keeps each
 * loaded instance in a static field, which stays null until then. The drawUiAura overloads fill a
 * rectangle with one quad drawn by the ui_aura shader. They pack the theme, a mode and a strength
 * into the vertex colour, so one shader gives several looks. The full overload sets render state,
 * builds and uploads the quad, then turns culling and depth handling back on.
 */
package com.garlania.tudigong.client.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Registers the mod's custom shaders and draws the UI aura quad with the {@code ui_aura} shader.
 */
@Mod.EventBusSubscriber(modid = "tudigong", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class TDGShaders {

    /**
     * Set only by the callbacks in registerShaders, so each is null until that event has run;
     * drawUiAura checks uiAura for null before using it.
     */
    private static ShaderInstance spiritMist;
    private static ShaderInstance spiritMistAdditive;
    private static ShaderInstance previewBlit;
    private static ShaderInstance summonSeal;
    private static ShaderInstance uiAura;

    private TDGShaders() {
    }

    @SubscribeEvent
    public static void registerShaders(RegisterShadersEvent event) throws IOException {
        // Each shader is built from the event's resource provider, a tudigong location and its
        // vertex format, and the lambda stores the loaded instance. If a constructor throws
        // IOException, it leaves the handler and the shaders after it are not registered.
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                new ResourceLocation("tudigong", "spirit_mist"),
                DefaultVertexFormat.f_85822_),
                shader -> spiritMist = shader);
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                new ResourceLocation("tudigong", "spirit_mist_additive"),
                DefaultVertexFormat.f_85822_),
                shader -> spiritMistAdditive = shader);
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                new ResourceLocation("tudigong", "preview_blit"),
                DefaultVertexFormat.f_85817_),
                shader -> previewBlit = shader);
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                new ResourceLocation("tudigong", "summon_seal"),
                DefaultVertexFormat.f_85819_),
                shader -> summonSeal = shader);
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                new ResourceLocation("tudigong", "ui_aura"),
                DefaultVertexFormat.f_85819_),
                shader -> uiAura = shader);
    }

    public static ShaderInstance spiritMist() {
        return spiritMist;
    }

    public static ShaderInstance spiritMistAdditive() {
        return spiritMistAdditive;
    }

    public static ShaderInstance previewBlit() {
        return previewBlit;
    }

    public static ShaderInstance summonSeal() {
        return summonSeal;
    }

    public static ShaderInstance uiAura() {
        return uiAura;
    }

    /** Mode selector handed to the {@code ui_aura} shader through the blue colour channel. */
    public enum UiAuraMode {
        PANEL_MIST(0),
        VEIL_MIST(128),
        SHEEN(255);

        /**
         * Value from 0 to 255 written as the blue component of every vertex of the aura quad.
         */
        final int blueChannel;

        UiAuraMode(int blueChannel) {
            this.blueChannel = blueChannel;
        }
    }

    /**
     * Picks SHEEN when sweepMode is true and PANEL_MIST otherwise, and always asks for the dark
     * theme; VEIL_MIST is reachable only through the full overload.
     */
    public static void drawUiAura(GuiGraphics graphics, float x1, float y1, float x2, float y2,
                                  boolean sweepMode, float strength) {
        drawUiAura(graphics, x1, y1, x2, y2,
                sweepMode ? UiAuraMode.SHEEN : UiAuraMode.PANEL_MIST,
                true, strength);
    }

    public static void drawUiAura(GuiGraphics graphics, float x1, float y1, float x2, float y2,
                                  UiAuraMode mode, boolean darkTheme, float strength) {
        // Draws nothing before the shader has loaded, for strengths at or below 0.005, or for an
        // empty or inverted rectangle, such as x2 equal to x1.
        if (uiAura == null || strength <= 0.005F || x2 <= x1 || y2 <= y1) {
            return;
        }
        graphics.m_280262_();
        Matrix4f pose = graphics.m_280168_().m_85850_().m_252922_();
        // Strength becomes alpha, clamped to 0..255: 0.5 gives (int)127.5 = 127, while 1.2 gives
        // 306, which clamps to 255.
        int a = Math.max(0, Math.min(255, (int) (strength * 255.0F)));
        // Red channel tells the shader which theme is active.
        int r = darkTheme ? 0xFF : 0x00;
        int b = mode.blueChannel;

        // With depth testing and writes off, the flat quad is neither hidden by nor hides other
        // geometry through depth. With culling off, its winding does not matter. Default blending
        // lets the alpha fade the aura.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        // The method reference reads the field when the shader is requested, so it uses whatever
        // instance registration last stored.
        RenderSystem.setShader(TDGShaders::uiAura);

        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        // The corners (x1,y2), (x2,y2), (x2,y1), (x1,y1) get texture coordinates (0,1), (1,1),
        // (1,0), (0,0), so the shader sees 0..1 across any rectangle size. Every vertex carries
        // the same theme red, fixed green 0xFF, mode blue and strength alpha.
        buffer.m_252986_(pose, x1, y2, 0.0F).m_7421_(0.0F, 1.0F).m_6122_(r, 0xFF, b, a).m_5752_();
        buffer.m_252986_(pose, x2, y2, 0.0F).m_7421_(1.0F, 1.0F).m_6122_(r, 0xFF, b, a).m_5752_();
        buffer.m_252986_(pose, x2, y1, 0.0F).m_7421_(1.0F, 0.0F).m_6122_(r, 0xFF, b, a).m_5752_();
        buffer.m_252986_(pose, x1, y1, 0.0F).m_7421_(0.0F, 0.0F).m_6122_(r, 0xFF, b, a).m_5752_();
        // The mesh is uploaded only when the builder returns one.
        BufferBuilder.RenderedBuffer mesh = buffer.m_231168_();
        if (mesh != null) {
            BufferUploader.m_231202_(mesh);
        }

        // Culling, depth writes and depth testing are switched back on for later drawing; blending
        // stays enabled.
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
    }
}
