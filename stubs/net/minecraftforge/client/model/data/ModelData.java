/* Stand-in for Forge's ModelData: extra model data of a block; the stand-in carries none. */
package net.minecraftforge.client.model.data;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {
    }
}
