/*
 * Runs Samurai skill casts and basic melee swings on the server, turning them into damage, parries
 * and heals. cast pushes a SpellCall onto the thread-local CALLS stack through withSpell, and
 * deliver picks the skill branch. The area skills arc, thrust and dash run inside attack, which
 * pushes an Attack onto the thread-local CONTEXT stack so that hit, incoming and damaged can read
 * the strike in progress. A basic swing banks noto in PENDING at beginSwing, captureBasic claims
 * it, and runBasic keeps the Attack on CONTEXT while vanilla damage runs so that incoming can
 * scale it. Parry stores noto in PARRY_NOTO for a later parry_counter cast, and the tick, death
 * and logout listeners prune both maps.
 */
package server.samurai;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.DoubleConsumer;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.spell_engine.api.spell.Spell;
import net.spell_engine.api.spell.registry.SpellRegistry;
import net.spell_engine.internals.SpellExecution;
import net.spell_engine.internals.SpellModifiers;
import net.spell_engine.internals.container.SpellContainerSource;
import net.spell_engine.internals.impact.SpellImpacts;
import net.spell_engine.internals.target.EntityRelations;
import net.spell_engine.internals.target.SpellTarget;
import net.spell_power.api.SpellPower;

import server.samurai.forge.DamageFinishedEvent;

/**
 * Server-side damage, targeting and noto handling for Samurai skills and basic melee swings.
 * <p>
 * Skill strikes replay the casting spell's impacts; basic swings keep vanilla damage, scaled by the
 * noto boost captured when the swing started.
 */
public final class Combat {

	/** Adds the active spell's range modifiers to the base range. */
	public static double modifiedRange(ServerPlayer player, double base) {
		// The range only changes inside withSpell; with no active call the base is returned as it
		// is. For example, base 3 with range_add values summing to -4 gives -1, which is clamped
		// to 0.1.
		var call = CALLS.get().peek();
		if (call == null) return base;
		double add = SpellModifiers.of(player, call.spell()).stream().mapToDouble(modifier -> modifier.range_add).sum();
		return Math.max(0.1, base + add);
	}

	public static void apply(ServerPlayer player, LivingEntity target, Holder<Spell> spell,
	                         SpellExecution.ImpactContext context
	) {
		// When the caller's context carries no power, it is filled with the player's spell power
		// for the spell's school.
		if (context.power() == null) context = context.power(SpellPower.getSpellPower(spell.value().school, player));
		var caster = player.position().add(0, player.getBbHeight() / 2, 0);
		// The impact position is the target's body centre moved 1% of the way toward the caster's
		// centre. A target whose centre is 10 blocks away gives a point 9.9 blocks from the
		// caster. Self-casts use the caster's centre directly.
		var point = target == player
				? caster
				: target.position().add(0, target.getBbHeight() / 2, 0).lerp(caster, 0.01);
		SpellImpacts.performImpacts(
				player.level(), player, target, target,
				spell, spell.value().impacts, context.position(point));
	}

	/**
	 * Describes one strike in progress. For basic swings, boost multiplies vanilla damage in
	 * incoming. For spell replays, hit uses boost to scale the impact distance. healed limits the
	 * shinto heal to one per Attack.
	 */
	public static final class Attack {
		public final ServerPlayer player;
		public final double boost;
		public boolean healed;
		public final boolean skill;
		public final SpellCall call;
		Attack(ServerPlayer player, double boost, boolean skill) {
			this.player = player;
			this.boost = boost;
			this.skill = skill;
			// Captured at construction, so an Attack built inside a cast sees that cast's
			// SpellCall, and one built outside withSpell gets null, which makes hit fall back to
			// plain player-attack damage.
			this.call = CALLS.get().peek();
		}
	}
	public record SpellCall(Holder<Spell> spell, SpellExecution.ImpactContext impact) {}
	/**
	 * A stack lets nested casts restore the outer call when they finish. peek always reads the
	 * innermost call.
	 */
	private static final ThreadLocal<Deque<SpellCall>> CALLS = ThreadLocal.withInitial(ArrayDeque::new);
	public static void withSpell(ServerPlayer player, Holder<Spell> spell, SpellExecution.ImpactContext impact, Runnable action) {
		CALLS.get().push(new SpellCall(spell, impact));
		try { action.run(); } finally {
			CALLS.get().pop();
			// The finally block pops even if the action throws. Dropping the thread-local when the
			// stack empties leaves no deque behind between casts.
			if (CALLS.get().isEmpty()) CALLS.remove();
		}
	}

