/*
 * Represents a category that may hold subcategories. It is stored in the ActiveAndroid table
 * Category and also parsed from a bundled raw JSON resource. Each static lookup parses the JSON
 * again through getCategories and then walks two levels: the top-level entries and their
 * subCategories lists; deeper nesting is not searched. The save methods write whole lists inside
 * one transaction, optionally clearing the table first and recording each list position in
 * ordenation. Instances also pass between components as Parcelables, with a sentinel byte for a
 * null favourite flag and a presence byte for the subcategory list.
 */
package com.galtetro.app.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.sqlbrite.BriteDatabase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galtetro.app.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@Table(id = "_id", name = "Category")
public class Category extends Model implements Parcelable {

    @Column
    private int ordenation;
    @Column
    private String title;
    @Column
    private String image;
    @Column
    private int available;
    @Column
    private Boolean favourite;

    List<Category> subCategories;

    public static final String ORDENATION = "ordenation";
    public static final String FAVOURITE = "favourite";

    /**
     * No-argument constructor needed by ActiveAndroid when it loads rows and by Gson when it
     * parses the resource.
     */
    public Category() {

    }

    public Category(long id, String title, String image) {
        super();
        this.title = title;
        // The id lives in Model, so it is set through setId rather than through a field here.
        this.setId(id);
        this.image = image;
    }

    /**
     * Fills the columns from the cursor's current row, so the cursor must already be positioned on
     * a row.
     */
    public Category(Cursor c) {
        this.loadFromCursor(c);
    }

    public String getTitle() {
        return title;
    }

    public String getTitleString(Context context) {
        // Treats the title as the name of a string resource; getIdentifier returns 0 when none
        // exists, so a title such as "news" shows the localized text if R.string.news exists and
        // "news" itself otherwise.
        int nameResourceID = context.getResources().getIdentifier(getTitle(), "string", context.getPackageName());
        if (nameResourceID > 0) {
            return context.getString(nameResourceID);
        }
        return getTitle();
    }

    public int getOrdenation() {
        return ordenation;
    }

