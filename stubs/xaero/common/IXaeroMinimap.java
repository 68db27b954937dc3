/* Stand-in for Xaero's Minimap main mod object: gives its settings. */
package xaero.common;

import xaero.common.settings.ModSettings;

public class IXaeroMinimap {
    private final ModSettings settings = new ModSettings();

    public ModSettings getSettings() {
        return settings;
    }
}
