/*
 * Declares a final class with no members, so it carries no state or behaviour.
 */
package com.yy.dreamer.zensatra.ui.components.menu;

public final class SkillMenuPlaceholder {
}
