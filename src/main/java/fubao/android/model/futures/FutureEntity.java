/*
 * Maps a watchlist contract to a local ormlite row and back, keeping only the fields the board
 * shows before the server replies.
 */
package fubao.android.model.futures;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本地保存的自选合约（ormlite 表 future）：期货看板在服务器回复之前先显示它们，
 * 每次拿到用户的自选列表后整表替换。
 */
@DatabaseTable(tableName = "future")
public class FutureEntity {

    /**
     * Primary key, so each contract code has at most one row.
     */
    @DatabaseField(id = true)
    private String code;
    @DatabaseField
    private String name;
    /** 在自选列表中的位置 */
    @DatabaseField
    private int sortOrder;
    /** 最后一次看到的最新价、涨跌额、涨跌幅、小数位数 */
    @DatabaseField
    private String newPrice;
    @DatabaseField
    private String uad;
    @DatabaseField
    private String change;
    @DatabaseField
    private String dec;

    /**
     * Needed by ormlite to build objects when it reads rows.
     */
    public FutureEntity() {
    }

    /**
     * Copies only the code, name, price, uad, change and dec; open, high, volume and the other
     * values are not kept.
     */
    public FutureEntity(FutureContract contract, int sortOrder) {
        this.code = contract.getCode();
        this.name = contract.getName();
        this.sortOrder = sortOrder;
        this.newPrice = contract.getNew_();
        this.uad = contract.getUad();
        this.change = contract.getChange();
        this.dec = contract.getDec();
    }

    /** 还原成看板的一行（isSubscribe 为真：本表只存自选） */
    public FutureContract toContract() {
        // Fields that are not stored stay null on the result.
        FutureContract contract = new FutureContract();
        contract.setCode(code);
        contract.setName(name);
        contract.setNew_(newPrice);
        contract.setUad(uad);
        contract.setChange(change);
        contract.setDec(dec);
        contract.setIsSubscribe(true);
        return contract;
    }
}
