/*
 * Realm model for a transaction category, with an id, a display name, a type code and a color;
 * getType and setType read and write the catType field.
 */
package app.model;

import io.realm.RealmObject;

/**
 * A category of transactions: catType 1 is expense, 2 is income.
 */
public class Category extends RealmObject {
    private int id;
    private String name;
    private int catType;
    /**
     * The add forms pass this to setBackgroundColor, so it holds a packed color int.
     */
    private int color;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return catType;
    }

    public void setType(int type) {
        this.catType = type;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
