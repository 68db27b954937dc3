/* Stand-in for Forge's FMLCommonSetupEvent (mod bus, fired once after construction). */
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
}
