/*
 * Serializable holder for a single subgroup name, read and written through one getter and setter
 * pair.
 */
package com.ValteLio.Beans;

import java.io.Serializable;

public class SubDivisionModel implements Serializable {

    private String SubgroupName;

    public String getSubgroupName() {
        return SubgroupName;
    }

    public void setSubgroupName(String subgroupName) {
        SubgroupName = subgroupName;
    }

}
