/*
 * Extends Team with one nullable Integer rating, null until setRating is called.
 */
package app.entity;

import app.model6.Team;

public class RatingHolder extends Team {
    private Integer rating;

    public Integer getRating() {
        return rating;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }
}
