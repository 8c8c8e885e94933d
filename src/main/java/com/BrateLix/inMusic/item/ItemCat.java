/*
 * Holds a category id and name as plain strings, set by the constructor and changeable through
 * setters. Neither value is checked, so either may be null.
 */
package com.BrateLix.inMusic.item;

public class ItemCat {
    private String CategoryId;
    private String CategoryName;

    public ItemCat(String categoryId, String categoryName) {
        this.CategoryId = categoryId;
        this.CategoryName = categoryName;
    }
    public String getCategoryId() {
        return CategoryId;
    }
    public void setCategoryId(String categoryId) {
        this.CategoryId = categoryId;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        this.CategoryName = categoryName;
    }
}
