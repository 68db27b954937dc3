/* Stand-in for Minecraft's ModelPart: a set of boxes (block units, y up, feet at 0) drawn as textured quads. */
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

public class ModelPart {
    /** Corner indices per face (bit 1 = max x, 2 = max y, 4 = max z), with the face normals. */
    private static final int[][] FACES = {{0, 1, 5, 4}, {2, 6, 7, 3}, {0, 2, 3, 1}, {4, 5, 7, 6}, {0, 4, 6, 2}, {1, 3, 7, 5}};
    private static final float[][] NORMALS = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};
    public final List<float[]> boxes = new ArrayList<>();
    public boolean visible = true;

    /** Head, body, two arms and two legs of a two-block-tall figure. */
    public static ModelPart humanoid() {
        ModelPart part = new ModelPart();
        float p = 1 / 16.0F;
        part.boxes.add(new float[]{-4 * p, 24 * p, -4 * p, 4 * p, 32 * p, 4 * p});
        part.boxes.add(new float[]{-4 * p, 12 * p, -2 * p, 4 * p, 24 * p, 2 * p});
        part.boxes.add(new float[]{-8 * p, 12 * p, -2 * p, -4 * p, 24 * p, 2 * p});
        part.boxes.add(new float[]{4 * p, 12 * p, -2 * p, 8 * p, 24 * p, 2 * p});
        part.boxes.add(new float[]{-4 * p, 0, -2 * p, 0, 12 * p, 2 * p});
        part.boxes.add(new float[]{0, 0, -2 * p, 4 * p, 12 * p, 2 * p});
        return part;
    }

    public void render(PoseStack poseStack, VertexConsumer sink, int light, int overlay, int argb) {
        if (visible) {
            for (float[] b : boxes) cube(poseStack.m_85850_(), sink, b, light, overlay, argb);
        }
    }

    /** Writes the six faces of box {minX, minY, minZ, maxX, maxY, maxZ}: 24 vertices. */
    public static void cube(PoseStack.Pose pose, VertexConsumer sink, float[] b, int light, int overlay, int argb) {
        for (int f = 0; f < 6; f++) {
            for (int v = 0; v < 4; v++) {
                int c = FACES[f][v];
                sink.m_252986_(pose.m_252922_(), b[(c & 1) == 0 ? 0 : 3], b[(c & 2) == 0 ? 1 : 4], b[(c & 4) == 0 ? 2 : 5])
                        .m_193479_(argb).m_7421_(v >= 2 ? 1 : 0, v == 1 || v == 2 ? 1 : 0)
                        .m_86008_(overlay).m_85969_(light)
                        .m_252939_(pose.m_252943_(), NORMALS[f][0], NORMALS[f][1], NORMALS[f][2]).m_5752_();
            }
        }
    }
}
