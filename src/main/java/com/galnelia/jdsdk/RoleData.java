/*
 * Every getter returns a String, levels, money and times included, so the implementing game
 * decides each value's text form.
 */
package com.galnelia.jdsdk;

/**
 * 
 * 类的描述：游戏角色信息，由游戏填写，上传到日志服务器
 */
public interface RoleData {
	String getRoleID();

	String getRoleName();

	String getRoleLevel();

	String getServerID();

	String getServerName();

	String getMoneyNum();

	String getRoleCreateTime();

	String getRoleLevelUpTime();

	String getVip();

	String getRoleGender();

	String getProfessionID();

	String getProfessionName();

	String getPower();

	String getPartyID();

	String getPartyName();

	String getPartyMasterID();

	String getPartyMasterName();
}
