/* Stand-in for Forge's FMLCommonSetupEvent (mod bus, fired once after construction); work runs at once. */
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    public void enqueueWork(Runnable work) {
        work.run();
    }
}
