// Stand-in for skill_tree_rpgs' set-up: its two reward types for Skills Mod and the conditional reward's tick.
package net.skill_tree_rpgs;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.puffish.skillsmod.api.SkillsAPI;
import net.skill_tree_rpgs.node.ConditionalAttributeReward;
import net.skill_tree_rpgs.node.SpellContainerReward;

public final class StandIn {
    public static void init() {
        // Added straight to the map here; Skills Mod registers reward types through
        // SkillsAPI.registerReward.
        SkillsAPI.REWARDS.put(new ResourceLocation("skill_tree_rpgs", "spell_container"), SpellContainerReward::new);
        SkillsAPI.REWARDS.put(new ResourceLocation("skill_tree_rpgs", "conditional_attribute"), ConditionalAttributeReward::new);
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ServerTickEvent e) -> {
            if (e.phase == TickEvent.Phase.END) ConditionalAttributeReward.tickAll();
        });
    }
}
