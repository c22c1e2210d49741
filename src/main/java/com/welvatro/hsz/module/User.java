/*
 * Represents a customer account built either from a server JSON object or from a complete list of
 * field values. The JSON constructor hands the whole object to HemaUser before reading its own
 * keys, while the positional constructor passes HemaUser only the token. Most fields are read-only
 * after construction. A subset can be changed later through setters: bank and Alipay details, the
 * withdrawal and p2p review flags, username, village id and the two agent flags. The three Android
 * update getters override declarations in HemaUser and return the values held in this class.
 */
package com.welvatro.hsz.module;

import com.welvatro.hm_FrameWork.HemaUser;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/**
 * 用户实体类
 * 
 */
public class User extends HemaUser {
	/**
	 * Fixing the serial version means serialized copies stay readable only as long as the field
	 * set stays compatible, so change it when fields are removed or retyped.
	 */
	private static final long serialVersionUID = 1L;
	private String id;// 顾客ID
	private String username;// 顾客用户名
	private String nickname;// 顾客昵称
	private String password;// 密码
	private String district_name;// 区域id区域名称
	private String mobile;// 手机
	private String lng;// 经度
	private String lat;// 纬度
	private String avatar;// 自己头像缩略图(数据库)
	private String avatarbig;// 自己头像大图(默认小图)
	private String regdate;// 注册时间
	private String score;// 积分
	private String feeaccount;// 平台账户
	private String role;// 角色，person/p2p/p2b/p2w
	private String sex;// 性别
	private String android_must_update;// 强制更新标志，yes强制更新；no不更新
	private String android_last_version;// 最新版本，例如：1.0.0
	private String android_update_url;// 安装包路径
	private String village_id;//要求绑定的小区ID
	private String village_name;//要求绑定的小区名字
	/**
	 * Any string is stored as given; nothing here limits the value to the listed states.
	 */
	private String village_checkflag;//小区绑定状态:unbind无绑定，pending绑定审核中;passed审核通过;rejected审核未通过
	private String district_id;//用户所在的区域
	private String delivery_feeaccount;//分销账户余额，无则不显示

	//银行卡、支付宝
	private String bankuser;//银行账户
	private String  bankname;//账户开户行
	private String bankcard;//账户卡号
	private String bankaddress;//开户行所在地
	private String aliuser;//支付宝账号
	private String person_checkflag;//用户提现审核状态unbind尚未添加;pending审核中;passed审核通过;rejected审核未通过
	private String p2p_checkflag;
	//店员信息
	private String agentaccount;
	//绑定区域店员状态
	private String districtagentflag;
	//绑定区域店员
	private String agentdistrict;
	//绑定配送员状态
	private String clientagentflag;
	//绑定配送员
	private String clientagentno;
	/**
	 * Assigned only by the JSON constructor; the positional constructor sends its token to
	 * HemaUser and leaves this field null.
	 */
	private String token;

	/**
	 * super(object) runs first, so the parent reads the same object before any field here is set,
	 * and if it throws, none of the keys below are read. Each key is then read into its field, and
	 * a JSONException on any key stops the rest and is rethrown as DataParseException.
	 */
	public User(JSONObject object) throws DataParseException {
		super(object);
		try {
			id = get(object, "id");
			username = get(object, "username");
			nickname = get(object, "nickname");
			password = get(object, "password");
			district_name = get(object, "district_name");
			mobile = get(object, "mobile");
			lng = get(object, "lng");
			lat = get(object, "lat");
			avatar = get(object, "avatar");
			avatarbig = get(object, "avatarbig");
			regdate = get(object, "regdate");
			token = get(object, "token");
			score = get(object, "score");
			feeaccount = get(object, "feeaccount");
			role = get(object, "role");
			village_id = get(object, "village_id");
			village_name = get(object, "village_name");
			village_checkflag = get(object, "village_checkflag");
			district_id = get(object, "district_id");
			sex = get(object, "sex");
			android_must_update = get(object, "android_must_update");
			android_last_version = get(object, "android_last_version");
			android_update_url = get(object, "android_update_url");
			delivery_feeaccount = get(object, "delivery_feeaccount");
			bankuser = get(object, "bankuser");
			bankname = get(object, "bankname");
			bankcard = get(object, "bankcard");
			bankaddress = get(object, "bankaddress");
			aliuser = get(object, "aliuser");
			person_checkflag = get(object, "person_checkflag");
			p2p_checkflag = get(object, "p2p_checkflag");
			agentaccount = get(object, "agentaccount");
			districtagentflag = get(object, "districtagentflag");
			agentdistrict = get(object, "agentdistrict");
			clientagentflag = get(object, "clientagentflag");
			clientagentno = get(object, "clientagentno");
			// Logging happens on every JSON parse, after all fields are set, so the text reflects
			// the complete object.
			log_i(toString());
		} catch (JSONException e) {
			throw new DataParseException(e);
		}
	}

