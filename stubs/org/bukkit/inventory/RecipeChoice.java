// Stand-in for Paper's API (the real one is served by no reachable registry): what may fill one
// ingredient of a recipe.
package org.bukkit.inventory;

import java.util.List;
import java.util.function.Predicate;

import org.bukkit.Material;

public interface RecipeChoice extends Predicate<ItemStack> {

    /** Any item of one of the materials. */
    class MaterialChoice implements RecipeChoice {

        private final List<Material> choices;

        public MaterialChoice(List<Material> choices) {
            this.choices = List.copyOf(choices);
        }

        @Override
        public boolean test(ItemStack item) {
            return item != null && choices.contains(item.getType());
        }
    }

    /** An item similar to one of the stacks, meta included. */
    class ExactChoice implements RecipeChoice {

        private final List<ItemStack> choices;

        public ExactChoice(List<ItemStack> choices) {
            this.choices = List.copyOf(choices);
        }

        @Override
        public boolean test(ItemStack item) {
            return choices.stream().anyMatch(choice -> choice.isSimilar(item));
        }
    }
}
