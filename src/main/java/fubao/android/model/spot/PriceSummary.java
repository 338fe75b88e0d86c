/*
 * Immutable summary of a group of quotes: every field is set once in the constructor, and there
 * are no setters.
 */
package fubao.android.model.spot;

/**
 * 一组（一周、一月或一次查询）行情的汇总。价格串为“低-高”，故 lowPrice 为组内最低价，highPrice
 * 为组内最高价；mark 为 1 时分组标记可见。行情按日期从新到旧排列，所以 firstDate 是组内最新的
 * 日期，lastDate 是最早的日期。
 */
public class PriceSummary {

    private final String lowPrice;
    private final String highPrice;
    /**
     * May be null, so compare it with equals(1), or unbox it only after a null check.
     */
    private final Integer mark;
    private final String avgPrice;
    private final String firstDate;
    private final String lastDate;

    /**
     * The arguments follow the field order: low before high, and firstDate before lastDate,
     * firstDate being the newer of the two dates.
     */
    public PriceSummary(String lowPrice, String highPrice, Integer mark, String avgPrice, String firstDate,
            String lastDate) {
        this.lowPrice = lowPrice;
        this.highPrice = highPrice;
        this.mark = mark;
        this.avgPrice = avgPrice;
        this.firstDate = firstDate;
        this.lastDate = lastDate;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    public String getHighPrice() {
        return highPrice;
    }

    public Integer getMark() {
        return mark;
    }

    public String getAvgPrice() {
        return avgPrice;
    }

    public String getFirstDate() {
        return firstDate;
    }

    public String getLastDate() {
        return lastDate;
    }
}
