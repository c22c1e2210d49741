/*
 * Carries one delivery request as parsed from a server JSON object: who posted it, the pickup and
 * destination addresses, sender and consignee contacts, payment, timing and images, plus fields
 * describing whoever took the order. All 36 fields are strings, each filled from the JSON key of
 * the same name, and each has a getter. Only status can change after construction, through
 * setStatus. The class is Serializable with a fixed serialVersionUID.
 */
package com.welvatro.hsz.module;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 送件列表信息
 *	客户端类
 */
public class Delivery extends XtomObject implements Serializable{
	/**
	 * Fixed at 1 so Java serialization does not derive its own id from the field list.
	 */
	private static final long serialVersionUID = 1L;
	private String id;				//送件ID
	private String client_id;		//用户ID
	private String nickname;		//用户名
	private String avatar;			//用户头像
	private String start_address;	//取件地址
	private String end_address;		//送件地址
	private String typename;		//送件类型
	private String name;			//物品名称
	/**
	 * online_pay and pay are separate raw strings; nothing in this class relates one to the other.
	 */
	private String online_pay;		//线上支付情况
	private String pay;				//支付情况
	private String price;			//物品价格
	private String sendname;		//发件人
	private String sendphone;		//发件人电话
	private String consignee;		//收件人
	private String consignee_phone;	//收件人电话
	/**
	 * Payment method for the order, kept apart from delivery_paytype further down, which is the
	 * method for the delivery fee.
	 */
	private String paytype;			//支付方式
	private String content;			//内容
	/**
	 * Weight and the num quantity are strings too, so any arithmetic needs the caller to parse
	 * them.
	 */
	private String weight;			//重量
	/**
	 * The one field with a setter, so the status can be updated in place without reparsing.
	 */
	private String status;			//状态
	private String delivery_time;	//送达时间
	private String deadline;		//截止时间
	private String regdate;			//发布日期
	private String num;				//数量
	private String imgurl;			//小图
	private String imgurlbig;		//大图
	private String keytype;			//类型
	/**
	 * From here to delivery_account_id the fields describe the taker rather than the poster.
	 */
	private String delivery_name;	//接单者的姓名
	private String delivery_phone;	//接单者电话号码
	private String delivery_id;		//接单者的id
	private String delivery_avatar;	//接单者的头像
	/**
	 * delivery_account_id and application_id are separate ids kept side by side; the class never
	 * compares them.
	 */
	private String delivery_account_id;	//接单者的配送id
	private String application_id;	//配送ID
	private String delivery_type;	//配送类型
	private String qq;				//接单者 qq号
	private String delivery_paytype; //配送费支付方式
	/**
	 * Stored exactly as received; the class neither builds nor loads the QR code.
	 */
	private String codeurl;			//二维码地址

