// Stand-in for Entity (CrashGuard build): an entity with id, UUID, position and a tick that can be made to fail.
package net.minecraft.world.entity;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.CrashReportCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The tick does nothing except throw once after breakNextTick. The no-gravity and silent flags are
 * stored but never read. The look angle ignores pitch, whereas Minecraft's also tilts with it.
 * RemovalReason has only two of Minecraft's removal reasons.
 */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private final Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private boolean noGravity;
    private boolean silent;
    private RemovalReason removalReason;
    private boolean breakNextTick;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public Level level() {
        return level;
    }

    /** Horizontal look direction from the yaw: 0 looks along +z. */
    public Vec3 getLookAngle() {
        double radians = Math.toRadians(yRot);
        return new Vec3(-Math.sin(radians), 0.0, Math.cos(radians));
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void remove(RemovalReason reason) {
        this.removalReason = reason;
        if (level != null) {
            level.forgetEntity(this);
        }
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void tick() {
        if (breakNextTick) {
            breakNextTick = false;
            throw new IllegalStateException("Stand-in entity " + type + " " + uuid + " broke while ticking");
        }
    }

    /** Stand-in input: the next tick of this entity throws. */
    public void breakNextTick() {
        this.breakNextTick = true;
    }

    public void fillCrashReportCategory(CrashReportCategory category) {
        category.setDetail("Entity Type", () -> type + " (" + getClass().getName() + ")");
        category.setDetail("Entity ID", id);
        category.setDetail("Entity UUID", uuid);
        category.setDetail("Entity's Exact location", String.format(Locale.ROOT, "%.2f, %.2f, %.2f", x, y, z));
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED
    }
}
