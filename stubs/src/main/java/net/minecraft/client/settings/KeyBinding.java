// Stand-in for the Minecraft 1.12.2 client, not the real game.
package net.minecraft.client.settings;

import net.minecraftforge.client.settings.KeyModifier;

public class KeyBinding {
    private final String name;
    private int code;
    private KeyModifier modifier;

    KeyBinding(String name, int code, KeyModifier modifier) {
        this.name = name;
        this.code = code;
        this.modifier = modifier;
    }

    public String func_151464_g() {
        return name;
    }

    /**
     * Stores both values as given, while Forge also drops a modifier that matches the key itself.
     */
    public void setKeyModifierAndCode(KeyModifier modifier, int code) {
        this.modifier = modifier;
        this.code = code;
    }

    /** The game rebuilds its lookup of bindings by key here; the stand-in keeps none. */
    public static void func_74508_b() {
    }

    @Override
    public String toString() {
        return "key_" + name + ":" + code + (modifier == KeyModifier.NONE ? "" : ":" + modifier);
    }
}
