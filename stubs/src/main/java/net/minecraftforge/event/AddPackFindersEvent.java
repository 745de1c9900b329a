// Stand-in for Forge's AddPackFindersEvent (mod bus): collects pack sources; the host reads getSources().
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class AddPackFindersEvent extends Event implements IModBusEvent {
    private final PackType type;
    private final List<RepositorySource> sources = new ArrayList<>();
    public AddPackFindersEvent(PackType type) { this.type = type; }
    public PackType getPackType() { return type; }
    public void addRepositorySource(RepositorySource source) { sources.add(source); }
    public List<RepositorySource> getSources() { return sources; }
}