	/**
	 * Parameters follow the field declaration order except that token comes right after regdate;
	 * since all are Strings, a swapped argument still compiles, so callers must match this list
	 * exactly. Nothing is logged on this path.
	 */
	public User(String id, String username, String nickname, String password,
			String district_name, String mobile, String lng, String lat,
			String avatar, String avatarbig, String regdate, String token,
			String score, String feeaccount, String role, String sex,
			String android_must_update, String android_last_version,
			String android_update_url, String village_id, String village_name,
			String village_checkflag, String district_id,
			String delivery_feeaccount, String bankuser, String bankname,
			String bankcard, String bankaddress, String aliuser,
			String person_checkflag, String p2p_checkflag,String agentaccount,
		String districtagentflag,String agentdistrict,String clientagentflag,String clientagentno) {
		// Only the token goes to the parent here, unlike the JSON constructor, which gives the
		// parent the whole object.
		super(token);
		this.id = id;
		this.username = username;
		this.nickname = nickname;
		this.password = password;
		this.district_name = district_name;
		this.mobile = mobile;
		this.lng = lng;
		this.lat = lat;
		this.avatar = avatar;
		this.avatarbig = avatarbig;
		this.regdate = regdate;
		this.score = score;
		this.feeaccount = feeaccount;
		this.role = role;
		this.sex = sex;
		this.android_must_update = android_must_update;
		this.android_last_version = android_last_version;
		this.android_update_url = android_update_url;
		this.village_id = village_id;
		this.village_name = village_name;
		this.village_checkflag = village_checkflag;
		this.district_id = district_id;
		this.delivery_feeaccount = delivery_feeaccount;
		this.bankuser = bankuser;
		this.bankname = bankname;
		this.bankcard = bankcard;
		this.bankaddress = bankaddress;
		this.aliuser = aliuser;
		this.person_checkflag = person_checkflag;
		this.p2p_checkflag = p2p_checkflag;
		this.agentaccount = agentaccount;
		this.districtagentflag = districtagentflag;
		this.agentdistrict=agentdistrict;
		this.clientagentflag=clientagentflag;
		this.clientagentno=clientagentno;
	}

	/**
	 * A masked field prints as null when unset and as *** otherwise, so the log still shows
	 * whether a value was present; for a User built by the positional constructor, token always
	 * prints as null. The field order in this text differs from the declaration order.
	 */
	@Override
	public String toString() {
		// password and token are masked because this text is logged
		return "User [id=" + id + ", username=" + username + ", nickname="
				+ nickname + ", password=" + (password == null ? null : "***") + ", district_name="
				+ district_name + ", mobile=" + mobile + ", lng=" + lng
				+ ", lat=" + lat + ", avatar=" + avatar + ", avatarbig="
				+ avatarbig + ", regdate=" + regdate + ", token=" + (token == null ? null : "***")
				+ ", score=" + score + ", feeaccount=" + feeaccount + ", role="
				+ role + ", village_id=" + village_id + ", village_name="
				+ village_name + ", village_checkflag=" + village_checkflag
				+ ", district_id=" + district_id + ", delivery_feeaccount="
				+ delivery_feeaccount + ", bankuser=" + bankuser
				+ ", bankname=" + bankname + ", bankcard=" + bankcard
				+ ", bankaddress=" + bankaddress + ", aliuser=" + aliuser
				+ ", person_checkflag=" + person_checkflag + ", p2p_checkflag="
				+ p2p_checkflag + ", sex=" + sex + ", android_must_update="
				+ android_must_update + ", android_last_version="
				+ android_last_version + ", android_update_url="
				+ android_update_url + ", agentaccount=" + agentaccount
				+ ", districtagentflag="+ districtagentflag +", clientagentflag="
				+clientagentflag+ ", agentdistrict=" + agentdistrict
				+", clientagentno="+clientagentno+"]";

	}

