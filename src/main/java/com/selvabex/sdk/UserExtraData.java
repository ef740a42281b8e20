/*
 * Mutable bean describing one role report. The setters store values as given, and every field left
 * unset stays null, or 0 for the numeric ones.
 */
package com.selvabex.sdk;

/**
 * Role data the game reports (create role, enter game, exit, rename). dataType says which.
 */
public class UserExtraData {

    /**
     * Selects the kind of report; its numeric values are not checked in this class.
     */
    private int dataType;
    private String roleID;
    private String roleName;
    /**
     * Text, not a number, so a level such as "45" is passed on exactly as the game wrote it.
     */
    private String roleLevel;
    private String serverID;
    private String serverName;
    /**
     * An int amount, 0 when the game sets none.
     */
    private int moneyNum;
    /**
     * A long that stays 0 when not set; this class does not fix its unit.
     */
    private long roleCreateTime;
    /**
     * Same default of 0 as roleCreateTime.
     */
    private long roleLevelUpTime;
    /**
     * Text here, as in PayParams.
     */
    private String vip;
    private String roleGender;
    private String professionID;
    private String professionName;
    /**
     * Text, so a large power value is not bound by the int range.
     */
    private String power;
    private String partyID;
    private String partyName;
    private String partyMasterID;
    private String partyMasterName;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public long getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public String getVip() {
        return vip;
    }

    public String getRoleGender() {
        return roleGender;
    }

    public String getProfessionID() {
        return professionID;
    }

    public String getProfessionName() {
        return professionName;
    }

    public String getPower() {
        return power;
    }

    public String getPartyID() {
        return partyID;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getPartyMasterID() {
        return partyMasterID;
    }

    public String getPartyMasterName() {
        return partyMasterName;
    }
}
