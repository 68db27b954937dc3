/* Stand-in for Minecraft's UpgradeData: nothing to upgrade. */
package net.minecraft.world.level.chunk;

public final class UpgradeData {
    public static final UpgradeData f_63320_ = new UpgradeData();

    private UpgradeData() {
    }
}
