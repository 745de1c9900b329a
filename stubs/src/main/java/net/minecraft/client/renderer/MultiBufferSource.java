// Stand-in for Minecraft's MultiBufferSource; BufferSource keeps one counting buffer per RenderType.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type); // getBuffer

    class BufferSource implements MultiBufferSource {
        public final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();

        /**
         * Buffers here only collect and count vertices; Minecraft's BufferSource draws and clears
         * them when a batch ends.
         */
        public BufferBuilder m_6299_(RenderType type) { return buffers.computeIfAbsent(type, t -> new BufferBuilder()); }

        public long vertices() { return buffers.values().stream().mapToLong(b -> b.vertices).sum(); }

        public long invalid() { return buffers.values().stream().mapToLong(b -> b.invalid).sum(); }
    }
}
