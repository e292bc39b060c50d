/*
 * Holds a list of strings; unlike the response models it has a setter, so code can fill it
 * directly.
 */
package com.rennenex.car.model;

import java.io.Serializable;
import java.util.List;

public class SearchHostModel implements Serializable {

    private List<String> hostList;

    public List<String> getHostList() {
        return hostList;
    }

    public void setHostList(List<String> hostList) {
        this.hostList = hostList;
    }
}
