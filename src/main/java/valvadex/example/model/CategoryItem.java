/*
 * Plain holder for one grid cell's id, name and image, all kept as Strings and filled and read
 * through matching setters and getters.
 */
package valvadex.example.model;

/**
 * One cell of a category, country or city grid.
 */
public class CategoryItem {

    /**
     * cid is a String here, unlike the int cid of CountedCategory, so the two ids cannot be
     * swapped without converting.
     */
    private String cid, categoryName, categoryImage;

    public String getCid() { return cid; }
    public void setCid(String cid) { this.cid = cid; }

    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }

    public String getCategoryImage() { return categoryImage; }
    public void setCategoryImage(String categoryImage) { this.categoryImage = categoryImage; }
}
