/*
 * Looks up the decoded preview blocks by position without a dense array. The packed positions
 * ascend by z, then y, then x, so each row is one sorted run: get finds a position by binary search
 * and returns its palette index + 1 (slot 0 of the resolved palette is air, for positions that
 * were not sent), and nextX returns the first occupied x at or after x in that row, or -1.
 */
package com.garlania.tudigong.client.preview;

import com.garlania.tudigong.network.packet.client.PreviewData;

import java.util.Arrays;

import net.minecraft.core.Vec3i;

final class PreviewBlockGrid {
    private final Vec3i size;
    private final int[] positions;
    private final int[] states;

    PreviewBlockGrid(Vec3i size, int[] positions, int[] states) {
        this.size = size;
        // decodeBlocks hands the positions over strictly ascending, states in the same order.
        this.positions = positions;
        this.states = states;
    }

    private boolean inside(int x, int y, int z) {
        return x >= 0 && y >= 0 && z >= 0 && x < this.size.m_123341_() && y < this.size.m_123342_() && z < this.size.m_123343_();
    }

    int get(int x, int y, int z) {
        if (!this.inside(x, y, z)) {
            return 0;
        }
        int i = Arrays.binarySearch(this.positions, PreviewData.pack(x, y, z));
        return i >= 0 ? this.states[i] + 1 : 0;
    }

    int nextX(int x, int y, int z) {
        if (!this.inside(Math.max(0, x), y, z)) {
            return -1;
        }
        int key = PreviewData.pack(Math.max(0, x), y, z);
        int i = Arrays.binarySearch(this.positions, key);
        if (i < 0) {
            i = -i - 1;
        }
        // The run of this row ends where y or z change, which are the bits above x.
        return i < this.positions.length && this.positions[i] >> 10 == key >> 10 ? PreviewData.unpackX(this.positions[i]) : -1;
    }
}
