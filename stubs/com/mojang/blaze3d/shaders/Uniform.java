/* Stand-in for Minecraft's shader Uniform: a named array of floats. */
package com.mojang.blaze3d.shaders;

import java.nio.FloatBuffer;

public class Uniform {
    public final String name;
    private final FloatBuffer values;

    public Uniform(String name, int count) {
        this.name = name;
        this.values = FloatBuffer.allocate(count);
    }

    public void m_5889_(float x, float y, float z) {
        values.put(0, x).put(1, y).put(2, z);
    }

    public FloatBuffer m_166761_() {
        return values;
    }
}
