package com.melvilia.gamesdk.openapi;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Dy channel SDK's role report. Each setter records its field under the
 * setter's name (setZoneId -> "zoneId"); get(name) reads it back.
 */
public class DyRoleInfo {
    private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

    public Object get(String name) {
        return fields.get(name);
    }

    public void setType(String type) { fields.put("type", type); }
    public void setZoneId(String zoneId) { fields.put("zoneId", zoneId); }
    public void setZoneName(String zoneName) { fields.put("zoneName", zoneName); }
    public void setRoleId(String roleId) { fields.put("roleId", roleId); }
    public void setRoleName(String roleName) { fields.put("roleName", roleName); }
    public void setProfessionId(String professionId) { fields.put("professionId", professionId); }
    public void setProfession(String profession) { fields.put("profession", profession); }
    public void setGender(String gender) { fields.put("gender", gender); }
    public void setRoleLevel(int roleLevel) { fields.put("roleLevel", roleLevel); }
    public void setPower(long power) { fields.put("power", power); }
    public void setVip(String vip) { fields.put("vip", vip); }
    public void setTurn(int turn) { fields.put("turn", turn); }
    public void setBalanceId(int balanceId) { fields.put("balanceId", balanceId); }
    public void setBalanceName(String balanceName) { fields.put("balanceName", balanceName); }
    public void setBalanceNum(int balanceNum) { fields.put("balanceNum", balanceNum); }
    public void setExtra(String extra) { fields.put("extra", extra); }

    @Override
    public String toString() {
        return fields.toString();
    }
}
