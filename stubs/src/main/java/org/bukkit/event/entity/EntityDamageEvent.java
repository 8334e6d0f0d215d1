// Stand-in of the Paper API: an entity takes damage.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityDamageEvent {
    private final Entity entity;

    public EntityDamageEvent(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }
}
