package app.model6;

/**
 * Links a team to the distribution center (CDD) it draws its kit from.
 */
public class CenterTeamLink {

    private Integer teamId;

    private Integer distributionCenterId;

    public CenterTeamLink() {
    }

    public CenterTeamLink(Integer teamId, Integer distributionCenterId) {
        this.teamId = teamId;
        this.distributionCenterId = distributionCenterId;
    }

    public Integer getTeamId() {
        return teamId;
    }

    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
    }

    public Integer getDistributionCenterId() {
        return distributionCenterId;
    }

    public void setDistributionCenterId(Integer distributionCenterId) {
        this.distributionCenterId = distributionCenterId;
    }
}
