// Stand-in for Spell Engine's ClientCastController: the client's predicted cast and its target preview.
package net.spell_engine.client.casting;

import java.util.List;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.spell_engine.api.spell.registry.SpellRegistry;
import net.spell_engine.client.animation.AnimatablePlayer;
import net.spell_engine.internals.SpellParameters;
import net.spell_engine.internals.casting.SpellCast;
import net.spell_engine.internals.casting.SpellCaster;
import net.spell_engine.utils.TargetHelper;

public class ClientCastController {
    public static ClientCastController current;
    private final LocalPlayer player;
    private SpellCast.Process predictedProcess;
    public List<Entity> targets = List.of();

    public ClientCastController(LocalPlayer player) { this.player = player; }

    public static ClientCastController of(LocalPlayer player) {
        if (current == null || current.player != player) current = new ClientCastController(player);
        return current;
    }
    // host `aim`: starts a cast of the spell with the held item; false when the spell is unknown
    public boolean startCast(ResourceLocation id) {
        var spell = SpellRegistry.from(player.m_9236_()).m_203636_(ResourceKey.m_135785_(SpellRegistry.KEY, id));
        if (spell.isEmpty()) return false;
        var duration = SpellParameters.getCastTimeDetails(player, spell.get().m_203334_());
        predictedProcess = new SpellCast.Process(id, spell.get(), player.m_21205_().m_41720_(), duration.speed(), duration.length(),
                player.m_9236_().m_46467_());
        ((SpellCaster.Player) player).setSpellCastProcess(predictedProcess);
        var active = spell.get().m_203334_().active;
        if (active != null && active.cast.animation != null)
            ((AnimatablePlayer) player).playSpellAnimation(SpellCast.Animation.CASTING, active.cast.animation, 1);
        return true;
    }
    public SpellCast.Process process() { return predictedProcess; }
    public void cancel() { predictedProcess = null; ((SpellCaster.Player) player).setSpellCastProcess(null); targets = List.of(); }

    // client tick: refresh the preview; a cast ends one tick after its full length
    public void tick() {
        if (predictedProcess == null) return;
        if (predictedProcess.spellCastTicksSoFar(player.m_9236_().m_46467_()) > predictedProcess.length()) { cancel(); return; }
        targets = currentTargets();
    }
    // default preview: the living entity under the look ray within 16 blocks
    public List<Entity> currentTargets() {
        if (predictedProcess == null) return List.of();
        var hit = TargetHelper.targetFromRaycast(player, 16, e -> e instanceof LivingEntity l && l.m_6084_());
        return hit == null ? List.of() : List.of(hit);
    }
}
