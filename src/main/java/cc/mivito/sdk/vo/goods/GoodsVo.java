/*
 * Serializable bean with no logic; its accessors store and return each value unchanged, and
 * nothing ties type, price or unit to one another.
 */
package cc.mivito.sdk.vo.goods;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A cloud-recording package for sale; type is "newly", "upgrade" or a renewal, and price is
 * shown after currencySymbol and before "/" + unit.
 */
public class GoodsVo implements Serializable {

    private static final long serialVersionUID = -1629558933344960687L;

    private long id;

    private String name;

    /**
     * Free text; the bean does not restrict it to the kinds the class comment lists.
     */
    private String type;

    private String details;

    private String image;

    /**
     * BigDecimal keeps the price exact; compare prices with compareTo, since equals also compares
     * scale, so 9.9 and 9.90 are not equal by equals.
     */
    private BigDecimal price;

    /**
     * Kept apart from price so the number stays plain; for example price 9.90, symbol "$" and unit
     * "month" show as "$9.90/month".
     */
    private String currencySymbol;

    private String unit;

    public long getId () {
        return id;
    }

    public void setId (long id) {
        this.id = id;
    }

    public String getName () {
        return name;
    }

    public void setName (String name) {
        this.name = name;
    }

    public String getType () {
        return type;
    }

    public void setType (String type) {
        this.type = type;
    }

    public String getDetails () {
        return details;
    }

    public void setDetails (String details) {
        this.details = details;
    }

    public String getImage () {
        return image;
    }

    public void setImage (String image) {
        this.image = image;
    }

    public BigDecimal getPrice () {
        return price;
    }

    public void setPrice (BigDecimal price) {
        this.price = price;
    }

    public String getCurrencySymbol () {
        return currencySymbol;
    }

    public void setCurrencySymbol (String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getUnit () {
        return unit;
    }

    public void setUnit (String unit) {
        this.unit = unit;
    }

}
