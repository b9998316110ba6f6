/*
 * Holds a provider account record parsed by Gson, with one String field per JSON key covering
 * login details, company and contact data, location, licence and ID documents, and account flags.
 * Each @SerializedName gives the exact JSON key, so a Java field can be renamed freely as long as
 * the key keeps the server's spelling. Getters and setters only read and write the fields, with no
 * validation or conversion. Being Serializable, a whole instance can be stored or passed between
 * screens.
 */
package com.app.opperaprovider.been;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * With no explicit serialVersionUID, the JVM derives one from the class shape. Adding or removing
 * a field therefore makes copies serialized earlier fail to deserialize with
 * InvalidClassException.
 */
public class UserBeen implements Serializable {

    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("CompanyName")
    @Expose
    private String companyName;
    @SerializedName("Email")
    @Expose
    private String email;
    /**
     * Gson writes this field too when the object is serialized back to JSON, like every other
     * exposed field.
     */
    @SerializedName("Password")
    @Expose
    private String password;
    @SerializedName("Number")
    @Expose
    private String number;
    @SerializedName("Image")
    @Expose
    private String image;
    @SerializedName("ReferenceEmail")
    @Expose
    private String referenceEmail;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("Address")
    @Expose
    private String address;
    /**
     * Longitude and latitude arrive as strings, so code that needs coordinates must parse them.
     * For example, Double.parseDouble("72.5") gives 72.5, a null value throws
     * NullPointerException, and non-numeric text throws NumberFormatException.
     */
    @SerializedName("Longitude")
    @Expose
    private String longitude;
    @SerializedName("Latitude")
    @Expose
    private String latitude;
    /**
     * Radius and EstimatedCost are also unparsed strings, so numeric comparisons need a conversion
     * first.
     */
    @SerializedName("Radius")
    @Expose
    private String radius;
    @SerializedName("EstimatedCost")
    @Expose
    private String estimatedCost;
    @SerializedName("Provider")
    @Expose
    private String provider;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Site")
    @Expose
    private String site;
    /**
     * Company number and website have their own JSON keys, separate from the account's Number and
     * Email above.
     */
    @SerializedName("CompanyNumber")
    @Expose
    private String companyNumber;
    @SerializedName("CompanyWebsite")
    @Expose
    private String companyWebsite;
    @SerializedName("DeviceType")
    @Expose
    private String deviceType;
    /**
     * Token and RememberToken are distinct keys stored independently, so setting one does not
     * touch the other.
     */
    @SerializedName("Token")
    @Expose
    private String token;
    @SerializedName("QaCode")
    @Expose
    private String qaCode;
    /**
     * Contact name, number and email form a second set of contact details, separate from the
     * account's own Name, Number and Email.
     */
    @SerializedName("ContactName")
    @Expose
    private String contactName;
    @SerializedName("ContactPersonNumber")
    @Expose
    private String contactPersonNumber;
    @SerializedName("ContactEmail")
    @Expose
    private String contactEmail;
    /**
     * DayOfWarranty is held as the text received; no range or unit is enforced here.
     */
    @SerializedName("DayOfWarranty")
    @Expose
    private String dayOfWarranty;
    @SerializedName("Licence")
    @Expose
    private String licence;
    /**
     * Status, Verify and Availability are kept as raw strings; their allowed values are decided
     * wherever they are read, not in this class.
     */
    @SerializedName("Status")
    @Expose
    private String status;
    @SerializedName("Verify")
    @Expose
    private String verify;
    @SerializedName("Availability")
    @Expose
    private String availability;
    @SerializedName("CreateDate")
    @Expose
    private String createDate;
    @SerializedName("RememberToken")
    @Expose
    private String rememberToken;
    /**
     * The JSON key is PasswordExpireData, and the annotation must keep that exact spelling for
     * Gson to fill this field.
     */
    @SerializedName("PasswordExpireData")
    @Expose
    private String passwordExpireData;
    @SerializedName("Language")
    @Expose
    private String language;
    /**
     * Licence and government ID images and expiry dates are strings exactly as sent; no date
     * parsing or image loading happens here.
     */
    @SerializedName("ProviderLicenceImage")
    @Expose
    private String providerLicenceImage;
    @SerializedName("ProviderLicenceExpDate")
    @Expose
    private String providerLicenceExpDate;
    /**
     * Gson leaves a field null when its key is absent from the JSON, so any getter in this class
     * can return null.
     */
    @SerializedName("GovtUniqueIdType")
    @Expose
    private String govtUniqueIdType;
    @SerializedName("GovtUniqueIdImage")
    @Expose
    private String govtUniqueIdImage;
    @SerializedName("GovtUniqueIdExpDate")
    @Expose
    private String govtUniqueIdExpDate;

    /**
     * Each accessor below reads or writes exactly one field, with no side effects.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getReferenceEmail() {
        return referenceEmail;
    }

    public void setReferenceEmail(String referenceEmail) {
        this.referenceEmail = referenceEmail;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getEstimatedCost() {
        return estimatedCost;
    }

    public void setEstimatedCost(String estimatedCost) {
        this.estimatedCost = estimatedCost;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getCompanyNumber() {
        return companyNumber;
    }

    public void setCompanyNumber(String companyNumber) {
        this.companyNumber = companyNumber;
    }

    public String getCompanyWebsite() {
        return companyWebsite;
    }

    public void setCompanyWebsite(String companyWebsite) {
        this.companyWebsite = companyWebsite;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getQaCode() {
        return qaCode;
    }

    public void setQaCode(String qaCode) {
        this.qaCode = qaCode;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPersonNumber() {
        return contactPersonNumber;
    }

    public void setContactPersonNumber(String contactPersonNumber) {
        this.contactPersonNumber = contactPersonNumber;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getDayOfWarranty() {
        return dayOfWarranty;
    }

    public void setDayOfWarranty(String dayOfWarranty) {
        this.dayOfWarranty = dayOfWarranty;
    }

    public String getLicence() {
        return licence;
    }

    public void setLicence(String licence) {
        this.licence = licence;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getAvailability() {
        return availability;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getRememberToken() {
        return rememberToken;
    }

    public void setRememberToken(String rememberToken) {
        this.rememberToken = rememberToken;
    }

    public String getPasswordExpireData() {
        return passwordExpireData;
    }

    public void setPasswordExpireData(String passwordExpireData) {
        this.passwordExpireData = passwordExpireData;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getProviderLicenceImage() {
        return providerLicenceImage;
    }

    public void setProviderLicenceImage(String providerLicenceImage) {
        this.providerLicenceImage = providerLicenceImage;
    }

    public String getProviderLicenceExpDate() {
        return providerLicenceExpDate;
    }

    public void setProviderLicenceExpDate(String providerLicenceExpDate) {
        this.providerLicenceExpDate = providerLicenceExpDate;
    }

    public String getGovtUniqueIdType() {
        return govtUniqueIdType;
    }

    public void setGovtUniqueIdType(String govtUniqueIdType) {
        this.govtUniqueIdType = govtUniqueIdType;
    }

    public String getGovtUniqueIdImage() {
        return govtUniqueIdImage;
    }

    public void setGovtUniqueIdImage(String govtUniqueIdImage) {
        this.govtUniqueIdImage = govtUniqueIdImage;
    }

    public String getGovtUniqueIdExpDate() {
        return govtUniqueIdExpDate;
    }

    /**
     * Setters let any field change after parsing, so an instance can be edited and serialized back
     * with Gson under the same keys.
     */
    public void setGovtUniqueIdExpDate(String govtUniqueIdExpDate) {
        this.govtUniqueIdExpDate = govtUniqueIdExpDate;
    }
}
