/*
 * Extends Address with a first and last name, each a mutable String starting null; the no-argument
 * constructor adds nothing beyond the implicit call to Address's own no-argument constructor.
 */
package app.entity;

import app.model6.Address;

public class PersonName extends Address {

    private String firstName, lastName;


    public PersonName() {
    }

    /** @noinspection unused*/
    public String getFirstName() {
        return firstName;
    }

    /** @noinspection unused*/
    public String getLastName() {
        return lastName;
    }

    /** @noinspection unused*/
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /** @noinspection unused*/
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
