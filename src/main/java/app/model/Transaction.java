package app.model;

import io.realm.RealmObject;

/**
 * One expense (type 1) or income (type 2). timestamp is the creation time and serves as the id;
 * date is the picked date and time, in epoch milliseconds.
 */
public class Transaction extends RealmObject {
    private float amount;
    private String timestamp;
    private String date;
    private int type;
    private String desc;
    private String source;
    private Category category;

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }
}
