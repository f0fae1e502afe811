/*
 * Applies a one-time client-side migration: after mod post-initialisation it reassigns a fixed set
 * of key bindings, saves the game options and rewrites one entry in the iChunUtil keybind config.
 * Minecraft objects are reached through reflection by SRG names, so the mod compiles without
 * referencing client classes. Before each change, the affected file is copied to a backup. A
 * marker file under the game directory records completion, and it is written last, so any failure
 * leaves the migration to run again on the next launch.
 */
package ru.cyteza.techvillage;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;

@Mod(
        modid = KeybindMigration.MOD_ID,
        name = "TechVillage Keybind Migration",
        version = "1.1.0",
        acceptableRemoteVersions = "*",
        clientSideOnly = true
)
public final class KeybindMigration {
    static final String MOD_ID = "techvillage_keybind_migration";
    /**
     * Forms the marker and backup naming; changing it gives a new marker path, so every game
     * directory would run the migration again.
     */
    private static final String MIGRATION_ID = "keybindings-1.1.0";

    @Mod.EventHandler
    public void postInit(FMLPostInitializationEvent event) {
        // On a server the reflective lookups of client classes would fail, so nothing is attempted
        // there.
        if (!FMLCommonHandler.instance().getSide().isClient()) {
            return;
        }

        try {
            migrateOnce();
        } catch (Exception e) {
            System.err.println("[TechVillage] Keybind migration was not applied: " + e);
            e.printStackTrace();
        }
    }

    private static void migrateOnce() throws Exception {
        File gameDir = gameDirectory();
        // A marker file ensures the migration runs only once per game directory.
        Path marker = gameDir.toPath().resolve("config/techvillage/migrations/" + MIGRATION_ID + ".done");
        if (Files.exists(marker)) {
            return;
        }

        // On a retry the backup from the first attempt is kept, since backupIfPresent skips an
        // existing target.
        backupIfPresent(gameDir.toPath().resolve("options.txt"), gameDir.toPath().resolve("options.txt.techvillage-1.1.0.bak"));
        applyKeyBindings();
        migrateMorphFavourite(gameDir.toPath());

        // Written only after both edits succeed; an exception above skips it.
        Files.createDirectories(marker.getParent());
        Files.write(marker, Arrays.asList(
                "Applied once by TechVillage 1.1.0.",
                "Delete this file only if an administrator explicitly asks you to rerun the migration."
        ), StandardCharsets.UTF_8);
        System.out.println("[TechVillage] Applied one-time keybind migration " + MIGRATION_ID + ".");
    }

    private static void applyKeyBindings() throws Exception {
        // Keys are binding description names; names absent from the running game are ignored, and
        // each matched binding gets the NONE modifier with its listed code.
        Map<String, Integer> codes = new LinkedHashMap<String, Integer>();
        codes.put("key.journeymap.map_toggle_alt", 36);
        codes.put("key.journeymap.create_waypoint", 48);
        codes.put("key.journeymap.fullscreen_waypoints", 0);
        codes.put("key.narrator", 0);
        codes.put("oreexcavation.key.excavate", 41);
        codes.put("oreexcavation.key.shape", 37);
        codes.put("Gravi Fly Key", 35);

        // Minecraft, its game settings and key bindings are reached by SRG names via reflection.
        Object minecraft = Class.forName("net.minecraft.client.Minecraft")
                .getMethod("func_71410_x")
                .invoke(null);
        Object settings = readField(minecraft, "field_71474_y");
        Object[] bindings = (Object[]) readField(settings, "field_74324_K");
        Class<?> modifierClass = Class.forName("net.minecraftforge.client.settings.KeyModifier");
        Object none = modifierClass.getField("NONE").get(null);
        int changed = 0;

        // Bindings whose name is not in the map are left untouched; changed counts only matched
        // bindings.
        for (Object binding : bindings) {
            String name = (String) binding.getClass().getMethod("func_151464_g").invoke(binding);
            Integer code = codes.get(name);
            if (code == null) {
                continue;
            }
            binding.getClass()
                    .getMethod("setKeyModifierAndCode", modifierClass, int.class)
                    .invoke(binding, none, code.intValue());
            changed++;
        }

        // Rebuild the key binding lookup and save the game settings.
        Class.forName("net.minecraft.client.settings.KeyBinding").getMethod("func_74508_b").invoke(null);
        settings.getClass().getMethod("func_74303_b").invoke(settings);
        System.out.println("[TechVillage] Updated " + changed + " key bindings.");
    }

    private static void migrateMorphFavourite(Path gameDir) throws Exception {
        Path config = gameDir.resolve("config/ichunutil_keybinds.cfg");
        if (!Files.exists(config)) {
            return;
        }

        backupIfPresent(config, config.resolveSibling("ichunutil_keybinds.cfg.techvillage-1.1.0.bak"));
        List<String> lines = Files.readAllLines(config, StandardCharsets.UTF_8);
        boolean changed = false;
        for (int i = 0; i < lines.size(); i++) {
            // Whitespace is trimmed before matching, and every matching line is replaced with a
            // four-space-indented entry. If no line matches, the file is not rewritten, though the
            // backup has already been taken.
            if (lines.get(i).trim().startsWith("S:morph.keyFavourite=")) {
                lines.set(i, "    S:morph.keyFavourite=49");
                changed = true;
            }
        }
        if (changed) {
            Files.write(config, lines, StandardCharsets.UTF_8);
        }
    }

    private static File gameDirectory() throws Exception {
        Object minecraft = Class.forName("net.minecraft.client.Minecraft")
                .getMethod("func_71410_x")
                .invoke(null);
        return (File) readField(minecraft, "field_71412_D");
    }

    // Looks up a declared field on the target's class or any of its superclasses.
    private static Object readField(Object target, String name) throws Exception {
        Class<?> type = target.getClass();
        while (type != null) {
            try {
                Field field = type.getDeclaredField(name);
                // Needed because the fields read here are not necessarily public.
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException ignored) {
                type = type.getSuperclass();
            }
        }
        // Reached only when no class in the hierarchy declares the name; postInit catches this and
        // logs it.
        throw new NoSuchFieldException(name);
    }

    private static void backupIfPresent(Path source, Path target) throws Exception {
        // Copies only when the source exists and no backup is present yet, so the first backup is
        // never overwritten. COPY_ATTRIBUTES also carries over file attributes such as the
        // modification time.
        if (Files.exists(source) && !Files.exists(target)) {
            Files.copy(source, target, StandardCopyOption.COPY_ATTRIBUTES);
        }
    }
}
