/*
 * Holds a decoration quote split into bedroom, parlour, kitchen, toilet, other and total parts,
 * each stored as a string.
 */
package android.decorate.raltetor.com.bean;

/**
 * 装修报价计算结果。
 */
public class DecorationCalculationResult {

    /**
     * All six fields start null.
     */
    private String bedroom;
    private String parlour;
    private String kitchen;
    private String toilet;
    private String other;
    /**
     * total is stored, not computed from the parts, so it need not equal their sum. To add parts,
     * parse each one first: "3000" + "2000" as strings gives "30002000", not 5000.
     */
    private String total;

    public String getBedroom() {
        return bedroom;
    }

    public void setBedroom(String bedroom) {
        this.bedroom = bedroom;
    }

    public String getParlour() {
        return parlour;
    }

    public void setParlour(String parlour) {
        this.parlour = parlour;
    }

    public String getKitchen() {
        return kitchen;
    }

    public void setKitchen(String kitchen) {
        this.kitchen = kitchen;
    }

    public String getToilet() {
        return toilet;
    }

    public void setToilet(String toilet) {
        this.toilet = toilet;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
