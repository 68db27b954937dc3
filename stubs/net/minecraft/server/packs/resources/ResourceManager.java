/* Stand-in for Minecraft's ResourceManager: resources under one root of the classpath ("assets" for the client, "data" for the server). */
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.InputStream;

public interface ResourceManager extends ResourceProvider {
    static ResourceManager classpath(String root) {
        return id -> {
            InputStream in = ResourceManager.class.getClassLoader()
                    .getResourceAsStream(root + "/" + id.m_135827_() + "/" + id.m_135815_());
            if (in == null) throw new FileNotFoundException(root + "/" + id.m_135827_() + "/" + id.m_135815_());
            return in;
        };
    }
}
