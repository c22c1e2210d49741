/*
 * Turns one order record from JSON into an object: its money, delivery, shop and service details,
 * plus the goods lines nested under "mapItems". The constructor reads the flat fields by key and
 * then builds one OrderGoodListInfor per array element. A parse failure in any element therefore
 * aborts construction of the whole order. The result is read only through getters, and getMapItems
 * hands out the stored list itself.
 */
package com.welvatro.hsz.module;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class OrderListInfor extends XtomObject{
	/*
	 * 返回订单列表对象
	 */
	private String id;// 主键 
	private String client_id;// 消费者id 
	private String trade_no;// 订单号 
	private String paytype;// 支付方式 false
	private String totalmoney;// 总金额 false 
	private String goodsmoney;// 商品金额 false 
	private String coupon_id;// 使用的代金券id 0表示未使用代金券 false
	private String couponmoney;// 使用代金券后的金额false 
	private String scoremoney;// 抵用积分金额false 
	private String scoreremove;// 本次积分消耗false 
	private String transmoney;// 配送金额false 
	private String regdate;// 下单时间 false 
	private String paydate;// 支付时间 false 
	private String trandate;// 发货时间 false 
	private String confirmdate;// 确认收货时间 false 
	private String consignee;// 收货联系人 false 
	private String phone;// 联系方式 false 
	private String address;// 收货地址 false 
	private String transcompany;// 物流公司 false 
	private String transno;// 物流编号 false 
	private String tradetype;// 交易类型0:订单 1：续费 2：升级 false
	private String shop_id;//订单店铺信息
	private String shop_name;//订单店铺信息
	private String shop_address;//订单店铺信息
	private String servicetype;//订单服务信息类型  0清洗类型  1派单类型
	private String servicecontent;//订单服务名称 
	private String tpltype;//订单所属模块的类型(10通用模块类型列表)false
	private String entityflag;//是否实体商品1：实体 0：非实体 false
	private String content;//支付内容
	/**
	 * Holds the goods lines of this order. It stays null, not empty, when the JSON has no usable
	 * "mapItems", so callers must check for null before iterating.
	 */
	private ArrayList<OrderGoodListInfor> mapItems;
	public OrderListInfor(JSONObject jsonObject) throws DataParseException {
		super();
		// The try block encloses the null check, so the flat reads and the nested item parsing
		// share one JSONException handler.
		try {
			if (jsonObject != null) {
				id = get(jsonObject, "id");
				client_id = get(jsonObject, "client_id");
				trade_no = get(jsonObject, "trade_no");
				paytype = get(jsonObject, "paytype");
				totalmoney = get(jsonObject, "totalmoney");
				goodsmoney = get(jsonObject, "goodsmoney");
				coupon_id = get(jsonObject, "coupon_id");
				couponmoney = get(jsonObject, "couponmoney");
				scoremoney = get(jsonObject, "scoremoney");
				scoreremove = get(jsonObject, "scoreremove");
				transmoney = get(jsonObject, "transmoney");
				regdate = get(jsonObject, "regdate");
				paydate = get(jsonObject, "paydate");
				trandate = get(jsonObject, "trandate");
				confirmdate = get(jsonObject, "confirmdate");
				consignee = get(jsonObject, "consignee");
				phone = get(jsonObject, "phone");
				address = get(jsonObject, "address");
				transcompany = get(jsonObject, "transcompany");
				transno = get(jsonObject, "transno");
				tradetype = get(jsonObject, "tradetype");
				shop_id = get(jsonObject, "shop_id");
				shop_name = get(jsonObject, "shop_name");
				shop_address = get(jsonObject, "shop_address");
				servicetype = get(jsonObject, "servicetype");
				servicecontent = get(jsonObject, "servicecontent");
				tpltype = get(jsonObject, "tpltype");
				entityflag = get(jsonObject, "entityflag");
				content = get(jsonObject, "content");

				// Two checks must pass before the array is read. JSONObject.isNull is true for a
				// missing key or a JSON null, and the inherited isNull check on the value's string
				// form must also pass. Only then is getJSONArray called, which throws
				// JSONException if the value is not an array. Example: {"mapItems": null} skips
				// this block and leaves mapItems null.
				if (!jsonObject.isNull("mapItems")&&!isNull(jsonObject.getString("mapItems"))) {
					JSONArray jsonList = jsonObject.getJSONArray("mapItems");
					int size = jsonList.length();
					// The list is created only here. An empty array [] therefore gives an empty
					// list, while a missing key gives null.
					mapItems = new ArrayList<OrderGoodListInfor>();
					for (int i = 0; i < size; i++) {
						// Each element must be a JSON object, or getJSONObject throws
						// JSONException. An element that fails inside OrderGoodListInfor aborts
						// the whole order.
						mapItems.add(new OrderGoodListInfor(jsonList
								.getJSONObject(i)));
					}
				}
				// toString embeds mapItems, so this log line also contains each goods line's own
				// toString text.
				log_i(toString());
			}
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}
	/**
	 * mapItems is printed by ArrayList.toString, giving the elements in brackets, or the word null
	 * when no list was built.
	 */
	@Override
	public String toString() {
		return "OrderListInfor [id=" + id + ", client_id=" + client_id
				+ ", trade_no=" + trade_no + ", paytype=" + paytype
				+ ", totalmoney=" + totalmoney + ", goodsmoney=" + goodsmoney
				+ ", coupon_id=" + coupon_id + ", couponmoney=" + couponmoney
				+ ", scoremoney=" + scoremoney + ", scoreremove=" + scoreremove
				+ ", transmoney=" + transmoney + ", regdate=" + regdate
				+ ", paydate=" + paydate + ", trandate=" + trandate
				+ ", confirmdate=" + confirmdate + ", consignee=" + consignee
				+ ", phone=" + phone + ", address=" + address
				+ ", transcompany=" + transcompany + ", transno=" + transno
				+ ", tradetype=" + tradetype + ", shop_id=" + shop_id
				+ ", shop_name=" + shop_name + ", shop_address=" + shop_address
				+ ", servicecontent=" + servicecontent + ", servicetype=" + servicetype
				+ ", tpltype=" + tpltype + ", entityflag=" + entityflag
				+ ", content=" + content + ", mapItems=" + mapItems + "]";
	}
	public String getId() {
		return id;
	}
	public String getClient_id() {
		return client_id;
	}
	public String getServicetype() {
		return servicetype;
	}
	public String getTpltype() {
		return tpltype;
	}
	public String getShop_address() {
		return shop_address;
	}
	public String getContent() {
		return content;
	}
	public String getServicecontent() {
		return servicecontent;
	}
	public String getEntityflag() {
		return entityflag;
	}
	public String getTrade_no() {
		return trade_no;
	}
	public String getPaytype() {
		return paytype;
	}
	public String getTotalmoney() {
		return totalmoney;
	}
	public String getGoodsmoney() {
		return goodsmoney;
	}
	public String getCoupon_id() {
		return coupon_id;
	}
	public String getShop_id() {
		return shop_id;
	}
	public String getShop_name() {
		return shop_name;
	}
	public String getCouponmoney() {
		return couponmoney;
	}
	public String getScoremoney() {
		return scoremoney;
	}
	public String getScoreremove() {
		return scoreremove;
	}
	public String getTransmoney() {
		return transmoney;
	}
	public String getRegdate() {
		return regdate;
	}
	public String getPaydate() {
		return paydate;
	}
	public String getTrandate() {
		return trandate;
	}
	public String getConfirmdate() {
		return confirmdate;
	}
	public String getConsignee() {
		return consignee;
	}
	public String getPhone() {
		return phone;
	}
	public String getAddress() {
		return address;
	}
	public String getTranscompany() {
		return transcompany;
	}
	public String getTransno() {
		return transno;
	}
	public String getTradetype() {
		return tradetype;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it are seen by this
	 * object.
	 */
	public ArrayList<OrderGoodListInfor> getMapItems() {
		return mapItems;
	}

}
