/*
 * Mutable holder for four URL strings, home, about, help and contact, each null until its setter
 * runs; nothing checks that a stored value is a well-formed URL.
 */
package app.entity;

public class UrlSet {
    private String home, about, help, contact;

    public String getHome() {
        return home;
    }

    public String getAbout() {
        return about;
    }

    public String getContact() {
        return contact;
    }

    public String getHelp() {
        return help;
    }

    /** @noinspection unused */
    public void setHome(String home) {
        this.home = home;
    }

    /** @noinspection unused */
    public void setAbout(String about) {
        this.about = about;
    }

    /** @noinspection unused */
    public void setContact(String contact) {
        this.contact = contact;
    }

    /** @noinspection unused */
    public void setHelp(String help) {
        this.help = help;
    }
}
