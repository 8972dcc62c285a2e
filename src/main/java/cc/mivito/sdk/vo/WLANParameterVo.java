package cc.mivito.sdk.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A Wi-Fi authentication type (name, value) with its encryption algorithms in secAlg; each
 * algorithm has the same name/value form.
 */
public class WLANParameterVo implements Serializable {

    private static final long serialVersionUID = 2355425965432674163L;

    private String name;

    private int value;

    /**
     * Holds WLANParameterVo again: set on an authentication type, its entries are the algorithms,
     * making a two-level list.
     */
    private List<WLANParameterVo> secAlg;

    public String getName () {
        return name;
    }

    public void setName (String name) {
        this.name = name;
    }

    public int getValue () {
        return value;
    }

    public void setValue (int value) {
        this.value = value;
    }

    public List<WLANParameterVo> getSecAlg () {
        return secAlg;
    }

    public void setSecAlg (List<WLANParameterVo> secAlg) {
        this.secAlg = secAlg;
    }

}
