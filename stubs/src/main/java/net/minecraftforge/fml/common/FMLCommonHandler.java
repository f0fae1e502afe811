// Stand-in for Forge 1.12.2, not the real game.
package net.minecraftforge.fml.common;

import net.minecraftforge.fml.relauncher.Side;

public class FMLCommonHandler {
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();

    /** Set by the launcher. */
    public Side side;

    public static FMLCommonHandler instance() {
        return INSTANCE;
    }

    /**
     * Null until the launcher sets it, while Forge derives the side itself.
     */
    public Side getSide() {
        return side;
    }
}
