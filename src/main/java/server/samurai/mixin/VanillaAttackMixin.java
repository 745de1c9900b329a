package server.samurai.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;

import server.samurai.Combat;
import server.samurai.CombatCompat;

// Basic melee attack. A server player's melee swing is wrapped in a basic-attack frame unless a
// combat frame is already active or the player's attacks are disabled; otherwise it runs untouched.
@Mixin(Player.class)
public abstract class VanillaAttackMixin {
    @WrapMethod(method = "attack")
    private void samurai$attack(Entity target, Operation<Void> original) {
        // A non-null combat context means a frame is already open, so the attack runs plain
        // instead of nesting a second frame.
        if (!((Object) this instanceof ServerPlayer p)
                || !CombatCompat.melee(p.m_21205_()) || Combat.context() != null || CombatCompat.attackDisabled(p)) {
            original.call(target);
            return;
        }
        // The swing starts before the basic frame is captured and the original attack runs inside
        // it.
        Combat.beginSwing(p);
        Combat.runBasic(Combat.captureBasic(p), () -> original.call(target));
    }
}
