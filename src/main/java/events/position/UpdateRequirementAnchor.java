/*
 * Immutable value holding four int values named x, y, width and height, and compared on all four.
 * Each getter logs its own name through LogInjectManager before returning its field. equals,
 * hashCode and toString read the fields directly, so they log nothing.
 */
package events.position;

import com.baidu.yy.mobile.pandora.base.LogInjectManager;

public final class UpdateRequirementAnchor {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public UpdateRequirementAnchor(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final int getHeight() {
        LogInjectManager.info("Inject_UpdateRequirementAnchor", new Object[]{"getHeight"});
        return height;
    }

    public final int getWidth() {
        LogInjectManager.info("Inject_UpdateRequirementAnchor", new Object[]{"getWidth"});
        return width;
    }

    public final int getX() {
        LogInjectManager.info("Inject_UpdateRequirementAnchor", new Object[]{"getX"});
        return x;
    }

    public final int getY() {
        LogInjectManager.info("Inject_UpdateRequirementAnchor", new Object[]{"getY"});
        return y;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // A null argument fails instanceof, so null and objects of other types are both unequal.
        if (!(other instanceof UpdateRequirementAnchor)) {
            return false;
        }
        UpdateRequirementAnchor obj = (UpdateRequirementAnchor) other;
        if (this.x != obj.x) {
            return false;
        }
        if (this.y != obj.y) {
            return false;
        }
        if (this.width != obj.width) {
            return false;
        }
        return this.height == obj.height;
    }

    @Override
    public int hashCode() {
        // Folds the fields with a 31 multiplier in the same order equals checks them, and wraps
        // silently on overflow; e.g. (1, 2, 3, 4) gives ((1*31+2)*31+3)*31+4 = 31810.
        return (((((Integer.hashCode(this.x) * 31) + Integer.hashCode(this.y)) * 31) + Integer.hashCode(this.width)) * 31) + Integer.hashCode(this.height);
    }

    @Override
    public String toString() {
        return "UpdateRequirementAnchor(x=" + this.x + ", y=" + this.y + ", width=" + this.width + ", height=" + this.height + ")";
    }
}