	/**
	 * Reads all 36 keys in declaration order through the inherited get helper; a null object skips
	 * everything and leaves every field null.
	 */
	public Delivery(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject,"id");
				client_id = get(jsonObject,"client_id");
				nickname = get(jsonObject,"nickname");
				avatar = get(jsonObject,"avatar");
				start_address = get(jsonObject,"start_address");
				end_address = get(jsonObject,"end_address");
				typename = get(jsonObject,"typename");
				name = get(jsonObject,"name");
				online_pay = get(jsonObject,"online_pay");
				pay = get(jsonObject,"pay");
				price = get(jsonObject,"price");
				sendname = get(jsonObject,"sendname");				
				sendphone = get(jsonObject,"sendphone");
				consignee = get(jsonObject,"consignee");
				consignee_phone = get(jsonObject,"consignee_phone");
				paytype = get(jsonObject,"paytype");
				content = get(jsonObject,"content");
				weight = get(jsonObject,"weight");
				status = get(jsonObject,"status");
				delivery_time = get(jsonObject,"delivery_time");
				deadline = get(jsonObject,"deadline");
				regdate = get(jsonObject,"regdate");
				num = get(jsonObject,"num");
				imgurl = get(jsonObject,"imgurl");
				imgurlbig = get(jsonObject,"imgurlbig");
				keytype = get(jsonObject,"keytype");
				delivery_name = get(jsonObject,"delivery_name");
				delivery_phone = get(jsonObject,"delivery_phone");
				delivery_id = get(jsonObject,"delivery_id");
				delivery_avatar = get(jsonObject,"delivery_avatar");
				delivery_account_id = get(jsonObject,"delivery_account_id");
				application_id = get(jsonObject,"application_id");
				delivery_type = get(jsonObject, "delivery_type");
				qq = get(jsonObject,"qq");
				delivery_paytype = get(jsonObject,"delivery_paytype");
				codeurl = get(jsonObject,"codeurl");
				// log_i receives the toString text only after all keys are read, so a failed parse
				// logs nothing here.
				log_i(toString());
			} catch (JSONException e) {
				// The JSONException is wrapped, so callers handle only DataParseException, and the
				// partly filled object is never returned.
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * Lists every field, but not in declaration order: the taker fields come right after
	 * consignee_phone.
	 */
	@Override
	public String toString() {
		return "Delivery [id=" + id + ", client_id=" + client_id
				+ ", nickname=" + nickname + ", avatar=" + avatar
				+ ", start_address=" + start_address + ", end_address="
				+ end_address + ", typename=" + typename + ", name=" + name
				+ ", online_pay=" + online_pay + ", pay=" + pay + ", price="
				+ price + ", sendname=" + sendname + ", sendphone="
				+ sendphone + ", consignee=" + consignee + ", consignee_phone="
				+ consignee_phone + ", delivery_id=" + delivery_id
				+ ", delivery_avatar=" + delivery_avatar + ", delivery_name="
				+ delivery_name + ", delivery_phone=" + delivery_phone
				+ ", paytype=" + paytype + ", content=" + content + ", weight="
				+ weight + ", status=" + status + ", delivery_time="
				+ delivery_time + ", deadline=" + deadline + ", regdate="
				+ regdate + ", num=" + num + ", imgurl=" + imgurl
				+ ", imgurlbig=" + imgurlbig + ", delivery_account_id="
				+ delivery_account_id + ", application_id=" + application_id
				+ ", keytype=" + keytype + ", delivery_type=" + delivery_type
				+ ", delivery_paytype=" + delivery_paytype + ", qq=" + qq
				+ ", codeurl=" + codeurl + "]";
	}

	public String getDelivery_type() {
		return delivery_type;
	}

	public String getQq() {
		return qq;
	}

	public String getDelivery_paytype() {
		return delivery_paytype;
	}

	public String getId() {
		return id;
	}

	public String getCodeurl() {
		return codeurl;
	}

	public String getClient_id() {
		return client_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getDelivery_id() {
		return delivery_id;
	}

	public String getDelivery_avatar() {
		return delivery_avatar;
	}

	public String getStart_address() {
		return start_address;
	}

	public String getEnd_address() {
		return end_address;
	}

	public String getTypename() {
		return typename;
	}

	public String getName() {
		return name;
	}

	public String getOnline_pay() {
		return online_pay;
	}

	public String getPrice() {
		return price;
	}

	public String getSendname() {
		return sendname;
	}

	public String getSendphone() {
		return sendphone;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getConsignee_phone() {
		return consignee_phone;
	}

	public String getDelivery_name() {
		return delivery_name;
	}

	public String getDelivery_phone() {
		return delivery_phone;
	}

	public String getPaytype() {
		return paytype;
	}

	public String getContent() {
		return content;
	}

	public String getWeight() {
		return weight;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Replaces the status string without checking its value.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getDelivery_time() {
		return delivery_time;
	}

	public String getDeadline() {
		return deadline;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getDelivery_account_id() {
		return delivery_account_id;
	}

	public String getApplication_id() {
		return application_id;
	}

	public String getNum() {
		return num;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getImgurlbig() {
		return imgurlbig;
	}

	public String getKeytype() {
		return keytype;
	}

	public String getPay() {
		return pay;
	}
}
