/* Stand-in for Minecraft's VertexFormat: an ordered list of named elements with their byte sizes. */
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final List<String> elements;
    private final int[] offsets;
    private final int size;

    public VertexFormat(String... elements) {
        this.elements = List.of(elements);
        this.offsets = new int[elements.length];
        int at = 0;
        for (int i = 0; i < elements.length; i++) {
            offsets[i] = at;
            at += switch (elements[i]) {
                case "Position" -> 12;
                case "UV0" -> 8;
                default -> 4; // Color, UV1, UV2, Normal (three bytes and padding)
            };
        }
        this.size = at;
    }

    public List<String> elements() { return elements; }
    public int size() { return size; }

    public int offset(String element) {
        int i = elements.indexOf(element);
        return i < 0 ? -1 : offsets[i];
    }

    @Override
    public String toString() { return String.join(",", elements); }

    public enum Mode {
        QUADS, TRIANGLES, LINES
    }
}
