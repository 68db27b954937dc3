/* Stand-in for Minecraft's VertexSorting: orders quads by their centres, the one drawn first coming first. */
package com.mojang.blaze3d.vertex;

import java.util.Comparator;
import java.util.function.ToDoubleFunction;
import java.util.stream.IntStream;

import org.joml.Vector3f;

@FunctionalInterface
public interface VertexSorting {
    VertexSorting f_276450_ = by(center -> center.z());

    static VertexSorting m_277071_(float x, float y, float z) {
        return by(center -> -center.distanceSquared(x, y, z));
    }

    int[] sort(Vector3f[] centers);

    private static VertexSorting by(ToDoubleFunction<Vector3f> key) {
        return centers -> IntStream.range(0, centers.length).boxed()
                .sorted(Comparator.comparingDouble(i -> key.applyAsDouble(centers[i])))
                .mapToInt(Integer::intValue).toArray();
    }
}
