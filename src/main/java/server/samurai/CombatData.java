/*
 * Holds the tunable Samurai combat numbers and applies them as Bushido attribute modifiers. A
 * datapack reload listener parses and validates one JSON file into an immutable Values record and
 * stores it in the shared static field values. Datapack sync serializes that record back to JSON
 * and sends it to clients, whose payload handler parses it into their own copy. bushido reads
 * values once per call, scales it by TreeCombat.bushidoPower, and writes the modifiers. It runs
 * when the Bushido effect is added and again for affected players on a full sync.
 */
package server.samurai;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.spell_engine.utils.AttributeModifierUtil;

import server.samurai.forge.CustomPacketPayload;
import server.samurai.forge.PacketDistributor;
import server.samurai.forge.RegisterPayloadHandlersEvent;
import server.samurai.forge.StreamCodec;

public final class CombatData {
  /**
   * Field order matters: json pairs its key and value arrays by position, and parse passes
   * arguments in that order. The two crit fields hold points, not factors; points turns them into
   * factors.
   */
  public record Values(double dashDistance, double thrustReach, double moonReach, double moonAngle,
                      double parryAngle, double notoMultiplier, double attackDamage,
                      double attackSpeed, double movementSpeed, double critChance, double critDamage) {}
  /**
   * Used until the first reload or sync. Every entry lies inside the range parse enforces for it,
   * for example 150 within 0 to 360 for moon_angle.
   */
  public static final Values DEFAULT = new Values(8, 3.5, 2, 150, 180, 1.5, 0.07, 0.07, 0.07, 7, 7);
  /**
   * Replaced as a whole record by a reload or by the client payload handler, and never mutated in
   * place, so a reader that copies it once sees one consistent set.
   */
  public static volatile Values values = DEFAULT;
  static final Gson GSON = new Gson();
  /**
   * Both bounds are inclusive. A missing key, a NaN or infinite number, or a value out of range
   * throws JsonParseException. For example, moon_angle 400 fails against its max of 360. A value
   * Gson cannot read as a double fails inside getAsDouble.
   */
  static double number(JsonObject j, String key, double min, double max) {
    if (!j.has(key)) throw new JsonParseException("Missing Samurai combat value: " + key);
    double v = j.get(key).getAsDouble();
    if (!Double.isFinite(v) || v < min || v > max) throw new JsonParseException("Invalid Samurai combat value: " + key);
    return v;
  }
  /**
   * All eleven keys are required, and extra keys are ignored. Any failure throws before the caller
   * assigns values, so the previous set stays in effect.
   */
  public static Values parse(JsonObject j) { return new Values(
      number(j, "dash_distance", 0, 64), number(j, "thrust_reach", 0, 16),
      number(j, "moon_reach", 0, 16), number(j, "moon_angle", 0, 360),
      number(j, "parry_angle", 0, 360), number(j, "noto_multiplier", 0, 100),
      number(j, "attack_damage", 0, 10), number(j, "attack_speed", 0, 10),
      number(j, "movement_speed", 0, 10), number(j, "crit_chance_points", 0, 1000),
      number(j, "crit_damage_points", 0, 1000)); }
  /**
   * Inverse of parse. keys and vals must stay in the same order, because the loop pairs them by
   * index.
   */
  public static JsonObject json(Values v) { var j = new JsonObject();
      String[] keys = {"dash_distance","thrust_reach","moon_reach","moon_angle",
          "parry_angle","noto_multiplier","attack_damage","attack_speed","movement_speed",
          "crit_chance_points","crit_damage_points"};
      double[] vals = {v.dashDistance,v.thrustReach,v.moonReach,v.moonAngle,v.parryAngle,v.notoMultiplier,
          v.attackDamage,v.attackSpeed,v.movementSpeed,v.critChance,v.critDamage};
      for (int i = 0; i < keys.length; i++) j.addProperty(keys[i], vals[i]); return j; }
  /**
   * The same 8192 bound is passed when the string is written and when it is read back.
   */
  public record Sync(String json) implements CustomPacketPayload { public static final Type<Sync> TYPE =
      new Type<>(Samurai.id("combat_data"), Sync.class); public static final StreamCodec<FriendlyByteBuf, Sync> CODEC =
      StreamCodec.of((b,v)->b.m_130072_(v.json,8192),b->new Sync(b.m_130136_(8192))); @Override public Type<?extends CustomPacketPayload>type(){return TYPE;}}
  public static void register(IEventBus bus) {
    // Version "1" is passed to the payload registrar. The client handler parses inside
    // enqueueWork, so values is replaced from the queued task rather than directly on the
    // receiving call.
    bus.addListener((RegisterPayloadHandlersEvent e)->e.registrar("1")
        .playToClient(Sync.TYPE,Sync.CODEC,(v,c)->c.enqueueWork(()->values=parse(JsonParser.parseString(v.json).getAsJsonObject()))));
    // The listener scans the samurai_combat directory but reads only the skills entry. If that
    // entry is absent, the reload fails rather than keeping defaults.
    MinecraftForge.EVENT_BUS.addListener((AddReloadListenerEvent e)->e.addListener(new SimpleJsonResourceReloadListener(GSON,"samurai_combat"){
      protected void m_5787_(Map<ResourceLocation,JsonElement> data,ResourceManager rm,ProfilerFiller p){
        var entry = data.get(Samurai.id("skills")); if(entry==null) throw new JsonParseException("Missing samurai_rpg:samurai_combat/skills.json");
        values=parse(entry.getAsJsonObject());}}));
    // With a single player, only that player gets the packet. Otherwise every listed player gets
    // it, and those for whom m_21023_ holds for BUSHIDO get bushido re-run so the new numbers take
    // effect.
    MinecraftForge.EVENT_BUS.addListener((OnDatapackSyncEvent e)->{var p=new Sync(GSON.toJson(json(values)));
      if(e.getPlayer()!=null)PacketDistributor.sendToPlayer(e.getPlayer(),p);else for(var s:e.getPlayerList().m_11314_()){PacketDistributor.sendToPlayer(s,p);if(s.m_21023_(Samurai.BUSHIDO.get()))bushido(s);}});
    // Only the BUSHIDO effect triggers a recalculation, and only when the f_46443_ flag of the
    // entity's level is false.
    MinecraftForge.EVENT_BUS.addListener((MobEffectEvent.Added e)->{if(e.getEffectInstance().m_19544_()==Samurai.BUSHIDO.get()&&!e.getEntity().m_9236_().f_46443_)bushido(e.getEntity());});
  }
  /**
   * Weak keys let an entity's entry go once nothing else refers to the entity.
   */
  private static final java.util.Map<LivingEntity, BushidoCalculation> BUSHIDO_CACHE = new java.util.WeakHashMap<>();
  /**
   * The crit points scale with the Bushido power f, and sunrise bonuses are added only when both
   * the sunrise effect and the sunrise tree node are present. Example with defaults, f=1.5 and no
   * sunrise: chance and damage are each 7*1.5=10.5 points, and attack damage gets a MULTIPLY_TOTAL
   * of 0.07*1.5=0.105.
   */
  public static void bushido(LivingEntity e){var a=e.m_21204_(); var v=values; double f=TreeCombat.bushidoPower(e); boolean sun=e.m_21023_(Samurai.TREE_SUNRISE.get())&&TreeCombat.has(e,"sunrise"); double chance=v.critChance*f+(sun?TreeData.v("sunrise_crit_chance"):0); double damage=v.critDamage*f+(sun?TreeData.v("sunrise_crit_damage"):0);
      BushidoCalculation cache = BUSHIDO_CACHE.computeIfAbsent(e, k -> new BushidoCalculation());
      // Skips rewriting the modifiers when the cache matches these inputs.
      if (cache.matches(a, v, f, chance, damage)) return;

      Samurai.Bushido.put(a,Attributes.f_22281_,"attack_damage",v.attackDamage*f,AttributeModifier.Operation.MULTIPLY_TOTAL);
      Samurai.Bushido.put(a,Attributes.f_22283_,"attack_speed",v.attackSpeed*f,AttributeModifier.Operation.MULTIPLY_TOTAL);
      Samurai.Bushido.put(a,Attributes.f_22279_,"speed",v.movementSpeed*f,AttributeModifier.Operation.MULTIPLY_TOTAL);
      points(a,"chance","crit_chance",chance);points(a,"damage","crit_damage",damage);
      // Captured only after all five modifiers are written, so a later match reflects what is on
      // the entity.
      cache.capture(a, v, f, chance, damage);}
  /** Converts points into a MULTIPLY_TOTAL factor relative to the attribute's value without our own modifier. */
  static void points(AttributeMap attrs,String attribute,String name,double points){
    // Returns without change when no crit attribute is mapped for this name or the entity lacks
    // that attribute.
    var critical=Samurai.Bushido.crit(attribute);if(critical==null)return;var instance=attrs.m_22146_(critical);if(instance==null)return;
    double base=instance.m_22115_(),add=0,total=1;var own=Samurai.id(name);
    // This bonus's own modifier is skipped, so repeated calls do not feed on their own previous
    // factor.
    for(var m:instance.m_22122_()){if(AttributeModifierUtil.idOf(m).equals(own))continue;
      switch(m.m_22217_()){case ADDITION->base+=m.m_22218_();case MULTIPLY_BASE->add+=m.m_22218_();case MULTIPLY_TOTAL->total*=1+m.m_22218_();}}
    base*=1+add;
    // The factor makes the final value equal the value without the bonus plus points. Example:
    // base 5 with no other modifiers and 10.5 points gives factor 2.1, and 5*(1+2.1)=15.5=5+10.5.
    // A non-positive value without the bonus gives factor 0.
    double without=base*total; Samurai.Bushido.put(attrs,critical,name,without>0?points/without:0,AttributeModifier.Operation.MULTIPLY_TOTAL);}
}
