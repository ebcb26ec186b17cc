/*
 * Holds one row of the TRAINING_MODULES table, one field per column, with plain getters and
 * setters. The DAO in this package builds it through the full constructor or fills it through the
 * setters when reading, and reads it back through the getters when binding insert or update
 * statements.
 */
package com.apps.svcl.DataBase;

/**
 * Entity mapped to table "TRAINING_MODULES".
 */
public class TrainingModules {

    /**
     * Boxed so null can mean "not stored yet": an insert then binds no key, and the DAO writes the
     * new row id back here through setId.
     */
    private Long id;
    /**
     * Primitive int, so it defaults to 0 and can never be null, matching the NOT NULL column;
     * DataType behaves the same way.
     */
    private int ModuleID;
    private int DataType;
    private String ContentType;
    private String ContentTitle;
    private String ContentDescription;
    private String ContentFilePath;
    private String ContentUploadDate;
    private String ContentUploadBy;
    private String StaffCode;
    private String ContentDepartment;
    /**
     * Boxed Boolean with three states: null is stored as SQL NULL, true as 1 and false as 0.
     */
    private Boolean Locked;

    /**
     * Leaves id and every object field null and both ints 0, so such an object is inserted as a
     * new row with mostly NULL columns.
     */
    public TrainingModules() {
    }

    /**
     * Sets only the key; the ints stay 0 and the other fields stay null.
     */
    public TrainingModules(Long id) {
        this.id = id;
    }

    /**
     * Parameter order follows the column order 0 to 11 that readEntity reads, so a new column must
     * be added here at the same position.
     */
    public TrainingModules(Long id, int ModuleID, int DataType, String ContentType, String ContentTitle, String ContentDescription, String ContentFilePath, String ContentUploadDate, String ContentUploadBy, String StaffCode, String ContentDepartment, Boolean Locked) {
        this.id = id;
        this.ModuleID = ModuleID;
        this.DataType = DataType;
        this.ContentType = ContentType;
        this.ContentTitle = ContentTitle;
        this.ContentDescription = ContentDescription;
        this.ContentFilePath = ContentFilePath;
        this.ContentUploadDate = ContentUploadDate;
        this.ContentUploadBy = ContentUploadBy;
        this.StaffCode = StaffCode;
        this.ContentDepartment = ContentDepartment;
        this.Locked = Locked;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getModuleID() {
        return ModuleID;
    }

    public void setModuleID(int ModuleID) {
        this.ModuleID = ModuleID;
    }

    public int getDataType() {
        return DataType;
    }

    public void setDataType(int DataType) {
        this.DataType = DataType;
    }

    public String getContentType() {
        return ContentType;
    }

    public void setContentType(String ContentType) {
        this.ContentType = ContentType;
    }

    public String getContentTitle() {
        return ContentTitle;
    }

    public void setContentTitle(String ContentTitle) {
        this.ContentTitle = ContentTitle;
    }

    public String getContentDescription() {
        return ContentDescription;
    }

    public void setContentDescription(String ContentDescription) {
        this.ContentDescription = ContentDescription;
    }

    public String getContentFilePath() {
        return ContentFilePath;
    }

    public void setContentFilePath(String ContentFilePath) {
        this.ContentFilePath = ContentFilePath;
    }

    public String getContentUploadDate() {
        return ContentUploadDate;
    }

    public void setContentUploadDate(String ContentUploadDate) {
        this.ContentUploadDate = ContentUploadDate;
    }

    public String getContentUploadBy() {
        return ContentUploadBy;
    }

    public void setContentUploadBy(String ContentUploadBy) {
        this.ContentUploadBy = ContentUploadBy;
    }

    public String getStaffCode() {
        return StaffCode;
    }

    public void setStaffCode(String StaffCode) {
        this.StaffCode = StaffCode;
    }

    public String getContentDepartment() {
        return ContentDepartment;
    }

    public void setContentDepartment(String ContentDepartment) {
        this.ContentDepartment = ContentDepartment;
    }

    public Boolean getLocked() {
        return Locked;
    }

    public void setLocked(Boolean Locked) {
        this.Locked = Locked;
    }

}
