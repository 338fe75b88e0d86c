/*
 * Plain holder for one contract's trading sessions; it is filled from outside and has no logic of
 * its own.
 */
package fubao.android.data.model;

/**
 * 一个合约当日的交易时段（yyyy-MM-dd HH:mm:ss），随分时数据而来。isDuan：1 夜盘加上下午两段，
 * 2 上下午两段，3 一段。brkTime/ctnTime 为午间休市的起止。sumdot 为分时图横轴的分钟数（calcSumDot）。
 */
public class ContractInfo {

    /**
     * Set from outside; nothing here recomputes it when the times change.
     */
    private int sumdot;
    /**
     * Decides which of the time fields below apply.
     */
    private int isDuan;
    /**
     * Bounds of the night session, meaningful when isDuan is 1.
     */
    private String nightOpenTime;
    private String nightCloseTime;
    /**
     * All the times are text, so they must be parsed before they can be compared or subtracted.
     */
    private String startTime;
    private String brkTime;
    private String ctnTime;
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
