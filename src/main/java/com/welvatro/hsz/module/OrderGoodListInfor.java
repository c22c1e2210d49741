/*
 * Turns one goods line of an order, including its return and refund details, from a JSON object
 * into string fields. The constructor reads each value by key through the inherited get helper,
 * logs the result through toString, and wraps any JSONException in DataParseException. The getters
 * then return the values as they were read. OrderListInfor builds one instance for each element of
 * its "mapItems" array.
 */
package com.welvatro.hsz.module;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

public class OrderGoodListInfor extends XtomObject implements Serializable{
	/**
	 * With serialVersionUID fixed at 1, Java will load a serialized instance even after fields are
	 * added or removed, and any field missing from the stream comes back as null.
	 */
	private static final long serialVersionUID = 1L;
	/*
	 * 返回订单列表的商品信息对象
	 */
	private String id;// 主键 false
	private String order_id;// 订单号 false
	private String goods_id;// 商品id false
	private String name;// 商品名称 false 
	private String price;// 商品价格 false 
	private String oldprice;// 商品原价 false 
	private String imgurl;// 商品缩略图 false 
	private String imgurlbig;// 商品大图 false 
	private String reason;// 退货原因 false 
	private String regdate;// 申请日期 false 
	private String replyflag;// 回复标记 0：未确认 1:同意退货 2:不同意退货 3:拒绝退货 false 
	private String replytype;// 订单退货类型0：仅退货 1:退货退款 false
	private String replydate;// 回复日期 false
	private String returntype;// 退货类型0:快递 1:上门 false
	private String returndate;// 退货日期 false 
	private String disposedate;// 处理日期 false 
	private String transdate;// 转账日期 false 
	private String comfirmdate;// 客户确认日期 false
	private String appealtype;// 申诉类型 0:待申请 false
	private String buycount;// 购买数量 false
	private String marque;// 商品标号 false 
	private String refusereason;// 拒绝理由 false
	private String entityflag;// 是否实体商品 1：实体 0：非实体 1false
	/**
	 * Every value is kept as the raw string from get, with no numeric parsing. A price such as
	 * "12.50" stays the text "12.50", and codes such as replyflag must be compared as strings, for
	 * example "1", not as numbers.
	 */
	public OrderGoodListInfor(JSONObject jsonObject) throws DataParseException {
		super();
		// A null JSON object is not an error: the object is still created with every field left
		// null, and nothing is logged.
		if(null != jsonObject){
			try {
				id = get(jsonObject, "id");
				order_id = get(jsonObject, "order_id");
				goods_id = get(jsonObject, "goods_id");
				name = get(jsonObject, "name");
				price = get(jsonObject, "price");
				oldprice = get(jsonObject, "oldprice");
				imgurl = get(jsonObject, "imgurl");
				imgurlbig = get(jsonObject, "imgurlbig");
				reason = get(jsonObject, "reason");
				regdate = get(jsonObject, "regdate");
				replyflag = get(jsonObject, "replyflag");
				replytype = get(jsonObject, "replytype");
				replydate = get(jsonObject, "replydate");
				returntype = get(jsonObject, "returntype");
				returndate = get(jsonObject, "returndate");
				disposedate = get(jsonObject, "disposedate");
				transdate = get(jsonObject, "transdate");
				comfirmdate = get(jsonObject, "comfirmdate");
				appealtype = get(jsonObject, "appealtype");
				buycount = get(jsonObject, "buycount");
				marque = get(jsonObject, "marque");
				refusereason = get(jsonObject, "refusereason");
				entityflag = get(jsonObject, "entityflag");
				// Logging runs only after every key has been read, so the logged line shows the
				// full parsed state.
				log_i(toString());
			} catch (JSONException e) {
				// The org.json checked exception is rethrown as the framework's
				// DataParseException. A failed read of any one key aborts the whole construction.
				throw new DataParseException(e);
			}
		}
	}
	/**
	 * Lists the fields in declaration order. The constructor logs this same text, so adding a
	 * field here also changes the log output.
	 */
	@Override
	public String toString() {
		return "OrderGoodListInfor [id=" + id + ", order_id=" + order_id
				+ ", goods_id=" + goods_id + ", name=" + name + ", price="
				+ price + ", oldprice=" + oldprice + ", imgurl=" + imgurl
				+ ", imgurlbig=" + imgurlbig + ", reason=" + reason
				+ ", regdate=" + regdate + ", replyflag=" + replyflag
				+ ", replytype=" + replytype + ", replydate=" + replydate
				+ ", returntype=" + returntype + ", returndate=" + returndate
				+ ", disposedate=" + disposedate + ", transdate=" + transdate
				+ ", comfirmdate=" + comfirmdate + ", appealtype=" + appealtype
				+ ", buycount=" + buycount + ", marque=" + marque
				+ ", refusereason=" + refusereason + ", entityflag="
				+ entityflag + "]";
	}
	public String getId() {
		return id;
	}
	public String getOrder_id() {
		return order_id;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public String getRefusereason() {
		return refusereason;
	}
	public String getReturndate() {
		return returndate;
	}
	public String getEntityflag() {
		return entityflag;
	}
	
	public String getName() {
		return name;
	}
	public String getPrice() {
		return price;
	}
	public String getBuycount() {
		return buycount;
	}
	
	public String getMarque() {
		return marque;
	}
	public String getOldprice() {
		return oldprice;
	}
	public String getImgurl() {
		return imgurl;
	}
	public String getImgurlbig() {
		return imgurlbig;
	}
	public String getReason() {
		return reason;
	}
	public String getRegdate() {
		return regdate;
	}
	public String getReplyflag() {
		return replyflag;
	}
	public String getReplytype() {
		return replytype;
	}
	public String getReplydate() {
		return replydate;
	}
	public String getReturntype() {
		return returntype;
	}
	public String getTeturndate() {
		return returndate;
	}
	public String getDisposedate() {
		return disposedate;
	}
	public String getTransdate() {
		return transdate;
	}
	public String getComfirmdate() {
		return comfirmdate;
	}
	public String getAppealtype() {
		return appealtype;
	}

}
