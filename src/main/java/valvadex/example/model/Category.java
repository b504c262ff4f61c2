package valvadex.example.model;

/**
 * One entry of the add/edit job form's spinners: a category, designation, country or city.
 */
public class Category {

    private int categoryId;
    private String categoryName, categoryImage;

    public int getCategoryId() { return categoryId; }
    public void setCategoryId(int categoryId) { this.categoryId = categoryId; }

    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }

    public void setCategoryImage(String categoryImage) { this.categoryImage = categoryImage; }
}
