/*
 * Two node types for the grouped city list: a letter node that owns its city nodes, and a city
 * leaf node. CityListAdapter shows a node as an initial row when it is a CityNodeInitialEntity and
 * as a city row otherwise.
 */
package com.mellabex.everydayrecruit.home.entity;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * Initial-letter group of the city list; a plain BaseNode, so its cities are always shown.
 */
public class CityNodeInitialEntity extends BaseNode {
    private String initial;
    private List<BaseNode> childNode;

    public CityNodeInitialEntity(String initial, List<BaseNode> childNode) {
        this.initial = initial;
        // The given list is kept as is, so later changes to it change the group's children.
        this.childNode = childNode;
    }

    public String getInitial() {
        return initial;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }

    /**
     * One city; id is its adcode.
     */
    public static class CityNodeDetailEntity extends BaseNode {
        private String id;
        private String type;
        private String name;

        public CityNodeDetailEntity(String id, String type, String name) {
            this.id = id;
            this.type = type;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public List<BaseNode> getChildNode() {
            // Null children mark a city as a leaf with nothing to expand.
            return null;
        }
    }
}
