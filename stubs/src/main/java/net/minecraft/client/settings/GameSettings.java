// Stand-in for the Minecraft 1.12.2 client, not the real game: the key bindings of options.txt.
package net.minecraft.client.settings;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.client.settings.KeyModifier;

public class GameSettings {
    public KeyBinding[] field_74324_K;
    private final File file;
    private final List<String> lines;

    public GameSettings(File gameDir) throws IOException {
        file = new File(gameDir, "options.txt");
        lines = file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
        List<KeyBinding> bindings = new ArrayList<KeyBinding>();
        for (String line : lines) {
            // Bindings here come only from the file's key_ lines, while the game keeps a fixed
            // array of registered bindings and ignores unknown names.
            if (line.startsWith("key_")) {
                // key_<name>:<code> or key_<name>:<code>:<MODIFIER>
                String[] parts = line.substring(4).split(":");
                KeyModifier modifier = parts.length > 2 ? KeyModifier.valueOf(parts[2]) : KeyModifier.NONE;
                bindings.add(new KeyBinding(parts[0], Integer.parseInt(parts[1]), modifier));
            }
        }
        field_74324_K = bindings.toArray(new KeyBinding[0]);
    }

    /** Saves the bindings back in place of their lines; other lines are kept as they are. */
    public void func_74303_b() throws IOException {
        int next = 0;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).startsWith("key_")) {
                lines.set(i, field_74324_K[next++].toString());
            }
        }
        Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
    }
}
