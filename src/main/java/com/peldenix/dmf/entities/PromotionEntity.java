/*
 * Holds one promotion's contact details, offer text, category, display date and preview image as a
 * mutable record. Most setters return the same object so calls can be chained, but
 * setPresentedDate, setVersion and setPreviewImage return nothing. String fields start empty and
 * the id and version start at zero, while presentedDate and previewImage stay null until set.
 */
package com.peldenix.dmf.entities;

import java.util.Date;

public class PromotionEntity {
	private long promotionId = 0;
	private String category = "";
	private String email = "";
	private String link = "";
	private String formattedDate = "";
	private String location = "";
	private String name = "";
	private String offerDescription = "";
	private String phone = "";
	private long version = 0;
	/**
	 * Stored apart from formattedDate, and neither is computed from the other here, so code that
	 * sets one must set the other itself if both are shown.
	 */
	private Date presentedDate;
	
	/**
	 * The setter keeps the given ResourceEntity reference as it is; null until setPreviewImage is
	 * called.
	 */
	private ResourceEntity previewImage;

	public long getId() {
		return promotionId;
	}

	public PromotionEntity setId(long _id) {
		this.promotionId = _id;
		return this;
	}

	public String getCategory() {
		return category;
	}

	public PromotionEntity setCategory(String category) {
		this.category = category;
		return this;
	}

	public String getEmail() {
		return email;
	}

	public PromotionEntity setEmail(String email) {
		this.email = email;
		return this;
	}

	public String getLink() {
		return link;
	}

	public PromotionEntity setLink(String link) {
		this.link = link;
		return this;
	}

	public String getFormattedDate() {
		return formattedDate;
	}

	public PromotionEntity setFormattedDate(String formattedDate) {
		this.formattedDate = formattedDate;
		return this;
	}

	public String getLocation() {
		return location;
	}

	public PromotionEntity setLocation(String location) {
		this.location = location;
		return this;
	}

	public String getName() {
		return name;
	}

	public PromotionEntity setName(String name) {
		this.name = name;
		return this;
	}

	public String getOfferDescription() {
		return offerDescription;
	}

	public PromotionEntity setOfferDescription(String offerDescription) {
		this.offerDescription = offerDescription;
		return this;
	}

	public String getPhone() {
		return phone;
	}

	public PromotionEntity setPhone(String phone) {
		this.phone = phone;
		return this;
	}
	public Date getPresentedDate() {
		return presentedDate;
	}

	public void setPresentedDate(Date presentedDate) {
		this.presentedDate = presentedDate;
	}
	
	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public ResourceEntity getPreviewImage() {
		return previewImage;
	}

	public void setPreviewImage(ResourceEntity previewImage) {
		this.previewImage = previewImage;
	}

	@Override
	public String toString() {
		// Prints previewImage through its own toString, but leaves out category, formattedDate,
		// version and presentedDate.
		return "PromotionEntity [_id=" + promotionId + ", email=" + email
				+ ", link=" + link + ", location=" + location + ", name="
				+ name + ", offerDescription=" + offerDescription + ", phone="
				+ phone + ", previewImage=" + previewImage + "]";
	}

	
}
