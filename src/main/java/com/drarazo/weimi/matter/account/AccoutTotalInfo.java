/*
 * Mutable holder for five account totals stored as doubles and exposed through plain getters and
 * setters. Nothing here derives one total from another, so callers must fill each field
 * themselves, and unset totals read as 0.0.
 */
package com.drarazo.weimi.matter.account;

public class AccoutTotalInfo  {
	
	// 公共账户统计总支出
	private double tolls;
	// 个人总记账金额
	private double drops;
	// 公共账户总垫付
	private double matterDrops;
	// 个人总垫付
	private double avanceDrops;
	// 自己的本公共余额
	private double matterBalance ;

	public double getTolls() {
		return tolls;
	}

	public void setTolls(double tolls) {
		this.tolls = tolls;
	}

	public double getDrops() {
		return drops;
	}

	public void setDrops(double drops) {
		this.drops = drops;
	}

	public double getMatterDrops() {
		return matterDrops;
	}

	public void setMatterDrops(double matterDrops) {
		this.matterDrops = matterDrops;
	}

	public double getAvanceDrops() {
		return avanceDrops;
	}

	public void setAvanceDrops(double avanceDrops) {
		this.avanceDrops = avanceDrops;
	}

	public double getMatterBalance() {
		return matterBalance;
	}

	public void setMatterBalance(double matterBalance) {
		this.matterBalance = matterBalance;
	}

}
