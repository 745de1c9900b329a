/*
 * Plays the server-side feedback for Issen: a swing sound at the player, and at the target an
 * impact sound plus a particle burst from Visuals.emit.
 */
package server.samurai;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class IssenPresentation {
  /**
   * Uses the bettercombat katana_slash sound when the registry check on that id passes, and
   * otherwise falls back to a SoundEvents sound. The sound plays one block above the player's
   * position.
   */
  public static void swing(ServerPlayer p){var id=new ResourceLocation("bettercombat","katana_slash");var s=BuiltInRegistries.f_256894_.m_7804_(id)?BuiltInRegistries.f_256894_.m_7745_(id):SoundEvents.f_12317_;p.m_284548_().m_6263_(null,p.m_20185_(),p.m_20186_()+1,p.m_20189_(),s,SoundSource.PLAYERS,.72f,1.05f);}
  /**
   * The impact point is 55% of the target's height above its position, and d is passed on to
   * Visuals.emit as the burst direction.
   */
  public static void impact(ServerPlayer p,LivingEntity t,Vec3 d){var pos=t.m_20182_().m_82520_(0,t.m_20206_()*.55,0);p.m_284548_().m_6263_(null,pos.f_82479_,pos.f_82480_,pos.f_82481_,SoundEvents.f_12316_,SoundSource.PLAYERS,.5f,1.15f);Visuals.emit(p,8,pos,d,.28,0);}

}
