/* Stand-in for Minecraft's ModelManager: holds the missing model (a new one after each reload). */
package net.minecraft.client.resources.model;

public class ModelManager {
    private BakedModel missing = new BakedModel();

    public BakedModel m_119409_() {
        return missing;
    }

    public void reload() {
        missing = new BakedModel();
    }
}
