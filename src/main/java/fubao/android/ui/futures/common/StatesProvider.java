package fubao.android.ui.futures.common;

import java.util.List;
import java.util.Map;

/**
 * Checkbox states of a grouped list, kept by the screen and read by its adapter.
 */
public interface StatesProvider {

    /**
     * One map per group; "G_CB" holds the number of checked children of that group.
     */
    List<Map<String, Integer>> getGroupStates();

    /**
     * Indexed [group][child]; "C_CB" holds whether that child is checked.
     */
    List<List<Map<String, Boolean>>> getChildStates();
}
