/*
 * Plain holder for one ad's descriptive data, used only through its getters and setters, with no
 * validation or defaults. Every field is a String, so numeric-looking values such as rating,
 * price, size and release date are stored as text and are never parsed here. Each getter returns
 * null until its setter has been called. Setting a field again overwrites it, and nothing ties one
 * field to another.
 */
package net.jalnedor.appdriver.sdk;

public class AdDetails {
    /**
     * Identifier of the campaign the remaining fields describe; it is not checked against anything
     * here.
     */
    private String campaignId;
	private String title;
	private String description;
	private String imageUrl;
	private String clickUrl;
	private String packageName;

	/**
	 * Optional presentation fields, each left null unless a caller sets it.
	 */
	private String iconUrl;
	private String category;
	/**
	 * Kept as text, so a caller comparing ratings or prices must parse them first.
	 */
	private String rating;
	private String price;
	private String developer;
	private String version;
	private String size;
	private String language;

	/**
	 * Stored exactly as supplied, with no date format enforced.
	 */
	private String releaseDate;

	public String getCampaignId() {
        return this.campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getClickUrl() {
        return this.clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getRating() {
        return this.rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getPrice() {
        return this.price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDeveloper() {
        return this.developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSize() {
        return this.size;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getReleaseDate() {
        return this.releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }
}
