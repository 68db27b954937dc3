/* Stand-in for Minecraft's Window: with a display, a hidden GLFW window whose GL context is made current; without one, no window and no GL. */
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;

public final class Window {
    private final int guiScale;
    /** GLFW handle, 0 when there is no display. */
    public final long handle;

    public Window(int guiWidth, int guiHeight, int guiScale) {
        this.guiScale = guiScale;
        String display = System.getenv("DISPLAY");
        long h = 0;
        if (display != null && !display.isEmpty() && GLFW.glfwInit()) {
            GLFW.glfwDefaultWindowHints();
            GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
            h = GLFW.glfwCreateWindow(guiWidth * guiScale, guiHeight * guiScale, "Minecraft", 0, 0);
            if (h != 0) {
                GLFW.glfwMakeContextCurrent(h);
                GL.createCapabilities();
            }
        }
        handle = h;
    }

    public double m_85449_() {
        return guiScale;
    }

    public boolean hasContext() {
        return handle != 0;
    }
}
