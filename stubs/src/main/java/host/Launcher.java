// Stand-in for the start of the Minecraft 1.12.2 client or server with Forge, not the real game.
package host;

import java.io.File;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.relauncher.Side;

/** Usage: client|server gameDir modClass */
public final class Launcher {
    public static void main(String[] args) throws Exception {
        Side side = Side.valueOf(args[0].toUpperCase());
        FMLCommonHandler.instance().side = side;
        Minecraft.instance = side.isClient() ? new Minecraft(new File(args[1])) : null;
        Class<?> modClass = Class.forName(args[2]);
        if (!modClass.isAnnotationPresent(Mod.class)) {
            throw new IllegalArgumentException(args[2] + " has no @Mod");
        }
        Object mod = modClass.newInstance();
        for (Method method : modClass.getMethods()) {
            if (method.isAnnotationPresent(Mod.EventHandler.class)) {
                // Every @EventHandler gets a post-init event here, unlike Forge, which passes each
                // the lifecycle event its parameter declares.
                method.invoke(mod, new FMLPostInitializationEvent());
            }
        }
    }
}
