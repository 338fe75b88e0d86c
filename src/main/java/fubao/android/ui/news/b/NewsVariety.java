/*
 * Holds a news variety with its ID, name and category list as bound from one news.categories reply
 * item, and shows the name when listed.
 */
package fubao.android.ui.news.b;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯品种和它的栏目（news.categories 的一项），列表里显示它的名称。
 */
public class NewsVariety {

    private int varID;
    private String name;
    /**
     * Defaults to an empty list, so a variety without categories still gives a list to iterate.
     */
    private List<NewsCategory> categories = new ArrayList<NewsCategory>();

    public int getVarID() {
        return varID;
    }

    public void setVarID(int varID) {
        this.varID = varID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<NewsCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<NewsCategory> categories) {
        this.categories = categories;
    }

    @Override
    public String toString() {
        // ArrayAdapter displays items through toString, so this is the text of each row in the
        // variety list.
        return name;
    }
}
