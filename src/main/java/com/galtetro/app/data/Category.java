package com.galtetro.app.data;

import android.content.Context;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A category or subcategory from the old category calls. The old screens build their lists from
 * the app's category catalogue (the explore categories of model.Category, raw explore_categories).
 */
public class Category {
    private long id;
    private String title;
    private Boolean available;
    private int image;
    private boolean subcategory;

    public Category() {
    }

    public Category(long id, String title, int image) {
        this.id = id;
        this.title = title;
        this.image = image;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getAvailable() {
        return available;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    /** True for a subcategory (one of buildSubCategories' entries other than its header). */
    public boolean isSubcategory() {
        return subcategory;
    }

    /**
     * The catalogue's main categories; withAll puts first an entry (id 0) that stands for all of
     * them, as a filter needs.
     */
    public static ArrayList<Category> buildCategories(boolean withAll) {
        Context context = GaltetroApplication.getAppContext();
        ArrayList<Category> categories = new ArrayList<>();
        if (withAll) {
            categories.add(new Category(0, context.getString(R.string.all_categories), 0));
        }
        for (com.galtetro.app.model.Category c : catalogue(context)) {
            categories.add(from(context, c, false));
        }
        return categories;
    }

    /** The subcategories of the category (none for an unknown one). */
    public static ArrayList<Category> buildSubCategories(int categoryId) {
        return buildSubCategories(categoryId, null);
    }

    /**
     * The subcategories of the category; a header, when given, comes first and stands for the
     * whole category (it takes the category's id).
     */
    public static ArrayList<Category> buildSubCategories(int categoryId, Category header) {
        Context context = GaltetroApplication.getAppContext();
        ArrayList<Category> subcategories = new ArrayList<>();
        for (com.galtetro.app.model.Category c : catalogue(context)) {
            if (c.getId() != null && c.getId() == categoryId) {
                if (header != null) {
                    header.setId(categoryId);
                    subcategories.add(header);
                }
                List<com.galtetro.app.model.Category> subs = c.getSubCategories();
                if (subs != null) {
                    for (com.galtetro.app.model.Category sub : subs) {
                        subcategories.add(from(context, sub, true));
                    }
                }
                break;
            }
        }
        return subcategories;
    }

    /** The id of the category a subcategory belongs to, 0 when none has it. */
    public static int getCategoryFromSubcategory(int subcategoryId) {
        for (com.galtetro.app.model.Category c : catalogue(GaltetroApplication.getAppContext())) {
            List<com.galtetro.app.model.Category> subs = c.getSubCategories();
            if (subs == null) continue;
            for (com.galtetro.app.model.Category sub : subs) {
                if (sub.getId() != null && sub.getId() == subcategoryId) {
                    return c.getId().intValue();
                }
            }
        }
        return 0;
    }

    private static List<com.galtetro.app.model.Category> catalogue(Context context) {
        List<com.galtetro.app.model.Category> categories = com.galtetro.app.model.Category.getCategories(context);
        return categories != null ? categories : new ArrayList<>();
    }

    private static Category from(Context context, com.galtetro.app.model.Category c, boolean subcategory) {
        Category category = new Category(c.getId() != null ? c.getId() : 0, c.getTitleString(context),
                c.getImage() != null ? c.getImageResource(context) : 0);
        category.setAvailable(c.getAvailable() != 0);
        category.subcategory = subcategory;
        return category;
    }
}
