// Stand-in for Minecraft's SimpleJsonResourceReloadListener: reads every data/<ns>/<directory>/**.json
// into a map keyed ns:relative-path (no .json), then hands it to m_5787_. A file that is not valid
// JSON is left out (and reported).
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private final Gson gson;
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) { this.gson = gson; this.directory = directory; }

    protected abstract void m_5787_(Map<ResourceLocation, JsonElement> data, ResourceManager manager, ProfilerFiller profiler);

    /**
     * Prepare and apply run together on the calling thread, with INACTIVE always passed as the
     * profiler; Minecraft's listener runs prepare on a background executor and apply on the game
     * thread, across a preparation barrier.
     */
    @Override public void reload(ResourceManager manager) { m_5787_(prepare(manager), manager, ProfilerFiller.INACTIVE); }

    protected Map<ResourceLocation, JsonElement> prepare(ResourceManager manager) {
        Map<ResourceLocation, JsonElement> out = new HashMap<>();
        for (var file : manager.listResources(directory, id -> id.m_135815_().endsWith(".json"))) {
            String path = file.m_135815_();
            var id = new ResourceLocation(file.m_135827_(), path.substring(directory.length() + 1, path.length() - 5));
            try (var reader = manager.m_215597_(file)) {
                var json = gson.fromJson(reader, JsonElement.class);
                if (json == null) throw new IOException("empty file");
                out.put(id, json);
            } catch (IOException | RuntimeException e) {
                System.err.println("Couldn't parse data file " + id + " from " + file + ": " + e);
            }
        }
        return out;
    }
}
