// Stand-in for Minecraft's ClientLevel: the client's mirror of the world (client side).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() { super(true); }

    @Override
    public List<AbstractClientPlayer> m_6907_() { // players
        // This builds a fresh list on each call, while the game's ClientLevel returns the player
        // list it keeps.
        List<AbstractClientPlayer> out = new ArrayList<>();
        for (var e : getAllEntities()) if (e instanceof AbstractClientPlayer p && !p.isRemoved()) out.add(p);
        return out;
    }

    @Override
    public List<AbstractClientPlayer> players() { return m_6907_(); }
}
