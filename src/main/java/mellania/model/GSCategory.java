/*
 * Holds one category's id, name and image as strings in a serializable bean, read and written
 * through getters and setters, with a toString that prints them alongside the order and status
 * fields.
 */
package mellania.model;

import java.io.Serializable;

public class GSCategory implements Serializable{

    /**
     * Every field starts as an empty string rather than null, so a fresh instance prints '' for
     * each field in toString until a setter runs.
     */
    private String categoryId = "";
    private String categoryImage = "";
    private String categoryName = "";
    private String categoryOrder = "";
    private String categoryStatus = "";

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String cat_id) {
        this.categoryId = cat_id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String category_name) {
        this.categoryName = category_name;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    @Override
    public String toString() {
        // The labels use snake_case keys such as category_id rather than the field names.
        return "GSCategory{" +
                "category_id='" + categoryId + '\'' +
                ", category_name='" + categoryName + '\'' +
                ", category_image='" + categoryImage + '\'' +
                ", category_order='" + categoryOrder + '\'' +
                ", category_status='" + categoryStatus + '\'' +
                '}';
    }
}
