/* Stand-in for Minecraft's Options: the client settings the code reads. */
package net.minecraft.client;

public class Options {
    private final OptionInstance<GraphicsStatus> graphicsMode = new OptionInstance<>(GraphicsStatus.FANCY);

    public OptionInstance<GraphicsStatus> m_232060_() {
        return graphicsMode;
    }
}
