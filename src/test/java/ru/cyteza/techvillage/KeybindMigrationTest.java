/*
 * Runs KeybindMigration through the stub launcher against a temporary game directory, then checks
 * the resulting files: options.txt, the ichunutil keybind config, their .techvillage-1.1.0.bak
 * copies and the migration marker. Each test writes its inputs, calls start once or twice, and
 * reads the results back, so the mod's behaviour across launches is seen only through these files.
 * A client run must rewrite bindings and config once and then write the marker. A server run must
 * change nothing and print nothing.
 */
package ru.cyteza.techvillage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import host.Launcher;

public class KeybindMigrationTest {
    /**
     * Holds a negative code, a binding with a modifier and a name with spaces, so
     * clientMigratesOnce can check each kind of line.
     */
    private static final String OPTIONS = "fov:70.0\nkey_key.attack:-100\nkey_key.narrator:48:CONTROL\nkey_Gravi Fly Key:12\n";
    private static final String CFG = "config/ichunutil_keybinds.cfg";
    private static final String MARKER = "config/techvillage/migrations/keybindings-1.1.0.done";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private void start(String side) throws Exception {
        Launcher.main(new String[] {side, tmp.getRoot().getPath(), KeybindMigration.class.getName()});
    }

    private void write(String path, String text) throws Exception {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void clientMigratesOnce() throws Exception {
        write("options.txt", OPTIONS);
        write(CFG, "k {\n\tS:morph.keyFavourite=12\n    S:other=3\n}\n");
        start("client");
        // Traced: attack -100 stays as it is, narrator 48:CONTROL becomes code 0 with no modifier,
        // and Gravi Fly Key goes from 12 to 35.
        assertEquals("fov:70.0\nkey_key.attack:-100\nkey_key.narrator:0\nkey_Gravi Fly Key:35\n", read("options.txt"));
        assertEquals(OPTIONS, read("options.txt.techvillage-1.1.0.bak"));
        // The morph line goes from 12 to 49 and its tab indent becomes four spaces, while S:other
        // keeps its value and indent.
        assertEquals("k {\n    S:morph.keyFavourite=49\n    S:other=3\n}\n", read(CFG));
        assertEquals("k {\n\tS:morph.keyFavourite=12\n    S:other=3\n}\n", read(CFG + ".techvillage-1.1.0.bak"));
        assertTrue(new File(tmp.getRoot(), MARKER).exists());
        // Once the marker exists, a second launch must leave even an unmigrated binding as
        // written.
        write("options.txt", "key_key.narrator:7\n");
        start("client");
        assertEquals("key_key.narrator:7\n", read("options.txt"));
    }

    @Test
    public void serverLeavesGameDirectory() throws Exception {
        write("options.txt", OPTIONS);
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        // Standard error is captured because a server run must not report anything, not even a
        // warning.
        System.setErr(new PrintStream(err));
        try {
            start("server");
        } finally {
            System.setErr(stderr);
        }
        assertEquals("", err.toString());
        assertEquals(OPTIONS, read("options.txt"));
        // Only the input file may remain, so the server run creates no backup, marker or config
        // folder.
        assertArrayEquals(new String[] {"options.txt"}, tmp.getRoot().list());
    }

    @Test
    public void failedStepRunsAgainAndKeepsFirstBackup() throws Exception {
        write("options.txt", OPTIONS);
        // A directory where the config file is expected makes the config step fail, so no marker
        // is written.
        new File(tmp.getRoot(), CFG).mkdirs();
        start("client");
        assertFalse(new File(tmp.getRoot(), MARKER).exists());
        new File(tmp.getRoot(), CFG).delete();
        start("client");
        assertTrue(new File(tmp.getRoot(), MARKER).exists());
        // The retry must keep the backup from the first run, not copy options.txt as it stands
        // after that run.
        assertEquals(OPTIONS, read("options.txt.techvillage-1.1.0.bak"));
    }

    @Test
    public void missingCfgOrMorphLineCompletes() throws Exception {
        write("options.txt", OPTIONS);
        start("client");
        File marker = new File(tmp.getRoot(), MARKER);
        // Removing the marker forces a second run, this time against a config with no morph line.
        assertTrue(marker.delete());
        write(CFG, "S:other=3\r\n");
        start("client");
        assertTrue(marker.exists());
        // With no morph line the config is left byte for byte, CRLF ending included.
        assertEquals("S:other=3\r\n", read(CFG));
    }
}
