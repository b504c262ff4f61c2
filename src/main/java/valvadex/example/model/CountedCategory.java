/*
 * Plain holder for one counted grid cell: an int id plus name, image and job count, each written
 * and read through its own setter and getter.
 */
package valvadex.example.model;

/**
 * One cell of the subcategory grid, with the number of jobs it holds.
 */
public class CountedCategory {

    private int cid;
    /**
     * jobCount is kept as text, so any number must be parsed from it.
     */
    private String categoryName, categoryImage, jobCount;

    public int getCid() { return cid; }
    public void setCid(int cid) { this.cid = cid; }

    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }

    public String getCategoryImage() { return categoryImage; }
    public void setCategoryImage(String categoryImage) { this.categoryImage = categoryImage; }

    public String getJobCount() { return jobCount; }
    public void setJobCount(String jobCount) { this.jobCount = jobCount; }
}