    public void setOrdenation(int ordenation) {
        this.ordenation = ordenation;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returns 0 when no drawable has that name, which callers must check before using it as a
     * resource id.
     */
    public int getImageResource(Context context) {
        return context.getResources().getIdentifier(getImage(), "drawable", context.getPackageName());
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public List<Category> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(List<Category> subCategories) {
        this.subCategories = subCategories;
    }

    public Boolean getFavourite() {
        return favourite;
    }

    public void setFavourite(Boolean favourite) {
        this.favourite = favourite;
    }

    /**
     * Lists only id, title, image and available.
     */
    @Override
    public String toString() {
        String newLine = System.getProperty("line.separator");

        StringBuilder result = new StringBuilder();
        result.append(this.getClass().getName());
        result.append(" Object {");
        result.append(newLine);

        result.append("  id: ");
        result.append(getId());
        result.append(newLine);

        result.append("  title: ");
        result.append(title);
        result.append(newLine);

        result.append("  image: ");
        result.append(image);
        result.append(newLine);

        result.append("  available: ");
        result.append(available);
        result.append(newLine);

        result.append("}");

        return result.toString();
    }

    // get categories list from the raw resource explore_categories
    public static ArrayList<Category> getCategories(Context context) {
        return getCategories(context, R.raw.explore_categories);
    }

    public static ArrayList<Category> getCategories(Context context, int resourceId) {
        InputStream input = context.getResources().openRawResource(resourceId);

        // Lines are joined with no separator, which JSON tolerates between tokens.
        BufferedReader buffrd = new BufferedReader(new InputStreamReader(input));
        StringBuilder builder = new StringBuilder();
        String line;
        try {
            while ((line = buffrd.readLine()) != null) {
                builder.append(line);
            }
            buffrd.close();
        } catch (IOException e) {
            // An IOException is only printed, and parsing continues with whatever was read.
            e.printStackTrace();
        }

        Type listType = new TypeToken<ArrayList<Category>>() {
        }.getType();
        // Excluding final, transient and static fields keeps constants such as ORDENATION and
        // CREATOR out of the mapping.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithModifiers(
                        Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .serializeNulls()
                .create();

        // The whole tree is parsed again on every call, and Gson returns null for an empty
        // resource.
        return gson.fromJson(builder.toString(), listType);
    }

    public static Category getCategory(Context context, long id) {
        // Searches only the top level, so a subcategory id returns null here; getSubcategory
        // covers those.
        for (Category category : getCategories(context)) {
            if (category.getId() == id) {
                return category;
            }
        }
        return null;
    }

    public static Category getSubcategory(Context context, long id) {
        // Searches only the second level; the first match wins if an id appears under two parents.
        for (Category category : getCategories(context)) {
            if (category.getSubCategories() != null) {
                for (Category subcategory : category.getSubCategories()) {
                    if (subcategory.getId() == id) {
                        return subcategory;
                    }
                }
            }
        }
        return null;
    }

    //Clear table
    public static void clearTable() {
        // Deletes every row with raw SQL on the shared database, so inside saveCategories it is
        // part of that method's transaction.
        ActiveAndroid.getDatabase().execute("DELETE FROM Category");
    }


    //Save categories
    public static void saveCategories(List<Category> categories, boolean favourite, boolean clear) {
        // A null list is a no-op. Inside one transaction it optionally empties the table, then
        // saves each category with the given favourite flag and its list position as ordenation,
        // so [A, B, C] saves ordenation 0, 1 and 2. If any save throws, the transaction ends
        // without being marked successful, so neither the clear nor the earlier saves are kept.
        if (categories != null) {
            BriteDatabase.Transaction transaction = ActiveAndroid.beginTransaction();
            try {
                if (clear) {
                    Category.clearTable();
                }
                int orderIndex = 0;
                for (Category c : categories) {
                    c.setFavourite(favourite);
                    c.setOrdenation(orderIndex);
                    c.save();
                    orderIndex++;
                }
                ActiveAndroid.setTransactionSuccessful(transaction);
            } finally {
                ActiveAndroid.endTransaction(transaction);
            }
        }
    }

    //Save all categories
    public static void saveAll(ArrayList<Category> categoriesList) {
        // Like saveCategories with clear set, but it deletes through an ActiveAndroid Delete query
        // and leaves each object's ordenation and favourite as they are.
        if (categoriesList != null) {
            BriteDatabase.Transaction transaction = ActiveAndroid.beginTransaction();
            try {
                new Delete().from(Category.class).execute();

                for (Category c : categoriesList) {
                    c.save();
                }
                ActiveAndroid.setTransactionSuccessful(transaction);
            } finally {
                ActiveAndroid.endTransaction(transaction);
            }
        }
    }

    //Get default categories, based on country
    public static ArrayList<Category> getDefaultFavourites(Context context, int country) {
        // Picks five subcategory ids by country code, with a fallback list for any other code, and
        // returns the matching subcategories in the order of that id list.
        List<Long> subCategoriesIds = new LinkedList<>();

        switch (country) {
            case 1:
                subCategoriesIds.add(5L);
                subCategoriesIds.add(27L);
                subCategoriesIds.add(4L);
                subCategoriesIds.add(14L);
                subCategoriesIds.add(31L);
                break;
            case 2:
                subCategoriesIds.add(54L);
                subCategoriesIds.add(41L);
                subCategoriesIds.add(38L);
                subCategoriesIds.add(27L);
                subCategoriesIds.add(40L);
                break;
            case 3:
                subCategoriesIds.add(8L);
                subCategoriesIds.add(38L);
                subCategoriesIds.add(43L);
                subCategoriesIds.add(5L);
                subCategoriesIds.add(40L);
                break;
            case 4:
                subCategoriesIds.add(38L);
                subCategoriesIds.add(37L);
                subCategoriesIds.add(8L);
                subCategoriesIds.add(4L);
                subCategoriesIds.add(43L);
                break;
            case 5:
                subCategoriesIds.add(38L);
                subCategoriesIds.add(8L);
                subCategoriesIds.add(37L);
                subCategoriesIds.add(5L);
                subCategoriesIds.add(43L);
                break;
            case 7:
                subCategoriesIds.add(8L);
                subCategoriesIds.add(38L);
                subCategoriesIds.add(27L);
                subCategoriesIds.add(37L);
                subCategoriesIds.add(5L);
                break;
            case 12:
                subCategoriesIds.add(54L);
                subCategoriesIds.add(43L);
                subCategoriesIds.add(5L);
                subCategoriesIds.add(8L);
                subCategoriesIds.add(4L);
                break;
            case 235:
                subCategoriesIds.add(31L);
                subCategoriesIds.add(27L);
                subCategoriesIds.add(5L);
                subCategoriesIds.add(14L);
                subCategoriesIds.add(4L);
                break;
            default:
                subCategoriesIds.add(27L);
                subCategoriesIds.add(31L);
                subCategoriesIds.add(8L);
                subCategoriesIds.add(5L);
                subCategoriesIds.add(19L);
                break;
        }

        ArrayList<Category> categories = new ArrayList<>(5);
        Map<Integer, Category> mCategories = new HashMap<>();
        for (Category category : Category.getCategories(context)) {
            if (category.getSubCategories() != null) {
                for (Category subCategory : category.getSubCategories()) {
                    if (subCategoriesIds.contains(subCategory.getId())) {
                        // Keyed by the id's position in the list so the output can follow that
                        // order; if an id occurs under two parents, the later one overwrites the
                        // earlier.
                        mCategories.put(subCategoriesIds.indexOf(subCategory.getId()), subCategory);
                    }
                }
            }
        }

        // Positions whose id was not found are skipped. For code 1 the ids are 5, 27, 4, 14 and
        // 31; if 27 is missing, the result holds the other four in that order.
        for (int position = 0; position < subCategoriesIds.size(); position++) {
            if (mCategories.containsKey(position))
                categories.add(mCategories.get(position));
        }
        return categories;
    }

    // get the preselected subcategories shown during onboarding
    public static ArrayList<Category> getOnBoardingCategories(Context context) {

        // Unlike getDefaultFavourites, the matches come back in the resource's order, not this
        // list's order, and an id under two parents appears twice.
        List<Long> subCategoriesIds = new LinkedList<>();
        subCategoriesIds.add(4L);
        subCategoriesIds.add(5L);
        subCategoriesIds.add(14L);
        subCategoriesIds.add(3L);
        subCategoriesIds.add(51L);
        subCategoriesIds.add(44L);
        subCategoriesIds.add(45L);
        subCategoriesIds.add(19L);
        subCategoriesIds.add(31L);
        subCategoriesIds.add(38L);
        subCategoriesIds.add(43L);
        subCategoriesIds.add(40L);

        ArrayList<Category> categories = new ArrayList<>();
        for (Category category : getCategories(context)) {
            if (category.getSubCategories() != null) {
                for (Category subCategory : category.getSubCategories()) {
                    if (subCategoriesIds.contains(subCategory.getId())) {
                        categories.add(subCategory);
                    }
                }
            }
        }
        return categories;
    }

    //get all subcategories
    public static ArrayList<Category> getAllOnBoardingCategories(Context context) {
        // Flattens every second-level category into one list; the top-level categories themselves
        // are left out.
        ArrayList<Category> categories = new ArrayList<>();
        for (Category category : getCategories(context)) {
            if (category.getSubCategories() != null) {
                for (Category subCategory : category.getSubCategories()) {
                    categories.add(subCategory);
                }
            }
        }
        return categories;
    }

    /**
     * Reads in exactly the order writeToParcel writes; ordenation is not parceled and comes back
     * as 0.
     */
    protected Category(Parcel in) {
        setId(in.readLong());
        title = in.readString();
        image = in.readString();
        available = in.readInt();
        byte favouriteVal = in.readByte();
        // Byte 2 means null, 0 means false, and any other value means true.
        favourite = favouriteVal == 0x02 ? null : favouriteVal != 0x00;
        // A leading 1 means a list follows; each item is rebuilt through CREATOR, so nested
        // subcategories survive the trip.
        if (in.readByte() == 0x01) {
            subCategories = new ArrayList<Category>();
            in.readList(subCategories, Category.class.getClassLoader());
        } else {
            subCategories = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // getId() is unboxed here, so the id must be set before parceling.
        dest.writeLong(getId());
        dest.writeString(title);
        dest.writeString(image);
        dest.writeInt(available);
        if (favourite == null) {
            dest.writeByte((byte) (0x02));
        } else {
            dest.writeByte((byte) (favourite ? 0x01 : 0x00));
        }
        // Writes a presence byte so that a null list and an empty list stay distinct.
        if (subCategories == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(subCategories);
        }
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Category category = (Category) o;

        // Equality uses only the id, so a parsed category equals a stored row with the same id.
        return getId().equals(category.getId());
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // id ^ (id >>> 32) folds the 64-bit id into an int the way Long.hashCode does.
        result = 31 * result + (int) (this.getId() ^ (this.getId() >>> 32));
        return result;
    }

    public Category getParentCategory(Context context) {
        // An object carrying subcategories is treated as a top-level entry and is its own parent;
        // otherwise the JSON is searched, and null comes back when no parent holds this id.
        if (getSubCategories() != null) {
            return this;
        }

        for (Category category : getCategories(context)) {
            if (category.getSubCategories() == null) continue;
            for (Category subCategory : category.getSubCategories()) {
                if (subCategory.getId().equals(getId())) {
                    return category;
                }
            }
        }
        return null;
    }
}
