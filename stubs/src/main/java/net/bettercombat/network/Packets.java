// Stand-in for Better Combat's Packets: the two client-to-server packets, encoded into FriendlyByteBuf bytes.
package net.bettercombat.network;

import net.minecraft.network.FriendlyByteBuf;

public final class Packets {
    public record AttackAnimation(int playerId, boolean isOffHand, String animationName, float length, float upswing) {
        public static final String ID = "bettercombat:attack_animation";
        public static final String StopSymbol = "!STOP!";

        public FriendlyByteBuf write(FriendlyByteBuf buf) {
            buf.m_130130_(playerId);
            buf.writeBoolean(isOffHand);
            buf.m_130072_(animationName, 32767);
            buf.writeFloat(length);
            buf.writeFloat(upswing);
            return buf;
        }

        public static AttackAnimation read(FriendlyByteBuf buf) {
            return new AttackAnimation(buf.m_130242_(), buf.readBoolean(), buf.m_130136_(32767), buf.readFloat(),
                    buf.readFloat());
        }
    }

    public record C2S_AttackRequest(int comboCount, boolean isSneaking, int[] entityIds) {
        public static final String ID = "bettercombat:c2s_request_attack";

        public FriendlyByteBuf write(FriendlyByteBuf buf) {
            buf.m_130130_(comboCount);
            buf.writeBoolean(isSneaking);
            buf.m_130130_(entityIds.length);
            for (int id : entityIds) buf.m_130130_(id);
            return buf;
        }

        public static C2S_AttackRequest read(FriendlyByteBuf buf) {
            int combo = buf.m_130242_();
            boolean sneaking = buf.readBoolean();
            int[] ids = new int[buf.m_130242_()];
            for (int i = 0; i < ids.length; i++) ids[i] = buf.m_130242_();
            return new C2S_AttackRequest(combo, sneaking, ids);
        }
    }
}
