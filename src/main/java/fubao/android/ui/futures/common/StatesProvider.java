/*
 * Lets an adapter read checkbox state that the screen owns, so both work on the same lists without
 * the adapter keeping a copy. Positions in both lists follow the adapter's group and child
 * positions.
 */
package fubao.android.ui.futures.common;

import java.util.List;
import java.util.Map;

/**
 * Checkbox states of a grouped list, kept by the screen and read by its adapter: per group "G_CB",
 * the number of checked children; per [group][child] "C_CB", whether that child is checked.
 */
public interface StatesProvider {

    List<Map<String, Integer>> getGroupStates();

    List<List<Map<String, Boolean>>> getChildStates();
}
