/* Stand-in for Minecraft's VertexConsumer: receives vertex elements one call at a time. */
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Declares only these calls; Minecraft's interface also has the full-vertex and bulk-quad writes,
 * missing here.
 */
public interface VertexConsumer {
    VertexConsumer m_5483_(double x, double y, double z);

    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    VertexConsumer m_7421_(float u, float v);

    VertexConsumer m_7122_(int u, int v);

    VertexConsumer m_7120_(int u, int v);

    VertexConsumer m_5601_(float x, float y, float z);

    void m_5752_();

    void m_7404_(int r, int g, int b, int a);

    void m_141991_();

    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        Vector4f v = pose.transform(new Vector4f(x, y, z, 1.0F));
        return m_5483_(v.x(), v.y(), v.z());
    }

    default VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) {
        Vector3f n = normal.transform(new Vector3f(x, y, z));
        return m_5601_(n.x(), n.y(), n.z());
    }

    default VertexConsumer m_193479_(int argb) {
        return m_6122_(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24);
    }

    default VertexConsumer m_85969_(int packedLight) {
        return m_7120_(packedLight & 65535, packedLight >> 16 & 65535);
    }

    default VertexConsumer m_86008_(int packedOverlay) {
        return m_7122_(packedOverlay & 65535, packedOverlay >> 16 & 65535);
    }
}
