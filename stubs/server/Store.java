// Stands in for the app's backend, which can't be had: the data in memory, seeded from
// seed.json, with the key lists that the app's module classes read.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Store {
	// Keys per module class; view() sends each of them, "" when the record has no value.
	static final String USER = "id,username,nickname,password,district_name,mobile,lng,lat,avatar,avatarbig,regdate,token,score,feeaccount,role,village_id,village_name,village_checkflag,district_id,sex,android_must_update,android_last_version,android_update_url,delivery_feeaccount,bankuser,bankname,bankcard,bankaddress,aliuser,person_checkflag,p2p_checkflag,agentaccount,districtagentflag,agentdistrict,clientagentflag,clientagentno";
	static final String GOODS_LIST = "id,name,price,oldprice,imgurl,imgurlbig,lng,lat,replycount,score,goodcount,shop_id,paycount,content,remaincount,tpltype,tplid,sec_hand_district,level,type_id,district_name,telphone,address,regdate,distance";
	static final String GOODS = "id,name,price,oldprice,imgurl,imgurlbig,tpltype,tplid,lng,lat,replycount,score,goodcount,shop_id,client_id,loveid,entityflag,content,sec_hand_district,level,buytips,shop_name,lxr_name,othertelphone,loveflag,regdate,avatar,nickname,telphone,paycount,address,shop_mintransmoney,shop_transmoney,brief,remaincount,imageItems,imgItems";
	static final String SHOP_LIST = "id,name,imgurl,imgurlbig,tpltype,tplid,lng,lat,replycount,score,goodcount,tagname,mapimgurl,address,distance";
	static final String SHOP = "id,name,imgurl,imgurlbig,tpltype,tplid,lng,lat,replycount,score,goodcount,telphone,address,content,buytips,loveflag,mapimgurl,transmoney,mintransmoney,distance,imgItems";
	static final String PERSON_LIST = "id,name,imgurl,imgurlbig,price,oldprice,lng,lat,content,replycount,score,goodcount,nickname,avatar,client_id";
	static final String PERSON = "id,name,price,oldprice,imgurl,imgurlbig,content,client_id,avatar,nickname,telphone,address,replycount,score,goodcount,lng,lat,regdate,loveflag,imgItems";
	static final String MARK_LIST = "id,name,imgurl,imgurlbig,price,oldprice,paycount,content,remaincount,shop_id,tpltype,tplid";
	static final String REPLY = "id,client_id,nickname,avatar,content,score,replytype,imgurl0,imgurl0big,imgurl1,imgurl1big,imgurl2,imgurl2big,imgurl3,imgurl3big,regdate";
	static final String CART_GOOD = "id,client_id,goods_id,name,price,buycount,content,imgurl,payflag,regdate,remaincount,marque_id";
	static final String COUPON = "id,shop_id,money,name,startdate,enddate,minmoney,regdate,history_id,gainflag,useflag,validflag,shop_tpltype,shop_tplid,shop_name,type_id";
	static final String DELIVERY = "id,client_id,nickname,avatar,start_address,end_address,typename,name,online_pay,pay,price,sendname,sendphone,consignee,consignee_phone,paytype,content,weight,status,delivery_time,deadline,regdate,num,imgurl,imgurlbig,keytype,delivery_name,delivery_phone,delivery_id,delivery_avatar,delivery_account_id,application_id,delivery_type,qq,delivery_paytype,codeurl";
	static final String ORDER = "id,pubid,client_id,trade_no,paytype,totalmoney,goodsmoney,coupon_id,couponmoney,scoremoney,scoreremove,transmoney,regdate,paydate,trandate,confirmdate,consignee,phone,address,transcompany,transno,tradetype,shop_id,shop_name,shop_address,servicetype,servicecontent,tpltype,entityflag,content,mapItems";
	static final String ORDER_ITEM = "id,order_id,goods_id,name,price,oldprice,imgurl,imgurlbig,reason,regdate,replyflag,replytype,replydate,returntype,returndate,disposedate,transdate,comfirmdate,appealtype,buycount,marque,refusereason,entityflag,shop_name";
	static final String MSGLIST = "id,to_id,content,nickname,image_url,regdate,looktype,keytype";
	static final String CHAT = "id,client_id,to_id,nickname,avatar,content,msgtype,keytype,looktype,regdate";
	static final String NOTICE = "id,keytype,keyid,content,looktype,regdate,client_id,nickname,avatar";
	static final String MODULE = "id,name,imgurl,imgurlbig,tpltype,content,keytype";
	static final String TYPE = "id,name,imgurl,imgurlbig,parentid,tplid";
	static final String DISTRICT = "id,name,parentid,charindex,namepath,level,lng,lat";
	static final String POP = "id,name,minprice,maxprice";
	static final String AD = "id,name,imgurl,imgurlbig,keytype,keyid,url,content";
	static final String MARQUE = "id,name,price,remaincount,goods_id";
	static final String VILLAGE = "id,name,charindex,district_name,address";
	static final String ADDRESS = "id,name,tel,position,address,province_id,city_id,district_id,namepath,zipcode,province_name,city_name,district_name";
	static final String EXG_LIST = "id,name,imgurl,imgurlbig,score,remaincount,type_id";
	static final String EXG = "id,name,imgurl,imgurlbig,score,content,enddate,remaincount,imageItems";
	static final String EXCHANGE = "id,goods_id,name,score,regdate,transflag,linkname,address,telphone,imgurl";
	static final String PAY = "id,client_id,paytype,content,total_fee,regdate";
	static final String CASH = "id,applyfee,bankname,keytype,regdate,checkflag,bankcard,aliuser";
	static final String SCORE = "id,amount,content,regdate";
	static final String NB_NOTICE = "id,name,imgurl,imgurlbig,content,regdate";
	static final String PROP_NOTICE = "id,name,content,regdate";
	static final String PROP_PAY = "id,keytype,totalmoney,client_name,telphone,trade_no,tradetype,paydate,content,regdate";
	static final String AGENT = "id,regdate,total_fee1,total_fee2";
	static final String ORDER_TYPE = "id,name,tpltype,tplid";
	static final String QUICK = "id,name,telphone,address,content,imgurl";
	static final String MARK_TYPE = "id,name,nodepath,imgurl,imgurlbig,children";
	static final String IMAGE = "imgurl,imgurlbig";

	private static final Set<String> URL_KEYS = new HashSet<String>(Arrays.asList(
			"imgurl", "imgurlbig", "avatar", "avatarbig", "mapimgurl", "image_url", "imgurl0",
			"imgurl0big", "imgurl1", "imgurl1big", "imgurl2", "imgurl2big", "imgurl3", "imgurl3big",
			"delivery_avatar", "codeurl", "android_update_url", "sys_logo_url"));

	final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
	final Map<String, Object> config;
	final String root;
	final int pagesize;
	private int seq = 1000;

	@SuppressWarnings("unchecked")
	Store(String root) throws IOException {
		this.root = root;
		InputStream in = Store.class.getResourceAsStream("seed.json");
		if (in == null)
			throw new IOException("seed.json not on the class path beside server/StandInServer.class");
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		try {
			while ((n = in.read(buf)) > 0)
				b.write(buf, 0, n);
		} finally {
			in.close();
		}
		Map<String, Object> seed = (Map<String, Object>) Json.parse(new String(b.toByteArray(), "UTF-8"));
		Map<String, Object> c = (Map<String, Object>) seed.remove("config");
		config = c != null ? c : new HashMap<String, Object>();
		pagesize = Integer.parseInt(cfg("sys_pagesize", "10"));
		for (Map.Entry<String, Object> e : seed.entrySet()) {
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Object o : (List<Object>) e.getValue()) {
				Map<String, Object> r = (Map<String, Object>) o;
				if (r.containsKey("id"))
					seq = Math.max(seq, (int) d(s(r, "id")) + 1);
				l.add(r);
			}
			tables.put(e.getKey(), l);
		}
	}

	String cfg(String key, String dflt) {
		Object v = config.get(key);
		return v == null ? dflt : v.toString();
	}

	synchronized String nextId() {
		return String.valueOf(seq++);
	}

	List<Map<String, Object>> t(String name) {
		List<Map<String, Object>> l = tables.get(name);
		if (l == null) {
			l = new ArrayList<Map<String, Object>>();
			tables.put(name, l);
		}
		return l;
	}

	Map<String, Object> find(String table, String id) {
		if (id == null || id.length() == 0)
			return null;
		for (Map<String, Object> r : t(table))
			if (id.equals(s(r, "id")))
				return r;
		return null;
	}

	/** The record or a refusal (102, or the given code) naming what is missing. */
	Map<String, Object> get(String table, String id, String what) {
		Map<String, Object> r = find(table, id);
		if (r == null)
			throw new Req.Fail(102, what + "不存在");
		return r;
	}

	Map<String, Object> insert(String table, Map<String, Object> r) {
		if (!r.containsKey("id"))
			r.put("id", nextId());
		if (!r.containsKey("regdate"))
			r.put("regdate", now());
		t(table).add(r);
		return r;
	}

	/** Records whose keys equal the given values; a pair with an empty value is skipped. */
	List<Map<String, Object>> where(String table, String... kv) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : t(table))
			if (matches(r, kv))
				out.add(r);
		return out;
	}

	static boolean matches(Map<String, Object> r, String... kv) {
		for (int k = 0; k < kv.length; k += 2)
			if (kv[k + 1] != null && kv[k + 1].length() > 0 && !kv[k + 1].equals(s(r, kv[k])))
				return false;
		return true;
	}

	static Map<String, Object> rec(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (int k = 0; k < kv.length; k += 2)
			r.put((String) kv[k], kv[k + 1]);
		return r;
	}

	static String s(Map<String, Object> r, String key) {
		Object v = r == null ? null : r.get(key);
		return v == null ? "" : v.toString();
	}

	static double d(String v) {
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int n(String v) {
		return (int) d(v);
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", Math.round(v * 100) / 100.0);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	static String today() {
		return now().substring(0, 10);
	}

	/** One page (0-based) of the list, pagesize long. */
	<T> List<T> page(List<T> l, int page) {
		int from = Math.min(l.size(), page * pagesize);
		return new ArrayList<T>(l.subList(from, Math.min(l.size(), from + pagesize)));
	}

	/** The record shaped for a module class: every key, URLs made absolute under the server. */
	@SuppressWarnings("unchecked")
	Map<String, Object> view(Map<String, Object> r, String keys) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (String k : keys.split(",")) {
			Object v = r.get(k);
			if (v instanceof List) {
				List<Object> l = new ArrayList<Object>();
				for (Object o : (List<Object>) v)
					l.add(o instanceof Map ? abs(new LinkedHashMap<String, Object>((Map<String, Object>) o)) : o);
				out.put(k, l);
			} else
				out.put(k, v == null ? "" : v);
		}
		return abs(out);
	}

	List<Object> views(List<Map<String, Object>> l, String keys) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> r : l)
			out.add(view(r, keys));
		return out;
	}

	private Map<String, Object> abs(Map<String, Object> m) {
		for (Map.Entry<String, Object> e : m.entrySet()) {
			Object v = e.getValue();
			if (URL_KEYS.contains(e.getKey()) && v instanceof String && ((String) v).length() > 0
					&& !((String) v).startsWith("http"))
				e.setValue(root + v);
		}
		return m;
	}

	/** Sorts by a numeric key, descending or ascending. */
	static void sortNum(List<Map<String, Object>> l, final String key, final boolean desc) {
		Collections.sort(l, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int c = Double.compare(d(s(a, key)), d(s(b, key)));
				return desc ? -c : c;
			}
		});
	}

	/** Kilometres between two points, rounded to one decimal; "" without a position. */
	static String distance(String lng1, String lat1, String lng2, String lat2) {
		if (lng1.length() == 0 || lat1.length() == 0 || lng2.length() == 0 || lat2.length() == 0)
			return "";
		double la1 = Math.toRadians(d(lat1)), la2 = Math.toRadians(d(lat2));
		double dl = Math.toRadians(d(lng2) - d(lng1));
		double c = Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dl);
		double km = 6371 * Math.acos(Math.max(-1, Math.min(1, c)));
		return String.format(Locale.US, "%.1f", km);
	}
}
