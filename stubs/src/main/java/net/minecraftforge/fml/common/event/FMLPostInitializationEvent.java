// Stand-in for Forge 1.12.2, not the real game.
package net.minecraftforge.fml.common.event;

/**
 * Empty here, while Forge's event has methods.
 */
public class FMLPostInitializationEvent {
}
