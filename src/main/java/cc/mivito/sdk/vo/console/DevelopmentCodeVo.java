/*
 * Plain serializable bean with no logic: each field is read and written only through its getter
 * and setter, nothing is checked, and any value, null included, is stored as given.
 */
package cc.mivito.sdk.vo.console;

import java.io.Serializable;

/**
 * A development code: the model, project code and scheme a device model is developed under.
 */
public class DevelopmentCodeVo implements Serializable {

    /**
     * Fixed serialization id, so serialized instances still load after compatible field changes;
     * altering it makes earlier serialized forms fail to read back.
     */
    private static final long serialVersionUID = 60971248554013449L;

    private long id;

    private String model;

    private String projectCode;

    private String scheme;

    public long getId () {
        return id;
    }

    public void setId (long id) {
        this.id = id;
    }

    public String getModel () {
        return model;
    }

    public void setModel (String model) {
        this.model = model;
    }

    public String getProjectCode () {
        return projectCode;
    }

    public void setProjectCode (String projectCode) {
        this.projectCode = projectCode;
    }

    public String getScheme () {
        return scheme;
    }

    public void setScheme (String scheme) {
        this.scheme = scheme;
    }
}
