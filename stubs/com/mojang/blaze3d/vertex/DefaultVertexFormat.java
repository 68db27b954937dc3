/* Stand-in for Minecraft's DefaultVertexFormat: the formats the mod and the stand-in renderers use. */
package com.mojang.blaze3d.vertex;

/**
 * Formats list bare element names sized by VertexFormat, not Minecraft's typed element objects.
 */
public final class DefaultVertexFormat {
    public static final VertexFormat f_85814_ = new VertexFormat("Position");
    public static final VertexFormat f_85817_ = new VertexFormat("Position", "UV0");
    public static final VertexFormat f_85819_ = new VertexFormat("Position", "UV0", "Color");
    public static final VertexFormat f_85822_ = new VertexFormat("Position", "UV0", "Color", "Normal");
    public static final VertexFormat POSITION_COLOR = new VertexFormat("Position", "Color");
    public static final VertexFormat BLOCK = new VertexFormat("Position", "Color", "UV0", "UV2", "Normal");
    public static final VertexFormat ENTITY = new VertexFormat("Position", "Color", "UV0", "UV1", "UV2", "Normal");
}
