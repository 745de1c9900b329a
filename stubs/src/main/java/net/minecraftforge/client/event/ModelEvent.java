// Stand-in for Forge's ModelEvent (mod bus, client): RegisterAdditional bakes extra models into the ModelManager.
package net.minecraftforge.client.event;

import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public abstract class ModelEvent extends Event implements IModBusEvent {
    public static class RegisterAdditional extends ModelEvent {
        private final ModelManager models;

        public RegisterAdditional(ModelManager models) { this.models = models; }

        public void register(ResourceLocation model) { models.register(model); }
    }
}
