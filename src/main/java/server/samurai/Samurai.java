/*
 * Registers the samurai mod's content and wires it to the game when the mod object is built. The
 * static fields and the static block put items, particles, effects, armor and a creative tab into
 * deferred registers during class initialization. The constructor then binds those registers and
 * the data and combat modules to the mod event bus, and adds the admin command on the global bus.
 * In common setup, each of the seven skills is routed to Combat.cast, and a casting hook gates
 * samurai spells on the caster's weapon and state.
 */
package server.samurai;

import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.spell_engine.api.spell.container.SpellContainer;
import net.spell_engine.api.spell.container.SpellContainers;

import server.samurai.forge.AttributesCompat;
import server.samurai.forge.RegisterPayloadHandlersEvent;

@Mod(Samurai.ID)
public final class Samurai {
    public static final String ID = "samurai_rpg";
    /**
     * Builds a location in this mod's namespace; for example id("parry") gives samurai_rpg:parry,
     * the form the cast gate compares spell keys against.
     */
    public static ResourceLocation id(String s) {return new ResourceLocation(ID, s);}
    /** the seven castable samurai skills */
    public static final List<String> SKILLS = List.of("parry", "issen", "noto", "tenko", "shinto_mekkyaku", "bushido", "full_moon");

    // ---- particles ----
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.f_256913_, ID);
    /**
     * Entries are added at class initialization, before the constructor calls
     * PARTICLES.register(bus).
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(Registries.f_256890_, ID);
    public static final net.minecraftforge.registries.RegistryObject<SimpleParticleType> BLADE =
            PARTICLES.register("blade", () -> new SimpleParticleType(false){});

    // ---- buff effects ----
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(Registries.f_256929_, ID);
    public static final net.minecraftforge.registries.RegistryObject<MobEffect>
            PARRY = EFFECTS.register("parry", () -> new Buff(0x9E263F)),
            NOTO = EFFECTS.register("noto", () -> new Buff(0x8C2946)),
            SHINTO = EFFECTS.register("shinto_mekkyaku", () -> new Buff(0xA53B54)),
            BUSHIDO = EFFECTS.register("bushido", Bushido::new);

    /** the practice katana carries every samurai skill; other katanas only parry */
    public static SpellContainer access(boolean practice) {
        // For the practice blade, each name in SKILLS is prefixed with the mod id, so "issen"
        // becomes "samurai_rpg:issen" and the container holds all seven ids in SKILLS order.
        return practice
                ? new SpellContainer(SpellContainer.ContentType.CONTAINED, "", "", 0, SKILLS.stream().map(s -> ID + ":" + s).toList())
                : SpellContainers.forMeleeWeapon().withSpell(ID + ":parry");
    }

    /**
     * Uses the one-argument constructor, so it gets the DIAMOND tier, no fireResistant flag and no
     * extra spell, plus the practice container from access(true).
     */
    public static final net.minecraftforge.registries.RegistryObject<Katana> PRACTICE =
            ITEMS.register("practice_katana", () -> new Katana(true));
    public static final net.minecraftforge.registries.RegistryObject<Item> BOOK =
            ITEMS.register("samurai_book", () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)) {
                public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
                    // The class tree opens only when puffish_skills is loaded and the player is a
                    // ServerPlayer; in every other case the item does nothing beyond returning its
                    // result.
                    if (ModList.get().isLoaded("puffish_skills")
                            && player instanceof ServerPlayer sp) ReworkIntegration.openClassTree(sp);
                    // The result wraps the stack in the used hand, and the level's f_46443_ flag
                    // selects which result helper is used.
                    return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
                }
            });

    public Samurai() {
        var bus = FMLJavaModLoadingContext.get().getModEventBus();
        // Aliases are registered before any deferred register is bound to the bus.
        LegacyIds.registerAliases();
        ITEMS.register(bus);
        PARTICLES.register(bus);
        bus.addListener(Visuals::register);
        EFFECTS.register(bus);
        // TABS already holds the samurai tab here, because the static block ran during class
        // initialization before this constructor.
        TABS.register(bus);
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, Settings.SPEC, "server-samurai-server.toml");
        bus.addListener(SamuraiArmor::addArmoryDataPack);
        bus.addListener(this::setup);
        // Bridging needs both skill_tree_rpgs and puffish_skills, while the book item checks only
        // puffish_skills.
        if (ModList.get().isLoaded("skill_tree_rpgs") && ModList.get().isLoaded("puffish_skills"))
            ReworkIntegration.register(bus);
        TreeData.register(bus); TreeCombat.register();
        CombatData.register(bus); WeaponData.register(bus); ArmorData.register(bus);
        WeaponPassives.register();
        Combat.register();
        MinecraftForge.EVENT_BUS.addListener(this::commands);
        // Posted last, so any payload listeners added to the bus by the registration calls above
        // receive it.
        bus.post(new RegisterPayloadHandlersEvent());
    }

    void setup(FMLCommonSetupEvent e) {
        // Deferred with enqueueWork, so both registrations run as queued work rather than in the
        // parallel setup dispatch.
        e.enqueueWork(() -> {
            // every samurai skill is delivered through Combat.cast, for server players only
            for (String s : SKILLS)
                net.spell_engine.api.spell.event.SpellHandlers.registerCustomDelivery(id(s),
                        (world, spell, caster, targets, ctx, pos) ->
                            caster instanceof ServerPlayer p && Combat.cast(p, s, spell, ctx));
            // cast gate for samurai spells
            net.spell_engine.api.spell.event.SpellEvents.CASTING_ATTEMPT.PRE.register(a -> {
                // If the spell's key optional is empty, orElseThrow throws NoSuchElementException.
                // The key found here is checked against the mod namespace and against id("parry").
                var key = a.spell().m_203543_().orElseThrow().m_135782_();
                // any samurai spell needs a melee weapon in the main hand and a living,
                // non-spectator caster whose attacks are not disabled
                if (key.m_135827_().equals(ID) && !(CombatCompat.melee(a.caster().m_21205_())
                        && a.caster().m_6084_() && !a.caster().m_5833_()
                        && !CombatCompat.attackDisabled(a.caster())))
                    return net.spell_engine.internals.casting.SpellCast.Attempt.none();
                // the parry stance itself is katana-only
                if (key.equals(id("parry")) && !(a.caster().m_21205_().m_41720_() instanceof Katana))
                    return net.spell_engine.internals.casting.SpellCast.Attempt.none();
                // parry must also be among the caster's active spells
                if (key.equals(id("parry"))
                        && !net.spell_engine.internals.container.SpellContainerSource
                                .activeSpellsOf(a.caster()).stream()
                                .anyMatch(h -> h.m_203373_(key)))
                    return net.spell_engine.internals.casting.SpellCast.Attempt.none();
                // Null is returned for non-samurai spells and for samurai spells that pass every
                // check above. Attempt.none() is returned only when a check fails. For parry the
                // checks run in order: melee weapon and caster state, then a Katana in the main
                // hand, then parry among the active spells.
                return null;
            });
        });
    }

    void commands(RegisterCommandsEvent e) {
        // Only sources that pass the requires(s.m_6761_(2)) predicate see the command. The kit
        // subcommand returns 1 as its Brigadier result.
        e.getDispatcher().register(Commands.m_82127_("samurai").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("kit").executes(ctx -> {
                    // Gives one practice katana, the filled book, every katana variant and each
                    // piece of every armor tier registered at startup; what does not fit is dropped.
                    var p = ctx.getSource().m_81375_();
                    // The consumer sends each stack to the player's inventory first and falls back
                    // to the drop call only when that insert returns false.
                    java.util.function.Consumer<ItemStack> give = s -> { if (!p.m_150109_().m_36054_(s)) p.m_36176_(s, false); };
                    give.accept(new ItemStack(PRACTICE.get()));
                    give.accept(SamuraiBookIntegration.book());
                    for (var v : KatanaVariants.ALL) give.accept(new ItemStack(v.get()));
                    // SETS keeps insertion order, so armor is given tier by tier in TIERS order,
                    // with four pieces per tier in PARTS order.
                    for (var set : SamuraiArmor.SETS.values()) for (var r : set) give.accept(new ItemStack(r.get()));
                    return 1;
                })));
    }

    /** buff effect synced to clients */
    public static final class TreeBuff extends Buff {
        /**
         * Same as a plain Buff except that Synchronized.configure(this, true) is applied at
         * construction.
         */
        public TreeBuff() { super(0xB53446); net.spell_engine.api.effect.Synchronized.configure(this, true); }
    }

    public static final class Bushido extends Buff {
        /**
         * Adds no attribute modifiers itself; the empty m_6385_ override leaves the attribute map
         * untouched when the effect starts.
         */
        public Bushido() { super(0xBA3A45); net.spell_engine.api.effect.Synchronized.configure(this, true); }
        @Override public void m_6385_(net.minecraft.world.entity.LivingEntity e,
                net.minecraft.world.entity.ai.attributes.AttributeMap a, int amp) {}
        /**
         * Returns true for every tick and amplifier, so m_6742_ runs on each tick the effect is
         * active.
         */
        @Override public boolean m_6584_(int t, int amp) { return true; }
        @Override public void m_6742_(net.minecraft.world.entity.LivingEntity e, int amp) {
            // CombatData.bushido is called only when the entity's level flag f_46443_ is false, so
            // just one side applies the per-tick logic.
            if (!e.m_9236_().f_46443_) CombatData.bushido(e);
        }
        // critical_strike attributes, or null when that mod is absent
        static net.minecraft.world.entity.ai.attributes.Attribute crit(String n) {
            // Returns null when CriticalCompat reports the mod unavailable, or looks up
            // critical_strike:<n>, for example critical_strike:chance.
            return CriticalCompat.available() ? BuiltInRegistries.f_256951_.m_7745_(new net.minecraft.resources.ResourceLocation("critical_strike:" + n)) : null;
        }
        // replaces the named modifier unless it already has this value and operation
        static void put(net.minecraft.world.entity.ai.attributes.AttributeMap m,
                net.minecraft.world.entity.ai.attributes.Attribute a, String n, double v,
                net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation op) {
            var inst = m.m_22146_(a);
            if (inst != null) {
                var existing = inst.m_22111_(AttributesCompat.uuid(id(n)));
                // Uses exact double equality, so a stored value of 0.2 matches only a requested
                // 0.2 with the same operation. Any other value or operation falls through to a
                // remove and re-add under the same UUID derived from id(n).
                if (existing != null && existing.m_22218_() == v && existing.m_22217_() == op) return;
                inst.m_22120_(AttributesCompat.uuid(id(n)));
                inst.m_22118_(AttributesCompat.modifier(id(n), v, op));
            }
        }
        // null-safe: soft-dep attrs (crit) may be absent — guard each lookup
        @Override public void m_6386_(net.minecraft.world.entity.LivingEntity e,
                net.minecraft.world.entity.ai.attributes.AttributeMap m, int amp) {
            // Arrays.asList is used because crit() can return null and List.of rejects null
            // elements. Each present attribute has all five named UUIDs removed, so every pairing
            // of attribute and name is cleared.
            for (var a : java.util.Arrays.asList(Attributes.f_22281_, Attributes.f_22279_, Attributes.f_22283_, crit("chance"), crit("damage"))) {
                if (a == null) continue;
                var x = m.m_22146_(a);
                if (x != null) for (var n : java.util.List.of("attack_damage", "speed", "attack_speed", "crit_chance", "crit_damage"))
                    x.m_22120_(AttributesCompat.uuid(id(n)));
            }
        }
    }

    public static class Buff extends MobEffect {
        /**
         * Every samurai effect is BENEFICIAL. Only the color passed in differs between them.
         */
        public Buff(int color) {super(MobEffectCategory.BENEFICIAL, color);}
    }

    public static class Katana extends SwordItem {
        /**
         * Returns SwordItem's own UUID constant, so modifiers keyed to it line up with the base
         * damage entry the sword creates.
         */
        public static java.util.UUID baseDamageId() { return net.minecraft.world.item.SwordItem.f_41374_; }
        public static java.util.UUID baseSpeedId() { return net.minecraft.world.item.SwordItem.f_41375_; }
        public Katana(boolean practice) { this(practice, net.minecraft.world.item.Tiers.DIAMOND, false); }
        /** fireResistant opts the blade out of fire/lava destruction */
        public Katana(boolean practice, net.minecraft.world.item.Tier tier, boolean fireResistant) {
            this(practice, tier, fireResistant, null);
        }
        /** additionalSpell: extra class skill bound to this item; null for plain blades */
        public Katana(boolean practice, net.minecraft.world.item.Tier tier, boolean fireResistant, String additionalSpell) {
            // Vanilla SwordItem adds the tier's damage bonus to 3, and -2.2f to the base attack
            // speed of 4, giving 1.8 attacks per second whatever the tier.
            super(tier, 3, -2.2f, passiveProperties(practice, tier, fireResistant, additionalSpell));
        }
        static Item.Properties passiveProperties(boolean practice, net.minecraft.world.item.Tier tier,
                boolean fireResistant, String additionalSpell) {
            var props = properties(practice, tier, fireResistant);
            // When an extra spell is given, spellContainer is called a second time with
            // access(false) plus that spell. For "issen" this yields parry plus samurai_rpg:issen,
            // even for a practice blade.
            if (additionalSpell != null)
                net.spell_engine.api.item.SpellItemData.defaults(props).spellContainer(
                        access(false).withAdditionalSpell(java.util.List.of(Samurai.ID + ":" + additionalSpell)));
            return props;
        }
        static Item.Properties properties(boolean practice, net.minecraft.world.item.Tier tier, boolean fireResistant) {
            // Rarity is EPIC for the practice blade and RARE for all others. The m_41503_ value
            // comes from the tier's m_6609_().
            Item.Properties props = new Item.Properties()
                .m_41503_(tier.m_6609_())
                .m_41497_(practice ? Rarity.EPIC : Rarity.RARE);
            // The container is attached here for every katana. passiveProperties may then call
            // spellContainer again on the same properties.
            net.spell_engine.api.item.SpellItemData.defaults(props).spellContainer(access(practice));
            return fireResistant ? props.m_41486_() : props;
        }
        public void m_7373_(ItemStack stack, net.minecraft.world.level.Level level, java.util.List<Component> tip, net.minecraft.world.item.TooltipFlag flag) {
            // Only stacks of the PRACTICE item get the samurai.practice translation line. The
            // method does not call super, so nothing else is added here.
            if (stack.m_150930_(PRACTICE.get())) tip.add(Component.m_237115_("samurai.practice"));
        }
    }

    /**
     * Must stay declared above the static block, which calls TABS.register; moving it below would
     * leave TABS null during that call.
     */
    public static final DeferredRegister<net.minecraft.world.item.CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, ID);

    static {
        // Runs in textual order after ITEMS, PARTICLES and EFFECTS are initialized, so these
        // helpers can add entries to them. The TREE_* effects below are initialized after this
        // block.
        KatanaVariants.register();
        WeaponPassives.init();
        SamuraiArmor.register();
        TABS.register("samurai", () -> net.minecraft.world.item.CreativeModeTab.builder()
                .m_257941_(Component.m_237115_("itemGroup." + ID))
                .m_257737_(() -> new ItemStack(KatanaVariants.DIAMOND.get()))
                .m_257501_((params, output) -> {
                    // The tab lists the filled book, then the practice katana, every variant and
                    // every armor piece in SETS order. SamuraiBookIntegration.Creative adds the
                    // scrolls when this tab is built.
                    output.m_246342_(SamuraiBookIntegration.book());
                    output.m_246326_(PRACTICE.get());
                    for (var v : KatanaVariants.ALL) output.m_246326_(v.get());
                    for (var set : SamuraiArmor.SETS.values())
                        for (var r : set) output.m_246326_(r.get());
                }).m_257652_());
    }

    /** skill tree effects */
    public static final net.minecraftforge.registries.RegistryObject<MobEffect>
            TREE_DISCIPLINE = EFFECTS.register("tree_discipline", TreeBuff::new),
            TREE_FLOW = EFFECTS.register("tree_flow", TreeBuff::new),
            TREE_SUNRISE = EFFECTS.register("tree_sunrise", TreeBuff::new),
            TREE_LIGHT = EFFECTS.register("tree_light", TreeBuff::new),
            TREE_WIND = EFFECTS.register("tree_wind", TreeBuff::new),
            TREE_HEATED_BLADE = EFFECTS.register("tree_heated_blade", TreeBuff::new);
}
