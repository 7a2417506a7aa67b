/*
 * Plain holder for one role report, which the game fills through setters and passes to the user
 * adapter. Nothing is checked here, so unset strings stay null and dataType and power stay 0.
 */
package com.zennolio.game.sdk;

/**
 * A role report from the game: dataType 1 select server, 2 create role, 3 enter server,
 * 4 level up, 5 exit server.
 */
public class XXUserExtraData {
    /**
     * Defaults to 0 when never set, and 0 matches none of the listed codes.
     */
    private int dataType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * Kept as text, not a number. The user adapter copies it across unchanged.
     */
    private String roleLevel;
    private String professionid;
    private String profession;
    private String gender;
    /**
     * The only long field; unlike the String fields it defaults to 0 rather than null.
     */
    private long power;
    private String vip;
    private String additionalParameters;

    public int getDataType() { return dataType; }
    public void setDataType(int dataType) { this.dataType = dataType; }
    public String getServerID() { return serverID; }
    public void setServerID(String serverID) { this.serverID = serverID; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleID() { return roleID; }
    public void setRoleID(String roleID) { this.roleID = roleID; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getProfessionid() { return professionid; }
    public void setProfessionid(String professionid) { this.professionid = professionid; }
    public String getProfession() { return profession; }
    public void setProfession(String profession) { this.profession = profession; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public long getPower() { return power; }
    public void setPower(long power) { this.power = power; }
    public String getVip() { return vip; }
    public void setVip(String vip) { this.vip = vip; }
    public String getAdditionalParameters() { return additionalParameters; }
    public void setAdditionalParameters(String additionalParameters) { this.additionalParameters = additionalParameters; }
}
