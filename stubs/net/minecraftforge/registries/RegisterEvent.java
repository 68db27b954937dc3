/* Stand-in for Forge's RegisterEvent: fired once on the mod bus after the mods are constructed; deferred registers fill their registries then. */
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
}