	public String getId() {
		return id;
	}

	public String getDelivery_feeaccount() {
		return delivery_feeaccount;
	}

	/**
	 * Changes only the local field; no other field or the parent is updated with it.
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	public String getDistrictagentflag() {
		return districtagentflag;
	}

	public void setDistrictagentflag(String districtagentflag) {
		this.districtagentflag = districtagentflag;
	}

	public void setClientagentflag(String clientagentflag) {
		this.clientagentflag = clientagentflag;
	}

	public String getClientagentno() {
		return clientagentno;
	}

	public String getClientagentflag() {
		return clientagentflag;
	}

	public String getAgentdistrict() {
		return agentdistrict;
	}

	public String getBankuser() {
		return bankuser;
	}

	public String getBankname() {
		return bankname;
	}

	public String getBankcard() {
		return bankcard;
	}

	public String getAgentaccount() {
		return agentaccount;
	}

	public String getBankaddress() {
		return bankaddress;
	}

	/**
	 * The bank and Alipay setters below let these details change after construction without a new
	 * parse; no format or emptiness check is made on the values.
	 */
	public void setBankuser(String bankuser) {
		this.bankuser = bankuser;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public void setBankcard(String bankcard) {
		this.bankcard = bankcard;
	}

	public void setBankaddress(String bankaddress) {
		this.bankaddress = bankaddress;
	}

	public void setAliuser(String aliuser) {
		this.aliuser = aliuser;
	}

	public String getAliuser() {
		return aliuser;
	}

	public String getPerson_checkflag() {
		return person_checkflag;
	}

	/**
	 * Any string is stored, so callers must keep to the states listed on the field.
	 */
	public void setPerson_checkflag(String person_checkflag) {
		this.person_checkflag = person_checkflag;
	}

	public String getP2p_checkflag() {
		return p2p_checkflag;
	}

	public void setP2p_checkflag(String p2p_checkflag) {
		this.p2p_checkflag = p2p_checkflag;
	}

	public String getUsername() {
		return username;
	}

	public String getVillage_id() {
		return village_id;
	}

	public void setVillage_id(String village_id) {
		this.village_id = village_id;
	}

	public String getDistrict_id() {
		return district_id;
	}

	public String getVillage_name() {
		return village_name;
	}

	public String getVillage_checkflag() {
		return village_checkflag;
	}

	public String getSex() {
		return sex;
	}

	/**
	 * Returns the field set by this class's constructors, which is null whenever the JSON lacks
	 * the key or the caller passed null.
	 */
	@Override
	public String getAndroid_must_update() {
		return android_must_update;
	}

	@Override
	public String getAndroid_last_version() {
		return android_last_version;
	}

	@Override
	public String getAndroid_update_url() {
		return android_update_url;
	}

	public String getNickname() {
		return nickname;
	}

	/**
	 * Returns the stored password unmasked; only toString hides it.
	 */
	public String getPassword() {
		return password;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getAvatarbig() {
		return avatarbig;
	}

	public String getRegdate() {
		return regdate;
	}

	public String getDistrict_name() {
		return district_name;
	}

	/**
	 * Like lng, latitude is returned as the raw string it was built from.
	 */
	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}

	public String getScore() {
		return score;
	}

	public String getFeeaccount() {
		return feeaccount;
	}

	public String getRole() {
		return role;
	}


}
