// Stand-in for the player at the keyboard: reads the console verbs from standard input and prints what the game did.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.*;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.fml.ModList;
import static host.Game.*;

public final class Console {
    public static void main(String[] args) throws Exception {
        List<String> optional = new ArrayList<>(Loader.OPTIONAL);
        for (int i = 0; i < args.length - 1; i++)
            if (args[i].equals("--mods")) optional = Arrays.stream(args[i + 1].split(",")).map(String::trim).filter(s -> !s.isEmpty()).toList();
            else if (args[i].equals("--op")) op = Integer.parseInt(args[i + 1]);
        start(optional);
        flush();
        var in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try { run(line); mirror(); }
            catch (Exception | LinkageError e) { System.out.println("error: " + e + (e.getStackTrace().length > 0 ? " at " + e.getStackTrace()[0] : "")); }
            flush();
        }
    }

    static void run(String line) throws Exception {
        if (line.startsWith("/")) {
            try {
                System.out.println("command returned " + commands.execute(line.substring(1), new CommandSourceStack(player, player.permissionLevel)));
                System.out.println("inventory: " + Arrays.stream(player.m_150109_().items).filter(s -> !s.isEmpty())
                        .map(s -> id(s.m_41720_()) + (s.getCount() > 1 ? " x" + s.getCount() : "") + (s.hasTag() ? " " + s.getTag() : "")).toList());
                var ground = level.getAllEntities().stream().filter(e -> e instanceof ItemEntity).map(e -> id(((ItemEntity) e).m_32055_().m_41720_())).toList();
                if (!ground.isEmpty()) System.out.println("on the ground: " + ground);
            }
            catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) { System.out.println("command refused: " + e.getMessage()); }
            return;
        }
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "give" -> {
                var stack = new ItemStack(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                System.out.println("give " + stack.getCount() + " " + a[1] + ": " + player.m_150109_().m_36054_(stack));
            }
            case "hold" -> {
                player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item(a[1])));
                player.detectEquipmentUpdates();
                System.out.println("holding " + a[1]);
            }
            case "wear" -> {
                if (!(item(a[1]) instanceof ArmorItem armor)) { System.out.println(a[1] + " is not armor"); return; }
                player.setItemSlot(armor.getEquipmentSlot(), new ItemStack(armor));
                player.detectEquipmentUpdates();
                System.out.println("wearing " + a[1] + " (" + armor.getEquipmentSlot() + ")");
            }
            case "use" -> {
                var stack = player.m_21205_();
                boolean skills = ModList.get().isLoaded("puffish_skills");
                if (skills) net.puffish.skillsmod.client.gui.SkillsScreen.opened = null;
                var r = stack.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
                deliver();
                System.out.println("used " + id(stack.m_41720_()) + ": " + (r.success ? "success" : "pass"));
                if (skills && net.puffish.skillsmod.client.gui.SkillsScreen.opened != null)
                    System.out.println("screen opened: skills " + net.puffish.skillsmod.client.gui.SkillsScreen.opened);
            }
            case "spawn" -> {
                var mob = Game.spawn(a[1], Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
                System.out.println(mob == null ? "unknown entity " + a[1] : "spawned " + a[1] + " id " + mob.getId());
            }
            case "tp" -> {
                player.moveTo(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]),
                        a.length > 4 ? Float.parseFloat(a[4]) : player.getYRot(), a.length > 5 ? Float.parseFloat(a[5]) : player.getXRot());
                System.out.printf(Locale.ROOT, "at %.2f %.2f %.2f yaw %.1f pitch %.1f%n", player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
            }
            case "cast" -> System.out.println(net.spell_engine.internals.SpellHelper.cast(player, new ResourceLocation(a[1]), a.length > 2 ? Float.parseFloat(a[2]) : 1));
            case "aim" -> {
                var c = net.spell_engine.client.casting.ClientCastController.of(client);
                if (!c.startCast(new ResourceLocation(a[1]))) { System.out.println("unknown spell " + a[1]); return; }
                for (int i = Integer.parseInt(a[2]); i > 0; i--) tick();
                System.out.println("targets: " + c.currentTargets().stream().map(e -> e.getId() + "").toList());
                c.cancel();
            }
            case "attack" -> {
                var target = entity(a[1]);
                float before = target instanceof LivingEntity l ? l.getHealth() : 0;
                boolean bc = ModList.get().isLoaded("bettercombat") && net.bettercombat.StandIn.attack(client, player, server, target.getId());
                if (!bc) player.attack(target);
                server.runAllTasks();
                System.out.println((bc ? "better combat" : "vanilla") + " attack on " + target.getId() + ": health " + before + " -> " + health(target));
            }
            case "hit" -> {
                var mob = (LivingEntity) entity(a[1]);
                float before = player.getHealth();
                boolean hurt = player.hurt(player.damageSources().mobAttack(mob), Float.parseFloat(a[2]));
                System.out.println("hit by " + mob.getId() + ": " + (hurt ? "hurt" : "no damage") + ", health " + before + " -> " + player.getHealth() + ", absorption " + player.getAbsorptionAmount());
            }
            case "effect" -> {
                var effect = BuiltInRegistries.MOB_EFFECT.m_7745_(new ResourceLocation(a[1]));
                if (effect == null) { System.out.println("unknown effect " + a[1]); return; }
                boolean added = player.addEffect(new MobEffectInstance(effect, (int) (Double.parseDouble(a[2]) * 20), a.length > 3 ? Integer.parseInt(a[3]) : 0), null);
                System.out.println("effect " + a[1] + ": " + (added ? "added" : "not added"));
            }
            case "learn" -> {
                if (!ModList.get().isLoaded("puffish_skills")) { System.out.println("not available (puffish_skills not loaded)"); return; }
                System.out.println(net.puffish.skillsmod.SkillsMod.getInstance().learn(player, a[1]));
            }
            case "roll" -> {
                if (!ModList.get().isLoaded("combat_roll")) { System.out.println("not available (combat_roll not loaded)"); return; }
                System.out.println("roll velocity " + net.combatroll.StandIn.roll(player));
            }
            case "tick" -> {
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) tick();
                System.out.println("game time " + level.getGameTime());
            }
            case "reload" -> {
                reload();
                net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.OnDatapackSyncEvent(server.m_6846_(), null));
            }
            case "tooltip" -> {
                var id = new ResourceLocation(a[1]);
                List<Component> lines = new ArrayList<>();
                if (BuiltInRegistries.ITEM.m_7804_(id)) {
                    var stack = new ItemStack(item(a[1]));
                    lines.add(Component.m_237115_(stack.m_41720_().getDescriptionId()));
                    stack.m_41720_().m_7373_(stack, clientLevel, lines, TooltipFlag.NORMAL);
                    lines.addAll(net.spell_engine.client.gui.SpellTooltip.itemLines(client, stack));
                } else lines.addAll(net.spell_engine.client.gui.SpellTooltip.spellLines(client, id));
                for (var l : lines) System.out.println("  " + l.getString());
            }
            case "tree" -> {
                if (!ModList.get().isLoaded("puffish_skills")) { System.out.println("not available (puffish_skills not loaded)"); return; }
                var skills = net.puffish.skillsmod.SkillsMod.getInstance();
                System.out.println("categories: " + skills.categories.keySet());
                for (var id : skills.categories.keySet())
                    net.puffish.skillsmod.api.SkillsAPI.getCategory(id).get().openScreen(player);
                deliver();
                for (var l : net.puffish.skillsmod.client.gui.SkillsScreen.drawAll()) System.out.println("  " + l);
            }
            case "creative" -> {
                for (var tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
                    var key = BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab);
                    if (!key.m_135827_().equals(Loader.MOD)) continue;
                    var params = new CreativeModeTab.ItemDisplayParameters(net.minecraft.core.RegistryAccess.INSTANCE);
                    var items = new ArrayList<>(tab.buildContents(params));
                    var e = new net.minecraftforge.event.BuildCreativeModeTabContentsEvent(net.minecraft.resources.ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_279569_, key), params);
                    Loader.modBus.post(e);
                    items.addAll(e.getEntries());
                    System.out.println(key + " \"" + tab.getDisplayName().getString() + "\" (" + items.size() + "):");
                    for (var s : items) System.out.println("  " + id(s.m_41720_()) + (s.hasTag() ? " " + s.getTag() : "") + " \"" + Component.m_237115_(s.m_41720_().getDescriptionId()).getString() + "\"");
                }
            }
            case "relog" -> { logout(); login(); }
            case "die" -> {
                player.hurt(player.damageSources().source(net.minecraft.world.damagesource.DamageTypes.GENERIC_KILL), Float.MAX_VALUE);
                System.out.println(NAME + (player.isAlive() ? " survived" : " died") + ", health " + player.getHealth());
            }
            case "respawn" -> respawn();
            case "status" -> status(a.length > 1 ? entity(a[1]) : player);
            default -> System.out.println("unknown verb " + a[0]);
        }
    }

    static Item item(String id) {
        var item = BuiltInRegistries.ITEM.m_7745_(new ResourceLocation(id));
        if (item == null) throw new IllegalArgumentException("unknown item " + id);
        return item;
    }

    static ResourceLocation id(Item item) { return BuiltInRegistries.ITEM.getKey(item); }

    static Entity entity(String id) {
        var e = level.m_6815_(Integer.parseInt(id));
        if (e == null) throw new IllegalArgumentException("no entity " + id);
        return e;
    }

    static String health(Entity e) { return e instanceof LivingEntity l ? l.getHealth() + (l.isAlive() ? "" : " (dead)") : "-"; }

    static void status(Entity e) {
        System.out.printf(Locale.ROOT, "entity %d %s at %.2f %.2f %.2f yaw %.1f pitch %.1f%n", e.getId(), e.getClass().getSimpleName(), e.getX(), e.getY(), e.getZ(), e.getYRot(), e.getXRot());
        if (!(e instanceof LivingEntity l)) return;
        System.out.println("  health " + l.getHealth() + "/" + l.getMaxHealth() + ", absorption " + l.getAbsorptionAmount() + (l.isAlive() ? "" : " (dead)"));
        for (var x : l.getActiveEffects()) System.out.println("  effect " + BuiltInRegistries.MOB_EFFECT.getKey(x.getEffect()) + " amplifier " + x.getAmplifier() + " ticks " + x.getDuration());
        for (var a : l.getAttributes().all()) {
            var id = BuiltInRegistries.ATTRIBUTE.getKey(a.getAttribute());
            System.out.printf(Locale.ROOT, "  attribute %s %.4f (base %.4f, %d modifiers)%n", id, a.getValue(), a.getBaseValue(), a.getModifiers().size());
        }
        for (var s : net.minecraft.world.entity.EquipmentSlot.values()) {
            var stack = l.getItemBySlot(s);
            if (!stack.isEmpty()) System.out.println("  " + s + ": " + id(stack.m_41720_())
                    + (stack.isDamageableItem() ? " damage " + stack.getDamageValue() + "/" + stack.getMaxDamage() : ""));
        }
        if (e instanceof net.minecraft.world.entity.player.Player p) {
            System.out.println("  cooldowns " + new TreeMap<>(p.getCooldownManager().snapshot()));
            if (ModList.get().isLoaded("bettercombat")) System.out.println("  better combat swing " + net.bettercombat.network.ServerNetwork.SWINGS.get(p));
            System.out.println("  client: game ticks " + ticks + ", frames " + mc.frames + ", particles " + mc.f_91061_.count()
                    + ", vertices " + mc.lastFrame.vertices() + " (invalid " + mc.lastFrame.invalid() + "), held items drawn " + mc.itemInHand.rendered
                    + ", player renders " + mc.skins.get("default").rendered);
            var model = mc.skins.get("default").m_7200_();
            for (var name : List.of("body", "right_arm", "left_arm")) { // the parts the mod moves, as last drawn
                var m = model.parts.get(name);
                System.out.printf(Locale.ROOT, "  pose %s offset %.3f %.3f %.3f rotation %.3f %.3f %.3f%n", name,
                        m.f_104200_, m.f_104201_, m.f_104202_, m.f_104203_, m.f_104204_, m.f_104205_);
            }
        }
    }

    // what the server sent this step: sounds and particles, repeats counted
    static void flush() {
        for (var list : List.of(level.sounds, level.particles)) {
            Map<String, Integer> seen = new LinkedHashMap<>();
            for (String s : list) seen.merge(s, 1, Integer::sum);
            seen.forEach((s, n) -> System.out.println((list == level.sounds ? "  sound " : "  particles ") + s + (n > 1 ? " (x" + n + ")" : "")));
            list.clear();
        }
    }
}
