/*
 * Caches the inputs of a Bushido computation so it can be skipped when nothing changed. capture
 * records the inputs, five attribute instances and their revision counters; matches checks them
 * again later.
 */
package server.samurai;

import java.lang.ref.WeakReference;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;

final class BushidoCalculation {
	/**
	 * Weak references keep the cache from holding attribute instances alive. Slots 0 to 4 follow
	 * the order in attribute.
	 */
	private final WeakReference<?>[] attributes = new WeakReference[5];
	private final long[] revisions = new long[5];
	private CombatData.Values values;
	private double factor;
	private double chance;
	private double damage;

	/**
	 * Index 3 is crit chance and index 4 is crit damage; a missing crit attribute gives null.
	 */
	private static AttributeInstance attribute(AttributeMap map, int i) {
		var key = switch (i) {
			case 0 -> Attributes.f_22281_;
			case 1 -> Attributes.f_22283_;
			case 2 -> Attributes.f_22279_;
			default -> Samurai.Bushido.crit(i == 3 ? "chance" : "damage");
		};
		return key == null ? null : map.m_22146_(key);
	}

	// True when the inputs and every tracked attribute instance and its revision are unchanged since capture.
	boolean matches(AttributeMap map, CombatData.Values values, double factor, double chance, double damage) {
		if (this.values != values || this.factor != factor || this.chance != chance || this.damage != damage) {
			return false;
		}
		for (int i = 0; i < 5; i++) {
			var a = attribute(map, i);
			// An instance that does not implement AttributeRevision never matches, so it forces a
			// recompute every time.
			if ((attributes[i] == null ? null : attributes[i].get()) != a || a != null && (!(a instanceof AttributeRevision r) || r.samurai$revision() != revisions[i])) {
				return false;
			}
		}
		return true;
	}

	void capture(AttributeMap map, CombatData.Values values, double factor, double chance, double damage) {
		this.values = values;
		this.factor = factor;
		this.chance = chance;
		this.damage = damage;
		for (int i = 0; i < 5; i++) {
			var a = attribute(map, i);
			// Keeps the existing reference when the instance is the same.
			if (attributes[i] == null || attributes[i].get() != a) {
				attributes[i] = new WeakReference<>(a);
			}
			// Stores −1 for a missing instance or one without revisions.
			revisions[i] = a instanceof AttributeRevision r ? r.samurai$revision() : -1L;
		}
	}
}
