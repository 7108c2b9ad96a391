/*
 * Plain entity that BrowseHistoryDao maps to one row of seven columns: a nullable Long id followed
 * by six text fields, all stored as strings, including pubTime and projStatus.
 */
package com.renlevio.util.greendao.bean;

/**
 * 浏览记录。表由 BrowseHistoryDao 定义。
 */
public class BrowseHistory {
    /**
     * Null for a new record. BrowseHistoryDao assigns the inserted row id, and a null id also
     * makes hasKey return false.
     */
    private Long id;
    private String collectId;
    private String projectId;
    private String projName;
    private String pubTime;
    private String projOwnerText;
    private String projStatus;

    /**
     * Parameters follow the column order id, COLLECT_ID through PROJ_STATUS, which
     * BrowseHistoryDao.readEntity relies on when it passes cursor values by position.
     */
    public BrowseHistory(Long id, String collectId, String projectId, String projName, String pubTime,
                         String projOwnerText, String projStatus) {
        this.id = id;
        this.collectId = collectId;
        this.projectId = projectId;
        this.projName = projName;
        this.pubTime = pubTime;
        this.projOwnerText = projOwnerText;
        this.projStatus = projStatus;
    }

    /**
     * Leaves every field null, so a record can be built through the setters.
     */
    public BrowseHistory() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCollectId() {
        return collectId;
    }

    public void setCollectId(String collectId) {
        this.collectId = collectId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjName() {
        return projName;
    }

    public void setProjName(String projName) {
        this.projName = projName;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public String getProjOwnerText() {
        return projOwnerText;
    }

    public void setProjOwnerText(String projOwnerText) {
        this.projOwnerText = projOwnerText;
    }

    public String getProjStatus() {
        return projStatus;
    }

    public void setProjStatus(String projStatus) {
        this.projStatus = projStatus;
    }
}
