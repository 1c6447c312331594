/*
 * Holds ten counts, each a nullable Integer, and a String tag, all read and written through
 * individual getters and setters. Null and 0 are different states here: a counter that was never
 * set returns null, so callers that unbox it into int arithmetic must check first.
 */
package app.entity;

public class NumericStats {
    /**
     * Nothing ties total to the other counters; it is stored as given and never recomputed, so for
     * example setting likes to 3 and clicks to 4 leaves total at whatever was last set.
     */
    private Integer likes, clicks, comments, replies, saves, shares, reposts, follows, impressions, total;
    private String tag;

    /**
     * Leaves all ten counters and the tag null.
     */
    public NumericStats() {
    }

    /** @noinspection unused*/
    public NumericStats(Integer total) {
        this.total = total;
    }

    /** @noinspection unused*/
    public Integer getClicks() {
        return clicks;
    }

    /** @noinspection unused*/
    public Integer getLikes() {
        return likes;
    }

    /** @noinspection unused*/
    public Integer getImpressions() {
        return impressions;
    }

    /** @noinspection unused*/
    public String getTag() {
        return tag;
    }

    /** @noinspection unused*/
    public Integer getReposts() {
        return reposts;
    }

    /** @noinspection unused*/
    public Integer getComments() {
        return comments;
    }

    /** @noinspection unused*/
    public Integer getReplies() {
        return replies;
    }

    /** @noinspection unused*/
    public Integer getSaves() {
        return saves;
    }

    /** @noinspection unused*/
    public Integer getFollows() {
        return follows;
    }

    /** @noinspection unused*/
    public Integer getShares() {
        return shares;
    }

    /** @noinspection unused*/
    public Integer getTotal() {
        return total;
    }

    /** @noinspection unused*/
    public void setClicks(Integer clicks) {
        // Accepts null, which returns the counter to its unset state.
        this.clicks = clicks;
    }

    /** @noinspection unused*/
    public void setLikes(Integer likes) {
        this.likes = likes;
    }

    /** @noinspection unused*/
    public void setImpressions(Integer impressions) {
        this.impressions = impressions;
    }

    /** @noinspection unused*/
    public void setTag(String tag) {
        this.tag = tag;
    }

    /** @noinspection unused*/
    public void setReposts(Integer reposts) {
        this.reposts = reposts;
    }

    /** @noinspection unused*/
    public void setComments(Integer comments) {
        this.comments = comments;
    }

    /** @noinspection unused*/
    public void setReplies(Integer replies) {
        this.replies = replies;
    }

    /** @noinspection unused*/
    public void setSaves(Integer saves) {
        this.saves = saves;
    }

    /** @noinspection unused*/
    public void setFollows(Integer follows) {
        this.follows = follows;
    }

    /** @noinspection unused*/
    public void setShares(Integer shares) {
        this.shares = shares;
    }

    /** @noinspection unused*/
    public void setTotal(Integer total) {
        this.total = total;
    }
}
