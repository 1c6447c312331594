/*
 * Mutable holder for a postal contact record: street, city, postal code, region, country and
 * phone, each a String with a plain getter and setter. There is no constructor, so every field
 * starts null until set, and nothing checks or normalizes the values stored.
 */
package app.entity;

public class ContactDetails {
    private String street, city, postalCode, region, country, phone;

    /** @noinspection unused*/
    public String getPostalCode() {
        return postalCode;
    }

    /** @noinspection unused*/
    public String getCountry() {
        return country;
    }

    /** @noinspection unused*/
    public String getCity() {
        return city;
    }

    /** @noinspection unused*/
    public String getRegion() {
        return region;
    }

    /** @noinspection unused*/
    public String getPhone() {
        return phone;
    }

    /** @noinspection unused*/
    public String getStreet() {
        return street;
    }

    /** @noinspection unused*/
    public void setPostalCode(String postalCode) {
        // No format check is made: any string, including null, replaces the stored postal code.
        this.postalCode = postalCode;
    }

    /** @noinspection unused*/
    public void setCountry(String country) {
        this.country = country;
    }

    /** @noinspection unused*/
    public void setCity(String city) {
        this.city = city;
    }

    /** @noinspection unused*/
    public void setRegion(String region) {
        this.region = region;
    }

    /** @noinspection unused*/
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /** @noinspection unused*/
    public void setStreet(String street) {
        this.street = street;
    }
}
