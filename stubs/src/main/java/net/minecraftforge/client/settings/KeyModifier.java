// Stand-in for Forge 1.12.2, not the real game.
package net.minecraftforge.client.settings;

/**
 * Names only here, while Forge's enum also has key-matching methods.
 */
public enum KeyModifier {
    CONTROL, SHIFT, ALT, NONE
}
