/*
 * Wraps a string map of order fields. The getters and setters read and write three of its keys,
 * and the package-private getMap gives NetworkManager the whole map to send. The constructor keeps
 * the passed map itself, so later changes made through either reference show in both.
 */
package com.ck.android.app;

import java.util.HashMap;

/**
 * 订单信息: product_name, money, product_desc, coin_type_id, coin_num, game_id, game_user_id,
 * game_server_id, world_id, product_id, user_id, app_order_id, private_data, callback.
 */
public class ProductInfo {
	private HashMap<String, String> map;

	public ProductInfo() {
		this(new HashMap<String, String>());
	}

	public ProductInfo(HashMap<String, String> map) {
		this.map = map;
	}

	HashMap<String, String> getMap() {
		return map;
	}

	public String getName() {
		return map.get("product_name");
	}

	public void setName(String name) {
		map.put("product_name", name);
	}

	public String getMoney() {
		return map.get("money");
	}

	public void setMoney(String money) {
		map.put("money", money);
	}

	public String getDesc() {
		return map.get("product_desc");
	}

	public void setDesc(String desc) {
		map.put("product_desc", desc);
	}
}
