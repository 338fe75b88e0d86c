/*
 * Holds a news category's ID and name as bound from a server reply, and shows the name when
 * listed.
 */
package fubao.android.ui.news.b;

/**
 * 资讯栏目（要闻、评论……），列表里显示它的名称。
 */
public class NewsCategory {

    private int categoryID;
    private String name;

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // ArrayAdapter displays items through toString, so this is the text of each category row.
        return name;
    }
}
