// Stand-in for the Minecraft 1.12.2 client, not the real game: a game directory and its settings.
package net.minecraft.client;

import java.io.File;
import java.io.IOException;

import net.minecraft.client.settings.GameSettings;

public class Minecraft {
    /** The running client, set by the launcher; null on a dedicated server. */
    public static Minecraft instance;

    /**
     * These fields are private in this stub, unlike the public fields of the client.
     */
    private final File field_71412_D;
    private final GameSettings field_71474_y;

    public Minecraft(File gameDir) throws IOException {
        field_71412_D = gameDir;
        field_71474_y = new GameSettings(gameDir);
    }

    public static Minecraft func_71410_x() {
        return instance;
    }
}
