/* Stand-in for Minecraft's ResourceProvider: opens a resource by id; FileNotFoundException when there is none. */
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceProvider {
    InputStream open(ResourceLocation id) throws IOException;
}
