/*
 * Item built by its constructor from an id, a display name and two ints, position and subPosition,
 * recorded at creation. With no setters, none of these can be changed through the class
 * afterwards.
 */
package com.mellabex.everydayrecruit.mine.entity;

public class JobSlectItemEntity {
    private int id;
    private String name;
    private int position;
    private int subPosition;

    public JobSlectItemEntity(int id, String name, int position, int subPosition) {
        this.id = id;
        this.name = name;
        this.position = position;
        this.subPosition = subPosition;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public int getSubPosition() {
        return subPosition;
    }
}
