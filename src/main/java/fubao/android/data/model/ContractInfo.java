package fubao.android.data.model;

/**
 * 一个合约当日的交易时段，随分时数据一起从服务器来（fastjson 按属性名解析，colseTime 原样拼写）。
 * 时间都是完整的日期时间（yyyy-MM-dd HH:mm:ss）。isDuan：1 夜盘加上下午两段，2 上下午两段，3 一段。
 * sumdot 是分时图横轴的分钟数，由 FutureFormatter.calcSumDot 算出后写入。
 */
public class ContractInfo {

    private int sumdot;
    private int isDuan;
    /** 夜盘开盘 */
    private String nightOpenTime;
    /** 夜盘收盘 */
    private String nightCloseTime;
    /** 日盘开盘 */
    private String startTime;
    /** 午间休市开始 */
    private String brkTime;
    /** 午后继续交易 */
    private String ctnTime;
    /** 收盘 */
    private String colseTime;

    public int getSumdot() {
        return sumdot;
    }

    public void setSumdot(int sumdot) {
        this.sumdot = sumdot;
    }

    public int getIsDuan() {
        return isDuan;
    }

    public void setIsDuan(int isDuan) {
        this.isDuan = isDuan;
    }

    public String getNightOpenTime() {
        return nightOpenTime;
    }

    public void setNightOpenTime(String nightOpenTime) {
        this.nightOpenTime = nightOpenTime;
    }

    public String getNightCloseTime() {
        return nightCloseTime;
    }

    public void setNightCloseTime(String nightCloseTime) {
        this.nightCloseTime = nightCloseTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getBrkTime() {
        return brkTime;
    }

    public void setBrkTime(String brkTime) {
        this.brkTime = brkTime;
    }

    public String getCtnTime() {
        return ctnTime;
    }

    public void setCtnTime(String ctnTime) {
        this.ctnTime = ctnTime;
    }

    public String getColseTime() {
        return colseTime;
    }

    public void setColseTime(String colseTime) {
        this.colseTime = colseTime;
    }
}
