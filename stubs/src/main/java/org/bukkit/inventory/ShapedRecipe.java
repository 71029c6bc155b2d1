// Stand-in for the Minecraft server (Bukkit API): a crafting recipe with a shape of up to 3x3 characters
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe implements Recipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private String[] rows = new String[0];
    // every non-space character of the shape; null until an ingredient is set for it
    private Map<Character, RecipeChoice> ingredients = new LinkedHashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        if (key == null || result == null) throw new IllegalArgumentException("Key and result must not be null");
        this.key = key;
        this.result = result.clone();
    }

    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public ItemStack getResult() {
        return result.clone();
    }

    /** 1 to 3 rows of 1 to 3 characters; a space is an empty cell, other characters are set with setIngredient. */
    public ShapedRecipe shape(String... shape) {
        if (shape == null || shape.length < 1 || shape.length > 3) {
            throw new IllegalArgumentException("A crafting shape has 1, 2 or 3 rows");
        }
        Map<Character, RecipeChoice> next = new LinkedHashMap<>();
        for (String row : shape) {
            if (row == null || row.length() < 1 || row.length() > 3) {
                throw new IllegalArgumentException("A crafting shape row has 1, 2 or 3 characters: '" + row + "'");
            }
            for (char c : row.toCharArray()) {
                if (c != ' ') next.put(c, ingredients.get(c));
            }
        }
        this.rows = shape.clone();
        this.ingredients = next;
        return this;
    }

    /** The rows as given to shape (a copy). */
    public String[] getShape() {
        return rows.clone();
    }

    public ShapedRecipe setIngredient(char key, RecipeChoice ingredient) {
        if (!ingredients.containsKey(key)) {
            throw new IllegalArgumentException("Symbol '" + key + "' does not appear in the shape");
        }
        ingredients.put(key, ingredient);
        return this;
    }

    public ShapedRecipe setIngredient(char key, Material ingredient) {
        return setIngredient(key, new RecipeChoice.MaterialChoice(ingredient));
    }

    /**
     * Each character of the shape (spaces left out) with an item (amount 1) its ingredient accepts,
     * or null when no ingredient was set for it. A new map.
     */
    public Map<Character, ItemStack> getIngredientMap() {
        Map<Character, ItemStack> map = new LinkedHashMap<>();
        for (Map.Entry<Character, RecipeChoice> e : ingredients.entrySet()) {
            map.put(e.getKey(), e.getValue() == null ? null : e.getValue().getItemStack());
        }
        return map;
    }

    /**
     * Whether a 3x3 crafting grid (9 cells row by row, null or AIR for empty) holds this shape,
     * anywhere in the grid or mirrored left to right, with every other cell empty.
     */
    public boolean matches(ItemStack[] grid) {
        // the shape as a rectangle of choices, null meaning "must be empty", without empty outer rows and columns
        int h = rows.length, w = 0;
        for (String r : rows) w = Math.max(w, r.length());
        RecipeChoice[][] cells = new RecipeChoice[h][w];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < rows[y].length(); x++) {
                char c = rows[y].charAt(x);
                cells[y][x] = c == ' ' ? null : ingredients.get(c);
            }
        }
        int top = h, bottom = -1, left = w, right = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (cells[y][x] != null) {
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        if (bottom < 0) return false; // no ingredient at all
        int ph = bottom - top + 1, pw = right - left + 1;
        for (int mirror = 0; mirror < 2; mirror++) {
            for (int oy = 0; oy + ph <= 3; oy++) {
                for (int ox = 0; ox + pw <= 3; ox++) {
                    if (fits(grid, cells, top, left, ph, pw, oy, ox, mirror == 1)) return true;
                }
            }
        }
        return false;
    }

    private static boolean fits(ItemStack[] grid, RecipeChoice[][] cells, int top, int left, int ph, int pw,
                                int oy, int ox, boolean mirrored) {
        for (int gy = 0; gy < 3; gy++) {
            for (int gx = 0; gx < 3; gx++) {
                int i = gy * 3 + gx;
                ItemStack item = grid != null && i < grid.length ? grid[i] : null;
                boolean empty = Inventory.isEmpty(item);
                int py = gy - oy, px = gx - ox;
                RecipeChoice want = null;
                if (py >= 0 && py < ph && px >= 0 && px < pw) {
                    want = cells[top + py][left + (mirrored ? pw - 1 - px : px)];
                }
                if (want == null ? !empty : (empty || !want.test(item))) return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "ShapedRecipe{" + key + " " + String.join("/", rows) + " " + ingredients + " -> " + result + "}";
    }
}
