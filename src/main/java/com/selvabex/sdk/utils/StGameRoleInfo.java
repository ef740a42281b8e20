/*
 * Mutable holder filled field by field through setters. Only dataType has a getter, so it is the
 * only value this class lets callers read back. Nothing is validated: ints and longs start at 0
 * and strings at null until set.
 */
package com.selvabex.sdk.utils;

/**
 * Role data in the form YGamesSDK keeps it, copied from UserExtraData.
 */
public class StGameRoleInfo {

    private int dataType;
    private String roleID;
    private String roleName;
    /**
     * roleLevel, vip and power are stored as strings, so callers convert any number before setting
     * it, e.g. level 12 as "12".
     */
    private String roleLevel;
    private String serverID;
    private String serverName;
    /**
     * moneyNum is an int, so it cannot hold values above 2147483647.
     */
    private int moneyNum;
    /**
     * roleCreateTime and roleLevelUpTime are longs stored as given; no unit is fixed here.
     */
    private long roleCreateTime;
    private long roleLevelUpTime;
    private String vip;
    private String roleGender;
    private String professionID;
    private String professionName;
    private String power;
    private String partyID;
    private String partyName;
    /**
     * partyMasterID and partyMasterName are independent strings; nothing ties them to partyID.
     */
    private String partyMasterID;
    private String partyMasterName;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public void setProfessionID(String professionID) {
        this.professionID = professionID;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setPartyID(String partyID) {
        this.partyID = partyID;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyMasterID(String partyMasterID) {
        this.partyMasterID = partyMasterID;
    }

    public void setPartyMasterName(String partyMasterName) {
        this.partyMasterName = partyMasterName;
    }
}