	/**
	 * Keyed by player UUID. An entry is removed when it is captured, on death or logout, when the
	 * player is absent from the player list, or when the main hand stops holding a melee weapon.
	 */
	private static final Map<UUID, Pending> PENDING = new HashMap<>();
	/** Noto multipliers saved when a parry starts, consumed by the following counter. */
	private static final Map<UUID, Double> PARRY_NOTO = new HashMap<>();
	/**
	 * Holds the Attacks in progress on the current thread. runBasic and attack push onto it, and
	 * endAttack pops.
	 */
	private static final ThreadLocal<Deque<Attack>> CONTEXT = ThreadLocal.withInitial(ArrayDeque::new);
	/**
	 * boost is the noto multiplier banked at swing start, and expires is the last game tick at
	 * which captureBasic still accepts it.
	 */
	record Pending(double boost, long expires) {}

	/**
	 * Registering incoming at HIGHEST priority lets the parry cancel the hurt, and the boost
	 * change the amount, before normal-priority listeners see it.
	 */
	public static void register() {
		ParryPresentation.register();
		ParryCounter.register();
		SkillPresentation.register();
		MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, (LivingHurtEvent event) -> incoming(event));
		MinecraftForge.EVENT_BUS.addListener((DamageFinishedEvent event) -> damaged(event));
		MinecraftForge.EVENT_BUS.addListener((LivingDeathEvent event) -> {
			PENDING.remove(event.getEntity().getUUID());
			event.getEntity().removeEffect(Samurai.PARRY.get());
		});
		MinecraftForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent event) -> PENDING.remove(event.getEntity().getUUID()));
		MinecraftForge.EVENT_BUS.addListener((TickEvent.ServerTickEvent event) -> {
			// Only the END phase runs, so the cleanup happens once per server tick.
			if (event.phase != TickEvent.Phase.END) return;
			for (var player : event.getServer().getPlayerList().getPlayers()) {
				// The parry guard needs a katana; switching away from it drops the effect.
				if (!(player.getMainHandItem().getItem() instanceof Samurai.Katana)) player.removeEffect(Samurai.PARRY.get());
				// A pending swing is dropped once the player no longer holds a melee weapon.
				if (!CombatCompat.melee(player.getMainHandItem())) PENDING.remove(player.getUUID());
			}
			// Removes banked swings of players no longer in the player list.
			PENDING.entrySet().removeIf(x -> event.getServer().getPlayerList().getPlayer(x.getKey()) == null);
			// A saved parry noto is kept only while its player is online, alive and still holds
			// the PARRY effect.
			PARRY_NOTO.keySet().removeIf(id -> {
				var player = event.getServer().getPlayerList().getPlayer(id);
				return player == null || !player.isAlive() || !player.hasEffect(Samurai.PARRY.get());
			});
		});
	}

	/**
	 * Consumes noto and returns its multiplier. During a parry_counter cast, a noto saved at parry
	 * start is removed and returned first. Otherwise the NOTO effect is removed and
	 * TreeCombat.noto is returned, or 1.0 when there is no effect. Because the value is consumed,
	 * a second call in the same strike returns 1.0 unless the effect was applied again.
	 */
	public static double takeNoto(ServerPlayer player) {
		var call = CALLS.get().peek();
		if (call != null && call.spell().is(Samurai.id("parry_counter"))) {
			var saved = PARRY_NOTO.remove(player.getUUID());
			if (saved != null) return saved;
		}
		if (!player.hasEffect(Samurai.NOTO.get())) return 1.0;
		player.removeEffect(Samurai.NOTO.get());
		return TreeCombat.noto(player);
	}

	/** A melee swing interrupts skill and parry presentations and banks the current noto for the hit. */
	public static void beginSwing(ServerPlayer player) {
		// Swings without a melee weapon, or while attacking is impaired, bank nothing.
		if (!CombatCompat.melee(player.getMainHandItem()) || CombatCompat.attackDisabled(player)) return;
		SkillPresentation.interrupt(player);
		ParryPresentation.interrupt(player);
		// Banks the boost for 40 game ticks. takeNoto removes the NOTO effect, so the same noto
		// cannot be banked twice.
		PENDING.put(player.getUUID(), new Pending(takeNoto(player), player.level().getGameTime() + 40));
		player.removeEffect(Samurai.PARRY.get());
	}

	public static Attack captureBasic(ServerPlayer player) {
		if (!CombatCompat.melee(player.getMainHandItem()) || !player.isAlive() || player.isSpectator()
				|| CombatCompat.attackDisabled(player)
		) return null;
		// Use the banked noto while it is still fresh, otherwise take it now.
		var pending = PENDING.remove(player.getUUID());
		// A swing at tick 1000 expires at 1040. A capture at 1040 still uses the banked boost
		// (>=), while one at 1041 calls takeNoto, which returns 1.0 once the effect is gone.
		double boost = pending != null && pending.expires >= player.level().getGameTime()
				? pending.boost : takeNoto(player);
		// skill is false, so incoming multiplies the vanilla player-attack amount by this boost.
		return new Attack(player, boost * TreeCombat.basic(player), false);
	}

	public static void runBasic(Attack attack, Runnable hurt) {
		// Without an Attack the hurt runs unboosted. Otherwise the Attack stays visible to
		// incoming and damaged for exactly the duration of hurt.
		if (attack == null) { hurt.run(); return; }
		CONTEXT.get().push(attack);
		try { hurt.run(); } finally { endAttack(); }
	}

	public static void endAttack() {
		var stack = CONTEXT.get();
		// Popping an empty stack is tolerated. The thread-local is dropped once nothing remains.
		if (!stack.isEmpty()) stack.pop();
		if (stack.isEmpty()) CONTEXT.remove();
	}

	public static Attack context() { return CONTEXT.get().peek(); }

	/**
	 * Fails unless parry is among the player's active spells. It reads the impact from CALLS, so
	 * it must run inside withSpell, as deliver does.
	 */
	private static boolean startParry(ServerPlayer player, Holder<Spell> spell) {
		if (!SpellContainerSource.activeSpellsOf(player).stream()
				.anyMatch(active -> active.is(Samurai.id("parry")))
		) return false;
		var call = CALLS.get().peek();
		// Applies the spell to the player first. Whether the guard starts depends on these impacts
		// granting the PARRY effect.
		apply(player, player, spell, call.impact());
		MobEffectInstance guard = player.getEffect(Samurai.PARRY.get());
		if (guard == null) return false;
		// The guard lasts as long as the parry effect the impacts granted.
		int ticks = guard.getDuration();
		// Saved after the effect is confirmed, so a failed parry does not consume noto.
		PARRY_NOTO.put(player.getUUID(), takeNoto(player));
		sound(player, SoundEvents.ENCHANTMENT_TABLE_USE, 0.65f, 1.5f);
		ParryPresentation.guard(player, ticks);
		return true;
	}

	/**
	 * There are two paths. A guarded katana holder hit for positive damage by a living attacker,
	 * with a source that does not bypass invulnerability, loses the guard, takes no damage and
	 * starts the counter; the method then returns before any boost. Otherwise only a non-skill
	 * Attack's own PLAYER_ATTACK damage is scaled.
	 */
	static void incoming(LivingHurtEvent event) {
		if (event.getEntity() instanceof ServerPlayer player && player.hasEffect(Samurai.PARRY.get())
				&& player.getMainHandItem().getItem() instanceof Samurai.Katana) {
			DamageSource damage = event.getSource();
			Entity attacker = damage.getEntity();
			if (event.getAmount() > 0 && attacker instanceof LivingEntity && !damage.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
				player.removeEffect(Samurai.PARRY.get());
				event.setCanceled(true);
				ParryCounter.begin(player);
				return;
			}
		}
		var attack = context();
		if (attack == null || attack.skill || event.getSource().getEntity() != attack.player
				|| !event.getSource().is(DamageTypes.PLAYER_ATTACK)) return;
		// For example, 6 damage with boost 1.5 becomes 9.
		event.setAmount((float) (event.getAmount() * attack.boost));
	}

	static void damaged(DamageFinishedEvent event) {
		var attack = context();
		// Requires the SHINTO effect, positive final damage, and the Attack's own player-attack
		// source.
		if (attack == null || attack.healed || !attack.player.hasEffect(Samurai.SHINTO.get())
				|| event.getNewDamage() <= 0 || event.getSource().getEntity() != attack.player
				|| !event.getSource().is(DamageTypes.PLAYER_ATTACK)) return;
		var target = event.getEntity();
		if (!valid(attack.player, target)) return;
		// Marked before the heal runs, so any damage event raised during it for the same Attack
		// returns early.
		attack.healed = true;
		var spell = SpellRegistry
				.from(attack.player.level()).getHolder(ResourceKey.create(
						SpellRegistry.KEY, Samurai.id("shinto_heal")))
				.orElseThrow();
		apply(attack.player, attack.player, spell, new SpellExecution.ImpactContext());
		SkillPresentation.heal(attack.player);
	}

	// ---------------- spell-engine bridge ----------------

	public static boolean cast(ServerPlayer player, String skill, Holder<Spell> spell) {
		return cast(player, skill, spell, new SpellExecution.ImpactContext());
	}

	public static boolean cast(ServerPlayer player, String skill, Holder<Spell> spell,
	                           SpellExecution.ImpactContext context
	) {
		// The array holds the result because the lambda cannot assign a local variable.
		boolean[] accepted = { false };
		withSpell(player, spell, context, () -> accepted[0] = deliver(player, skill, spell));
		return accepted[0];
	}

	/**
	 * Returns true only when a known skill ran. Parry returns startParry's result and skips
	 * afterCast and tick.
	 */
	private static boolean deliver(ServerPlayer player, String skill, Holder<Spell> spell) {
		if (!CombatCompat.melee(player.getMainHandItem()) || !player.isAlive()
				|| player.isSpectator() || CombatCompat.attackDisabled(player)
		) return false;

		// Parry needs a katana in the main hand.
		if (skill.equals("parry") && !(player.getMainHandItem().getItem() instanceof Samurai.Katana)) return false;

		// Casting a skill interrupts an active parry presentation.
		ParryPresentation.interrupt(player);

		// Runs before the skill name is checked, so an unknown skill still reaches beforeCast
		// before returning false.
		TreeCombat.beforeCast(player, skill);
		switch (skill) {
			case "parry" -> { return startParry(player, spell); }
			case "noto" -> {
				apply(player, player, spell, CALLS.get().peek().impact());
				SkillPresentation.buff(player, 3);
			}
			case "shinto_mekkyaku" -> {
				// Any current noto is consumed and its multiplier discarded before the spell
				// applies.
				takeNoto(player);
				apply(player, player, spell, CALLS.get().peek().impact());
				SkillPresentation.buff(player, 4);
			}
			case "bushido" -> {
				takeNoto(player);
				apply(player, player, spell, CALLS.get().peek().impact());
				SkillPresentation.buff(player, 5);
			}
			// The numbers are coefficients used only when the spell has no damage impact.
			case "issen" -> dash(player, coefficient(spell, 1.5));
			case "tenko" -> thrust(player, coefficient(spell, 2.0));
			case "full_moon" -> arc(player, reach(player) * CombatData.values.moonReach(),
					CombatData.values.moonAngle(), coefficient(spell, 3.5));
			default -> { return false; }
		}
		// Reached only by the noto, shinto_mekkyaku, bushido and the three strike skills.
		TreeCombat.afterCast(player, skill);
		TreeCombat.tick(player);
		return true;
	}

	/**
	 * Converts the first impact's status-effect duration from seconds to ticks, with a minimum of
	 * 1. A duration of 2.5 gives 50 ticks, and a fallback of 3 gives 60 ticks.
	 */
	static int duration(Holder<Spell> spell, double fallback) {
		List<Spell.Impact> impacts = spell.value().impacts;
		return impacts == null || impacts.isEmpty() || impacts.get(0).action.status_effect == null
				? (int) (fallback * 20)
				: Math.max(1, Math.round(impacts.get(0).action.status_effect.duration * 20));
	}

	/** Spell power coefficient of the first impact's damage, or the fallback. */
	static double coefficient(Holder<Spell> spell, double fallback) {
		List<Spell.Impact> impacts = spell.value().impacts;
		// Only the first impact is examined.
		return impacts == null || impacts.isEmpty() || impacts.get(0).action.damage == null
				? fallback : impacts.get(0).action.damage.spell_power_coefficient;
	}

	public static double reach(ServerPlayer player) {
		// Clamped to the range 0.5 to 16, so a reach of 20 gives 16.
		return Math.max(0.5, Math.min(16, CombatCompat.reach(player)));
	}

	static Vec3 flat(ServerPlayer player) {
		var look = player.getLookAngle();
		// The look vector with its vertical part dropped, then normalized, so pitch does not
		// shorten horizontal sweeps.
		return new Vec3(look.x, 0, look.z).normalize();
	}

	/**
	 * cone is the full angle and the test is horizontal only. Points within 0.001 blocks
	 * horizontally always pass. With cone 90 the limit is cos 45° ≈ 0.707, less a small tolerance.
	 */
	public static boolean inCone(ServerPlayer player, Vec3 point, double cone) {
		var delta = point.subtract(player.position()).multiply(1, 0, 1);
		return delta.lengthSqr() < 1.0E-6
				|| flat(player).dot(delta.normalize()) >= Math.cos(Math.toRadians(cone * 0.5)) - 1.0E-7;
	}

	static boolean visible(ServerPlayer player, LivingEntity target) {
		return player.hasLineOfSight(target);
	}

	/** Living, non-spectator targets that spell-engine allows the player to harm with an area spell. */
	static boolean valid(ServerPlayer player, LivingEntity target) {
		// Armor stands are excluded on top of spell-engine's area and hurt checks.
		return target != player && target.isAlive() && !target.isSpectator()
				&& !(target instanceof ArmorStand)
				&& EntityRelations.actionAllowed(SpellTarget.FocusMode.AREA,
						SpellTarget.Intent.HARMFUL, player, target)
				&& EntityRelations.allowedToHurt(player, target);
	}

	/** Strikes a target: through the active spell's impacts when there is one, otherwise as a player attack. */
	static void hit(ServerPlayer player, LivingEntity target, double damage) {
		// The damage argument is ignored on the spell path. A boost of 1.5 turns an impact
		// distance of 2 into 3.
		var attack = context();
		if (attack != null && attack.call != null) {
			// Replay the spell's own impacts as an area hit, scaling the impact distance by the boost.
			var call = attack.call;
			apply(player, target, call.spell(), call.impact()
					.target(SpellTarget.FocusMode.AREA)
					.distance((float) (call.impact().distance() * attack.boost)));
			return;
		}
		// With Better Combat's fast attacks, invulnerability frames are reset before each hit.
		if (CombatCompat.fastAttacks()) target.invulnerableTime = 0;
		// incoming skips skill Attacks, so this damage, which already includes the boost, is not
		// multiplied a second time.
		target.hurt(player.damageSources().playerAttack(player), (float) damage);
	}

	/** Runs a skill attack with the noto boost applied to attack damage times the coefficient. */
	static void attack(ServerPlayer player, DoubleConsumer hit, double coeff) {
		// noto is consumed before the Attack is pushed, and attacking ends any parry guard. Attack
		// damage 8 with coeff 1.5 and boost 1.2 passes 14.4 to the hit.
		double boost = takeNoto(player);
		player.removeEffect(Samurai.PARRY.get());
		CONTEXT.get().push(new Attack(player, boost, true));
		double attack = player.getAttributeValue(Attributes.ATTACK_DAMAGE);
		try {
			hit.accept(attack * coeff * boost);
		} finally { endAttack(); }
	}

	public static void arc(ServerPlayer player, double baseRange, double cone, double coeff) {
		// The TreeCombat.moon multiplier applies only while the active call is the full_moon
		// spell.
		double range = modifiedRange(player, baseRange) * (CALLS.get().peek() != null
				&& CALLS.get().peek().spell().is(Samurai.id("full_moon"))
				? TreeCombat.moon(player) : 1);
		attack(player, damage -> {
			boolean sounded = false;
			for (var target : player.level().getEntitiesOfClass(LivingEntity.class,
					player.getBoundingBox().inflate(range, 2, range), e -> valid(player, e)
			)) {
				// Half the target's width is allowed beyond the range, so with range 4 a target
				// 0.6 wide counts up to 4.3 blocks away.
				if (player.position().distanceTo(target.position()) <= range + target.getBbWidth() * 0.5
						&& inCone(player, target.position(), cone)
						&& visible(player, target)
				) {
					// A hit counts only if health plus absorption dropped, and only the first
					// target that loses health plays the sound.
					float before = target.getHealth() + target.getAbsorptionAmount();
					hit(player, target, damage);
					if (target.getHealth() + target.getAbsorptionAmount() < before) {
						SkillPresentation.impact(player, target, !sounded);
						sounded = true;
					}
				}
			}
			SkillPresentation.moon(player, range, cone);
		}, coeff);
	}

	public static void thrust(ServerPlayer player, double coeff) {
		attack(player, damage -> {
			Vec3 start = player.getEyePosition();
			Vec3 end = start.add(player.getLookAngle().scale(
					modifiedRange(player, reach(player) * CombatData.values.thrustReach())));
			BlockHitResult block = player.level().clip(new ClipContext(start, end, ClipContext.Block.COLLIDER,
					ClipContext.Fluid.NONE, player));
			end = block.getLocation();
			boolean sounded = false;
			for (var target : player.level().getEntitiesOfClass(LivingEntity.class,
					new AABB(start, end).inflate(0.45), e -> valid(player, e)
			)) {
				// Candidates come from the segment's box inflated by 0.45. A target is kept only
				// if its own box, inflated by 0.3, intersects the segment.
				if (target.getBoundingBox().inflate(0.3).clip(start, end).isPresent()
						&& visible(player, target)
				) {
					float before = target.getHealth() + target.getAbsorptionAmount();
					hit(player, target, damage);
					if (target.getHealth() + target.getAbsorptionAmount() < before) {
						SkillPresentation.impact(player, target, !sounded);
						sounded = true;
					}
				}
			}
			SkillPresentation.thrust(player, start, end);
		}, coeff);
	}

	public static void dash(ServerPlayer player, double coeff) {
		attack(player, damage -> {
			Vec3 start = player.position();
			Vec3 direction = flat(player);
			Vec3 destination = start;
			// Length is scaled by the cast's charge, clamped to the range 0 to 1; with no call the
			// full distance is used.
			double length = modifiedRange(player, CombatData.values.dashDistance())
					* Mth.clamp(CALLS.get().peek() == null ? 1 : CALLS.get().peek().impact().charge(), 0, 1);
			// Entity ids stop a target caught by several overlapping sample boxes from being hit
			// more than once.
			Set<Integer> struck = new HashSet<>();
			LivingEntity impactTarget = null;
			// Samples every 0.2 blocks, and the 0.001 tolerance absorbs drift from the repeated
			// additions. A length of 1 checks 0, 0.2, …, 1.0. The dash stops at the first sample
			// outside the world border or in collision, and destination keeps the last clear
			// sample.
			for (double step = 0; step <= length + 0.001; step += 0.2) {
				var point = start.add(direction.scale(step));
				var box = player.getBoundingBox().move(point.subtract(start));
				if (!player.level().getWorldBorder().isWithinBounds(box)
						|| !player.level().noCollision(player, box)) break;
				destination = point;
				for (var target : player.level().getEntitiesOfClass(LivingEntity.class,
						box.inflate(0.8, 0.3, 0.8), e -> valid(player, e)
				)) {
					if (!struck.contains(target.getId()) && visible(player, target) && struck.add(target.getId())) {
						float before = target.getHealth() + target.getAbsorptionAmount();
						hit(player, target, damage);
						// The first target that actually lost health gets the impact cue.
						if (impactTarget == null && target.getHealth() + target.getAbsorptionAmount() < before)
							impactTarget = target;
					}
				}
			}
			Visuals.emit(player, 2, start.add(0, 1, 0), direction, start.distanceTo(destination), 0);
			// The teleport happens after the loop because each sample box is offset from the
			// player's current box, which must still be at the start.
			player.teleportTo(destination.x, destination.y, destination.z);
			IssenPresentation.swing(player);
			if (impactTarget != null) IssenPresentation.impact(player, impactTarget, direction);
		}, coeff);
	}

	static void particles(ServerPlayer player, Vec3 position, SimpleParticleType particle, int count, double area) {
		// count particles are spread by area on each axis, with speed 0.
		player.serverLevel().sendParticles(particle, position.x, position.y, position.z, count,
				area, area, area, 0);
	}

	static void sound(ServerPlayer player, SoundEvent sound, float volume, float pitch) {
		// A null player argument makes the sound reach every nearby listener, including the
		// caster.
		player.serverLevel().playSound(null, player.blockPosition(), sound, SoundSource.PLAYERS, volume, pitch);
	}
}
